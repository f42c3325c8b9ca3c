/*
 * Receives the engine's init result and continues the service start-up only on success. It starts
 * the shake detector first, then initTtsSettings, which ends by starting a speaking thread. On
 * failure it only logs, and the service stays up without speaking.
 */
package com.renmevan.callernamespeaker.businesslayer;

import android.speech.tts.TextToSpeech;

import com.renmevan.callernamespeaker.util.LogUtil;

class TtsInitListener implements TextToSpeech.OnInitListener {

	 final SpeakerService service;
	 TtsInitListener(SpeakerService service)
	 {
		 this.service=service;
	 }
	 
	@Override
	public void onInit(int status) {
		service.statusLog="SpeakerService TTS onInit";
		LogUtil.log(0, service.statusLog);
		if (status == TextToSpeech.SUCCESS) {
			service.statusLog="SpeakerService TextToSpeech.SUCCESS";
			LogUtil.log(0, service.statusLog);

			service.initShakeDetector();
			service.initTtsSettings();

		
	} else {
		service.statusLog="SpeakerService TextToSpeech.FAILURE";
		LogUtil.log(0, service.statusLog);

	}
	
	}
}
