/*
 * Package-private helpers that turn decimal strings into int or long, returning a default instead
 * of throwing.
 */
package com.pelvovel.android.v5;

class Convert {

    public static int ToInt32(String s) {
        return ToInt32(s, 0);
    }

    /**
     * Null, empty, non-numeric or out-of-range input gives def, because Integer.parseInt throws
     * NumberFormatException for each; "12" gives 12.
     */
    public static int ToInt32(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long ToInt64(String s) {
        return ToInt64(s, 0);
    }

    public static long ToInt64(String s, long def) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static String ToString(long time) {
        return Long.toString(time);
    }
}

// end of file
