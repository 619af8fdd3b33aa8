package jalnotia.da.sequence.core;

import jalnotia.platform.jdbc.JDBCSource;
import jalnotia.platform.sequence.NumberSequence;
import jalnotia.platform.sequence.SequenceOutOfRangeException;
import jalnotia.platform.sequence.core.PrefixedNumberSequence;

/**
 * Produces Unique Sequence Number across all databases. Numbers are drawn
 * from a detail sequence of detailPrecision digits, prefixed by
 * siteId * 10 ^ rangePrecision + rangeNo.
 */
public class TieredNumberSequence implements NumberSequence
{
    private NumberSequence rangeSequence;

    private int rangePrecision;

    private NumberSequence detailSequence;

    private int detailPrecision;

    private JDBCSource jdbcSource;

    public TieredNumberSequence(NumberSequence rangeSequence, int rangePrecision, int detailPrecision,
                                JDBCSource jdbcSource)
    {
        this.rangeSequence = rangeSequence;
        this.rangePrecision = rangePrecision;
        this.detailPrecision = detailPrecision;
        this.jdbcSource = jdbcSource;

        // Draws one range number and reads the database id right away, so construction fails if
        // either is out of range.
        initSequence();
    }


    /**
     * Initializes the detail sequence with the prefix
     * siteId * 10 ^ rangePrecision + next range number.
     */
    private void initSequence()
    {
        int siteId = getDBId();

        long rangeNo = rangeSequence.getNextNumber();
        if(rangeNo < 0) throw new SequenceOutOfRangeException("Range Sequence (" + rangeNo + ") must be >= 0");
        // For example, rangePrecision 13 gives rangeMax 10^13.
        long rangeMax = (long) Math.pow(10, rangePrecision);
        if(rangeNo >= rangeMax)
            throw new SequenceOutOfRangeException("Range sequence number exceeded " + rangeMax);
        // siteId is promoted to long. For example, siteId 7, rangePrecision 3 and rangeNo 42 give
        // prefix 7042. The largest value, 921 * 10^13 + (10^13 - 1), fits in a long.
        long prefix = siteId * rangeMax + rangeNo;
        detailSequence = new PrefixedNumberSequence(detailPrecision, prefix);
    }


    /**
     * Return the database identifier
     */
    protected int getDBId()
    {
        return DatabaseIdFactory.getDatabaseId(jdbcSource);
    }


    public synchronized long getNextNumber()
    {
        try
        {
            return detailSequence.getNextNumber();
        }catch(SequenceOutOfRangeException soore)
        {
            // Each refill uses up one range number and reads the database id again. The retry
            // happens only once, so a second SequenceOutOfRangeException reaches the caller.
            initSequence();
            // and try again
            return detailSequence.getNextNumber();
        }
    }

}
