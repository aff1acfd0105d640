/*
 * Static helpers that convert between text, numbers and bytes: date and duration formatting,
 * tolerant number parsing, hex encoding and decoding, MD5 digests, big-endian int packing and a
 * hand-written UTF-8 decoder. The decoder writes into a StringBuilder, and its byte-array wrapper
 * re-encodes the result with the platform UTF-8 charset, recording any mismatch in three shared
 * static flags. Date parsing goes through parseInt, so malformed numeric fields become zero
 * instead of failing.
 */
package com.pelvovel.android.v5.livechatnowandroid;

import com.syladex.util.ConvertorException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Convertor
{

    /**
     * Only ever set to true by fromUTF8 and never cleared here, so once set they stay set for
     * every later call on any thread.
     */
    public static boolean utfLengthError = false;
    public static boolean utfByteError = false;
    public static boolean utfCharsetError = false;

    /**
     * Expects a year-month-day part, optionally followed by a space and hour:minute:second. Fields
     * are set on a Calendar that starts at the current time, so milliseconds are not cleared, and
     * a time part with fewer than three pieces keeps the current time of day; fewer than three
     * date pieces return null.
     */
    public static Calendar mysqlDate2Calendar(String sql)
    {
        if (sql == null) {
            return null;
        }

        String strs[] = sql.split(" ");
        if (strs == null) {
            return null;
        }
        if (strs.length < 1) {
            return null;
        }

        String strsD[] = strs[0].split("-");
        if (strsD == null) {
            return null;
        }
        if (strsD.length < 3) {
            return null;
        }

        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.YEAR, parseInt(strsD[0]));
        // Calendar months are zero-based
        cal.set(Calendar.MONTH, parseInt(strsD[1]) - 1);
        cal.set(Calendar.DATE, parseInt(strsD[2]));

        if (strs.length > 1) {
            String strsT[] = strs[1].split(":");
            if (strsT != null && strsT.length >= 3) {
                cal.set(Calendar.HOUR_OF_DAY, parseInt(strsT[0]));
                cal.set(Calendar.MINUTE, parseInt(strsT[1]));
                cal.set(Calendar.SECOND, parseInt(strsT[2]));
            }
        } else { // time not found
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
        }

        return cal;
    }

    /**
     * Picks the format by size: 125 gives 02 : 05, 3725 gives 01 : 02 : 05 (3725 / 3600 = 1 hour,
     * remainder 125 = 2 min 5 s), and 90061 gives 1 : 01 : 01 : 01 with an unpadded day count.
     */
    public static String SecondsToTime(long time)
    {
        String res = "";
        long min;
        long hour;
        long day;
        long sec;

        if (time < 3600) {
            sec = time % 60;
            min = time / 60;

            res = ((min < 10) ? "0" : "") + min
                    + " : "
                    + ((sec < 10) ? "0" : "") + sec;

        } else if (time < 86400) {
            sec = time % 3600;
            hour = time / 3600;

            min = sec / 60;
            sec = sec % 60;

            res = ((hour < 10) ? "0" : "") + hour
                    + " : "
                    + ((min < 10) ? "0" : "") + min
                    + " : "
                    + ((sec < 10) ? "0" : "") + sec;

        } else {

            sec = time % (3600 * 24); 
            day = time / 86400;
            
            hour = sec / 3600;
            sec = sec % 3600;

            min = sec / 60;
            sec = sec % 60;

            res = day
                    + " : "
                    + ((hour < 10) ? "0" : "") + hour
                    + " : "
                    + ((min < 10) ? "0" : "") + min
                    + " : "
                    + ((sec < 10) ? "0" : "") + sec;            
        }

        return res;
    }




    /**
     * Hashes the low byte of each char, so ASCII input gives the usual MD5 of its bytes, while
     * chars above U+00FF add only their low 8 bits. The result is 32 lowercase hex digits, and a
     * null Source throws NullPointerException.
     */
    public static String md5(String Source) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		
		for (int i = 0; i < Source.length(); i++) {
			char c = Source.charAt(i);
			md.update((byte) c);
		}
		
		byte[] array = md.digest();
		
		
		StringBuilder buf = new StringBuilder();
		for (int j = 0; j < array.length; j++) {
			int b = array[j];
			
			// Masking after the shift removes the sign extension of negative bytes, so byte -1
			// gives high 15 and low 15, which is ff.
			int high = (b >> 4) & 0x0f;
			
			int low = b & 0x0f;
			
			
			buf.append(toHexChar(high));
			buf.append(toHexChar(low));
		}
		
		return buf.toString();
	}
	
	/**
	 * Lowercase: 11 gives 'b'.
	 */
	public static char toHexChar(int i) {
		
		// Keeps only the low 4 bits, so any int maps to one digit; 0x1F gives 'f'.
		i = i & 0x0F;
		
		
		if (i < 10) {
			return (char)('0' + i);
		} else {
			return (char)('a' + (i - 10));
		}
		
	}
    
    /**
     * Uppercase digit table shared by bytes2HEX and toSqlHex, so their output is uppercase, unlike
     * md5.
     */
    public static String hex = "0123456789ABCDEF";

    /**
     * Two uppercase digits per byte, with byte -1 giving FF; a null array gives an empty string
     * instead of throwing.
     */
    public static String bytes2HEX(byte[] buf)
    {
        StringBuilder sb = null;

        if (buf != null) {
            sb = new StringBuilder();

            for (int i = 0; i < buf.length; i++) {
                int b = buf[i];
                int h = (b >> 4) & 0x0F;
                int l = b & 0x0F;
                sb.append(hex.charAt(h));
                sb.append(hex.charAt(l));
            }

            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Reads two chars per byte, so "1aFF" gives 0x1A and 0xFF; an odd length makes the final
     * charAt(i + 1) throw StringIndexOutOfBoundsException, and a non-hex char throws
     * ConvertorException.
     */
    public static byte[] HEX2Bytes(String text) throws ConvertorException
    {
        byte[] buf = new byte[text.length() / 2];
        int i;
        char c1, c2;
        int i1, i2;

        for (i = 0; i < text.length(); i += 2) {
            c1 = text.charAt(i);
            c2 = text.charAt(i + 1);

            i1 = HEX2Byte(c1);
            i2 = HEX2Byte(c2);

            buf[(i >> 1)] = (byte) ((i1 << 4) | i2);
        }
        return buf;
    }

    /**
     * Letters map by offset from 'a' or 'A' minus 10, so 'c' (99) gives 99 - 87 = 12.
     */
    public static int HEX2Byte(char c) throws ConvertorException
    {
        int i = 0;

        if ((c >= '0') && (c <= '9')) {
            i = c - '0';
        } else if ((c >= 'a') && (c <= 'f')) {
            i = (c - ('a' - 10));
        } else if ((c >= 'A') && (c <= 'F')) {
            i = (c - ('A' - 10));
        } else {
            throw new ConvertorException("Wrong hex code");
        }

        return i;
    }

    public static String s(String s)
    {
        if (s == null) {
            return "";
        } else {
            return s;
        }
    }

    /**
     * Decodes with the hand-written decoder, then re-encodes to check the round trip; invalid
     * input replaced by '?' usually changes the length or bytes and sets a flag, but the decoded
     * string is returned either way.
     */
    public static String fromUTF8(byte[] buf)
    {
        String s = "";
        StringBuilder sb = null;

        if (buf == null) {
            return "";
        }

        sb = new StringBuilder();

        fromUTF8(sb, buf);

        s = sb.toString();

        // test conversion
        byte[] buf2 = null;

        try {
            buf2 = s.getBytes("UTF-8");

            if (buf.length != buf2.length) {
                utfLengthError = true;
            } else {
                for (int i = 0; i < buf.length; i++) {
                    if (buf[i] != buf2[i]) {
                        utfByteError = true;
                    }
                }
            }

        } catch (UnsupportedEncodingException ex) {
            utfCharsetError = true;
            Logger.getLogger("global").log(Level.SEVERE, null, ex);
        }

        return s;
    }

    /**
     * Handles 1 to 4 byte sequences; 4 bytes give a surrogate pair. A truncated sequence at the
     * end appends '?' and stops decoding.
     */
    public static void fromUTF8(StringBuilder sb, byte[] buf)
    {
        int i = 0;
        char c = '?';
        int b, b1, b2, b3;

        if (sb == null) {
            return;
        }

        if (buf == null) {
            return;
        }

        while (i < buf.length) {
            // get one byte
            b = buf[i++];
            b = b & 0xFF;

            if (b < 0x80) // 1 byte
            {
                c = (char) b;
            } else if (b < 0xE0) // 2 bytes
            {
                if (i >= buf.length) {
                    sb.append('?');
                    return;
                }
                // Lead bytes from 0x80 to 0xBF also land in this branch; for example C3 A9 gives
                // (0x03 << 6) | 0x29 = 0xE9.
                b1 = buf[i++];
                b1 = b1 & 0xFF;
                if ((b1 & 0xC0) != 0x80) {
                    // Stepping back lets the rejected byte be read again as the start of the next
                    // character after the '?' is emitted.
                    i--;
                    c = '?';
                } else {
                    c = (char) ((b & 0x1F) << 6
                            | (b1 & 0x3F));
                }
            } else // 3 or 4 bytes
            {
                if (i >= buf.length) {
                    sb.append('?');
                    return;
                }
                b1 = buf[i++];
                b1 = b1 & 0xFF;
                if ((b1 & 0xC0) != 0x80) {
                    i--;
                    c = '?';
                } else {
                    if (i >= buf.length) {
                        sb.append('?');
                        return;
                    }
                    b2 = buf[i++];
                    b2 = b2 & 0xFF;

                    if ((b2 & 0xC0) != 0x80) {
                        i--;
                        c = '?';
                    } else if (b < 0xF0) {
                        c = (char) ((b & 0x1F) << 12
                                | ((b1 & 0x3F) << 6)
                                | (b2 & 0x3F));
                    } else if (i >= buf.length) {
                        sb.append('?');
                        return;
                    } else {
                        b3 = buf[i++] & 0xFF;
                        if ((b3 & 0xC0) != 0x80) {
                            i--;
                            c = '?';
                        } else {
                            // Subtracting 0x10000 leaves a 20-bit value split into surrogates: F0
                            // 9F 98 80 gives cp 0xF600, high 0xD83D and low 0xDE00.
                            int cp = ((b & 0x07) << 18 | (b1 & 0x3F) << 12 | (b2 & 0x3F) << 6 | (b3 & 0x3F)) - 0x10000;
                            sb.append((char) (0xD800 | (cp >> 10)));
                            c = (char) (0xDC00 | (cp & 0x3FF));
                        }
                    }
                }
            }

            // In the 4-byte case the high surrogate is already appended, so this adds the low one.
            sb.append(c);
        }
    }

    public static void int2buf(int x, byte[] buf)
    {
        int2buf(x, buf, 0);
    }

    /**
     * Writes big-endian into buf[start] to buf[start + 3]; 0x01020304 gives 1, 2, 3, 4, and the
     * array must have those four slots.
     */
    public static void int2buf(int x, byte[] buf, int start)
    {
        buf[start] = (byte) ((x >> 24) & 0xFF);
        buf[start + 1] = (byte) ((x >> 16) & 0xFF);
        buf[start + 2] = (byte) ((x >> 8) & 0xFF);
        buf[start + 3] = (byte) ((x >> 0) & 0xFF);
    }

    public static int buf2Int(byte[] buf)
    {
        return buf2Int(buf, 0);
    }

    public static int buf2Int(byte[] buf, int start)
    {
        // Masking with 0xFF stops sign extension, so bytes FF FF FF FE give -2, the inverse of
        // int2buf.
        return ((buf[start] & 0xFF) << 24)
                | ((buf[start + 1] & 0xFF) << 16)
                | ((buf[start + 2] & 0xFF) << 8)
                | ((buf[start + 3] & 0xFF) << 0);
    }

    /**
     * Null, empty or non-numeric input gives -1, the same as a real -1; parseInt and parseLong
     * below return 0 instead.
     */
    public static int parseIntNeg(String s)
    {
        int res = -1;
        try {
            res = Integer.parseInt(s);
        } catch (Exception e) {
        }
        return res;
    }

    public static int parseInt(String s)
    {
        int res = 0;
        try {
            res = Integer.parseInt(s);
        } catch (Exception e) {
        }
        return res;
    }

    public static long parseLongNeg(String s)
    {
        long res = -1;
        try {
            res = Long.parseLong(s);
        } catch (Exception e) {
        }
        return res;
    }

    public static long parseLong(String s)
    {
        long res = 0;
        try {
            res = Long.parseLong(s);
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Strips seconds, minutes and hours in turn: 90061 gives s 1, then 1501 minutes giving m 1,
     * then 25 hours giving h 1 and d 1, printed as 1 day 01:01:01.
     */
    public static String second2text(long _time)
    {
        long s = 0;
        long m = 0;
        long h = 0;
        long d = 0;
        StringBuilder sb = null;

        s = _time % 60;
        _time = (_time - s) / 60;
        m = _time % 60;
        _time = (_time - m) / 60;
        h = _time % 24;
        d = (_time - h) / 24;

        sb = new StringBuilder();

        if (d == 1) {
            sb.append("1 day ");
        } else if (d > 1) {
            sb.append(d);
            sb.append(" days ");
        }

        if (h < 10) {
            sb.append('0');
        }

        sb.append(h);
        sb.append(':');

        if (m < 10) {
            sb.append('0');
        }

        sb.append(m);
        sb.append(':');

        if (s < 10) {
            sb.append('0');
        }

        sb.append(s);

        return sb.toString();
    }

    /**
     * Returns 0x followed by uppercase hex of the UTF-8 bytes, so é becomes 0xC3A9; null input, or
     * a missing UTF-8 charset after logging, returns null.
     */
    public static String toSqlHex(String arg)
    {
        byte buf[] = null;

        if (arg == null) {
            return null;
        }

        try {
            buf = arg.getBytes("UTF8");
            StringBuilder sb = new StringBuilder();
            sb.append("0x");
            for (int i = 0; i < buf.length; i++) {
                int b = buf[i];
                int h = (b >> 4) & 0x0F;
                int l = b & 0x0F;
                sb.append(hex.charAt(h));
                sb.append(hex.charAt(l));
            }
            return sb.toString();

        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(Convertor.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;
    }
}
