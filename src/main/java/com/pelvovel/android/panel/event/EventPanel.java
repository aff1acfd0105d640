package com.pelvovel.android.panel.event;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvovel.android.R;
import com.pelvovel.android.settings.Settings;
import com.pelvovel.android.v5.livechatnowandroid.PelvoVelAndroidV5OutOfViewSwitcher;
import com.pelvovel.android.v5.system.functions.SystemsFunctions;

import java.util.Collections;
import java.util.HashMap;

/**
 * Holds the event icons in the header bar, keyed by caller strings. Values of several types are
 * cast on lookup, so a key must keep one type. A wrong cast in a remove method is caught and
 * logged.
 */
public class EventPanel {

	private HashMap<String, Object> events = new HashMap<String, Object>();

	private PelvoVelAndroidV5OutOfViewSwitcher lcnV5;
	private LayoutInflater inflater;

	private View generalWindow;
	private EventObjectNewMessage eventObjectNewMessage;
	private EventObjectOperatorChatDialog eventObjectOperatorChatDialog;
	private EventObjectOperatorInvite eventObjectOperatorInvite;

	private LinearLayout eventPanel;

	public EventPanel(PelvoVelAndroidV5OutOfViewSwitcher lcnV5, View generalWindow) {
		this.lcnV5 = lcnV5;
		inflater = lcnV5.getInflater();
		this.generalWindow = generalWindow;
		// This first points at lHeaderStatusGW itself. The add methods re-point it at the inner
		// lHeaderStatus.
		eventPanel = (LinearLayout) generalWindow.findViewById(R.id.lHeaderStatusGW);
	}

	public void tick(int iTick) {
		// Only the entry under Settings.soundsOptions[5] is ticked, and it must be an
		// EventObjectNewVisitor.
		Object o1 = events.get(Settings.soundsOptions[5]);
		if (o1 != null) {
			EventObjectNewVisitor env = (EventObjectNewVisitor) o1;
			env.tick(iTick);
		}
	}

	public void removeOperatorChatDialog(String sKey) {
		try {
			EventObjectOperatorChatDialog ocd = (EventObjectOperatorChatDialog) events.get(sKey);
			if (ocd != null) {
				try {
					eventPanel.removeView(ocd.getPanel());
					eventPanel.invalidate();
					eventPanel.refreshDrawableState();
				} catch (Exception ex) {
					System.out.print("\n\n!!!!!!! 937458947 " + ex.getLocalizedMessage() + "\n\n");
				}
			}
			// The key is removed even when no entry existed or the view removal failed.
			events.remove(sKey);
		} catch (Exception ex) {
			System.out.print("\n\n!!!!!! SysMessage 9374589471 " + ex.getLocalizedMessage() + "\n\n");
		}
	}

	public void removeInvite(String sKey) {
		try {
			EventObjectOperatorInvite onv = (EventObjectOperatorInvite) events.get(sKey);
			if (onv != null) {
				try {
					eventPanel.removeView(onv.getPanel());
					eventPanel.invalidate();
					eventPanel.refreshDrawableState();
				} catch (Exception ex) {
					System.out.print("\n\n!!!!!!! 0958093486924 " + ex.getLocalizedMessage() + "\n\n");
				}
			}
			events.remove(sKey);
		} catch (Exception ex) {
			System.out.print("\n\n!!!!!! SysMessage 0956924235 " + ex.getLocalizedMessage() + "\n\n");
		}
	}

	public void removeNewVisitor(String sKey) {
		try {
			EventObjectNewVisitor onv = (EventObjectNewVisitor) events.get(sKey);
			if (onv != null) {
				// Unlike the other remove methods, the key is removed only when an entry exists.
				events.remove(sKey);
				try {
					eventPanel.removeView(onv.getPanel());
					eventPanel.refreshDrawableState();
				} catch (Exception ex) {
					System.out.print("\n\n!!!!!!! 93750376 " + ex.getLocalizedMessage() + "\n\n");
				}
			}
		} catch (Exception ex) {
			System.out.print("\n\n!!!!!! SysMessage 893780809358 " + ex.getLocalizedMessage() + "\n\n");
		}
	}

	/**
	 * Returns the remaining unread total, or -1 when the key has no entry or a failure occurs. The
	 * shared icon and every key holding it go only once the total reaches 0.
	 */
	public int removeNewMessage(String sKey, String visitorID) {
		try {
			EventObjectNewMessage onv = (EventObjectNewMessage) events.get(sKey);
			if (onv != null) {
				int restCount = onv.removeNewMessage(visitorID);
				if (restCount == 0) {
					try {
						events.values().removeAll(Collections.singleton(onv));
					} finally {
						// finally attempts the view removal even if the map removal throws.
						LinearLayout ll = onv.getIconButton();
						if (ll != null) {
							try {
								eventPanel.removeView(ll);
								eventPanel.invalidate();
								eventPanel.refreshDrawableState();
							} catch (Exception ex) {
								System.out.print("\n\n!!!!! SysMessage 983768934 " + ex.getMessage() + "\n\n");
							}
						}
					}
				}
				return restCount;
			}
		} catch (Exception ex) {
			System.out.print("\n\n!!!!!! SysMessage 983476983 " + ex.getLocalizedMessage() + "\n\n");
		}
		return -1;
	}

	public LinearLayout getEventPanel() {
		return eventPanel;
	}

	/**
	 * Creates a new icon on every call. Any earlier entry under sKey is replaced in the map, but
	 * its view is not removed here.
	 */
	public EventObjectNewVisitor addNewVisitor(String sKey, String visitorID) {
		LinearLayout ll = (LinearLayout) generalWindow.findViewById(R.id.lHeaderStatusGW);
		eventPanel = (LinearLayout) ll.findViewById(R.id.lHeaderStatus);

		EventObjectNewVisitor eo = new EventObjectNewVisitor(inflater, visitorID);
		events.put(sKey, eo);

		// Added directly rather than posted to the handler, so this runs on the caller's thread.
		eventPanel.addView(eo.getPanel());
		eventPanel.refreshDrawableState();

		// The flags are read from the static Settings.eventsSets. Index 0 gates this sound, 2
		// gates messages and 6 gates invites.
		if (Settings.eventsSets[0]) {
			SystemsFunctions.playEvent(lcnV5, R.drawable.calldistributionalert);
		}
		return eo;
	}

	/**
	 * One EventObjectNewMessage is shared by every key. The first message is counted before its
	 * icon is posted.
	 */
	public EventObjectNewMessage addNewMessage(PelvoVelAndroidV5OutOfViewSwitcher lcnV5, String sKey, String visitorID, String message, int color) {
		EventObjectNewMessage eo = (EventObjectNewMessage) events.get(sKey);
		if (eo == null) {
			LinearLayout ll = (LinearLayout) generalWindow.findViewById(R.id.lHeaderStatusGW);
			eventPanel = (LinearLayout) ll.findViewById(R.id.lHeaderStatus);
			if (eventObjectNewMessage == null) {
				eventObjectNewMessage = new EventObjectNewMessage(lcnV5);
			}
			eventObjectNewMessage.addNewMessage(visitorID, message, color);
			eo = eventObjectNewMessage;
			events.put(sKey, eventObjectNewMessage);
			final EventObjectNewMessage eo1 = eventObjectNewMessage;
			// The icon appears only after this method returns, but the count is already updated.
			lcnV5.getHandler().post(new Runnable() {

				@Override
				public void run() {
					try {
						eventPanel.addView(eo1.getIconButton());
						eventPanel.refreshDrawableState();
					} catch (Exception ex) {
						System.out.print("\n\n!!!!! SysMessage 11983476893476 " + ex.getMessage() + "\n\n");
					}
				}
			});
		} else {
			eo.addNewMessage(visitorID, message, color);
		}
		try {
			eo.getIconButton().refreshDrawableState();
		} catch (Exception ex) {
			System.out.print("\n\n!!!!! SysMessage 283523896 " + ex.getMessage() + "\n\n");
		}
		if (Settings.eventsSets[2]) {
			SystemsFunctions.playEvent(lcnV5, R.drawable.message);
		}
		return eo;
	}

	public boolean isFoundEvent(String sKey) {
		return events.get(sKey) != null;
	}

	/**
	 * Adds only when sKey is absent. The dialog object is built once and reused, so later
	 * operatorID values are not applied.
	 */
	public EventObjectOperatorChatDialog operatorChatDialog(String sKey, final String operatorID) {
		if (!isFoundEvent(sKey)) {
			LinearLayout ll = (LinearLayout) generalWindow.findViewById(R.id.lHeaderStatusGW);
			eventPanel = (LinearLayout) ll.findViewById(R.id.lHeaderStatus);
			if (eventObjectOperatorChatDialog == null) {
				eventObjectOperatorChatDialog = new EventObjectOperatorChatDialog(inflater, operatorID);
			}
			events.put(sKey, eventObjectOperatorChatDialog);
			lcnV5.getHandler().post(new Runnable() {

				@Override
				public void run() {
					// Reads the field when it runs, not when it is posted; the one view is added once.
					if (eventObjectOperatorChatDialog.getPanel().getParent() == null)
						eventPanel.addView(eventObjectOperatorChatDialog.getPanel());
					eventPanel.refreshDrawableState();
				}
			});
		}
		return eventObjectOperatorChatDialog;
	}

	/**
	 * Unlike operatorChatDialog, this always builds a new invite and replaces the field, the map
	 * entry and the earlier invite's icon.
	 */
	public EventObjectOperatorInvite operatorInvite(String sKey, final String operatorID) {
		LinearLayout ll = (LinearLayout) generalWindow.findViewById(R.id.lHeaderStatusGW);
		eventPanel = (LinearLayout) ll.findViewById(R.id.lHeaderStatus);
		removeInvite(sKey);
		eventObjectOperatorInvite = new EventObjectOperatorInvite(inflater, operatorID);
		events.put(sKey, eventObjectOperatorInvite);
		lcnV5.getHandler().post(new Runnable() {

			@Override
			public void run() {
				// Reads the field at run time, so it adds whichever invite is current then, once.
				if (eventObjectOperatorInvite.getPanel().getParent() == null)
					eventPanel.addView(eventObjectOperatorInvite.getPanel());
				eventPanel.refreshDrawableState();
			}
		});
		if (Settings.eventsSets[6]) {
			SystemsFunctions.playEvent(lcnV5, R.drawable.operatorchatpopup);
		}
		return eventObjectOperatorInvite;
	}

	public Object get(String sKey) {
		return events.get(sKey);
	}
}
