/*
 * Runs Sql and SqlOld against a live database. Each test gets a fresh connection in open; drop
 * reopens it if the test closed it, removes both scratch tables and closes it. The tests cover
 * typed prepared inserts and reads, JSON rows, and tracking of open statements and results through
 * objList, createPoint/closePoint and closeAll. They also cover Pool slot reuse, and how a failed
 * query (empty result plus error()) differs from a lost connection (ConnectionException).
 */
package com.syladex.sql;

import static org.junit.Assert.*;

import java.sql.SQLException;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs against the local MariaDB (127.0.0.1:3306, root, no password, database test). */
public class SqlTest {

  static final String URL = "jdbc:mysql://127.0.0.1:3306/test?useSSL=false";

  Sql.Connection c;

  @Before
  public void open() throws Exception {
    c = new Sql.Connection(URL);
  }

  @After
  public void drop() throws Exception {
    // Some tests close c themselves; without reopening, the DROP would fail and the tables would
    // remain for the next run.
    if (c.isClosed()) c = new Sql.Connection(URL);
    c.query("DROP TABLE IF EXISTS sql_test_q, sql_test_json");
    c.close();
  }

  @Test
  public void queryPreparedInsertAndRowsAsJson() throws Exception {
    assertTrue(c.isOk());
    // Column e is never set by the insert, so it stays NULL and is used to check how NULL is read.
    c.query("CREATE TABLE sql_test_q (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(40), n INT, d DATETIME, e VARCHAR(5))");
    Sql.Prep p = c.prep("INSERT INTO sql_test_q (name, n, d) VALUES (?, ?, ?)");
    p.setString(1, "h\u00e9llo \u20ac");
    p.setInt(2, 42);
    // 1600000000000 ms has no millisecond part, so a DATETIME without fractions stores it exactly
    // and getTime can be compared for equality.
    p.setDate(3, new Date(1600000000000L));
    p.execute();
    assertEquals(1, p.getUpdateCount());
    // The table is new, so its first AUTO_INCREMENT id is 1. The connection's getInsertID still
    // reports it after the statement is closed.
    assertEquals(1, p.getInsertID());
    p.close();
    assertEquals(1, c.getInsertID());

    Sql.Result r = c.executeQuery("SELECT * FROM sql_test_q");
    assertTrue(r.next());
    assertEquals("h\u00e9llo \u20ac", r.getString("name"));
    assertEquals(42, r.getInt("n"));
    assertEquals(1600000000000L, r.getDate("d").getTime());
    // e is NULL, so the two-argument getString returns the supplied default "-".
    assertEquals("-", r.getString("e", "-"));
    JSONObject row = r.getJSONObject();
    // In the JSON row every value comes back as a string: the INT id reads as "1" and the NULL e
    // as "".
    assertEquals("1", row.getString("id"));
    assertEquals("h\u00e9llo \u20ac", row.getString("name"));
    assertEquals("", row.getString("e"));
    assertFalse(r.next());
    r.close();
    assertNull(c.error());

    c.close();
    assertFalse(c.isOk());
    assertTrue(c.isClosed());
  }

  @Test
  public void nullDatesReadAsNullByNameAndIndex() throws Exception {
    // One row with a typed NULL DATETIME. Both getDate by name and by 1-based index must return
    // null rather than throw, in Sql and in SqlOld.
    Sql.Result r = c.executeQuery("SELECT CAST(NULL AS DATETIME) d");
    assertTrue(r.next());
    assertNull(r.getDate("d"));
    assertNull(r.getDate(1));
    SqlOld.Result o = new SqlOld.Connection(URL).prep("SELECT CAST(NULL AS DATETIME) d").executeQuery();
    assertTrue(o.next());
    assertNull(o.getDate("d"));
    assertNull(o.getDate(1));
  }

  @Test
  public void closedResultsLeaveTheListAndCloseAllClosesOpenOnes() throws Exception {
    // Closing a result removes it from objList, so three open/close pairs leave it empty. closeAll
    // then closes the result still open.
    for (int i = 0; i < 3; i++) c.executeQuery("SELECT 1").close();
    assertEquals(0, c.objList.size());
    Sql.Result open = c.executeQuery("SELECT 2");
    c.closeAll();
    assertTrue(open.rs.isClosed());
  }

  @Test
  public void insertAndReplaceJson() throws Exception {
    // x defaults to 'def', so rows inserted without x get it.
    c.query("CREATE TABLE sql_test_json (id INT PRIMARY KEY, name VARCHAR(20), x VARCHAR(5) DEFAULT 'def')");
    c.insertJSON("sql_test_json", new JSONObject("{\"id\":1,\"name\":\"a\",\"x\":\"y\"}"));
    c.insertJSON("sql_test_json", new JSONObject("{\"id\":2,\"name\":\"b\"}"));
    // a duplicate key is logged and swallowed
    c.insertJSON("sql_test_json", new JSONObject("{\"id\":2,\"name\":\"dup\"}"));
    // The expected "1çadef" shows x went back to 'def' instead of keeping 'y', so replaceJSON
    // replaces the whole row. Row 2 keeps "b", so the duplicate insert changed nothing.
    c.replaceJSON("sql_test_json", new JSONObject("{\"id\":1,\"name\":\"\u00e7a\"}"));
    Sql.Result r = c.executeQuery("SELECT id, name, x FROM sql_test_json ORDER BY id");
    StringBuilder sb = new StringBuilder();
    while (r.next()) sb.append(r.getInt(1)).append(r.getString(2)).append(r.getString(3)).append(';');
    assertEquals("1\u00e7adef;2bdef;", sb.toString());
  }

  @Test
  public void closePointClosesOnlyWhatCameAfterIt() throws Exception {
    // createPoint marks the current end of the connection's open objects; closePoint closes only
    // those opened after it. The earlier statement is closed later by closeAll.
    Sql.Prep before = c.prep("SELECT 1");
    Sql.Point point = c.createPoint();
    Sql.Prep after1 = c.prep("SELECT 2");
    Sql.Prep after2 = c.prep("SELECT 3");
    c.closePoint(point);
    assertTrue(after1.ps.isClosed());
    assertTrue(after2.ps.isClosed());
    assertFalse(before.ps.isClosed());
    c.closeAll();
    assertTrue(before.ps.isClosed());
  }

  @Test
  public void poolReusesFreedSlotsAndReopensClosedOnes() throws Exception {
    // The pool holds two connections, so a third get returns null instead of waiting or growing. A
    // freed open connection comes back as the same object; a freed closed one is replaced by a new
    // open one.
    Sql.Pool pool = new Sql.Pool(URL, "root", null, 2);
    Sql.Connection a = pool.get();
    Sql.Connection b = pool.get();
    assertNotSame(a, b);
    assertNull(pool.get());
    pool.free(a);
    assertSame(a, pool.get());
    b.close();
    pool.free(b);
    Sql.Connection b2 = pool.get();
    assertNotSame(b, b2);
    assertFalse(b2.isClosed());
    a.close();
    b2.close();
  }

  @Test
  public void failedQueryGivesEmptyResultButLostConnectionThrows() throws Exception {
    // executeQuery records the error and returns a result with no rows, while executeQueryE throws
    // SQLException for the same query.
    Sql.Result bad = c.executeQuery("SELECT * FROM sql_test_missing");
    assertFalse(bad.next());
    assertNotNull(c.error());
    try {
      c.executeQueryE("SELECT * FROM sql_test_missing");
      fail();
    } catch (SQLException expected) {
    }

    // A second connection kills this one by its CONNECTION_ID. The next query must then throw
    // Sql.ConnectionException, not return an empty result.
    Sql.Result id = c.executeQuery("SELECT CONNECTION_ID()");
    assertTrue(id.next());
    Sql.Connection killer = new Sql.Connection(URL);
    killer.query("KILL " + id.getLong(1));
    killer.close();
    try {
      c.executeQuery("SELECT 1");
      fail("lost connection not reported");
    } catch (Sql.ConnectionException expected) {
    }
  }

  @Test
  public void sqlOldQueryPrepInsertJsonAndErrors() throws Exception {
    // In SqlOld, executing a duplicate-key insert sets error() without throwing, while bad syntax
    // in query throws SQLException and also sets error(). The finally block drops the table
    // through o even when an assertion fails.
    SqlOld.Connection o = new SqlOld.Connection(URL);
    try {
      o.query("CREATE TABLE sql_test_json (id INT PRIMARY KEY, name VARCHAR(20))");
      SqlOld.Prep p = o.prep("INSERT INTO sql_test_json VALUES (?, ?)");
      p.setInt(1, 1);
      p.setString(2, "\u00e9t\u00e9");
      p.execute();
      p.close();
      o.insertJSON("sql_test_json", new JSONObject("{\"id\":2,\"name\":\"b\"}"));
      SqlOld.Prep q = o.prep("SELECT * FROM sql_test_json WHERE id >= ? ORDER BY id");
      q.setLong(1, 1);
      SqlOld.Result r = q.executeQuery();
      assertTrue(r.next());
      assertEquals("\u00e9t\u00e9", r.getString("name"));
      assertEquals("\u00e9t\u00e9", r.getJSONObject().getString("name"));
      assertTrue(r.next());
      // Index-based getters are 1-based: column 1 is id and column 2 is name.
      assertEquals(2, r.getInt(1));
      assertEquals("b", r.getString(2));
      assertFalse(r.next());
      r.close();
      assertNull(o.error());

      SqlOld.Prep bad = o.prep("INSERT INTO sql_test_json VALUES (?, ?)");
      bad.setInt(1, 1);
      bad.setString(2, "dup");
      bad.execute();
      assertNotNull(o.error());
      bad.close();
      try {
        o.query("SELEKT 1");
        fail();
      } catch (SQLException expected) {
        assertNotNull(o.error());
      }
    } finally {
      o.query("DROP TABLE IF EXISTS sql_test_json");
    }
  }
}
