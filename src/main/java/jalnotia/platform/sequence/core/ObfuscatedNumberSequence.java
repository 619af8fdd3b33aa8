/*
 * Takes the next number from the wrapped sequence and returns what EncryptionUtil's
 * generateSecureIdFromSequence makes of it, the same steps EncryptedSequence takes.
 */
package jalnotia.platform.sequence.core;

import jalnotia.platform.sequence.NumberSequence;
import jalnotia.platform.sequence.SequenceOutOfRangeException;
import jalnotia.platform.util.EncryptionUtil;

/**
 * 
 * Class that encrypts sequence numbers so that they look random.
 * 
 *  
 */
public class ObfuscatedNumberSequence implements NumberSequence {

    private NumberSequence sequence;

    public ObfuscatedNumberSequence(NumberSequence seq) {
        this.sequence = seq;
    }
    
	public long getNextNumber() {
        try {
            return EncryptionUtil.getInstance()
					.generateSecureIdFromSequence(sequence.getNextNumber());
        } catch (Exception e) {
            // Any exception, from either the inner sequence or the transform, is rethrown wrapped
            // in SequenceOutOfRangeException.
            throw new SequenceOutOfRangeException(e);
        }
    }
}
