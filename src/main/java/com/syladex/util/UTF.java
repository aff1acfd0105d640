/*
 * Converts between UTF-8 data and Java strings without the standard charset classes. The two
 * utf8ToUnicodeOverEncode overloads first undo URL form escapes, meaning %XX hex pairs looked up
 * in the shared hexdec table and a literal '+' read as a space. They then join one-, two- or
 * three-unit UTF-8 sequences into chars. utf8ToUnicodeOver does the same joining on plain bytes,
 * and bytesToString wraps it. unicodeToUtf8 and writer go the other way, writing each char as one
 * to three bytes, so a surrogate pair becomes two three-byte groups.
 */
package com.syladex.util;

import java.io.IOException;
import java.io.OutputStream;

public class UTF {

    /**
     * Maps ASCII hex digit codes to their values 0–15 in either case. Every other slot stays 0, so
     * a non-hex digit after '%' counts as 0. The table has 255 slots, so index 255 is out of range
     * and hexValue guards it.
     */
    public static byte[] hexdec = new byte[255];

    static {
        hexdec['0'] = 0;
        hexdec['1'] = 1;
        hexdec['2'] = 2;
        hexdec['3'] = 3;
        hexdec['4'] = 4;
        hexdec['5'] = 5;
        hexdec['6'] = 6;
        hexdec['7'] = 7;
        hexdec['8'] = 8;
        hexdec['9'] = 9;
        hexdec['a'] = 10;
        hexdec['b'] = 11;
        hexdec['c'] = 12;
        hexdec['d'] = 13;
        hexdec['e'] = 14;
        hexdec['f'] = 15;
        hexdec['A'] = 10;
        hexdec['B'] = 11;
        hexdec['C'] = 12;
        hexdec['D'] = 13;
        hexdec['E'] = 14;
        hexdec['F'] = 15;
    }

    /**
     * Range-checks before indexing because callers pass sign-extended bytes, which are negative
     * from 0x80 up. Anything outside the table yields 0; for example, the byte 0xC3 arrives as -61
     * and maps to 0.
     */
    private static int hexValue(int c) {
        return (c >= 0 && c < hexdec.length) ? hexdec[c] : 0;
    }

    /**
     * Returns null for null input. A sequence cut off at the end makes utf8ToUnicodeOver return
     * -1, which is ignored here, so the string holds only the chars decoded before it.
     */
    public static String bytesToString(byte[] buf) {
        if (buf == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        utf8ToUnicodeOver(buf, 0, buf.length, sb);
        return sb.toString();
    }

    /**
     * Returns the number of chars appended, or -1 when the range ends inside a multi-byte
     * sequence; Dest then keeps what was appended up to that point. Each unit, lead or
     * continuation, may arrive either raw or as a %XX escape.
     */
    public static int utf8ToUnicodeOverEncode(byte[] Source, int start, int end, StringBuilder Dest) {

        int Result = -1;

        int i, wc, count;
        byte c;

        for (i = start, count = 0; i < end;) {
            // Bytes are sign-extended, so 0xC3 becomes -61. Its 0x80 bit is still set, and the
            // later & 0x3F keeps just the low six bits.
            wc = Source[i];
            // i + 2 < end demands both hex digits inside the range, so a '%' in the last two
            // positions stays a literal '%'. Example: "%C3" at i = 0 with end = 3 decodes to 0xC3
            // and moves i to 3.
            if (wc == '%' & i + 2 < end) {
                wc = (hexValue(Source[i + 1]) << 4) | hexValue(Source[i + 2]);
                i += 3;
            } else {
                i++;
            }
            // Only a literal '+' is a space; "%2B" stays '+'.
            if (wc == '+' && Source[i - 1] == '+') {
                wc = ' ';
            }

            // A set top bit marks a lead unit. After & 0x3F, bit 0x20 tells a three-unit lead
            // (1110xxxx) from a two-unit lead (110xxxxx).
            if ((wc & 0x80) != 0) {
                wc &= 0x3F;
                if (i < end) {
                    if ((wc & 0x20) != 0) {
                        c = Source[i];
                        if (c == '%' & i + 2 < end) {
                            c = (byte) ((hexValue(Source[i + 1]) << 4) | hexValue(Source[i + 2]));
                            i += 3;
                        } else {
                            i++;
                        }
                        // A unit that is not 10xxxxxx drops the sequence. The lead and this unit
                        // are both consumed and nothing is appended.
                        if ((c & 0xC0) != 0x80) {
                            continue;
                        }
                        if (i < end) {
                            // Trace for E2 82 AC: wc = 0xE2 & 0x3F = 0x22, then (0x22 << 6) | 0x02
                            // = 0x882, then at the shared join (0x882 << 6) | 0x2C = 0x220AC. The
                            // (char) cast keeps 16 bits, giving 0x20AC, so the leftover 0x20 bit
                            // never reaches the output.
                            wc = (wc << 6) | (c & 0x3F);
                        } else {
                            return Result;
                        }
                        c = Source[i];
                        if (c == '%' & i + 2 < end) {
                            c = (byte) ((hexValue(Source[i + 1]) << 4) | hexValue(Source[i + 2]));
                            i += 3;
                        } else {
                            i++;
                        }
                        if ((c & 0xC0) != 0x80) {
                            continue;
                        }

                    } else {
                        c = Source[i];
                        if (c == '%' & i + 2 < end) {
                            c = (byte) ((hexValue(Source[i + 1]) << 4) | hexValue(Source[i + 2]));
                            i += 3;
                        } else {
                            i++;
                        }
                        if ((c & 0xC0) != 0x80) {
                            continue;
                        }
                    }
                    // Two-unit trace for C3 A9: wc = 0xC3 & 0x3F = 0x03, then (0x03 << 6) | 0x29 =
                    // 0xE9, the char 'é'. Three-unit sequences also finish here.
                    wc = (wc << 6) | (c & 0x3F);
                } else {
                    return Result;
                }
            }
            // Units below 0x80 skip the joining and are appended as they are, so ASCII, including
            // the space made from '+', passes straight through.
            Dest.append((char) wc);
            count++;
        }
        return (count);
    }

    /**
     * Follows the same steps as the byte overload, but units are chars and c is an int, so a
     * decoded escape is not narrowed to a byte. The & 0xC0 and & 0x3F tests look only at the low
     * bits.
     */
    public static int utf8ToUnicodeOverEncode(char[] Source, int start, int end,
            StringBuilder Dest) {

        int Result = -1;

        int i, wc, count;
        int c;

        for (i = start, count = 0; i < end;) {
            wc = Source[i];
            if (wc == '%' & i + 2 < end) {
                wc = (hexValue(Source[i + 1]) << 4) | hexValue(Source[i + 2]);
                i += 3;
            } else {
                i++;
            }
            // Source[i - 1] is the last unit consumed: the '+' itself when read raw, or the second
            // hex digit after an escape.
            if (wc == '+' && Source[i - 1] == '+') {
                wc = ' ';
            }

            if ((wc & 0x80) != 0) {
                wc &= 0x3F;
                if (i < end) {
                    if ((wc & 0x20) != 0) {
                        c = Source[i];
                        if (c == '%' & i + 2 < end) {
                            c = ((hexValue(Source[i + 1]) << 4) | hexValue(Source[i + 2]));
                            i += 3;
                        } else {
                            i++;
                        }
                        if ((c & 0xC0) != 0x80) {
                            continue;
                        }
                        if (i < end) {
                            wc = (wc << 6) | (c & 0x3F);
                        } else {
                            return Result;
                        }
                        c = Source[i];
                        if (c == '%' & i + 2 < end) {
                            c = ((hexValue(Source[i + 1]) << 4) | hexValue(Source[i + 2]));
                            i += 3;
                        } else {
                            i++;
                        }
                        if ((c & 0xC0) != 0x80) {
                            continue;
                        }

                    } else {
                        c = Source[i];
                        if (c == '%' & i + 2 < end) {
                            c = ((hexValue(Source[i + 1]) << 4) | hexValue(Source[i + 2]));
                            i += 3;
                        } else {
                            i++;
                        }
                        if ((c & 0xC0) != 0x80) {
                            continue;
                        }
                    }
                    wc = (wc << 6) | (c & 0x3F);
                } else {
                    return Result;
                }
            }
            Dest.append((char) wc);
            count++;
        }
        return (count);
    }

    /**
     * Decodes raw UTF-8 with no escape handling, using the same join as the Encode variants.
     * Returns the char count, or -1 if end falls inside a sequence.
     */
    public static int utf8ToUnicodeOver(byte[] Source, int start, int end,
            StringBuilder Dest) {

        int Result = -1;

        int i, wc, count;
        byte c;

        for (i = start, count = 0; i < end;) {
            wc = Source[i++];
            if ((wc & 0x80) != 0) {
                wc &= 0x3F;
                if (i < end) {
                    // Three-byte leads fold in their first continuation here and then fall through
                    // to the read below, which every multi-byte sequence shares.
                    if ((wc & 0x20) != 0) {
                        c = Source[i++];
                        if ((c & 0xC0) != 0x80) {
                            continue;
                        }
                        if (i < end) {
                            wc = (wc << 6) | (c & 0x3F);
                        } else {
                            return Result;
                        }
                    }
                    c = Source[i++];
                    if ((c & 0xC0) != 0x80) {
                        continue;
                    }
                    wc = (wc << 6) | (c & 0x3F);
                } else {
                    return Result;
                }
            }
            Dest.append((char) wc);
            count++;
        }
        return (count);
    }

    /**
     * Encodes the characters of Source from start to end as UTF-8 into Dest,
     * stopping when Dest is full.
     * Return: Number of bytes written to Dest.
     */
    public static int unicodeToUtf8(byte[] Dest, String Source,
            int start, int end) {

        char wc;
        int count;

        // A char whose two or three bytes do not fit in the remaining space ends the loop without
        // a partial write. The byte count can therefore fall short of Dest.length, and it does not
        // tell the caller how many chars were taken.
        for (count = 0; (start < end) & (count < Dest.length); start++) {
            wc = Source.charAt(start);
            if (wc <= 0x007F) {
                Dest[count++] = (byte) wc;
            } else if (wc <= 0x07FF) {
                if (count + 2 <= Dest.length) {
                    Dest[count] = (byte) ((wc >> 6) | 0xC0);
                    Dest[count + 1] = (byte) ((wc & 0x3f) | 0x80);
                    count += 2;
                } else {
                    break;
                }
            } else {
                // Every char above 0x07FF, surrogate halves included, takes three bytes; for
                // example, U+20AC gives 0xE2, 0x82, 0xAC.
                if (count + 3 <= Dest.length) {
                    Dest[count] = (byte) ((wc >> 12) | 0xE0);
                    Dest[count + 1] = (byte) (((wc >> 6) & 0x3f) | 0x80);
                    Dest[count + 2] = (byte) ((wc & 0x3f) | 0x80);
                    count += 3;
                } else {
                    break;
                }
            }

        }

        return count;
    }

    /**
     * Writes all of s to os as UTF-8, with one write call per chunk that fits in buf. buf needs
     * room for at least one encoded char (up to three bytes); otherwise a chunk writes zero bytes
     * and start does not advance.
     */
    public static void writer(String s, byte[] buf, OutputStream os) throws IOException {
        int len = s.length();
        int i;
        // Encodes s into buf one buffer-sized chunk at a time
        for (int start = 0; start < len; start = i) {
            // buf is reused for every chunk and refilled from index 0 each pass.
            int count = 0;
            for (i = start; (i < len) & (count < buf.length);) {
                char wc = s.charAt(i++);
                if (wc <= 0x007F) {
                    buf[count++] = (byte) wc;
                } else if (wc <= 0x07FF) {
                    if (count + 2 <= buf.length) {
                        buf[count] = (byte) ((wc >> 6) | 0xC0);
                        buf[count + 1] = (byte) ((wc & 0x3f) | 0x80);
                        count += 2;
                    } else {
                        // Steps back over the char that did not fit, so the next chunk, which
                        // starts at i, encodes it at the front of buf.
                        i--;
                        break;
                    }
                } else {
                    if (count + 3 <= buf.length) {
                        buf[count] = (byte) ((wc >> 12) | 0xE0);
                        buf[count + 1] = (byte) (((wc >> 6) & 0x3f) | 0x80);
                        buf[count + 2] = (byte) ((wc & 0x3f) | 0x80);
                        count += 3;
                    } else {
                        i--;
                        break;
                    }
                }
            }
            // Sends only the count bytes filled in this pass; bytes left from an earlier, longer
            // chunk lie beyond count.
            os.write(buf, 0, count);
        }
    }
}
