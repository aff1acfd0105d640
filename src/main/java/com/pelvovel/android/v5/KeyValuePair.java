/*
 * Mutable pair with public key and value fields; the no-argument constructor leaves both null.
 */
package com.pelvovel.android.v5;

public class KeyValuePair<T0, T1> {

    public T0 key;
    public T1 value;

    public KeyValuePair() {
    }

    public KeyValuePair(T0 key, T1 value) {
        this.key = key;
        this.value = value;
    }

}
