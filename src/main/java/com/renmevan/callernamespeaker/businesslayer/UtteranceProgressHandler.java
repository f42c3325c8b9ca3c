/*
 * Progress callback used above ICE_CREAM_SANDWICH, routing finished utterances the same way as
 * UtteranceDoneListener: "SMS" stops the service and "CALL" sets isTtsSpeaking for the next
 * repeat.
 */
package com.renmevan.callernamespeaker.businesslayer;

import android.speech.tts.UtteranceProgressListener;

import com.renmevan.callernamespeaker.util.LogUtil;

class UtteranceProgressHandler extends UtteranceProgressListener {

	final SpeakerService service;

	UtteranceProgressHandler(SpeakerService service) {
		this.service = service;
	}

	@Override
	public void onDone(String utteranceId) {
		service.statusLog = "TTS onDone utteranceId =" + utteranceId;
		LogUtil.log(1, service.statusLog);

		if (utteranceId.equals("SMS")) {
			service.statusLog = "TTSThread onDone Completed..Need to stop the Service ";
			LogUtil.log(1, service.statusLog);
			service.stopSelf();

		} else if (utteranceId.equals("CALL")) {
			service.isTtsSpeaking = true;
		}

	}

	@Override
	public void onError(String utteranceId) {
		// Only logs. After a failed "CALL" utterance isTtsSpeaking stays false, so the loop stops
		// queuing; a failed "SMS" does not stop the service.
		service.statusLog = "TTS onError utteranceId =" + utteranceId;
		LogUtil.log(1, service.statusLog);

	}

	@Override
	public void onStart(String utteranceId) {
		service.statusLog = "TTS onStart utteranceId =" + utteranceId;
		LogUtil.log(1, service.statusLog);

	}

}
