/*
 * Walks the core's visitor list and, for each visitor, looks up its chat window by the visitor's
 * "id" and hands both to saveOneVisitor. The message map is emptied first, and the object itself
 * is returned. saveOneVisitor reads the chat log view's contents as a SpannableString.
 */
package com.pelvovel.android.v5.save.rotate.object;

import android.text.SpannableString;
import android.widget.TextView;

import com.pelvovel.android.v5.Visitor;
import com.pelvovel.android.v5.chat.ChatWindowObjects;
import com.pelvovel.android.v5.livechatnowandroid.PelvoVelAndroidV5OutOfViewSwitcher;

import java.util.HashMap;
import java.util.List;

public class DataSaveObjectGeneral {
	private HashMap<String, DataChatVisitor> listMessages;

	/**
	 * @param listMessages
	 *            the listMessages to set
	 */
	public void setListMessages(HashMap<String, DataChatVisitor> listMessages) {
		this.listMessages = listMessages;
	}

	/**
	 * @return the listMessages
	 */
	public HashMap<String, DataChatVisitor> getListMessages() {
		// Created on first access, so callers never get null, even before setListMessages is
		// called.
		if (listMessages == null) {
			listMessages = new HashMap<String, DataChatVisitor>();
		}

		return listMessages;
	}

	private void saveOneVisitor(Visitor visitor,
			ChatWindowObjects chatWindowObjects) {
		if (chatWindowObjects != null) {
			String id = visitor.get("id");
			// create new DataChatVisitor
			DataChatVisitor dataVisitor = new DataChatVisitor();
			chatWindowObjects.getListChatLog();
			TextView text = chatWindowObjects.getTextViewLog();
			// The cast assumes the log view's text is a SpannableString; any other CharSequence
			// type throws ClassCastException.
			SpannableString spannableSrt = (SpannableString) text.getText();

			String chat = spannableSrt + " ";
		}
	}

	public Object saveDataVisitors(PelvoVelAndroidV5OutOfViewSwitcher chatV5) {
		DataSaveObjectGeneral listSaveData = this;
		listSaveData.getListMessages().clear();
		List<Visitor> listVisitor = chatV5.getCore().getVisitorList()
				.getVisitorList();
		if (listVisitor != null) {
			for (int i = 0; i < listVisitor.size(); i++) {
				Visitor visitor = listVisitor.get(i);
				if (visitor != null) {
					String id = visitor.get("id");
					// A visitor with no open chat window yields null here, and saveOneVisitor
					// skips it.
					ChatWindowObjects cwo = chatV5.getChatsWindow().get(id);
					saveOneVisitor(visitor, cwo);
				}
			}

		}
		return listSaveData;
	}

}
