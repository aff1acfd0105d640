/*
 * Wraps JDBC for a MySQL driver. A Connection opens or adopts a java.sql.Connection, switches to
 * the binary character set when the server lists it, and hands out Prep and Result wrappers. It
 * records these in objList so they can be closed in bulk or back to a Point marker. Most wrapper
 * methods catch SQLException, store its text as the connection's error, and throw the unchecked
 * ConnectionException when onError sees a lost connection; otherwise they return fallback values.
 * Strings are written as UTF-8 bytes and read back from bytes. Pool shares a fixed number of
 * connection slots, each flagged free or busy.
 */
package com.syladex.sql;

import com.mysql.jdbc.exceptions.jdbc4.CommunicationsException;
import com.mysql.jdbc.exceptions.jdbc4.MySQLNonTransientConnectionException;
import com.syladex.util.Convertor;
import com.syladex.util.Tools;

import java.io.UnsupportedEncodingException;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sql {

  /**
   * Owns the JDBC connection, one shared Statement, the list of open wrappers and the last error
   * text; Prep and Result write into its error and objList directly.
   */
  public static class Connection implements Closable {

    public java.sql.Connection conn;
    /**
     * This Statement is created on first use and reused by query, executeQuery and executeQueryE.
     * JDBC allows one open ResultSet per Statement, so finish reading each Result from
     * executeQuery before sending the next query through st.
     */
    public Statement st;

    /**
     * Wall-clock milliseconds of the last tick() call; it stays 0 until tick or setTickTime is
     * called.
     */
    long tickTime;

    public Connection(final Connection conn) {
      throw new UnsupportedOperationException("Not yet implemented");
    }

    public void tick() {
      tickTime = System.currentTimeMillis();
    }

    public long getTickTime() {
      return tickTime;
    }

    public void setTickTime(final long tickTime) {
      this.tickTime = tickTime;
    }
    /**
     * The slot index given by Pool.create; it stays -1 for connections built outside a Pool.
     */
    int poolID = -1;
    boolean ok = true;

    /**
     * Uses login root and an empty password.
     */
    public Connection(final String url) throws SQLException, ClassNotFoundException {
      this(url, "root", "");
    }
    
    /**
     * The driver class is loaded by name so DriverManager can find it. Any failure sets error,
     * clears ok and is rethrown to the caller.
     */
    public Connection(final String url, final String login, final String password) throws SQLException, ClassNotFoundException {
      try {
        Class.forName("com.mysql.jdbc.Driver");
        System.out.println("Connecting to " + url);
        
        final java.sql.Connection conn = DriverManager.getConnection(url, login, password);
        
        init(conn);
      } catch (final SQLException ex) {
        error = ex.toString();
        ok = false;
        throw ex;
      } catch (final ClassNotFoundException ex) {
        error = ex.toString();
        ok = false;
        throw ex;
      }
    }
    
    public Connection(final java.sql.Connection conn) throws SQLException, ClassNotFoundException {
      try {
        
        init(conn);
      } catch (final SQLException ex) {
        error = ex.toString();
        ok = false;
        throw ex;
      } catch (final ClassNotFoundException ex) {
        error = ex.toString();
        ok = false;
        throw ex;
      }
    }

    /**
     * Only the driver's two connection-loss exception types map to a ConnectionException.
     * Everything else gives null, and callers then fall back to their own handling.
     */
    public Throwable onError(final Throwable t) {
      if( t instanceof MySQLNonTransientConnectionException ) {
        return new ConnectionException(t);
      }
      if( t instanceof CommunicationsException ) {
        return new ConnectionException(t);
      }
      return null;
    }

    /**
     * The marker goes at the end of objList. Everything registered after it can be closed in one
     * call to closePoint.
     */
    public Point createPoint() {
      final Point point = new Point();
      objList.add(point);
      return point;
    }

    /**
     * Walks objList from the end, removing each entry and closing each Closable until it reaches
     * the given marker, which is removed too. For example, [R1, P, Prep1, R2] closes R2 and Prep1,
     * drops P and keeps R1. If the marker is not in the list, the whole list is emptied as in
     * closeAll. Close failures are printed and the walk goes on.
     */
    public void closePoint(final Point point) {
      if(point != null) {
        // Going backwards means remove(i) never shifts an entry that has not been visited yet.
        for (int i = objList.size() - 1; i >= 0; i--) {
          final Object obj = objList.get(i);
          objList.remove(i);
          if(obj != null){
            if(obj == point) return;

            if(obj instanceof Closable) {
              Closable c = (Closable) obj;
              try {
                c.close();
              } catch (final SQLException e) {
                e.printStackTrace();
              }
            }
          }
        }
      }
    }

    /**
     * Closes every registered wrapper, newest first, and empties objList; the JDBC connection
     * itself stays open.
     */
    public void closeAll() {
      for (int i = objList.size() - 1; i >= 0; i--) {
        final Object obj = objList.get(i);
        objList.remove(i);
        if(obj != null && obj instanceof Closable) {
          Closable c = (Closable) obj;
          try {
            c.close();
          } catch (final SQLException e) {
            e.printStackTrace();
          }
        }
      }
    }

    public boolean isOk(){
      return ok;
    }

    /**
     * Stores the connection, then runs SHOW CHARACTER SET. If any row's Charset is "binary", it
     * issues SET CHARACTER SET 'binary'. executeQuery swallows errors that are not connection
     * losses, so a failed probe yields no rows and leaves the character set unchanged.
     */
    private void init(final java.sql.Connection conn) throws SQLException,
            ClassNotFoundException {
      try {
        System.out.println("Connecting to " + conn);

        this.conn = conn;
        
        System.out.println("Connected to " + conn);

        boolean bBinary = false;

        Result rs = null;
        try {
          rs = executeQuery("SHOW CHARACTER SET");
          while(rs.next()) {
            final String charset = rs.getString("Charset");
            if("binary".equals(charset)) {
              bBinary = true;
              break;
            }
          }
        } finally {
          // Closing the probe result also removes it from objList.
          if(rs != null) rs.close();
        }

        if(bBinary) {
          query("SET CHARACTER SET 'binary'");
        }

      } catch (final SQLException ex) {
        error = ex.toString();
        ok = false;
        throw ex;
      }
    }
    String error;

    public String error() {
      return error;
    }

    /**
     * A null connection, or an SQLException from isClosed, counts as closed.
     */
    public boolean isClosed() {
      boolean closed = true;
      try {
        closed = conn == null?true:conn.isClosed();
      } catch (final SQLException e) {
      }
      return closed;
    }

    /**
     * Unlike executeQuery, this rethrows the checked SQLException. error is cleared on entry and
     * stays set only when the statement fails.
     */
    public void query(final String sql) throws SQLException {
      try {
        error = null;
        if(st == null) st = conn.createStatement();
        st.execute(sql);
        error = null;
      } catch (final SQLException ex) {
        error = ex.toString();
        throw ex;
      }
    }
    /**
     * Holds open Result, Prep and Point objects in creation order. closePoint and closeAll pop
     * them from the end, and the close methods of Result and Prep remove themselves.
     */
    List objList = new ArrayList();
    
    /**
     * When a query fails for a reason other than connection loss, this logs it and returns an
     * unregistered Result with a null ResultSet. Its next() is false, so callers see no rows.
     * Connection loss throws ConnectionException instead.
     */
    public Result executeQuery(final String sql) {
      try {
        error = null;
        if(st == null) st = conn.createStatement();
        final ResultSet rs = st.executeQuery(sql);
        final Result r = new Result(this, rs);
        objList.add(r);
        return r;
      } catch (final SQLException ex) {
        Logger.getLogger("global").log(Level.SEVERE, null, ex);
        error = ex.toString();
        final Throwable cause = onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
        return new Result(this, null);
      } 
    }

    /**
     * The same as executeQuery, but every SQLException propagates unchanged.
     */
    public Result executeQueryE(final String sql) throws SQLException {
      try {
        error = null;
        if(st == null) st = conn.createStatement();
        final ResultSet rs = st.executeQuery(sql);
        final Result r = new Result(this, rs);
        objList.add(r);
        return r;
      } catch (final SQLException ex) {
        error = ex.toString();
        throw ex;
      }
    }
    /**
     * Asks for generated keys so Prep.getInsertID can read them. error is cleared only after the
     * prepare succeeds.
     */
    public Prep prep(final String sql) throws SQLException {
      try {
        final PreparedStatement ps = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        final Prep prep = new Prep(this, ps);
        error = null;
        objList.add(prep);
        return prep;
      } catch (final SQLException ex) {
        error = ex.toString();
        throw ex;
      }
    }

    /**
     * Returns null on failure instead of throwing, so callers must check the result before use.
     */
    public Prep prepN(final String sql){
      try {
        final PreparedStatement ps = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        final Prep prep = new Prep(this, ps);
        error = null;
        objList.add(prep);
        return prep;
      } catch (final SQLException ex) {
        Logger.getLogger("global").log(Level.SEVERE, null, ex);
        error = ex.toString();
        return null;
      }
    }

    /**
     * Closes the cached LAST_INSERT_ID statement and then the connection. Entries still in objList
     * are not closed here, so call closeAll first if they must be released.
     */
    @Override
    public void close() throws SQLException{
      if(insertIdPrep != null) insertIdPrep.close();
      conn.close();
      ok = false;
    }
    /**
     * Prepared on the first getInsertID call and reused afterwards.
     */
    Prep insertIdPrep = null;

    /**
     * MySQL's LAST_INSERT_ID is kept per connection, so this reports the last auto-increment value
     * produced through this connection.
     */
    public long getInsertID() throws SQLException {
      if(insertIdPrep == null) insertIdPrep = prep("SELECT LAST_INSERT_ID()");
      final Result rs = insertIdPrep.executeQuery();
      rs.next();
      final long insertId = rs.getLong(1);
      rs.close();
      return insertId;
    }
    /**
     * Builds INSERT INTO `table` SET `k1` = ?, `k2` = ? with one placeholder per key, then binds
     * each value as UTF-8 bytes through Prep.setString. For example, {"name":"x","age":3} gives
     * two placeholders, and age is bound as the text "3". SQL errors other than connection loss
     * are only logged.
     */
    public void insertJSON(final String table, final JSONObject obj) {

      try {
        final StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO `");
        // backticks inside identifiers are doubled so names cannot leave the quoting
        sb.append(String.valueOf(table).replace("`", "``"));
        sb.append("` SET ");
        // org.json's names() gives null for an object with no keys, so an empty array keeps both
        // loops from dereferencing null.
        final JSONArray names = obj.length() == 0 ? new JSONArray() : obj.names();
        for (int i = 0; i < names.length(); i++) {
          if(i != 0) sb.append(",");

          sb.append(" `");
          sb.append(names.optString(i).replace("`", "``"));
          sb.append("` = ?");
        }
        final String q = sb.toString();

        Prep ps = null;
        try {
          ps = prep(q);
          // Both loops read the same names array, so placeholder i+1 always matches the i-th
          // column in the SQL.
          for (int i = 0; i < names.length(); i++) {
            ps.setString(i + 1, obj.optString(names.optString(i)));
          }
          ps.execute();
        } finally {
          if(ps != null) ps.close();
        }
      } catch (final SQLException ex) {
        Logger.getLogger("global").log(Level.SEVERE, null, ex);
        final Throwable cause = onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
      }
      
    }

    /**
     * The same as insertJSON, but it uses MySQL REPLACE: a row that collides on a primary or
     * unique key is deleted before the new row is inserted.
     */
    public void replaceJSON(final String table, final JSONObject obj) {

      try {
        final StringBuilder sb = new StringBuilder();
        sb.append("REPLACE `");
        // backticks inside identifiers are doubled so names cannot leave the quoting
        sb.append(String.valueOf(table).replace("`", "``"));
        sb.append("` SET ");
        final JSONArray names = obj.length() == 0 ? new JSONArray() : obj.names();
        for (int i = 0; i < names.length(); i++) {
          if(i != 0) sb.append(",");

          sb.append(" `");
          sb.append(names.optString(i).replace("`", "``"));
          sb.append("` = ?");
        }
        final String q = sb.toString();

        Prep ps = null;
        try {
          ps = prep(q);
          for (int i = 0; i < names.length(); i++) {
            ps.setString(i + 1, obj.optString(names.optString(i)));
          }
          ps.execute();
        } finally {
          if(ps != null) ps.close();
        }
      } catch (final SQLException ex) {
        Logger.getLogger("global").log(Level.SEVERE, null, ex);
        final Throwable cause = onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
      }
      
    }

  }

  /**
   * Wraps a PreparedStatement that belongs to one Connection. Failures are written to that
   * connection's error, and only connection losses escape, as ConnectionException.
   */
  public static class Prep implements Closable {

    Connection conn;
    public PreparedStatement ps;

    protected Prep(final Connection conn, final PreparedStatement ps) {
      this.conn = conn;
      this.ps = ps;
    }

    /**
     * Reads the first generated key of the last execution, which is available because prep
     * requested RETURN_GENERATED_KEYS. It returns -1 when no key exists or on any SQLException.
     */
    public long getInsertID() {
      long result = -1;
      try {
        ResultSet resultSet = ps.getGeneratedKeys();
        if(resultSet != null && resultSet.next()) {
          result = resultSet.getLong(1);
        }
      } catch (final SQLException e) {
      }
      return result;
    }

    public PreparedStatement getPreparedStatement(){
      return ps;
    }

    public void setInt(final int i, final int x) {
      try {
        ps.setInt(i, x);
      } catch (final SQLException ex) {
        conn.error = ex.toString();
        final Throwable cause = conn.onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
      }
    }

    public void setLong(final int i, final long x) {
      try {
        ps.setLong(i, x);
      } catch (final SQLException ex) {
        conn.error = ex.toString();
        final Throwable cause = conn.onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
      }
    }

    /**
     * Binds the text as UTF-8 bytes rather than a driver string, which pairs with Result.getString
     * decoding bytes; null becomes "". Every JVM must support UTF-8, so the encoding catch is not
     * reached.
     */
    public void setString(final int i, String x) {
      try {
        if (x == null) {
          x = "";
        }

        final byte[] buf = x.getBytes("UTF-8");

        ps.setBytes(i, buf);
      } catch (final UnsupportedEncodingException ex) {
      } catch (final SQLException ex) {
        conn.error = ex.toString();
        final Throwable cause = conn.onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
      }
    }

    /**
     * Uses the driver's own string binding, with null sent as "".
     */
    public void setRealString(final int i, final String x) {
      try {
        ps.setString(i, x==null?"":x);
      } catch (final SQLException ex) {
        conn.error = ex.toString();
        final Throwable cause = conn.onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
      }
    }

    public void setBytes(final int i, final byte[] x) {
      try {
        ps.setBytes(i, x);
      } catch (final SQLException ex) {
        conn.error = ex.toString();
        final Throwable cause = conn.onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
      }
    }

    /**
     * A null date binds the literal "0000-00-00"; any other date is bound as a Timestamp, so the
     * time of day is kept.
     */
    public void setDate(final int i, final Date x) {
      try {
        if(x == null) ps.setString(i, "0000-00-00");
        else ps.setTimestamp(i, new Timestamp(x.getTime()));
      } catch (final SQLException ex) {
        conn.error = ex.toString();
        final Throwable cause = conn.onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
      }
    }

    /**
     * A successful Result is registered in the owning connection's objList. A failure other than
     * connection loss returns an unregistered Result whose next() is false.
     */
    public Result executeQuery() {
      try {
        final ResultSet rs = ps.executeQuery();
        final Result result = new Result(conn, rs);
        conn.objList.add(result);
        return result;
      } catch (final SQLException ex) {
        Logger.getLogger("global").log(Level.SEVERE, null, ex);
        conn.error = ex.toString();
        final Throwable cause = conn.onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
        return new Result(conn, null);
      }
    }

    /**
     * Failures other than connection loss are not reported to the caller, except through the
     * connection's error().
     */
    public void execute() {
      try {
        ps.execute();
      } catch (final SQLException ex) {
        conn.error = ex.toString();
        final Throwable cause = conn.onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
      }
    }

    /**
     * Returns -2 when there is no statement and -3 when the driver throws; otherwise it returns
     * the driver's count.
     */
    public int getUpdateCount() {
      try {
        return ps==null?-2:ps.getUpdateCount();
      } catch (final SQLException ex) {
        Logger.getLogger(Sql.class.getName()).
                log(Level.SEVERE, null, ex);
        return -3;
      }
    }

    /**
     * Once closed, the Prep leaves objList, so closePoint and closeAll will not close it again.
     */
    @Override
    public void close() {
      try {
        if(ps != null){
          ps.close();
          conn.objList.remove(this);
        }
      } catch (final SQLException ex) {
        conn.error = ex.toString();
        final Throwable cause = conn.onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
      }
    }
  }

  /**
   * Wraps a ResultSet that is null after a failed query. In that case next() is false, getMetaData
   * is null and getFetchSize is -2.
   */
  public static class Result implements Closable {

    Connection conn;
    public ResultSet rs;

    protected Result(final Connection conn, final ResultSet rs) {
      this.conn = conn;
      this.rs = rs;
    }

    public ResultSetMetaData getMetaData() throws SQLException {
      return rs==null?null:rs.getMetaData();
    }

    /**
     * A read error that is not a connection loss ends iteration by returning false.
     */
    public boolean next() {
      if(rs == null) return false;
      try {
        return rs.next();
      } catch (final SQLException ex) {
        conn.error = ex.toString();
        final Throwable cause = conn.onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
        return false;
      }
    }

    public int getFetchSize(){
      try {
        return rs==null?-2:rs.getFetchSize();
      } catch (final SQLException ex) {
        Logger.getLogger(Sql.class.getName()).
                log(Level.SEVERE, null, ex);
        return -3;
      }
    }

    /**
     * The Result is removed from objList even when its ResultSet is null.
     */
    @Override
    public void close() {
      try {
        if (rs != null) {
          rs.close();
        }
        conn.objList.remove(this);
      } catch (final SQLException ex) {
        conn.error = ex.toString();
        final Throwable cause = conn.onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
      }
    }

    /**
     * Turns the current row into JSON, with column names as keys and every value read as text
     * through getString(int), so SQL NULL becomes "". JDBC columns start at 1, hence i + 1. A
     * repeated column name keeps the last value. On error, whatever was filled so far is returned.
     */
    public JSONObject getJSONObject() {
      final JSONObject obj = new JSONObject();

      try {
        ResultSetMetaData md = rs.getMetaData();
        for (int i = 0; i < md.getColumnCount(); i++) {
          final String name = md.getColumnName(i + 1);
          final String value = getString(i + 1);
          obj.put(name, value);
        }
      } catch (final JSONException ex) {
        Logger.getLogger("global").log(Level.SEVERE, null, ex);
      } catch (final SQLException ex) {
        Logger.getLogger("global").log(Level.SEVERE, null, ex);
        final Throwable cause = conn.onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
      }
      return obj;
    }

    /**
     * Returns -1 on a non-connection error, which cannot be told apart from a stored -1.
     */
    public int getInt(final String x) {
      try {
        return rs.getInt(x);
      } catch (final SQLException ex) {
        conn.error = ex.toString();
        final Throwable cause = conn.onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
        return -1;
      }
    }

    public long getLong(final String x) {
      try {
        return rs.getLong(x);
      } catch (final SQLException ex) {
        conn.error = ex.toString();
        final Throwable cause = conn.onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
        return -1;
      }
    }

    public String getString(final String x) {
      return getString(x, "");
    }
    /**
     * Reads the raw bytes and passes them to Convertor.fromUTF8. SQL NULL gives sNull, but an
     * error gives "" whatever sNull is.
     */
    public String getString(final String x, final String sNull) {
      try {
        final byte[] buf = rs.getBytes(x);
        return buf==null?sNull:Convertor.fromUTF8(buf);
      } catch (final SQLException ex) {
        conn.error = ex.toString();
        final Throwable cause = conn.onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
        return "";
      }
    }

    /**
     * Returns null for SQL NULL and an empty array on a non-connection error.
     */
    public byte[] getBytes(final String x) {
      try {
        return rs.getBytes(x);
      } catch (final SQLException ex) {
        conn.error = ex.toString();
        final Throwable cause = conn.onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
        return new byte[0];
      }
    }

    /**
     * Returns null for SQL NULL and the epoch (Date(0)) on error.
     */
    public java.util.Date getDate(final String x) {
      try {
        final Timestamp t = rs.getTimestamp(x);
        return t == null ? null : new java.util.Date(t.getTime());
      } catch (final SQLException ex) {
        conn.error = ex.toString();
        final Throwable cause = conn.onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
        return new java.util.Date(0);
      }
    }


    /**
     * The index-based getters take JDBC's 1-based column numbers and use the same fallbacks as the
     * name-based ones.
     */
    public int getInt(final int x) {
      try {
        return rs.getInt(x);
      } catch (final SQLException ex) {
        conn.error = ex.toString();
        final Throwable cause = conn.onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
        return -1;
      }
    }

    public long getLong(final int x) {
      try {
        return rs.getLong(x);
      } catch (final SQLException ex) {
        conn.error = ex.toString();
        final Throwable cause = conn.onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
        return -1;
      }
    }

    public String getString(final int x) {
      return getString(x, "");
    }
    public String getString(final int x, final String sNull) {
      try {
        final byte[] buf = rs.getBytes(x);
        return buf==null?sNull:Convertor.fromUTF8(buf);
      } catch (final SQLException ex) {
        conn.error = ex.toString();
        final Throwable cause = conn.onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
        return "";
      }
    }

    public byte[] getBytes(final int x) {
      try {
        return rs.getBytes(x);
      } catch (final SQLException ex) {
        conn.error = ex.toString();
        final Throwable cause = conn.onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
        return new byte[0];
      }
    }

    public java.util.Date getDate(final int x) {
      try {
        final Timestamp t = rs.getTimestamp(x);
        return t == null ? null : new java.util.Date(t.getTime());
      } catch (final SQLException ex) {
        conn.error = ex.toString();
        final Throwable cause = conn.onError(ex);
        if(cause != null && cause instanceof ConnectionException)
          throw (ConnectionException) cause;
        return new java.util.Date(0);
      }
    }
  }

  /**
   * A shared close contract lets objList entries be closed without knowing their type.
   */
  public interface Closable {

    public void close() throws SQLException;
  }

  public static class SyntaxException extends RuntimeException {

    public SyntaxException() {
    }

    public SyntaxException(final String reason) {
      super(reason);
    }
  }

  /**
   * This is unchecked, so wrapper methods without throws clauses can still pass a lost connection
   * up to the caller.
   */
  public static class ConnectionException extends RuntimeException {

    public ConnectionException() {
    }

    public ConnectionException(final String reason) {
      super(reason);
    }

    public ConnectionException(final Throwable t) {
      super(t);
    }
  }

  /**
   * Carries no state; closePoint finds it in objList by identity alone.
   */
  public static class Point {
  }

  /**
   * Parallel arrays indexed by slot: a null in pool means the slot is empty, and free[i] marks a
   * created connection that is not handed out.
   */
  public static class Pool {

    String url;
    String login;
    String password;
    int poolSize;
    Connection[] pool;
    boolean[] free;

    public Pool(final String url, final String login, final String password, final int poolSize) {
      this.url = Tools.string(url);
      this.login = Tools.string(login);
      this.password = Tools.string(password);
      this.poolSize = poolSize;
      pool = new Connection[poolSize];
      free = new boolean[poolSize];
    }

    /**
     * Under the lock, this returns the first created connection flagged free and marks it busy;
     * otherwise it calls create. For example, with two slots where slot 0 is busy and slot 1 is
     * empty, slot 1 is filled. When every slot holds a busy connection, it returns null.
     */
    public Connection get() throws SQLException, ClassNotFoundException {
      for (int i = 0; i < pool.length; i++) {
        System.out.print("" + i + " " + (pool[i] == null?"NULL":"CONN") + " " + free[i] + "; ");
      } System.out.println();

      synchronized (this) {
        for (int i = 0; i < pool.length; i++) {
          if (pool[i] != null && free[i]) {
            free[i] = false;
            System.out.println("Sql.Pool.get() = " + i);
            return pool[i];
          }
        }
        return create();
      }
    }

    /**
     * Fills the first empty slot with a new connection marked busy and returns it, or null when no
     * slot is empty. The connect happens while the lock is held, so other pool calls wait for it.
     * If connecting throws, the slot stays empty.
     */
    public Connection create() throws SQLException, ClassNotFoundException {
      synchronized (this) {
        for (int i = 0; i < pool.length; i++) {
          if(pool[i] != null) continue;
          Connection conn = new Connection(url, login, password);
          conn.poolID = i;
          pool[i] = conn;
          free[i] = false;
          System.out.println("Sql.Pool.create() = " + i);
          return conn;
        }
        System.out.println("Sql.Pool.create() = null");
        return null;
      }
    }

    /**
     * Marks the slot free. A closed connection is also dropped, so its slot is empty and create
     * can refill it later. conn must come from this pool, because a poolID of -1 would index
     * outside the arrays.
     */
    public synchronized void free(final Connection conn) {
      System.out.println("Sql.Pool.free() = " + conn.poolID);
      System.out.println("conn.isClosed() " + conn.isClosed());
      free[conn.poolID] = true;
      if(conn.isClosed()) pool[conn.poolID] = null;
    }
    
  }
}
