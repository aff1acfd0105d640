package com.pelvovel.android.panel.event;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovel.android.R;
import com.pelvovel.android.v5.Visitor;
import com.pelvovel.android.v5.livechatnowandroid.PelvoVelAndroidV5OutOfViewSwitcher;

import java.util.HashMap;

/**
 * One shared new-message icon. It has a total unread counter and a drop-down list with one row per
 * visitor, keyed by visitor ID in mapIdMessages.
 */
public class EventObjectNewMessage extends Activity
{
	private PelvoVelAndroidV5OutOfViewSwitcher lcnV5;
	private LayoutInflater inflater;
	private LinearLayout object = null;
	private LinearLayout newMessagesList;
	private String visitorID;
	private String eventName;
	private ImageButton imageButton;
	private TextView countMessages;
	private HashMap<String, NewMessageItem> mapIdMessages = new HashMap<String, NewMessageItem>();

	private int counter;
	private boolean isOpened = false;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	}

	public EventObjectNewMessage(PelvoVelAndroidV5OutOfViewSwitcher lcnV5) {
		super();
		this.lcnV5 = lcnV5;
		inflater = lcnV5.getInflater();
		create(inflater);
	}

	/**
	 * Inflates only on the first call, while object is null. Later calls return the same views, so
	 * the click listener is attached once.
	 */
	public LinearLayout create(LayoutInflater inflater) {
		if (object == null) {
			object = (LinearLayout) inflater.inflate(R.layout.event_object_new_message, null);
			newMessagesList = (LinearLayout) inflater.inflate(R.layout.event_object_new_message_list, null);
			countMessages = (TextView) object.findViewById(R.id.nm_countMessages);
			imageButton = (ImageButton) object.findViewById(R.id.nm_eventImage);
			imageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When closed, this marks the list open and sends message 16 with arg1 0 and
					// the list view in obj. When open, it marks it closed and sends 16 with arg1 1
					// and no obj.
					if (!isOpened) {
						setOpened(true);
						Message msg = lcnV5.getHandler().obtainMessage(16);
						msg.arg1 = 0;
						msg.obj = newMessagesList;
						msg.sendToTarget();
					} else {
						setOpened(false);
						Message msg = lcnV5.getHandler().obtainMessage(16);
						msg.arg1 = 1;
						msg.sendToTarget();
					}
				}
			});
		}
		return object;
	}

	public ImageButton getButtonImage() {
		return (ImageButton) object.findViewById(R.id.eventImage);
	}

	public LinearLayout getIconButton() {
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

	public void setCountMessages(TextView countMessages) {
		this.countMessages = countMessages;
	}

	public TextView getCountMessages() {
		return countMessages;
	}

	public void setMessageCount() {
		countMessages.setText(counter + "");
	}

	/**
	 * Counts a message only if the core knows the visitor. Unknown IDs are dropped, but the label
	 * is still refreshed. A visitor's first message adds a list row; later ones go to that row.
	 */
	public void addNewMessage(String sID, String sMessage, int color) {
		if (mapIdMessages != null) {
			Visitor visitor = lcnV5.getCore().getVisitor(sID);
			if (visitor != null) {
				// The counter rises before the row is added. If addView throws, the map entry and
				// the count both remain.
				counter++;
				NewMessageItem nmi = mapIdMessages.get(sID);
				if (nmi == null) {
					NewMessageItem nmi1 = new NewMessageItem(lcnV5, sID, sMessage, color);
					mapIdMessages.put(sID, nmi1);
					try {
						newMessagesList.addView(nmi1.getNewMessagesPanel());
						newMessagesList.refreshDrawableState();
					} catch (Exception ex) {
						System.out.print("\n\n!!!!!! SysMessage 983467834 " + ex.getMessage() + "\n\n");
					}
				} else {
					nmi.addMessages(sMessage, color);
				}
			}
		}
		setMessageCount();
	}

	public NewMessageItem getVisitorPanel(String visitorID) {
		NewMessageItem nmi = null;
		// A null or empty ID returns null without a map lookup.
		if (visitorID != null && visitorID.length() > 0) {
			nmi = mapIdMessages.get(visitorID);
		}
		return nmi;
	}

	/**
	 * Subtracts this visitor's messages, removes its row and floors the counter at 0. For example,
	 * a counter of 5 minus a visitor with 3 returns 2. The list is always marked closed, even when
	 * the ID has no entry.
	 */
	public int removeNewMessage(String sID) {
		NewMessageItem nmi = mapIdMessages.get(sID);
		if (nmi != null) {
			int count = nmi.getMessageCount();
			try {
				newMessagesList.removeView(nmi.getNewMessagesPanel());
				newMessagesList.refreshDrawableState();
			} catch (Exception ex) {
				System.out.print("\n\n!!!!!! SysMessage 9034860394 " + ex.getMessage() + "\n\n");
			}
			counter -= count;
			mapIdMessages.remove(sID);
			if (counter <= 0) {
				counter = 0;
			}
			setMessageCount();
		}
		setOpened(false);
		return counter;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public boolean isOpened() {
		return isOpened;
	}

	public void setOpened(boolean isOpened) {
		this.isOpened = isOpened;
	}
}
