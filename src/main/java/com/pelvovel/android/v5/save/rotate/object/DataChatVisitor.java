package com.pelvovel.android.v5.save.rotate.object;

import com.pelvovel.android.v5.Visitor;

import java.util.ArrayList;

/**
 * Pairs one visitor with that visitor's chat lines. DataSaveObjectGeneral keeps these in a map
 * keyed by visitor id.
 */
public class DataChatVisitor {
     private ArrayList <	MySpannableStringBuilder> messageChat;
     private Visitor visitor;
	/**
	 * @param messageChat the messageChat to set
	 */
	public void setMessageChat(ArrayList <MySpannableStringBuilder> messageChat) {
		this.messageChat = messageChat;
	}
	/**
	 * @return the messageChat
	 */
	public ArrayList <	MySpannableStringBuilder> getMessageChat() {
		return messageChat;
	}
	/**
	 * @param visitor the visitor to set
	 */
	public void setVisitor(Visitor visitor) {
		this.visitor = visitor;
	}
	/**
	 * @return the visitor
	 */
	public Visitor getVisitor() {
		return visitor;
	}
	
	
	
}
