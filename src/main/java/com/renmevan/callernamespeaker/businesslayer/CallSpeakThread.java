/*
 * Repeats the caller text on the shared TextToSpeech engine until the service clears isRunning.
 * This loop and the utterance listeners pass a turn back and forth through isTtsSpeaking. The loop
 * queues one utterance and clears the flag, a listener sets it again when the "CALL" utterance
 * ends, and the loop sleeps delayMillis between checks.
 */
package com.renmevan.callernamespeaker.businesslayer;

import java.util.HashMap;

import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import com.renmevan.callernamespeaker.util.LogUtil;

class CallSpeakThread implements Runnable {

	final SpeakerService service;

	CallSpeakThread(SpeakerService service) {
		this.service = service;
	}

	@Override
	public void run() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
				"CALL");

		service.statusLog = "TTSThread SPEAKING isHeadSetOn =  "
				+ service.isHeadsetOn;
		LogUtil.log(1, service.statusLog);

		if (service.isHeadsetOn) {
			// isHeadsetOn is read only once, when run starts, so a headset plugged in later does
			// not move speech to the voice-call stream.
			params.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
					String.valueOf(AudioManager.STREAM_VOICE_CALL));
		}

		int count = 0;

		while (service.isRunning) {

			try {
				service.statusLog = "TTSThread SPEAKING isTTSSpeaking =  "
						+ service.isTtsSpeaking;
				LogUtil.log(1, service.statusLog);

				if (service.isTtsSpeaking) {

					service.statusLog = "TTSThread SPEAKING ";
					LogUtil.log(1, service.statusLog);

					SpeakerService.tts.speak(service.speakText,
							TextToSpeech.QUEUE_ADD, params);
					service.isTtsSpeaking = false;
				}

				service.statusLog = "TTSThread CALL Source speak =  "
						+ service.speakText + "|" + "Count=" + count
						+ "|delay="+service.delayMillis;
				LogUtil.log(1, service.statusLog);

				// A stored call delay of 3 makes delayMillis 3000, so the gap between repeats is
				// the utterance time plus up to three seconds.
				Thread.sleep(service.delayMillis);
				count++;
			} catch (InterruptedException e) {
				// An interrupt is only printed, and the loop goes on until isRunning is false.
				e.printStackTrace();
			}
		}// end of while

	}
}
