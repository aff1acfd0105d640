/*
 * Named integer codes, one through five, for online availability states.
 */
package com.pelvovel.android.v5;

public class CoreConstants{
	public static final int FreeForChat=1;
	public static final int Online=2;
	public static final int Busy=3;
	public static final int Invisible=4;
	public static final int Offline=5;
}
