/*
 * Static string, array and digest helpers that tolerate null. Most accessors turn null or
 * out-of-range input into a neutral value ("", null or char 0) instead of throwing. The two cmp
 * overloads treat two nulls as equal. md5 renders a digest as text through Convertor.toHexChar.
 * urlDecode delegates to UTF.utf8ToUnicodeOverEncode, while urlDecode2Bytes decodes percent
 * escapes itself.
 */
package com.syladex.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Tools {

    public static String SubString(String s, int start) {
        return (s == null) ? "" : (s.length() <= start) ? "" : s.substring(start);
    }

    /**
     * Clamps the end to the string's length: SubString("abcdef", 2, 10) gives "cdef", and
     * SubString("abc", 3, 1) gives "".
     */
    public static String SubString(String s, int start, int len) {
        return (s == null) ? "" : (s.length() <= start) ? "" : (s.length() <= (start + len)) ? s.substring(start) : s.substring(start, start + len);
    }

    public static String arrIndex(String a[], int i) {
        return (a == null) ? null : (a.length <= i) ? null : a[i];
    }

    public static boolean cmp(byte a1[], byte a2[]) {
        // Two nulls match; one null or differing lengths do not. The anonymous object lets the
        // element loop run inside a single expression.
        return (a1 == null && a2 == null) ? true : (a1 == null) ? false : (a2 == null) ? false : (a1.length != a2.length) ? false : (new Object() {

            boolean doit() {
                for (int i = 0; i < a1.length; i++) {
                    if (a1[i] != a2[i])
                    {
                        return false;
                    }
                }
                return true;
            }
        }.doit());
    }

    public static String implode(String a[], String sep) {
        // Null elements appear as the text null. A null sep joins the elements with nothing
        // between them, and an empty array gives "".
        return (a == null) ? null : (new Object() {

            String doit() {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < a.length; i++) {
                    if (i != 0 && sep != null) {
                        b.append(sep);
                    }
                    b.append(a[i]);
                }
                return b.toString();
            }
        }.doit());
    }

    public static String md5(String s) {
        if (s == null) {
            s = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Each char is cut to its low byte before hashing. 'A' feeds 0x41, but the euro sign
            // U+20AC feeds only 0xAC.
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                md.update((byte) c);
            }

            byte d[] = md.digest();
            int x, y;
            StringBuilder b = new StringBuilder();

            for (int i = 0; i < d.length; i++) {
                // Masking after the shift undoes sign extension. Byte 0xF3 is -13, -13 >> 4 is -1,
                // and & 0xf then yields 15, the high nibble.
                x = (d[i] >> 4) & 0xf;
                y = (d[i] & 0xf);
                b.append(Convertor.toHexChar(x));
                b.append(Convertor.toHexChar(y));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(Tools.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    public static String md5(byte data[]) {
        try {
            // Unlike the String overload, null input gives null rather than the digest of an empty
            // input.
            if (data == null) {
                return null;
            }
            MessageDigest md = MessageDigest.getInstance("MD5");
            for (int i = 0; i < data.length; i++) {
                md.update(data[i]);
            }

            byte d[] = md.digest();
            int x, y;
            StringBuilder b = new StringBuilder();

            for (int i = 0; i < d.length; i++) {
                x = (d[i] >> 4) & 0xf;
                y = (d[i] & 0xf);
                b.append(Convertor.toHexChar(x));
                b.append(Convertor.toHexChar(y));
            }
            return b.toString();
        } catch (Exception ex) {
            Logger.getLogger(Tools.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    public static String string(String x) {
        return (x != null) ? x : "";
    }

    public static char stringIndex(String s, int i) {
        return (!Tools.hasLength(s)) ? 0 : (s.length() <= i) ? 0 : s.charAt(i);
    }

    /**
     * Normalizes to a decimal long. Null or unparsable text gives "0", "007" gives "7", and a
     * value outside the long range also falls back to "0".
     */
    public static String stringN(String x) {
        if (x == null) {
            x = "0";
        }
        long val = 0;
        try {
            val = Long.parseLong(x);
        } catch (NumberFormatException nfe) {
        }
        return Long.toString(val);
    }

    /**
     * True only for a non-empty string. hasLengthNotZero also rejects "0".
     */
    public static boolean hasLength(String s) {
        return (s == null) ? false : (s.equals("")) ? false : true;
    }

    public static boolean hasLengthNotZero(String s) {
        return (s == null) ? false : (s.equals("")) ? false : (s.equals("0")) ? false : true;
    }

    public static boolean cmp(String s1, String s2) {
        // The reference test also covers the case where both are null.
        return (s1 == s2) ? true : (s1 == null || s2 == null) ? false : s1.equals(s2);
    }

    public static boolean ncmp(String s1, String s2) {
        return (cmp(s1, s2)) ? false : true;
    }

    /**
     * s must not be null. '+' becomes a space, and %XX becomes the single byte it names.
     */
    public static byte[] urlDecode2Bytes(String s) {
        StringBuilder b = new StringBuilder();
        byte value;
        byte[] result;
        int i, j;
        char c;
        //parse
        for (i = 0; i < s.length(); i++) {
            c = s.charAt(i);
            if (c == '+') {
                b.append(" ");
            } else if (c == '%') {
                // Needs two characters after the percent sign. Otherwise the percent sign is
                // dropped and the following characters are copied literally, as also happens when
                // the two characters are not hex: "%zz" gives "zz".
                if ((i + 2) < s.length()) {
                    try {
                        value = (byte) Integer.parseInt(s.substring(i + 1, i + 3), 16);
                        i += 2;
                        // The byte passes through char and back. %C3 is -61 as a byte and becomes
                        // char 0xFFC3, and the final cast restores 0xC3.
                        b.append((char) value);
                    } catch (NumberFormatException nfe) {
                    }
                }
            } else {
                b.append(c);
            }
        }
        //make it byte string
        result = new byte[b.length()];
        for (j = 0; j < result.length; j++) {
            // Literal characters above 0xFF keep only their low byte here.
            result[j] = (byte) b.charAt(j);
        }
        return result;
    }

    /**
     * Null gives "" rather than failing. The whole character array goes to
     * UTF.utf8ToUnicodeOverEncode, which appends into b.
     */
    public static String urlDecode(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        UTF.utf8ToUnicodeOverEncode(s.toCharArray(), 0, s.length(), b);
        return b.toString();
    }
}
