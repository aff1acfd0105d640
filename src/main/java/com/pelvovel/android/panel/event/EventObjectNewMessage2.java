package com.pelvovel.android.panel.event;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvovel.android.R;

import java.util.HashMap;

/**
 * A count-only variant: messages are not stored, only counted.
 */
public class EventObjectNewMessage2 extends ListActivity {
	private LinearLayout object;
	private String visitorID;
	private String eventName;
	private ImageButton imageButton;
	private TextView countMessages;
	private ExpandableList2 expandableList;
	private int counter;

	/**
	 * Adds nothing beyond a Context constructor.
	 */
	private static class ExpandableList2 extends ExpandableListView {
		public ExpandableList2(Context context) {
			super(context);
		}
	}

	public EventObjectNewMessage2(LayoutInflater inflater, String visitorID) {
		this.visitorID = visitorID;
		// create runs first so countMessages exists before any count update.
		create(inflater);
		TextView tv = new TextView(inflater.getContext());
		tv.append("test");
		expandableList = new ExpandableList2(inflater.getContext());
		expandableList.addHeaderView(tv);
		// Never attached to a window, so the activity's list is made here rather than by a layout.
		mList = new ListView(inflater.getContext());
		setListAdapter(new ListMessages(inflater.getContext()));
	}

	public LinearLayout create(LayoutInflater inflater) {
		object = (LinearLayout) inflater.inflate(R.layout.event_object_new_message, null);
		countMessages = (TextView) object.findViewById(R.id.nm_countMessages);
		imageButton = (ImageButton) object.findViewById(R.id.nm_eventImage);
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

	public void setCountMessages(TextView countMessages) {
		this.countMessages = countMessages;
	}

	public TextView getCountMessages() {
		return countMessages;
	}

	public void setMessageCount() {
		countMessages.setText("" + counter);
	}

	/**
	 * The ID and text are ignored. Each call adds exactly one to the counter and refreshes the
	 * label.
	 */
	public void addNewMessage(String sID, String sMessage) {
		counter++;
		setMessageCount();
	}

	/**
	 * Removes one message at a time, floored at 0. A counter of 1 returns 0, and any further call
	 * still returns 0.
	 */
	public int removeNewMessage() {
		counter--;
		if (counter <= 0) {
			counter = 0;
		}
		setMessageCount();
		return counter;
	}

	/**
	 * The item count is the size of newMessages. Items and IDs are just their position. The bitmap
	 * is decoded once per adapter.
	 */
	private class ListMessages extends BaseAdapter {

		private LayoutInflater inflater;
		private HashMap<String, String> newMessages = new HashMap<String, String>();
		private Bitmap bmpNewMessage;

		public ListMessages(Context context) {
			super();
			this.inflater = LayoutInflater.from(context);
			bmpNewMessage = BitmapFactory.decodeResource(context.getResources(), R.drawable.nmsg32);
		}

		@Override
		public int getCount() {
			return newMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;

		}
	}
}
