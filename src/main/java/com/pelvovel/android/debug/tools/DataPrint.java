/*
 * Prints each element of a non-empty array to standard output, tagged with its label and index.
 */
package com.pelvovel.android.debug.tools;

public class DataPrint {
	public static void out(String sMsg, Object[] ar1) {
		if (ar1 != null && ar1.length > 0) {
			for (int i=0; i < ar1.length; i++)
			System.out.print("\n\n !!!!!!" + sMsg +" -> ar1["+i+"]: " + ar1[i] + " \n\n");
		}
	}
}
