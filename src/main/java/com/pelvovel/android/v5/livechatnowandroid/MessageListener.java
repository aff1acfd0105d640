package com.pelvovel.android.v5.livechatnowandroid;

import android.os.Message;

/**
 * Message listener interface. All classes that implement this interface 
 * can process messages that they receive.
 *
 */
public interface MessageListener {
	/**
	 * The method is called whenever a Message object is received.
	 * @param m Received Message object
	 */
	void onMessage(Message m);
}
