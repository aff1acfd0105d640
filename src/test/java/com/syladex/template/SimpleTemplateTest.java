/*
 * Checks SimpleTemplate's $name$ markers: set attributes are substituted and a lone trailing $
 * stays literal. With context "c", only $c:...$ are attributes and an unset one becomes empty. $$
 * gives one $, and process reports literal text and attribute names separately to a callback.
 */
package com.syladex.template;

import static org.junit.Assert.*;

import org.junit.Test;

public class SimpleTemplateTest {

  @Test
  public void replacesAttributes() {
    SimpleTemplate t = new SimpleTemplate("Hi $name$, $n$ new$");
    t.setAttribute("name", "Ann");
    t.setAttribute("n", "3");
    assertEquals("Hi Ann, 3 new$", t.toString());
    assertEquals(t.toString(), t.toString2());
  }

  @Test
  public void contextReplacesOnlyItsNamespace() {
    SimpleTemplate t = new SimpleTemplate("c", "$c:x$ $y$ $$ $c:z$");
    t.setAttribute("x", "X");
    assertEquals("X $y$ $ ", t.toString());

    final StringBuilder sb = new StringBuilder();
    t.process(new SimpleTemplate.ICallback() {
      public void string(String x) {
        sb.append(x);
      }

      public void attr(String x) {
        sb.append('[').append(x).append(']');
      }
    });
    assertEquals("[x] $y$ $ [z]", sb.toString());
  }
}
