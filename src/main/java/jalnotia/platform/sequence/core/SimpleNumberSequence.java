/*
 * Hands out consecutive long values that start just above minus the limit, where the limit is 10
 * to the power of the constructor's precision. The sequence throws once the next value would reach
 * the limit.
 */
package jalnotia.platform.sequence.core;

import jalnotia.platform.sequence.NumberSequence;

/**
 * 
 * A sequence number generator that works.
 *  
 */
public class SimpleNumberSequence implements NumberSequence {
	/**
	 * 19 is the number of digits in Long.MAX_VALUE and -Long.MIN_VALUE
	 */
	private static final int PRECISION_LIMIT = String.valueOf(
			new Long(Long.MAX_VALUE)).length();
	
    private long sequence;
	
	private long limit;

	public SimpleNumberSequence(int maxPrecision) {
        if(maxPrecision < 1 || maxPrecision > PRECISION_LIMIT) {
            throw new IllegalArgumentException("maxPrecision (" + maxPrecision + ") must be between 1 and " + PRECISION_LIMIT);
        }
		limit = (long)Math.pow(10, maxPrecision);
        System.out.println("limit = " + limit);
		// With maxPrecision 1, the limit is 10 and the sequence starts at -10, so the first number
		// returned is -9 and the last is 9, nineteen numbers in all.
		setSequence(0 - limit);
    }

	protected void setSequence(long sequence) {
        this.sequence = sequence;
    }

	public synchronized long getNextNumber() {
		long newSequence = sequence + 1;
		// The check runs before the field is updated, so after the first exception the sequence
		// keeps its last value and every later call throws again.
		if (newSequence >= limit) {
			throw new RuntimeException("Sequence exceeded " + limit);
		}
		sequence = newSequence;
		return newSequence;
	}


	protected boolean hasNext() {
        long newSequence = sequence + 1;
        return (newSequence < limit);
    }

	/**
	 * 
	 * @return remaining sequence numbers
	 */
	public synchronized long getRemainingNumbers() {
		// With limit 10 and last value 5, this gives 10 - 5 - 1 = 4 values left, 6 through 9.
		return limit - sequence - 1;
	}

	public static void main(String[] args) {
		System.out.println("max: " + Long.MAX_VALUE);
		System.out.println("min: " + Long.MIN_VALUE);
		System.out.println("plimit: " + PRECISION_LIMIT);
		SimpleNumberSequence s = new SimpleNumberSequence(1);
		try {
			// runs until the sequence is exhausted and throws
			while (true) {
				long nextNumber = s.getNextNumber();
				System.out.println(nextNumber + ", " +
						s.getRemainingNumbers() + " remaining");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
