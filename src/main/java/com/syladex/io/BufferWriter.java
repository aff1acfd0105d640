/*
 * Writes the framing that BufferReader checks to the stream set with setOut: the payload length as
 * 4 bytes, that length XOR 0x12345678 as 4 bytes, and then the payload. writeFlush does the same
 * and then flushes. Both sides go through Convertor, so they share one int byte order.
 */
package com.syladex.io;

import com.syladex.util.Convertor;

import java.io.IOException;
import java.io.OutputStream;

public class BufferWriter {

  private OutputStream out;

  public OutputStream getOut() {
    return out;
  }

  public void setOut(final OutputStream out) {
    this.out = out;
  }

  public void write(final byte[] buf) throws IOException {
    final byte[] dataLen = new byte[4];

    Convertor.int2buf(buf.length, dataLen);
    out.write(dataLen);

    Convertor.int2buf(buf.length ^ 0x12345678, dataLen);
    out.write(dataLen);

    out.write(buf);
  }

  public void writeFlush(final byte[] buf) throws IOException {
    final byte[] dataLen = new byte[4];
    
    Convertor.int2buf(buf.length, dataLen);
    out.write(dataLen);

    Convertor.int2buf(buf.length ^ 0x12345678, dataLen);
    out.write(dataLen);

    out.write(buf);
    out.flush();
  }
}
