/*
 * Queues the SMS text once, under utterance id "SMS". This thread does not loop, because the
 * utterance listeners stop the service when that id finishes.
 */
package com.renmevan.callernamespeaker.businesslayer;

import java.util.HashMap;

import android.speech.tts.TextToSpeech;

import com.renmevan.callernamespeaker.util.LogUtil;

class SmsSpeakThread implements Runnable {

	final SpeakerService service;

	SmsSpeakThread(SpeakerService service) {
		this.service = service;
	}

	@Override
	public void run() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
				"SMS");

		try {

			SpeakerService.tts.speak(service.speakText, TextToSpeech.QUEUE_ADD,
					params);

			service.statusLog = "TTSThread CALL Source speak =  "
					+ service.speakText + "|" + "Count=0";
			LogUtil.log(1, service.statusLog);

			// Pauses for delayMillis after queuing, but the SMS path of initTtsSettings never sets
			// that field. An interrupt is only printed.
			Thread.sleep(service.delayMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
}
