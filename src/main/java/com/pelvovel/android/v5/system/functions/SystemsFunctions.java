/*
 * Wraps device feedback for the chat app: a static sound player that lets only one event sound
 * start at a time, vibration, and status-bar notifications that reopen
 * PelvoVelAndroidV5OutOfViewSwitcher for a visitor id. playEvent shares the static isPlaying flag
 * and timeStamp with its MediaPlayer listeners, which clear both when playback ends or fails. The
 * vibrator and notification manager are not obtained here. Their setters must be called before
 * doVibration or any notification method, or those calls hit a null field. Both pendingIntent
 * overloads build the same intent and notification and differ only in the icon they use.
 */
package com.pelvovel.android.v5.system.functions;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;

import com.pelvovel.android.R;
import com.pelvovel.android.v5.livechatnowandroid.PelvoVelAndroidV5OutOfViewSwitcher;
import com.pelvovel.android.v5.popup.messages.PopupMessages;
import com.pelvovel.android.v5.tools.LCNTools;

import java.util.Date;

public class SystemsFunctions extends Activity {
	private static boolean isPlaying = false;
	private static long timeStamp = 0;

	private PowerManager powerManager;
	private NotificationManager notificationManager;
	private Vibrator vibratorService;

	 

	public void doVibration(long timeVibration) {
		 
			// timeVibration is a duration in milliseconds.
			vibratorService.vibrate(timeVibration);			 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	} 

	public static void playEvent(Context cntx, int resource) 
	{
		// a sound still marked as playing after 2 seconds is treated as finished
		if (getTimeStamp() != 0) 
		{
			long curTime = new Date().getTime();
			long actualValue=curTime-getTimeStamp();
			if (actualValue > 2000) 
			{
				setPlaying(false);
				setTimeStamp(0);
			}				
		}

		// Example: a sound started at t=0 blocks a call at t=1500. A call at t=2500 with the flag
		// still set first clears it above and then plays. If create or start throws, the flag
		// stays set until that 2-second check frees it.
		if (!isPlaying()) {
			setPlaying(true);
			setTimeStamp(new Date().getTime());
			try
			{
			   // MediaPlayer.create returns null when the resource cannot be prepared; the next
			   // call then throws into the catch below.
			   MediaPlayer mp = MediaPlayer.create(cntx, resource);

			// Listener for the end of playing sound
			  mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			   public void onCompletion(MediaPlayer mp) {
				 // Clearing both before releasing lets the next playEvent start at once, without
				 // waiting out the 2 seconds.
				 setTimeStamp(0);
				 setPlaying(false);
				 try {
					mp.stop();
					mp.release();
				 } catch (Exception ex) {
				   }
	             }
			   });

			// Listener for an error of playing sound
			mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					setTimeStamp(0);
					setPlaying(false);
					try {
						mp.stop();
						mp.release();
					} catch (Exception ex) {
					}
					// Returning true tells MediaPlayer the error is handled, so the completion
					// listener is not also called.
					return true;
				}
			});

			mp.setVolume(100, 100);
			mp.start();
			}catch(Exception ex)
			{
			   System.out.print("\n\n"+"!!!!!! SysMessage 398476389467 "+ex.getMessage()+"\n\n");	
			}
		}
	}

	/**
	 * Tapping the notification opens PelvoVelAndroidV5OutOfViewSwitcher with the id as an
	 * extra. Setting the id as the data URI makes each id's intent distinct, so the shared request
	 * code 0 still gives each id its own PendingIntent.
	 */
	private void pendingIntent(Context cntx, String sAppName,
			String sMessage, String sID) {
		CharSequence charTitle = sAppName;
		CharSequence charText = sMessage;

		Bundle bundle = new Bundle();
		bundle.putString("id", sID);

		Intent intent = new Intent(cntx,PelvoVelAndroidV5OutOfViewSwitcher.class);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(LCNTools.string(sID)));

		// If getActivity throws, pint stays null and the notification below is still posted, just
		// without a tap action.
		PendingIntent pint = null;

		try {
			pint = PendingIntent.getActivity(cntx, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		} catch (Exception ex) {
			PopupMessages.msg(cntx, ex.getLocalizedMessage());
		}

		Notification ntf = new Notification(R.drawable.chat, sMessage,
				System.currentTimeMillis());
		ntf.setLatestEventInfo(cntx, charTitle, charText, pint);
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		ntf.flags |= Notification.FLAG_AUTO_CANCEL;
		// The notification id is the visitor id as a number, so outside debug mode a later message
		// for the same visitor replaces the earlier one. A null, empty or non-numeric id such as
		// "a7" falls back to 0, which all such visitors share.
		int id = 0;
		if (sID != null)
			if (sID.length() > 0)
				try {
					id = Integer.parseInt(sID);
				} catch (Exception ex) {
				}

		try {
			if (!PelvoVelAndroidV5OutOfViewSwitcher.isDebug) {
				notificationManager.notify(id, ntf);
			} else {
				// In debug mode, the current time in milliseconds, cut to its lower 32 bits, gives
				// each notification its own id, so none replace each other.
				notificationManager.notify((int) new Date().getTime(),ntf);
			}
		} catch (Exception ex) {
			PopupMessages.msg(cntx, ex.getLocalizedMessage());
		}

	}

	/**
	 * Posts with the chat drawable as the icon and PelvoVel! as the title.
	 */
	public void notificationMessage(Context cntx, String sMessage,
			String sId) {
		pendingIntent(cntx, "PelvoVel!", sMessage, sId);
	}

	private void pendingIntent(Context cntx, int rLayout, int imageIcon,
			String sAppName, String sMessage, String sId) {
		PendingIntent pint = null;
		CharSequence charTitle = sAppName;
		CharSequence charText = sMessage;
		Intent intent = new Intent(cntx,PelvoVelAndroidV5OutOfViewSwitcher.class);

		Bundle bundle = new Bundle();
		bundle.putString("id", sId);
		intent.putExtras(bundle);
		intent.setData(Uri.parse(LCNTools.string(sId)));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			pint = PendingIntent.getActivity(cntx, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		} catch (Exception ex) {
			PopupMessages.msg(cntx, ex.getLocalizedMessage());
		}

		// Unlike the first overload, this one takes its icon from the caller.
		Notification ntf = new Notification(imageIcon, sMessage,System.currentTimeMillis());
		ntf.setLatestEventInfo(cntx, charTitle, charText, pint);
		ntf.flags |= Notification.FLAG_AUTO_CANCEL;
		int id = 0;
		if (sId != null)
			if (sId.length() > 0)
				try {
					id = Integer.parseInt(sId);
				} catch (Exception ex) {
				}

		try {
			if (!PelvoVelAndroidV5OutOfViewSwitcher.isDebug) {
				notificationManager.notify(id, ntf);
			} else {
				notificationManager.notify((int) new Date().getTime(),ntf);
			}
		} catch (Exception ex) {
			PopupMessages.msg(cntx, ex.getLocalizedMessage());
		}

	}

	public void notificationMessage(Context cntx, int rLayout,
			int imageIcon, String sMessage, String sId) {
		pendingIntent(cntx, rLayout, imageIcon, "PelvoVel!", sMessage,sId);
	}

	/**
	 * Behaves the same as the five-argument notificationMessage; both delegate to the same
	 * overload with identical arguments.
	 */
	public void sendNotifyMessage(Context cntx, int rLayout,
			int imageIcon, String sMessage, String sId) {
		pendingIntent(cntx, rLayout, imageIcon, "PelvoVel!", sMessage,sId);
	}

	// Notification Manager
	public NotificationManager getNotificationManager() {
		return notificationManager;
	}

	public void setNotificationManager(NotificationManager notificationManager) {
		this.notificationManager = notificationManager;
	}

	public void setPowerManager(PowerManager powerManager) {
		this.powerManager = powerManager;
	}

	public PowerManager getPowerManager() {
		return powerManager;
	}

	public void setVibratorService(Vibrator vibratorService) {
		this.vibratorService = vibratorService;
	}

	public Vibrator getVibratorService() {
		return vibratorService;
	}

	/**
	 * @return the isPlaying
	 */
	public static boolean isPlaying() {
		return isPlaying;
	}

	/**
	 * @param isPlaying
	 *            the isPlaying to set
	 */
	public static void setPlaying(boolean isPlaying) {
		SystemsFunctions.isPlaying = isPlaying;
	}

	/**
	 * @param timeStamp
	 *            the timeStamp to set
	 */
	public static void setTimeStamp(long timeStamp) {
		SystemsFunctions.timeStamp = timeStamp;
	}

	/**
	 * @return the timeStamp
	 */
	public static long getTimeStamp() {
		return timeStamp;
	}
}
