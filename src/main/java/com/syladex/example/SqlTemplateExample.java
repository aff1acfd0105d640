/*
 * Creates a table, inserts one row through a prepared statement, reads that row back by the
 * connection's insert id and prints it through a template whose $name$ markers are filled from the
 * columns.
 */
package com.syladex.example;

import com.syladex.sql.Sql;
import com.syladex.template.SimpleTemplate;

/**
 * Stores a row in the local test database with Sql and prints it through SimpleTemplate.
 * Argument: the JDBC URL (default jdbc:mysql://127.0.0.1:3306/test?useSSL=false, user root).
 */
public class SqlTemplateExample {

  public static void main(String[] args) throws Exception {
    String url = args.length > 0 ? args[0] : "jdbc:mysql://127.0.0.1:3306/test?useSSL=false";
    Sql.Connection conn = new Sql.Connection(url);
    try {
      conn.query("CREATE TABLE IF NOT EXISTS example_visitor (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(40), city VARCHAR(40))");
      Sql.Prep insert = conn.prep("INSERT INTO example_visitor (name, city) VALUES (?, ?)");
      insert.setString(1, "Zo\u00eb");
      insert.setString(2, "London");
      insert.execute();
      insert.close();

      Sql.Prep select = conn.prep("SELECT id, name, city FROM example_visitor WHERE id = ?");
      // The id is read only after the insert has run and been closed, so the select is keyed on
      // the row this run added.
      select.setLong(1, conn.getInsertID());
      Sql.Result row = select.executeQuery();
      while (row.next()) {
        SimpleTemplate t = new SimpleTemplate("Visitor #$id$: $name$ from $city$");
        t.setAttribute("id", row.getString("id"));
        t.setAttribute("name", row.getString("name"));
        t.setAttribute("city", row.getString("city"));
        System.out.println(t);
      }
      row.close();
      select.close();
    } finally {
      // Runs whether or not the steps above fail, so the table does not outlive the run and the
      // connection is always closed.
      conn.query("DROP TABLE IF EXISTS example_visitor");
      conn.close();
    }
  }
}
