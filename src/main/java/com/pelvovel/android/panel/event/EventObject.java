package com.pelvovel.android.panel.event;

import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelvovel.android.R;

/**
 * Holds the visitor ID and event name for one event icon. The constructor stores the ID before
 * calling create.
 */
public class EventObject {
	private String visitorID;
	private String eventName;
	private LinearLayout object;

	public EventObject(LayoutInflater inflater, int rid, String visitorID) {
		this.visitorID = visitorID;
		create(inflater, rid);
	}

	/**
	 * Only returns the current panel field. The inflater and layout id are accepted but not read.
	 */
	public LinearLayout create(LayoutInflater inflater, int rid) {
		return object;
	}

	public ImageButton getButtonImage() {
		return (ImageButton) object.findViewById(R.id.eventImage);
	}

	public LinearLayout getPanel() {
		return object;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getVisitorID() {
		return visitorID;
	}

	public void setVisitorID(String visitorID) {
		this.visitorID = visitorID;
	}
}
