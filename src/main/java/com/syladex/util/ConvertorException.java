/*
 * Checked exception HEX2Byte throws for a non-hex character.
 */
package com.syladex.util;

public class ConvertorException extends Exception {

    public ConvertorException() {
    }

    public ConvertorException(String s) {
        super(s);
    }
}
