package com.pelvovel.android.panel.event;

import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovel.android.R;

/**
 * Icon for a newly arrived visitor, with a label that shows the tick value.
 */
public class EventObjectNewVisitor {
	private LinearLayout object;
	private String visitorID;
	private String eventName;
	private TextView timeTicker;

	private ImageButton buttonImage;

	/**
	 * visitorID is stored before create so the button tag receives it.
	 */
	public EventObjectNewVisitor(LayoutInflater inflater, String visitorID) {
		this.visitorID = visitorID;
		create(inflater);
	}

	public LinearLayout create(LayoutInflater inflater) {
		object = (LinearLayout) inflater.inflate(R.layout.event_object_new_visitor, null);

		buttonImage = (ImageButton) object.findViewById(R.id.eventImage);
		buttonImage.setBackgroundResource(R.drawable.newvisitor32);
		// The visitor ID can be read back from the button through its tag.
		buttonImage.setTag(visitorID);
		timeTicker = (TextView) object.findViewById(R.id.timeTicker);
		return object;
	}

	/**
	 * post runs the update on the label's UI thread, so callers may tick from any thread. An iTick
	 * of 12 shows "next (12)".
	 */
	public void tick(final int iTick) {
		timeTicker.post(new Runnable() {
			@Override
			public void run() {
				try {
					timeTicker.setText("next (" + iTick + ")");
				} catch (Exception ex) {
					System.out.print("\n\n SysMessage 8937897 " + ex.getLocalizedMessage());
				}
			}

		});
	}

	public ImageButton getButtonImage() {
		return buttonImage;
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

	/**
	 * Changes only the stored ID. The button tag keeps the value set at creation.
	 */
	public void setVisitorID(String visitorID) {
		this.visitorID = visitorID;
	}

	public void setTimeTicker(TextView timeTicker) {
		this.timeTicker = timeTicker;
	}

	public TextView getTimeTicker() {
		return timeTicker;
	}

}
