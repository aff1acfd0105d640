package com.pelvovel.android.panel.event;

import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelvovel.android.R;

/**
 * Icon for an operator chat dialog. The visitor-ID accessors read and write the operator ID.
 */
public class EventObjectOperatorChatDialog {
	private LinearLayout object;
	private String operatorID;
	private String eventName;

	private ImageButton buttonImage;

	/**
	 * The ID is stored before create so the button tag receives it.
	 */
	public EventObjectOperatorChatDialog(LayoutInflater inflater, String operatorID) {
		this.operatorID = operatorID;
		create(inflater);
	}

	public LinearLayout create(LayoutInflater inflater) {
		object = (LinearLayout) inflater.inflate(R.layout.event_object_operator_chat_dialog, null);

		buttonImage = (ImageButton) object.findViewById(R.id.eventImage);
		buttonImage.setTag(operatorID);
		return object;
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

	public String getOperatorID() {
		return operatorID;
	}

	/**
	 * Changes only the stored ID. The button tag keeps the value set at creation.
	 */
	public void setOperatorID(String operatorID) {
		this.operatorID = operatorID;
	}

}
