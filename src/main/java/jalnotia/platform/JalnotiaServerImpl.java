package jalnotia.platform;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;

import jalnotia.platform.config.PropertiesUtil;
import jalnotia.platform.exceptions.JalnotiaRuntimeException;
import jalnotia.platform.jdbc.JDBCSource;
import jalnotia.platform.jdbc.JDBCSourceFactory;
import jalnotia.platform.logging.util.LoggingFactory;

/**
 * This class holds information about the Jalnotia server status. The status is
 * persisted in the database so that any server can change it's status and
 * all servers will have the same overall status.  To avoid "hammering" the
 * database with queries to determine status of a server, any call to
 * check the status of the server will compare the current status age to see
 * if it is "stale". If the existing status is stale w.r.t. the updating
 * criterion then a query will be executed and the status updated. However,
 * if the status is not stale then the existing status will be used until it
 * is expired. The delta required (stale criterion) should be set to balance the
 * request and speed for a server to change state. <p> If for some reason the
 * Jalnotia server table is not populated with a status, then NORMAL will be
 * assumed.
 */
public final class JalnotiaServerImpl implements JalnotiaServer
{
   private static final String ADMINISTRATIVE_MODE = "ADMINISTRATIVE";
   private static final String NORMAL_MODE = "NORMAL";

   /**
    * Starts as NORMAL with no update time, so the first status check always queries the database.
    */
   private String _mode = NORMAL_MODE;
   private JDBCSource _jdbcSource = null;
   private Date _lastUpdateDate = null;


   /**
    * This method will set the administrative mode of the Jalnotia server.
    * Administrative mode will allow for some functions to operate while
    * others will not be allowed. For example, under this mode, client
    * logins and most non-administrative logic will not perform.
    */
   public synchronized void setAdministrativeMode()
   {
      updateMode(ADMINISTRATIVE_MODE);
   }

   /**
    * This method will check if the server is running in administrative
    * mode.
    * @see #setAdministrativeMode
    */
   public synchronized boolean isAdministrativeMode()
   {
      // Queries only when the cached mode is older than the timeout; until then, a change made by
      // another server is not seen here.
      if (isStale()) {
          refresh();
      }
      // Exact string match. A table value other than the two constants makes both
      // isAdministrativeMode and isNormalMode return false.
      return _mode.equals(ADMINISTRATIVE_MODE);
   }

   /**
    * This method will set the server running in normal operating mode.
    * This will allow all functions to run without restrictions.
    */
   public synchronized void setNormalMode()
   {
      updateMode(NORMAL_MODE);
   }

   /**
    * This method will check if the server is running in normal mode (i.e.,
    * the server has not been put into <code>administrative</code> mode by
    * an administrator.
    */
   public synchronized boolean isNormalMode()
   {
      if (isStale()) {
          refresh();
      }
      return _mode.equals(NORMAL_MODE);
   }

   private Connection getJDBCConnection() throws SQLException
   {
      if (_jdbcSource == null) {
          _jdbcSource = JDBCSourceFactory.getJDBCSource();
      }
      return _jdbcSource.getConnection();
   }

   private void updateMode(String mode)
   {
      Connection conn = null;
      Statement stmt = null;
      try {
          conn = getJDBCConnection();
          conn.setAutoCommit(false);
          stmt = conn.createStatement();
          // Updates every row. When the table is empty, the insert below creates the row in the
          // same transaction.
          int result
             = stmt.executeUpdate("UPDATE APP_OWNER.JALNOTIA_SERVER " +
                                  "SET EXECUTION_MODE = '"+ mode +"'");
          if (result == 0) {
              stmt.executeUpdate("INSERT INTO " +
                     "APP_OWNER.JALNOTIA_SERVER VALUES ('"+ mode +"')");
          }
          // The cached mode and time change only after the commit succeeds, so a failed update
          // leaves them as they were.
          conn.commit();
          _lastUpdateDate = Calendar.getInstance().getTime();
          _mode = mode;
      } catch (SQLException e) {
          LoggingFactory.getLogger(getClass().getName())
                        .error("Server execution mode update failed", e);
          throw new JalnotiaRuntimeException("Server execution mode update failed", e);
      } finally {
          try {
              if (stmt != null) stmt.close();
              if (conn != null) conn.close();
          } catch (Exception e) {
              LoggingFactory.getLogger(getClass().getName())
                            .error("JDBC Connection closure failed", e);
          }
      }
   }

   private boolean isStale()
   {
      if (_lastUpdateDate == null) {
          return true;
      } else {
          Date date = Calendar.getInstance().getTime();
          // Whole seconds, truncated toward zero.
          long deltaSeconds = (date.getTime() - _lastUpdateDate.getTime())
                                 / 1000;
          // The timeout property is read on every check, and a value that is not a number makes
          // parseLong throw. A timeout of 0 makes every check query.
          return deltaSeconds
                    >= Long.parseLong(PropertiesUtil.getMainProperty(
                       "jalnotia.platform.jalnotiaServerCacheTimeout"));
      }
   }

   private void refresh()
   {
      Connection conn = null;
      Statement stmt = null;
      ResultSet rs = null;
      try {
          conn = getJDBCConnection();
          conn.setAutoCommit(false);
          stmt = conn.createStatement();
          rs = stmt.executeQuery("SELECT EXECUTION_MODE " +
                                 "FROM APP_OWNER.JALNOTIA_SERVER");
          // Only the first row is read.
          if (rs.next()) {
              _lastUpdateDate = Calendar.getInstance().getTime();
              _mode = rs.getString("EXECUTION_MODE");
          } else {
              // An empty table gets a NORMAL row, so later reads and updates find one.
              stmt.executeUpdate("INSERT INTO APP_OWNER.JALNOTIA_SERVER " +
                                 "VALUES ('" + NORMAL_MODE + "')");
              conn.commit();
              _lastUpdateDate = Calendar.getInstance().getTime();
              _mode = NORMAL_MODE;
          }
      } catch (SQLException e) {
          // The error is logged but not thrown. The previous mode is kept and the update time is
          // left unchanged, so the next check queries again.
          LoggingFactory.getLogger(getClass().getName())
                        .error("Server properties cache refresh failed", e);
      } finally {
          try {
              if (rs != null) rs.close();
              if (stmt != null) stmt.close();
              if (conn != null) conn.close();
          } catch (Exception e) {
              LoggingFactory.getLogger(getClass().getName())
                            .error("JDBC connection closure failed", e);
          }
      }
   }

}
