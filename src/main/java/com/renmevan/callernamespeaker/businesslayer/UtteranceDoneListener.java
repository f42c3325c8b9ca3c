/*
 * Completion callback used up to ICE_CREAM_SANDWICH. A finished "SMS" utterance stops the service.
 * A finished "CALL" utterance sets isTtsSpeaking so that CallSpeakThread queues the text again on
 * its next wake. Other ids are ignored.
 */
package com.renmevan.callernamespeaker.businesslayer;

import android.speech.tts.TextToSpeech;

import com.renmevan.callernamespeaker.util.LogUtil;

class UtteranceDoneListener implements TextToSpeech.OnUtteranceCompletedListener {
	
	final SpeakerService service;

	UtteranceDoneListener(SpeakerService service) {
		this.service = service;
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		service.statusLog = "TTS onDone onUtteranceCompleted =" + utteranceId;
		LogUtil.log(1, service.statusLog);

		if (utteranceId.equals("SMS")) {
			service.statusLog = "TTSThread onDone Completed..Need to stop the Service ";
			LogUtil.log(1, service.statusLog);
			service.stopSelf();
		} else if (utteranceId.equals("CALL")) {
			service.isTtsSpeaking = true;
		}

	}
}
