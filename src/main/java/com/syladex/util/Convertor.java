/*
 * Static helpers that turn values from one form into another. They cover MySQL date text to
 * Calendar, second counts to clock text, MD5 and hex strings, big-endian ints in byte arrays,
 * lenient number parsing, and a UTF-8 decoder used when reading database bytes. The only state is
 * the three public utf*Error flags. fromUTF8 sets them to true on a round-trip mismatch and
 * nothing here resets them, so they record any mismatch since the class loaded, for all callers.
 */
package com.syladex.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Convertor {

    public static boolean utfLengthError;
    public static boolean utfByteError;
    public static boolean utfCharsetError;

    /**
     * Reads "yyyy-MM-dd" with an optional " HH:mm:ss" part. Without a time part the clock is set
     * to midnight, but a time part with fewer than three fields keeps the current time of day from
     * getInstance. Milliseconds are never set and keep their current value, and numbers that fail
     * to parse become 0 through parseInt.
     */
    public static Calendar mysqlDate2Calendar(String date) {
        if (date == null) {
            return null;
        } else {
            String[] ss = date.split(" ");
            if (ss == null || ss.length < 1) {
                return null;
            }
            String[] d = ss[0].split("-");
            if (d == null || d.length < 3) {
                return null;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, parseInt(d[0]));
            // Calendar months count from 0, so text month 1 becomes 0.
            calendar.set(Calendar.MONTH, parseInt(d[1]) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, parseInt(d[2]));

            if (ss.length > 1) {
                String[] t = ss[1].split(":");
                if (t != null && t.length >= 3) {
                    calendar.set(Calendar.HOUR_OF_DAY, parseInt(t[0]));
                    calendar.set(Calendar.MINUTE, parseInt(t[1]));
                    calendar.set(Calendar.SECOND, parseInt(t[2]));
                }
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
            }
            return calendar;
        }
    }

    /**
     * Under an hour this gives "mm : ss", e.g. 125 gives "02 : 05". Under a day it gives "hh : mm
     * : ss", e.g. 3725 gives "01 : 02 : 05". Otherwise an unpadded day count comes first, e.g.
     * 90061 gives "1 : 01 : 01 : 01".
     */
    public static String SecondsToTime(long time) {
        String res = "";
        if (time < 3600) // seconds in hour
        {
            long sec = time % 60;
            long min = time / 60;
            res = (min < 10 ? "0" : "") + min + " : " + (sec < 10 ? "0" : "") + sec;
        } else if (time < 86400) { // seconds in day
            long _time = time % 3600;
            long hour = time / 3600;
            long sec = _time % 60;
            long min = _time / 60;
            res = (hour < 10 ? "0" : "") + hour + " : " + (min < 10 ? "0" : "") + min + " : " + (sec < 10 ? "0" : "") + sec;
        } else {
            long dayTime = time % (3600 * 24);
            long day = time / 86400;
            long _time = dayTime % 3600;
            long hour = dayTime / 3600;

            long sec = _time % 60;
            long min = _time / 60;
            res = day + " : " + (hour < 10 ? "0" : "") + hour + " : " + (min < 10 ? "0" : "") + min + " : " + (sec < 10 ? "0" : "") + sec;
        }
        return res;
    }

    /**
     * Feeds the low 8 bits of each char to the digest, so the result equals the UTF-8 hash only
     * for ASCII text; the 16-byte digest is written as 32 lowercase hex digits.
     */
    public static String md5(String source) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");

        for (int i = 0; i < source.length(); ++i) {
            char ch = source.charAt(i);
            md.update((byte) ch);
        }

        byte digest[] = md.digest();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digest.length; ++i) {
            int d1 = (digest[i] >> 4) & 15;
            int d2 = (digest[i] & 15);
            sb.append(toHexChar(d1));
            sb.append(toHexChar(d2));
        }

        return sb.toString();
    }

    public static char toHexChar(int d) {
        d = d & 15;
        return d < 10 ? (char) ('0' + d) : (char) ('a' + (d - 10));
    }

    /**
     * Uppercase digit table used by bytes2HEX and toSqlHex; toHexChar writes lowercase instead.
     */
    public static String hex = "0123456789ABCDEF";

    /**
     * Writes two uppercase digits per byte, high nibble first, so {0x0F, (byte) 0xA0} gives
     * "0FA0"; null gives "".
     */
    public static String bytes2HEX(byte[] buf) {
        if (buf == null) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < buf.length; ++i) {
                byte b = buf[i];
                sb.append(hex.charAt((b >> 4) & 15));
                sb.append(hex.charAt((b) & 15));
            }
            return sb.toString();
        }
    }

    /**
     * Inverse of bytes2HEX and accepts either case. Each pass reads two characters, so the input
     * must have even length; "0fA0" gives {0x0F, (byte) 0xA0}.
     */
    public static byte[] HEX2Bytes(String s) throws ConvertorException {
        byte[] buf = new byte[s.length() / 2];
        for (int i = 0; i < s.length(); i = i + 2) {
            char c1 = s.charAt(i);
            char c2 = s.charAt(i + 1);
            int high = HEX2Byte(c1);
            int low = HEX2Byte(c2);
            buf[i >> 1] = (byte) ((high << 4) | low);
        }
        return buf;
    }

    public static int HEX2Byte(char c) throws ConvertorException {
        if (c >= '0' && c <= '9') {
            return (c - '0');
        } else if (c >= 'a' && c <= 'f') {
            return (c - 'a' + 10);
        } else if (c >= 'A' && c <= 'F') {
            return (c - 'A' + 10);
        }
        throw new ConvertorException("Wrong hex code");
    }

    public static String s(String s) {
        return s == null ? "" : s;
    }

    /**
     * Decodes with the decoder below, then re-encodes to flag round-trip mismatches in the
     * utfLengthError, utfByteError and utfCharsetError fields; the decoded text is returned either
     * way. Null gives "".
     */
    public static String fromUTF8(byte[] buf) {
        if (buf == null) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            // Decoding comes first; the checks below only set flags and never change s.
            fromUTF8(sb, buf);
            String s = sb.toString();
            
            try {
                // Bytes the decoder turned into '?' encode back differently, as do sequences
                // outside its one-to-three-byte forms, which sets the length or byte flag.
                byte buf2[]=s.getBytes("UTF-8");
                if(buf.length!=buf2.length){
                    utfLengthError = true;
                }else{
                    for(int i=0;i<buf.length;i++){
                        if(buf[i]!=buf2[i]){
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
    }

    /**
     * Decodes one- to three-byte UTF-8 forms chosen by the lead byte: below 0x80 one byte, below
     * 0xE0 two, anything higher three, so no char above U+FFFF is produced. A sequence cut short
     * at the end appends '?' and stops. Null input appends nothing.
     */
    public static void fromUTF8(StringBuilder sb, byte[] buf) {
        if (sb == null || buf == null) {
            return;
        }

        char ec = '?';

        int i = 0;
        while (i < buf.length) {
            char c;
            int b = buf[i++] & 0xff;
            if (b < 128) {
                // 1 byte 
                c = (char) b;
            } else if (b < 224) {
                // 2 byte
                if (i >= buf.length) {
                    sb.append(ec);
                    return;
                }
                int b1 = buf[i++] & 0xff;
                // A byte not of the form 10xxxxxx is not consumed: i-- makes it the next lead
                // byte, and '?' is emitted for the broken sequence.
                if ((b1 & 0xC0) != 0x80) {
                    i--;
                    c = ec;
                } else {
                    b = b & 0x1F;
                    b1 = b1 & 0x3F;
                    // Example: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9, 'é'.
                    c = (char) ((b << 6) | (b1));
                }
            } else {
                // 3 bytes
                if (i >= buf.length) {
                    sb.append(ec);
                    return;
                }
                int b1 = buf[i++] & 0xff;
                if ((b1 & 0xC0) != 0x80) {
                    i--;
                    c = ec;
                } else {
                    if (i >= buf.length) {
                        sb.append(ec);
                        return;
                    }
                    int b2 = buf[i++] & 0xff;
                    if ((b2 & 0xC0) != 0x80) {
                        i--;
                        c = ec;
                    } else {
                        b = b & 0x1F;
                        b1 = b1 & 0x3F;
                        b2 = b2 & 0x3F;
                        // Example: E2 82 AC gives (0x2 << 12) | (0x02 << 6) | 0x2C = 0x20AC.
                        c = (char) ((b << 12) | (b1 << 6) | (b2));
                    }
                }
            }
            sb.append(c);
        }
    }

    public static void int2buf(int x, byte[] buf) {
        int2buf(x, buf, 0);
    }

    /**
     * Writes big-endian into buf[start] through buf[start + 3], which must exist, so 0x01020304
     * gives 1, 2, 3, 4.
     */
    public static void int2buf(int x, byte[] buf, int start) {
        buf[start + 0] = (byte) ((x >> 24) & 255);
        buf[start + 1] = (byte) ((x >> 16) & 255);
        buf[start + 2] = (byte) ((x >> 8) & 255);
        buf[start + 3] = (byte) ((x >> 0) & 255);
    }

    public static int buf2Int(byte[] buf) {
        return buf2Int(buf, 0);
    }

    /**
     * Masking with 255 stops sign extension of negative bytes, so FF FF FF FE reads back as -2.
     */
    public static int buf2Int(byte[] buf, int start) {
        return ((buf[start + 0] & 255) << 24) | ((buf[start + 1] & 255) << 16) | ((buf[start + 2] & 255) << 8) | ((buf[start + 3] & 255) << 0);
    }

    /**
     * Any failure, including null or text outside the int range, gives -1, which a caller cannot
     * tell apart from a parsed "-1".
     */
    public static int parseIntNeg(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception ex) {
        }
        return -1;
    }

    /**
     * Same as parseIntNeg, but failure gives 0.
     */
    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception ex) {

        }
        return 0;
    }

    /**
     * Long versions of the two parsers above, with the same -1 and 0 failure values.
     */
    public static long parseLongNeg(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception ex) {
        }
        return -1;
    }

    public static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception ex) {
        }
        return 0;
    }

    /**
     * Splits seconds into days, hours, minutes and seconds, and writes the day count only when it
     * is nonzero: 90061 gives "1 day 01:01:01" and 200000 gives "2 days 07:33:20".
     */
    public static String second2text(long _time) {
        long sec = _time % 60;
        long rest = (_time - sec) / 60;
        long min = rest % 60;
        long restHours = (rest - min) / 60;
        long hour = restHours % 24;
        long days = (restHours - hour) / 24;

        StringBuilder sb = new StringBuilder();
        if (days == 1) {
            sb.append("1 day ");
        } else if (days > 1) {
            sb.append(days);
            sb.append(" days ");
        }

        if (hour < 10) {
            sb.append('0');
        }
        sb.append(hour);
        sb.append(':');
        if (min < 10) {
            sb.append('0');
        }
        sb.append(min);
        sb.append(':');
        if (sec < 10) {
            sb.append('0');
        }
        sb.append(sec);

        return sb.toString();
    }

    /**
     * Writes the UTF-8 bytes as a MySQL hex literal, which needs no quoting in SQL text, so "AB"
     * gives 0x4142. Null input or an encoding failure gives null.
     */
    public static String toSqlHex(String s) {
        if (s == null) {
            return null;
        } else {
            try {
                byte[] buf = s.getBytes("UTF8");
                StringBuilder sb = new StringBuilder();
                sb.append("0x");
                for (int i = 0; i < buf.length; ++i) {
                    byte b = buf[i];
                    sb.append(hex.charAt((b >> 4) & 15));
                    sb.append(hex.charAt((b) & 15));
                }
                return sb.toString();
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(Convertor.class.getName()).log(Level.SEVERE, null, ex);
            }
            return null;
        }
    }
}
