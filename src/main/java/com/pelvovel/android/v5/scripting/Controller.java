/*
 * Turns chat actions on a visitor into text commands for the core. Each public method starts a new
 * thread that looks the visitor up by id and, if it is found, sends a newline-separated command
 * ending in a NUL character through core.SendData. Because every call gets its own thread, the
 * order in which rapid calls reach SendData is not fixed. An unknown id sends nothing.
 */
package com.pelvovel.android.v5.scripting;

import com.pelvovel.android.v5.Core;
import com.pelvovel.android.v5.Visitor;
import com.pelvovel.android.v5.tools.LCNTools;
import com.syladex.util.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Controller {
	Core core;

	public Controller(Core c) {
		core = c;
	}

	public void joinChat(final String id) {
		Thread joinChatThread = new Thread(new Runnable() {
			public void run() {
				Visitor v = core.getVisitor(id);
				if (v != null)
					core.SendData("pull\n" + v.get("id") + "\nnochat\0");
			}
		});
		joinChatThread.start();
	}

	public void joinSVChat(final String id) {
		Thread joinSVChatThread = new Thread(new Runnable() {
			public void run() {
				Visitor v = core.getVisitor(id);
				if (v != null)
					core.SendData("pull\n" + v.get("id") + "\nsv\0");
			}
		});
		joinSVChatThread.start();
	}

	public void leaveChat(final String id) {
		Thread leaveChatThread = new Thread(new Runnable() {
			public void run() {
				Visitor v = core.getVisitor(id);
				if (v != null)
					core.SendData("leave\n" + v.get("id") + "\0");
			}
		});
		leaveChatThread.start();
	}

	public void liveEngage(final String id, final String name) {
		Thread liveEngageThread = new Thread(new Runnable() {
			public void run() {
				// A missing engage definition is treated like type "s3".
				JSONObject engage = core.getLiveEngage().getByName(name);
				Visitor v = core.getVisitor(id);

				if (v != null) {
					// Types other than "s3" or "javascript" send nothing.
					if (engage == null
							|| Tools.cmp(engage.optString("type"), "s3")) {
						core.SendData("js_command\n" + v.get("id")
								+ "\n" + "8\n" + name + "\0");
					} else if (Tools.cmp(engage.optString("type"), "javascript")) {
						StringBuilder data = new StringBuilder("set\nle3");

						Map<String, String> map = new HashMap<String, String>();
						map.put("type", "javascript");
						map.put("id", v.get("id"));
						map.put("javascript", engage.optString("javascript"));
						// LCNTools.generateRNTZ writes the map's entries into the buffer after
						// "set\nle3", before the NUL terminator is added.
						LCNTools.generateRNTZ(data, map);
						data.append("\0");
                        core.SendData(data.toString());
					}
				}
			}
		});
		liveEngageThread.start();
	}
}
