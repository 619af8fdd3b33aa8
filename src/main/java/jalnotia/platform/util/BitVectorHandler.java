package jalnotia.platform.util;

public class BitVectorHandler {

    /**
     * We will return an 64 bit long which will will have 1 at bitPosition and
     * rest of them are 0
     * 
     * @param bitPosition
     *            The position of the bit you want set
     * @return a 64 bit long with bit set in given position (rest all are 0)
     */
    public static long convertPositionToBitVector(int bitPosition) {
        // Positions are 1-based: 1 gives 1 and 3 gives 4 (binary 100). Java uses only the low 6
        // bits of a long shift, so position 65 gives the same value as 1.
        return ((long) 1) << (bitPosition - 1);
    }

}
