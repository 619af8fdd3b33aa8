package jalnotia.platform.sequence;

/**
 * Each call hands out a new number. Implementations throw a runtime exception once their range is
 * used up.
 */
public interface NumberSequence {
	/**	
	 * @return get the next number in the sequence
	 */
	public long getNextNumber();
}
