/*
 * Declares a public class that has no fields or methods of its own.
 */
package com.pelvovel.android.v5.livechatnowandroid;

public class RecordChat {
}
