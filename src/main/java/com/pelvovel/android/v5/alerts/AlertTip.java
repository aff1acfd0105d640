package com.pelvovel.android.v5.alerts;

/**
 * One alert shown in the alert bar: an id, its message and what runs when it is clicked.
 */
public class AlertTip {

	public interface Callback {
		void callback(AlertTip tip);
	}

	private String id;
	private String message;
	private Callback callback;

	public AlertTip(String id, String message, Callback callback) {
		this.id = id;
		this.message = message;
		this.callback = callback;
	}

	public String getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	public Callback getCallback() {
		return callback;
	}
}
