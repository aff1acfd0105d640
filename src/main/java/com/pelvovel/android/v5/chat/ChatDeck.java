/*
 * Caches one ChatPanel per chat, keyed by the visitor's "id" value, and hands out their chat
 * controls through the inner GuiControl implementation. openChat creates and stores a panel on
 * first use, or reuses the stored one after calling reInitSpelling. getChatControl only looks up.
 * closeChat drops the cache entry. Each panel it creates receives the shared Core.
 */
package com.pelvovel.android.v5.chat;

import com.pelvovel.android.v5.ChatControl;
import com.pelvovel.android.v5.Core;
import com.pelvovel.android.v5.GuiControl;
import com.pelvovel.android.v5.Visitor;

import java.util.HashMap;
import java.util.Map;

public class ChatDeck {
	Map<String,ChatPanel> map = new HashMap<String,ChatPanel>();
	Core core;
	public ChatDeck(Core _core) {
		this.core =_core;
	}

	MyGuiControl guiControl = new MyGuiControl();

	public MyGuiControl getGuiControl() {
		return guiControl;
	}

	public void setGuiControl(MyGuiControl swGuiControl) {
		this.guiControl = swGuiControl;
	}

	public class MyGuiControl implements GuiControl {
		
		ChatControl currentChatControl;

		public ChatControl openChat(Visitor visitor) {
			if (visitor == null)
				return null;
			String chat_id = visitor.get("id");
			if (chat_id == null)
				return null;
			// When a preset library exists, it is pointed at the visitor being opened before the
			// panel lookup.
			if ((ChatDeck.this.core.getPresetLibrary()) != null) {
				ChatDeck.this.core.getPresetLibrary().setVisitor(visitor);
			}
			ChatPanel gui = map.get(chat_id);
			if (gui == null) {
				try {
					gui = new ChatPanel(ChatDeck.this.core, visitor);
				} catch (Exception e) {
					e.getLocalizedMessage();
					e.printStackTrace();
				}

				// If construction failed, gui is null here, so getChatControl throws. That
				// exception is caught and null is returned.
				try {
					map.put(chat_id, gui);
					ChatControl c = gui.getChatControl();
					return c;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}

			} else {


				gui.getChatControl().reInitSpelling();
				return gui.getChatControl();
			}
		}

		public void closeChat(Visitor visitor) {
			String chat_id = visitor.get("id");
			if (chat_id==null)
				return;
			ChatPanel gui = map.get(chat_id);
			if (gui!=null)
				map.remove(chat_id);
		}

		/**
		 * Always returns null. currentChatControl is never read here.
		 */
		public ChatControl getCurrentChatControl() {
			return null;
		}

		public ChatControl getChatControl(Visitor visitor) {
			if (visitor == null)
				return null;
			String chat_id = visitor.get("id");
			if (chat_id == null)
				return null;
			ChatPanel gui = map.get(chat_id);
			if (gui != null)
				return gui.getChatControl();
			else
				return null;
		}


	}

}
