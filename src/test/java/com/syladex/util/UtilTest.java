/*
 * Exercises the util helpers directly through their public static methods and an XmlBuilder
 * instance: XML writing, JSON-to-bean loading, file and stream reading and writing, time, hex,
 * hash and UTF-8 conversion, and string and URL-decoding tools. Each test feeds edge inputs such
 * as null, out-of-range indexes, bad charsets or truncated UTF-8, and pins the exact fallback the
 * callers rely on.
 */
package com.syladex.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;

public class UtilTest {

  /**
   * Encodes the expected values, so assertions compare against real UTF-8 bytes and not the
   * platform default charset.
   */
  static byte[] utf8(String s) {
    return s.getBytes(StandardCharsets.UTF_8);
  }

  @Test
  public void xmlBuilder() throws Exception {
    StringWriter w = new StringWriter();
    XmlBuilder x = new XmlBuilder(w);
    // Attributes added before start() attach to the next element: a null name is dropped and a
    // null value is written as an empty string, as the check of the root tag shows.
    x.addAttr("id", "1");
    x.addAttr(null, "ignored");
    x.addAttr("e", null);
    x.start("root");
    x.startEnd("item");
    x.text("a<\u00e9");
    x.text(null);
    x.end("root");
    x.close();
    String s = w.toString();
    assertTrue(s, s.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\""));
    assertTrue(s, s.contains("<root id=\"1\" e=\"\">"));
    assertTrue(s, s.contains("<item/>"));
    // Only the angle bracket is escaped; the non-ASCII character passes through literally.
    assertTrue(s, s.contains("a&lt;\u00e9"));
    assertTrue(s, s.trim().endsWith("</root>"));
  }

  /**
   * Fields are public so the test reads back what the loader wrote through the setters; the
   * "unset" and "keep" defaults reveal which setters were never called.
   */
  public static class Bean {
    public String name = "unset", url, other = "unset";
    public int count;
    public long big;
    public boolean on;
    public short small;
    public double ratio;
    public Object obj = "keep";

    public void setName(String v) { name = v; }
    public void setURL(String v) { url = v; }
    public void setOther(String v) { other = v; }
    public void setCount(int v) { count = v; }
    public void setBig(long v) { big = v; }
    public void setOn(boolean v) { on = v; }
    public void setSmall(short v) { small = v; }
    public void setRatio(double v) { ratio = v; }
    public void setObj(Object v) { obj = v; }
  }

  @Test
  public void loadBeanWithJSONObject() throws Exception {
    Bean b = new Bean();
    // Covers conversions: "7" arrives as a string but fills an int, 5000000000 exceeds int range,
    // 300 fits a short, the integer 2 fills a double, and key "URL" matches setURL.
    JSONUtil.loadBeanWithJSONObject(b, new JSONObject(
        "{\"name\":\"n\",\"URL\":\"u\",\"count\":\"7\",\"big\":5000000000,\"on\":true,\"small\":300,\"ratio\":2,\"obj\":1}"));
    assertEquals("n", b.name);
    assertEquals("u", b.url);
    assertEquals(7, b.count);
    assertEquals(5000000000L, b.big);
    assertTrue(b.on);
    assertEquals(300, b.small);
    assertEquals(2.0, b.ratio, 0);
    // The Object-typed setter is not filled from the JSON value 1, so the initial "keep" survives.
    assertEquals("keep", b.obj);
    // absent keys take the opt defaults
    assertEquals("", b.other);
  }

  @Test
  public void fileUtil() throws Exception {
    File dir = Files.createTempDirectory("fileutil").toFile();
    // A bare name in the working directory, so writing has no parent directory to create.
    File bare = new File("fileutil-bare.bin");
    try {
      FileUtil.writeFileBytes(bare.getName(), new byte[] {4});
      assertArrayEquals(new byte[] {4}, FileUtil.readFileBytes(bare));
      // The "sub" directory does not exist yet, so writeFileUTF8 must create parents.
      String a = dir + "/sub/a.txt";
      FileUtil.writeFileUTF8(a, "h\u00e9");
      assertEquals("h\u00e9", FileUtil.readFile(a));
      // "hé" is three UTF-8 bytes, and Latin-1 maps each byte to one char, so the length is 3 and
      // 3 - 1 = 2.
      assertEquals(2, FileUtil.readFile(a, "ISO-8859-1").length() - 1);
      File b = new File(dir, "sub/deeper/b.bin");
      FileUtil.writeFileBytes(b.getPath(), new byte[] {1, 2, 3});
      FileUtil.copyFile(b, new File(dir, "c.bin"));
      assertArrayEquals(new byte[] {1, 2, 3}, FileUtil.readFileBytes(new File(dir, "c.bin")));
      assertArrayEquals(utf8("h\u00e9"), FileUtil.readStreamBytes(new ByteArrayInputStream(utf8("h\u00e9"))));
      assertEquals("h\u00e9", FileUtil.readStream(new ByteArrayInputStream(utf8("h\u00e9")), "UTF-8"));
      // Empties the tree but keeps the directory itself.
      FileUtil.deleteAll(dir);
      assertTrue(dir.isDirectory());
      assertEquals(0, dir.list().length);
    } finally {
      bare.delete();
      dir.delete();
    }
  }

  @Test
  public void fileUtilFailures() {
    assertNull(FileUtil.readFile("/nonexistent/x.txt"));
    assertNull(FileUtil.readFileBytes(new File("/nonexistent/x.txt")));
    assertNull(FileUtil.readFile((String) null));
    // An unknown charset yields an empty string instead of an exception.
    assertEquals("", FileUtil.readStream(new ByteArrayInputStream(new byte[] {65}), "no-such-charset"));
  }

  @Test
  public void convertorTimesHashesAndHex() throws Exception {
    assertEquals("00 : 59", Convertor.SecondsToTime(59));
    // 3725 s = 1 h 2 min 5 s; 90061 on the next line is one day plus 3661 s, which adds a leading
    // day field.
    assertEquals("01 : 02 : 05", Convertor.SecondsToTime(3725));
    assertEquals("1 : 01 : 01 : 01", Convertor.SecondsToTime(90061));
    assertEquals("1 day 01:01:01", Convertor.second2text(90061));
    // 2 * 86400 + 65 = 2 days, 0 h, 1 min, 5 s; plural "days" here versus "day" above.
    assertEquals("2 days 00:01:05", Convertor.second2text(2 * 86400 + 65));
    assertEquals("900150983cd24fb0d6963f7d28e17f72", Convertor.md5("abc"));
    assertEquals("0AFF", Convertor.bytes2HEX(new byte[] {0x0A, (byte) 0xFF}));
    // Parsing accepts mixed-case hex digits.
    assertArrayEquals(new byte[] {0x0A, (byte) 0xFF}, Convertor.HEX2Bytes("0aFF"));
    try {
      Convertor.HEX2Bytes("0g");
      fail();
    } catch (ConvertorException expected) {
    }
    assertEquals("0xC3A9", Convertor.toSqlHex("\u00e9"));
    byte[] buf = new byte[4];
    // Big-endian order; the high byte 0x81 checks that a sign bit survives the round trip through
    // buf2Int.
    Convertor.int2buf(0x81020304, buf);
    assertArrayEquals(new byte[] {(byte) 0x81, 2, 3, 4}, buf);
    assertEquals(0x81020304, Convertor.buf2Int(buf));
    assertEquals(-1, Convertor.parseIntNeg("x"));
    assertEquals(0, Convertor.parseLong(null));
  }

  @Test
  public void convertorUtf8AndDates() {
    assertEquals("\u00e9\u20aca", Convertor.fromUTF8(utf8("\u00e9\u20aca")));
    // A lead byte without its continuation becomes "?" and decoding carries on with the next byte.
    assertEquals("?a", Convertor.fromUTF8(new byte[] {(byte) 0xC3, 'a'}));
    assertEquals("a?", Convertor.fromUTF8(new byte[] {'a', (byte) 0xE2, (byte) 0x82}));

    Calendar c = Convertor.mysqlDate2Calendar("2020-01-15 10:20:30");
    assertEquals(2020, c.get(Calendar.YEAR));
    assertEquals(Calendar.JANUARY, c.get(Calendar.MONTH));
    assertEquals(15, c.get(Calendar.DAY_OF_MONTH));
    assertEquals(10, c.get(Calendar.HOUR_OF_DAY));
    assertEquals(30, c.get(Calendar.SECOND));
    // A date without a time gives midnight.
    assertEquals(0, Convertor.mysqlDate2Calendar("2021-12-31").get(Calendar.HOUR_OF_DAY));
    assertEquals(Calendar.DECEMBER, Convertor.mysqlDate2Calendar("2021-12-31").get(Calendar.MONTH));
    assertNull(Convertor.mysqlDate2Calendar("2020-01"));
  }

  @Test
  public void utfDecodeAndEncode() throws Exception {
    assertEquals("\u00e9\u20aca", UTF.bytesToString(utf8("\u00e9\u20aca")));
    StringBuilder sb = new StringBuilder();
    // Decodes percent escapes and "+" as a space; the expected 3 matches the three characters
    // appended.
    assertEquals(3, UTF.utf8ToUnicodeOverEncode(utf8("%C3%A9+%e2%82%ac"), 0, 16, sb));
    assertEquals("\u00e9 \u20ac", sb.toString());
    sb.setLength(0);
    // A truncated trailing sequence returns -1 but keeps the characters decoded before it.
    assertEquals(-1, UTF.utf8ToUnicodeOver(new byte[] {'a', (byte) 0xE2, (byte) 0x82}, 0, 3, sb));
    assertEquals("a", sb.toString());

    byte[] dest = new byte[4];
    // 'a' takes 1 byte and '€' takes 3, which fills the 4-byte dest; 'b' no longer fits, and 4
    // bytes are reported.
    assertEquals(4, UTF.unicodeToUtf8(dest, "a\u20acb", 0, 3));
    assertArrayEquals(utf8("a\u20ac"), dest);

    ByteArrayOutputStream os = new ByteArrayOutputStream();
    // The 3-byte buffer is smaller than the 8 encoded bytes, so output must be flushed in pieces
    // without splitting characters.
    UTF.writer("ab\u00e9\u20acc", new byte[3], os);
    assertArrayEquals(utf8("ab\u00e9\u20acc"), os.toByteArray());
  }

  @Test
  public void toolsStrings() {
    // An end past the string is clamped; the call on the next line gives an empty result for a
    // start past the end.
    assertEquals("lo", Tools.SubString("hello", 3, 10));
    assertEquals("", Tools.SubString("hi", 5));
    assertNull(Tools.arrIndex(new String[] {"a"}, 1));
    assertEquals("a,b", Tools.implode(new String[] {"a", "b"}, ","));
    assertEquals("ab", Tools.implode(new String[] {"a", "b"}, null));
    assertTrue(Tools.cmp((byte[]) null, null));
    assertFalse(Tools.cmp(new byte[] {1}, new byte[] {2}));
    assertTrue(Tools.cmp(new byte[] {1}, new byte[] {1}));
    assertEquals("900150983cd24fb0d6963f7d28e17f72", Tools.md5("abc"));
    assertEquals("900150983cd24fb0d6963f7d28e17f72", Tools.md5(utf8("abc")));
    assertEquals("d41d8cd98f00b204e9800998ecf8427e", Tools.md5((String) null));
    assertEquals("7", Tools.stringN("007"));
    assertEquals("0", Tools.stringN("x"));
    // The string "0" is treated as having no length.
    assertFalse(Tools.hasLengthNotZero("0"));
    assertTrue(Tools.cmp((String) null, null));
    assertEquals(0, Tools.stringIndex("ab", 5));
  }

  @Test
  public void toolsUrlDecode() {
    assertEquals("\u00e9 x", Tools.urlDecode("%C3%A9+x"));
    // Escaped "+" and "=" decode to literals, while a plain "+" becomes a space.
    assertEquals("1+1=2 a b", Tools.urlDecode("1%2B1%3D2+a+b"));
    assertArrayEquals(new byte[] {'a', ' ', 'A', (byte) 0xC3, (byte) 0xA9}, Tools.urlDecode2Bytes("a+%41%C3%A9"));
  }
}
