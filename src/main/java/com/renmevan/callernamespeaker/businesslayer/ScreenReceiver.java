/*
 * Stops the speaking service when the screen turns off. It sends SpeakerService a start intent
 * whose SERVICE_STATUS extra is false, and onStartCommand reads that as a stop request and calls
 * stopSelf. Other actions, including SCREEN_ON, are ignored.
 */
package com.renmevan.callernamespeaker.businesslayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renmevan.callernamespeaker.util.LogUtil;

public class ScreenReceiver extends BroadcastReceiver {
	String logMessage;

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			logMessage = "ScreenReceiver Screen " + intent.getAction();
			LogUtil.log(1, logMessage);

			logMessage = "ScreenReceiver Shutting down TTS Speak "
					+ SpeakerService.isServiceActive;
			LogUtil.log(1, logMessage);
			if (SpeakerService.isServiceActive) {
																// We need to
																// check whether
																// Speaker
																// Service is
																// running
				Intent serviceIntent = new Intent(context,
						SpeakerService.class);
				serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The empty text extras go with the stop request, but the stop branch in
				// onStartCommand reads only SERVICE_STATUS.
				serviceIntent.putExtra("speakText", "");
				serviceIntent.putExtra("spkNumName", "");
				serviceIntent.putExtra("SERVICE_STATUS", false);

				context.startService(serviceIntent);
			}
		}
	}
}
