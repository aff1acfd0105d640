/*
 * Reads one framed block from the DataInputStream set with setIn. A block is a 4-byte size, then a
 * 4-byte check word, then that many payload bytes, returned as a new array. A bad check word or a
 * negative size throws IOException. End of stream anywhere in the block, even partway through the
 * payload, returns null.
 */
package com.syladex.io;

import com.syladex.util.Convertor;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class BufferReader {
  
  DataInputStream in;

  public DataInputStream getIn() {
    return in;
  }

  public void setIn(DataInputStream in) {
    this.in = in;
  }
  
  public byte [] read() throws IOException {
    try {
      byte [] buf = new byte[4];
      in.readFully(buf);
      int size = Convertor.buf2Int(buf);

      in.readFully(buf);
      int sizeTest = Convertor.buf2Int(buf);

      // The check word must equal the size XOR 0x12345678; for example, size 5 must arrive with
      // 0x1234567D.
      if( size != ( sizeTest ^ 0x12345678 ) )
        throw new IOException( "Wrong block check code" );

      if( size < 0 )
        throw new IOException( "Wrong block size" );

      // The buffer is capped at 65536, so a large declared size is read piece by piece; size 0
      // skips the loop and yields an empty array.
      final int chunkSize = Math.min(size, 65536);
      final ByteArrayOutputStream data = new ByteArrayOutputStream(chunkSize);
      final byte [] chunk = new byte[chunkSize];
      int remaining = size;
      while( remaining > 0 ) {
        final int n = Math.min(remaining, chunk.length);
        in.readFully(chunk, 0, n);
        data.write(chunk, 0, n);
        remaining -= n;
      }

      return data.toByteArray();
    } catch (EOFException e) {
      return null;
    }
  }
}
