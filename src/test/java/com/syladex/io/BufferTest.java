/*
 * Round-trips frames through BufferWriter into a byte array and back through BufferReader. It
 * covers a 200000-byte payload, an empty frame, and the end of data. A truncated frame reads as
 * null, and a corrupted one throws "Wrong block check code".
 */
package com.syladex.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class BufferTest {

  static BufferReader reader(byte[] b) {
    BufferReader r = new BufferReader();
    r.setIn(new DataInputStream(new ByteArrayInputStream(b)));
    return r;
  }

  @Test
  public void framesRoundTrip() throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    BufferWriter w = new BufferWriter();
    w.setOut(out);
    byte[] big = new byte[200000];
    Arrays.fill(big, (byte) 7);
    w.write("abc".getBytes());
    w.writeFlush(big);
    w.write(new byte[0]);
    BufferReader r = reader(out.toByteArray());
    assertArrayEquals("abc".getBytes(), r.read());
    assertArrayEquals(big, r.read());
    // An empty frame reads back as a zero-length array, which is not the same as the null returned
    // once the data runs out.
    assertEquals(0, r.read().length);
    assertNull(r.read());
  }

  @Test
  public void badOrCutFrames() throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    BufferWriter w = new BufferWriter();
    w.setOut(out);
    w.write("hello".getBytes());
    byte[] b = out.toByteArray();
    // Dropping the last byte yields null rather than an exception, so a cut frame reads like end
    // of stream.
    assertNull(reader(Arrays.copyOf(b, b.length - 1)).read());
    // Flipping one bit of an otherwise complete frame must trip the block check instead of being
    // returned as data.
    b[7] ^= 1;
    try {
      reader(b).read();
      fail();
    } catch (IOException expected) {
      assertEquals("Wrong block check code", expected.getMessage());
    }
  }
}
