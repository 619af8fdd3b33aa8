package jalnotia.platform.sequence.core;

import jalnotia.platform.sequence.NumberSequence;
import jalnotia.platform.sequence.SequenceOutOfRangeException;

/**
 * 
 * A sequence number generator that generates simple sequence numbers that are prefixed with a 
 * certain pattern. To illustrate, we want to see a numeric sequence prefixed by 42 such as 42001, 
 * 42002, ...42345 etc. The class takes two parameters and two parameters only,
 * 	- precision - number of places to have in the sequence, which should always be positive
 * 	- prefix - the prefix to use
 * 
 * Please note that out-of-the-box behavior is to treat precision + length of prefix (in number of
 * digits) as final sequence number. Please code accordingly.
 * 
 */
public class PrefixedNumberSequence implements NumberSequence {
	
    private long prefix;
	
    private int precision;
	
    private long sequence; //last number handed out
	
    private long adjustedPrefix; //fixed part of limit
	
    private boolean isNonNegative = true;
	
    private long limit;

	/**
	 * Creates a new PrefixedNumberSequence object.
	 *
	 * @param precision
	 * @param prefix
	 */
	public PrefixedNumberSequence(int precision, long prefix) {
		this.precision = precision;
		this.prefix = prefix;
		initInternal();
		
	}

	private void initInternal() {
		// Example: precision 3, prefix 42 gives domain 1000, adjustedPrefix 42000 and limit 43000.
		// The numbers run from 42000 to 42999.
		final long precisionDomain = (long)Math.pow(10,precision);
		adjustedPrefix = prefix * precisionDomain;
		limit = adjustedPrefix + precisionDomain;
		// Starts one below adjustedPrefix, so the first call returns adjustedPrefix itself.
		sequence = adjustedPrefix - 1;
		isNonNegative = false;
	}
	
	/* (non-Javadoc)
	 * @see jalnotia.platform.sequence.NumberSequence#getNextNumber()
	 */
	public long getNextNumber() {
		long newSequence = sequence + 1;
		// Throws before sequence is updated, so once the range is exhausted every further call
		// throws again.
		if(newSequence >= limit) {
			handleEndOfRange();
		}
		sequence = newSequence;
		return sequence;
	}

	private void handleEndOfRange() {
		throw new SequenceOutOfRangeException("Sequence exceeded " + (limit-1));
	}

	
}
