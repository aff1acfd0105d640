/*
 * Wraps JDBC for a MySQL connection so that, once connected, callers never catch SQLException:
 * Connection opens the link and builds Prep objects, a Prep binds parameters and executes to give
 * a Result, and a Result steps through rows. All three report failures through the Connection's
 * one error field. Prep and Result only write it, while query and prep also rethrow and reset it
 * to null on success, so error() shows the last failure since the last successful query or prep.
 * Strings travel as UTF-8 bytes in both directions and are decoded by Convertor.
 */
package com.syladex.sql;

import com.syladex.util.Convertor;

import java.io.UnsupportedEncodingException;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SqlOld {

    /**
     * Wraps one ResultSet. Getters never throw SQLException: on failure they store its text in
     * conn.error and return -1, "" or Date(0), which look like real values unless error() is
     * checked. getDate gives null for SQL NULL.
     */
    public static class Result {

        Connection conn;
        /**
         * Null when executeQuery failed, so next() then reports no rows.
         */
        ResultSet rs;

        protected Result(Connection conn, ResultSet rs) {
            this.conn = conn;
            this.rs = rs;
        }

        public boolean next() {
            boolean res;
            if (rs == null) {
                res = false;
            } else {
                try {
                    res = rs.next();
                } catch (SQLException ex) {
                    // A failed step ends a row loop just as the last row does; only error() tells
                    // the two apart.
                    conn.error = ex.toString();
                    res = false;
                }
            }

            return res;
        }

        public void close() {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException ex) {
                conn.error = ex.toString();
            }
        }

        /**
         * Puts each column of the current row under its column name as decoded text, so numbers
         * and dates become strings and SQL NULL becomes "". Call it after next() has returned
         * true. On an exception it logs and returns the columns added so far.
         */
        public JSONObject getJSONObject() {
            JSONObject obj = new JSONObject();
            try {
                ResultSetMetaData md = rs.getMetaData();
                for (int i = 0; i < md.getColumnCount(); i++) {
                    String name = md.getColumnName(i + 1);
                    String value = getString(i + 1);
                    obj.put(name, value);
                }
            } catch (JSONException ex) {
                Logger.getLogger("global").log(Level.SEVERE, null, ex);
            } catch (SQLException ex) {
                Logger.getLogger("global").log(Level.SEVERE, null, ex);
            }

            return obj;
        }

        /**
         * Following JDBC, SQL NULL reads as 0, and an error reads as -1.
         */
        public int getInt(String x) {
            int res;
            try {
                res = rs.getInt(x);
            } catch (SQLException ex) {                
                conn.error = ex.toString();
                res = -1;
            }
            return res;
        }

        public long getLong(String x) {
            long res;
            try {
                res = rs.getLong(x);
            } catch (SQLException ex) {
                conn.error = ex.toString();
                res = -1;
            }
            return res;
        }

        /**
         * Reads raw bytes and decodes them as UTF-8, so the driver does no character conversion of
         * its own. SQL NULL gives null bytes, which fromUTF8 turns into "", the same value an
         * error or an empty string gives.
         */
        public String getString(String x) {
            String res;
            try {                
                byte[] buf = rs.getBytes(x);
                res = Convertor.fromUTF8(buf);
            } catch (SQLException ex) {
                conn.error = ex.toString();
                res = "";
            }
            return res;
        }

        public Date getDate(String x) {
            Date res;
            try {
                Timestamp t = rs.getTimestamp(x);
                res = t == null ? null : new Date(t.getTime());
            } catch (SQLException ex) {
                conn.error = ex.toString();
                res = new Date(0);
            }
            return res;
        }

        /**
         * Same as the name-based getters, but by column position starting at 1.
         */
        public int getInt(int x) {
            int res;
            try {
                res = rs.getInt(x);
            } catch (SQLException ex) {
                conn.error = ex.toString();
                res = -1;
            }
            return res;
        }

        public long getLong(int x) {
            long res;
            try {
                res = rs.getLong(x);
            } catch (SQLException ex) {
                conn.error = ex.toString();
                res = -1;
            }
            return res;
        }

        public String getString(int x) {
            String res;
            try {
                byte[] buf = rs.getBytes(x);
                res = Convertor.fromUTF8(buf);
            } catch (SQLException ex) {
                conn.error = ex.toString();
                res = "";
            }
            return res;

        }

        public Date getDate(int x) {
            Date res;
            try {
                Timestamp t = rs.getTimestamp(x);
                res = t == null ? null : new Date(t.getTime());
            } catch (SQLException ex) {
                conn.error = ex.toString();
                res = new Date(0);
            }
            return res;
        }
    }

    /**
     * Wraps one PreparedStatement. Setters and execute never throw; they store failures in
     * conn.error, so a failed bind does not stop later calls, and error() should be checked after
     * execute.
     */
    public static class Prep {

        Connection conn;
        PreparedStatement ps;

        protected Prep(Connection conn, PreparedStatement ps) {
            this.conn = conn;
            this.ps = ps;
        }

        public void setInt(int i, int x) {
            try {
                ps.setInt(i, x);
            } catch (SQLException ex) {
                conn.error = ex.toString();
            }
        }

        public void setLong(int i, long x) {
            try {
                ps.setLong(i, x);
            } catch (SQLException ex) {
                conn.error = ex.toString();
            }
        }

        /**
         * Null is sent as an empty string, and text goes as UTF-8 bytes through setBytes, matching
         * how Result.getString reads it back.
         */
        public void setString(int i, String x) {
            try {
                x = x==null? "": x;
                byte[] buf = x.getBytes("UTF-8");
                ps.setBytes(i,buf);
            } catch (UnsupportedEncodingException ex) {
                conn.error = ex.toString();
            } catch (SQLException ex) {
                conn.error = ex.toString();
            }
        }

        /**
         * Null is bound as the text "0000-00-00", MySQL's zero date, not as SQL NULL; other dates
         * pass through Timestamp from their epoch milliseconds.
         */
        public void setDate(int i, Date x) {
            try {
                if (x == null) {
                    ps.setString(i, "0000-00-00");
                } else {
                    ps.setTimestamp(i, new Timestamp(x.getTime()));
                }
            } catch (SQLException ex) {
                conn.error = ex.toString();
            }
        }

        /**
         * On failure this returns a Result around null instead of null, so a next() loop simply
         * runs zero times.
         */
        public Result executeQuery() {
            Result r;
            try {
                ResultSet rs = ps.executeQuery();
                r = new Result(conn, rs);
            } catch (SQLException ex) {
                conn.error = ex.toString();
                r = new Result(conn, null);
            }
            return r;
        }

        public void execute() {
            try {
                ps.execute();
            } catch (SQLException ex) {
                conn.error = ex.toString();
            }
        }

        public void close() {
            try {
                ps.close();
            } catch (SQLException ex) {
                conn.error = ex.toString();
            }
        }
    }

    public static class Connection {

        /**
         * Created on the first query() and reused by every later one; only close() releases it.
         */
        Statement st;
        String version;
        java.sql.Connection conn;
        /**
         * Last failure text from this connection or any of its Prep and Result objects.
         */
        String error;

        public Connection(String url) throws SQLException, ClassNotFoundException {
            this(url, "root", "", "mysql5");
        }

        public Connection(String url, String user, String password, String version) throws SQLException, ClassNotFoundException {
            try {
                this.version = version;
                // Loading the driver class registers it with DriverManager before getConnection
                // looks for it.
                Class.forName("com.mysql.jdbc.Driver");
                System.out.println("Connecting to "+url);
                conn = DriverManager.getConnection(url, user, password);
                // The binary character set makes the server pass bytes unconverted, which the
                // byte-level setString and getString rely on.
                if ("mysql5".equals(version)) {
                    query("SET CHARACTER SET 'binary'");
                }

            } catch (SQLException ex) {
                // The error is stored and the exception rethrown, so construction fails and the
                // caller gets no Connection.
                error = ex.toString();
                throw ex;
            } catch (ClassNotFoundException ex) {
                error = ex.toString();
                throw ex;
            }
        }

        public String error() {
            return error;
        }

        /**
         * Closes the shared Statement, then the JDBC connection; a failure stops that sequence and
         * is stored in error, not thrown.
         */
        public void close() {
            try {
                if (st != null) {
                    st.close();
                }
                conn.close();
            } catch (SQLException ex) {
                error = ex.toString();
            }
        }

        /**
         * Runs SQL whose results are not read back. Unlike the Prep calls, it throws on failure as
         * well as recording the failure.
         */
        public void query(String sql) throws SQLException {
            try {
                if (st == null) {
                    st = conn.createStatement();
                }
                st.execute(sql);
                error = null;
            } catch (SQLException ex) {
                error = ex.toString();
                throw ex;
            }
        }

        /**
         * Each call makes a new PreparedStatement owned by the returned Prep, which the caller
         * closes.
         */
        public Prep prep(String sql) throws SQLException {
            try {
                PreparedStatement ps = conn.prepareStatement(sql);
                Prep prep = new Prep(this, ps);
                error = null;
                return prep;
            } catch (SQLException ex) {
                error = ex.toString();
                throw ex;
            }
        }

        /**
         * Builds one INSERT ... SET statement with a placeholder per key and binds each value as
         * text through optString, so numbers and booleans are stored in their string form. For
         * example, {"a":1,"b":"x"} into table t gives INSERT INTO `t` SET  `a` = ?, `b` = ? in the
         * order names() lists the keys, with "1" and "x" bound. A prepare failure is logged, not
         * thrown; bind and execute failures reach only error().
         */
        public void insertJSON(String table, JSONObject obj) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("INSERT INTO `");
                // backticks inside identifiers are doubled so they cannot end the quoted name
                sb.append(table == null ? null : table.replace("`", "``"));
                sb.append("` SET ");
                // names() yields null for an empty object, so an empty array is used and both
                // loops run zero times.
                JSONArray names = obj.length() == 0 ? new JSONArray() : obj.names();
                for (int i = 0; i < names.length(); i++) {
                    if (i != 0) {
                        sb.append(",");
                    }
                    sb.append(" `");
                    sb.append(names.optString(i).replace("`", "``"));
                    sb.append("` = ?");
                }
                String q = sb.toString();
                Prep ps = null;
                try {
                    ps = prep(q);
                    // This loop walks the same names array as the SQL loop, so placeholder i + 1
                    // always matches the i-th column.
                    for (int i = 0; i < names.length(); i++) {
                        ps.setString(i + 1, obj.optString(names.optString(i)));
                    }
                    ps.execute();
                } finally {
                    if (ps != null) {
                        ps.close();
                    }
                }
            } catch (SQLException ex) {
                Logger.getLogger("global").log(Level.SEVERE, null, ex);
            }

        }
    }
}
