/*
 * Shows the action string of each broadcast it receives as a popup message, using PopupMessages
 * with the receiving context.
 */
package com.pelvovel.android.v5.alarm.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvovel.android.v5.popup.messages.PopupMessages;

public class AlarmReciver extends BroadcastReceiver
{

	public AlarmReciver()
	{
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String s = intent.getAction();

		PopupMessages.msg(context, s);
	}
}
