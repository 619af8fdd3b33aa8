/*
 * Reads one integer from the first row of table DATABASE_ID, column ID, once in the constructor,
 * and getId returns that stored value. The table and column come from overridable getters. A
 * missing row, a zero value, an SQLException or any RuntimeException all surface as
 * InvalidDatabaseIdException. The result set, statement and connection are closed whatever the
 * outcome.
 */
package jalnotia.da.sequence.core;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import jalnotia.platform.jdbc.JDBCSource;

public class DatabaseIdImpl implements DatabaseId
{
   private int id;

   public DatabaseIdImpl(JDBCSource jdbcSource)
   {
      // The constructor calls the overridable getters, so a subclass's overrides run before the
      // subclass's own fields are set and must not rely on them.
      id = readColumnFromTable(jdbcSource, getColname(), getTabname());
   }

   public int getId()
   {
      return id;
   }

   protected String getTabname()
   {
      return "DATABASE_ID";
   }

   protected String getColname()
   {
      return "ID";
   }

   protected int readColumnFromTable(JDBCSource jdbcSource, String colname, String tabname)
   {
      // The names are concatenated into the SQL because identifiers cannot be bound as parameters.
      // Only the first row returned is read.
      String sql = "select " + colname + " from " + tabname;
      Connection conn = null;
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      try
      {
         conn = jdbcSource.getConnection();
         pstmt = conn.prepareStatement(sql);
         rs = pstmt.executeQuery();
         if(rs.next())
         {
            // getInt gives 0 for an SQL NULL, so this check rejects both NULL and a stored 0.
            int number = rs.getInt(colname);
            if(number == 0)
               throw new InvalidDatabaseIdException("Null value for " + colname
                  + "; " + sql);
            return number;
         }else
         {
            throw new InvalidDatabaseIdException("Failed to retrieve data from "
               + sql);
         }
      }catch(InvalidDatabaseIdException idae)
      {
         // Rethrown as is so the broader catch clauses below do not wrap it a second time.
         throw idae;
      }catch(SQLException sqle)
      {
         throw new InvalidDatabaseIdException(sql, sqle);
      }catch(RuntimeException re)
      {
         throw new InvalidDatabaseIdException(sql, re);
      }finally
      {
         // Runs on success and on every failure path, closing resources in the reverse order of
         // opening.
         close(rs, pstmt, conn);
      }
   }

   /**
    * Each close has its own try, so a failure closing one resource does not skip the rest. Errors
    * from closing are dropped.
    */
   private void close(ResultSet rs, PreparedStatement pstmt, Connection conn)
   {
      if(rs != null)
         try
         {
            rs.close();
         }catch(SQLException sqle) {}

      if(pstmt != null)
         try
         {
            pstmt.close();
         }catch(SQLException sqle) {}

      if(conn != null)
         try
         {
            conn.close();
         }catch(SQLException sqle) {}
   }

}
