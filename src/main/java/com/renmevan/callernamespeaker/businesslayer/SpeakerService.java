/*
 * Speaks a caller name or SMS text aloud, then puts the audio settings back. onStartCommand either
 * handles a stop request or records the request, registers the screen receiver, backs up the music
 * volume and audio mode on the first start, and builds the TextToSpeech engine. When the engine
 * reports success, TtsInitListener starts the shake detector and initTtsSettings, which applies
 * pitch, rate, volume and language and hands off to CallSpeakThread or SmsSpeakThread. Those
 * threads, the utterance listeners and this class all share the package-private fields, and
 * onDestroy undoes the setup.
 */
package com.renmevan.callernamespeaker.businesslayer;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import com.renmevan.callernamespeaker.R;
import com.renmevan.callernamespeaker.util.CommonUtil;
import com.renmevan.callernamespeaker.util.LocaleUtil;
import com.renmevan.callernamespeaker.util.LogUtil;
import com.renmevan.callernamespeaker.util.PreferencesManager;

import java.util.Locale;

public class SpeakerService extends Service implements ShakeListener {
	/**
	 * Holds the text that both speaking threads queue, replaced from the "speakText" extra on each
	 * starting command.
	 */
	String speakText;
	String statusLog;
	/**
	 * isRunning keeps CallSpeakThread looping and lets onShake stop the service. After the first
	 * pass, only a finished "CALL" utterance sets isTtsSpeaking again.
	 */
	boolean isRunning = true, isTtsSpeaking = true;// Setting the flag to speak
													// at first
	static TextToSpeech tts;
	/**
	 * Milliseconds. Only the call path of initTtsSettings replaces this value, so the pause in the
	 * SMS thread uses the field as it stands.
	 */
	long delayMillis = 4;
	float pitch = 1.0f, speechRate = 1.0f;
	/**
	 * Static so that ScreenReceiver can read it without a service reference. It is set by a
	 * starting command and cleared by a stop command and by onDestroy.
	 */
	public static boolean isServiceActive = false;
	public static BroadcastReceiver screenReceiver;
	/**
	 * Static; captured in the first onStartCommand before any settings change, and restored in
	 * onDestroy.
	 */
	private static int musicVolumeBackup, audioModeBackup;
	/**
	 * 0 selects the call path and 1 the SMS path. The -1 default, or any other value, still gets
	 * the language and pitch and rate of 1, but no speaking thread is started.
	 */
	int reqSource;
	private ShakeDetector mShakeDetector;
	boolean isHeadsetOn, isBluetoothOn;

	/*
	 * Initialize the TTS here..onInit would be called once the engine is ready
	 */
	@SuppressLint("NewApi")
	private void initTTS(int reqSource) {
		statusLog = "SpeakerService initTTS reqSource: " + reqSource;
		LogUtil.log(0, statusLog);
		TextToSpeech.OnInitListener tListener = new TtsInitListener(this);

		// The engine binds asynchronously, and nothing is spoken until TtsInitListener.onInit
		// reports success and runs initTtsSettings.
		tts = new TextToSpeech(this, tListener);

		// Up to ICE_CREAM_SANDWICH only the completion listener is used. Both listener types route
		// the "SMS" and "CALL" ids the same way.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			tts.setOnUtteranceCompletedListener(new UtteranceDoneListener(this));
		} else {
			tts.setOnUtteranceProgressListener(new UtteranceProgressHandler(
					this));
		}

	}

	private void setScreenReceiverRegistered(boolean isregistered) {
		if (isregistered) {
			// SCREEN_ON is in the filter, but ScreenReceiver acts only on SCREEN_OFF.
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(screenReceiver, filter);
		} else {
			// onDestroy is the only caller that passes false, undoing the registration made in
			// onStartCommand.
			unregisterReceiver(screenReceiver);
		}
	}

	/**
	 * Runs only when "_KeyShake" is on, which defaults to true. onDestroy stops the detector if
	 * one was started.
	 */
	final void initShakeDetector() {

		if (PreferencesManager.getInstance()
				.getBooleanDefaultTrue("_KeyShake")) {
			mShakeDetector = new ShakeDetector();
			mShakeDetector.setOnShakeListener(this);
			mShakeDetector.setContext(this);
			mShakeDetector.start();
		}
	}

	final void initTtsSettings() {
		// Set the pitch/speed/language

		Locale locale = null;
		String[] languageCaptions = null;
		// Reset so that a source with no branch below still gets neutral pitch and rate.
		pitch = 1;
		speechRate = 1;

		String language = PreferencesManager.getInstance()
				.getStringOrDefault("_KeyLanguage", "Default");
		statusLog = "initTTSSettings language =  " + language;
		LogUtil.log(1, statusLog);
		locale = LocaleUtil.getLocale(language);

		// Fallback chain: direct lookup, then a match against the Languages array, then the device
		// default. locale is never null after this block.
		if (locale == null) {
			statusLog = "locale IS NULL ";
			LogUtil.log(1, statusLog);
			languageCaptions = getResources().getStringArray(R.array.Languages);
			statusLog = "languageCaptions LENGTH = " + languageCaptions.length;
			LogUtil.log(1, statusLog);

			locale = LocaleUtil.getLocaleInit(language, languageCaptions);
			if (locale == null) {
				locale = Locale.getDefault();
			}

		}

		statusLog = "initTTSSettings initRingVolume =  " + musicVolumeBackup;
		LogUtil.log(1, statusLog);

		if (reqSource == 0) {

			String strPitch = PreferencesManager.getInstance().getString(
					"spinnerPitchPhone");
			String strSpeed = PreferencesManager.getInstance().getString(
					"spinnerSpeedPhone");

			// The delay is stored as whole seconds, so a stored "5" gives 5000 ms. A value that is
			// not a whole number throws NumberFormatException out of this method before any volume
			// or speaking step.
			delayMillis = Long
					.parseLong(PreferencesManager.getInstance()
							.getStringOrDefault("spinnerDelayPhone",
									getString(R.string.DelayOption1))) * 1000;

			// The default-volume box defaults to checked, which passes 0 to setTtsVolume. When
			// unchecked, the seekbar value is used, and that is 0 if it was never stored.
			if (!PreferencesManager.getInstance().getBooleanDefaultTrue(
					"CheckBoxDefaultVolumeCall")) {

				int setting = PreferencesManager.getInstance().getInt(
						"seekbarVolumePhone", 0);
				CommonUtil.setTtsVolume(this, setting, true);
			}
			else
			{
				CommonUtil.setTtsVolume(this, 0, true);
			}
			

			boolean isRingtoneMute = PreferencesManager.getInstance()
					.getBoolean("CheckBoxMuteRingtone", false);

			statusLog = "Receiver isRingtoneMute =  " + isRingtoneMute;
			LogUtil.log(1, statusLog);
			// A ringer change made here is undone in onDestroy from audioModeBackup, which was
			// taken before this method ran.
			if (isRingtoneMute) {
				CommonUtil.silenceRinger(this);
			}
			pitch = CommonUtil.getPitchRate(strPitch, this);
			speechRate = CommonUtil.getSpeedRate(strSpeed, this);

		} else if (reqSource == 1) {

			String strPitch = PreferencesManager.getInstance().getString(
					"spinnerPitchSMS");
			String strSpeed = PreferencesManager.getInstance().getString(
					"spinnerSpeedSMS");

			if (!PreferencesManager.getInstance().getBooleanDefaultTrue(
					"CheckBoxDefaultVolumeSMS"))
			{
				int setting = PreferencesManager.getInstance().getInt(
						"seekbarVolumeSMS", 0);
				CommonUtil.setTtsVolume(this, setting, true);
			}
			else
			{
				CommonUtil.setTtsVolume(this, 0, true);
			}

			pitch = CommonUtil.getPitchRate(strPitch, this);
			speechRate = CommonUtil.getSpeedRate(strSpeed, this);

		}

		// Applied after the branches, so pitch and rate take the per-source values, or 1 when
		// reqSource matched neither branch.
		tts.setPitch(pitch);
		tts.setSpeechRate(speechRate);

		// On missing data or no support the engine keeps its current language. Any other result
		// sets the locale.
		if (tts.isLanguageAvailable(locale) == TextToSpeech.LANG_MISSING_DATA
				|| tts.isLanguageAvailable(locale) == TextToSpeech.LANG_NOT_SUPPORTED) {
			statusLog = "Unable to set the TTS Language ";
			LogUtil.log(1, statusLog);

		} else {
			statusLog = "Setting the TTS Language ";
			LogUtil.log(1, statusLog);
			tts.setLanguage(locale);
		}

		// Speaking starts last, after every setting above has been applied to the engine.
		if (reqSource == 0)
			speakCallerName();
		else if (reqSource == 1)
			speakSmsName();
	}

	/*
	 * Will be called only for CALL Service
	 */
	private void speakCallerName() {
		statusLog = "SpeakCallerName ";
		LogUtil.log(1, statusLog);

		// Checked once per call request; CallSpeakThread reads it when its run begins, to choose
		// the voice-call stream.
		isHeadsetOn = CommonUtil.isWiredHeadsetOn(this);

		CallSpeakThread callSpeakThread = new CallSpeakThread(this);

		// Runs off the calling thread because the loop sleeps between repeats until isRunning
		// turns false.
		new Thread(callSpeakThread).start();
	}

	private void speakSmsName() {
		statusLog = "SpeakSMSName ";
		LogUtil.log(1, statusLog);
		SmsSpeakThread smsSpeakThread = new SmsSpeakThread(this);
		// One-shot: the thread queues the text once, and the "SMS" completion callback stops the
		// service.
		new Thread(smsSpeakThread).start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Null means no binding, so the service is driven only through startService intents.
		return null;
	}

	@Override
	public void onCreate() {
		statusLog = "SpeakerService onCreate start";
		LogUtil.log(1, statusLog);

		// Created before any command arrives, so setScreenReceiverRegistered has an instance to
		// register. The static field is replaced on each onCreate.
		screenReceiver = new ScreenReceiver();

		super.onCreate();

	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
			statusLog = "onDestroy start";
			LogUtil.log(1, statusLog);

			if (mShakeDetector != null) {
				mShakeDetector.stop();
			}

			// Clearing isRunning ends the loop in CallSpeakThread after its current sleep.
			isRunning = false;
			isServiceActive = false;
			setScreenReceiverRegistered(false);

			statusLog = "onDestroy start initRingVolume = " + musicVolumeBackup;
			LogUtil.log(1, statusLog);

			// Restores the STREAM_MUSIC volume and the audio mode that were captured on the first
			// start of this activation.
			CommonUtil.setVolume(this, AudioManager.STREAM_MUSIC,
					musicVolumeBackup);

			statusLog = "onDestroy start getRingMode = " + audioModeBackup;
			LogUtil.log(1, statusLog);

			CommonUtil.setAudioMode(this, audioModeBackup);

			if (tts != null) {
				statusLog = "TTSThread shutTTS TTS IS NOT NULL";
				LogUtil.log(1, statusLog);
				// stop drops any queued repeats before shutdown releases the engine.
				tts.stop();
				tts.shutdown();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		try {
			statusLog = "SpeakerService onStartCommand start";
			LogUtil.log(1, statusLog);

			if (screenReceiver != null) {
				statusLog = "SpeakerService screenReceiver is not null";
				LogUtil.log(1, statusLog);
			}
			
			// A missing extra counts as a start. ScreenReceiver sends false to request a stop.
			boolean isServiceStatus = intent.getBooleanExtra(
					"SERVICE_STATUS", true);

			statusLog = "SpeakerService onStartCommand start isServiceStatus = "
					+ isServiceStatus;
			LogUtil.log(1, statusLog);

			pitch = 1;
			speechRate = 1;

			if (!isServiceStatus) {
				isRunning = false;
				isServiceActive = false;
				// stopSelf leads to onDestroy, which restores the audio and shuts the engine down.
				stopSelf();
			} else {
				// isServiceActive is false on the first start after a stop, so the backup below
				// runs once per activation.
				boolean isFirstStart = !isServiceActive;
				isServiceActive = true;
				reqSource = intent.getIntExtra("REQ_SOURCE", -1);
				speakText = intent.getStringExtra("speakText");
				setScreenReceiverRegistered(isServiceStatus);

				// Taken before initTTS, because the settings step may change the volume and
				// silence the ringer. A later start while active keeps the first values.
				if (isFirstStart) {
					musicVolumeBackup = CommonUtil.getVolume(this,
							AudioManager.STREAM_MUSIC);

					audioModeBackup = CommonUtil.getAudioMode(this);
				}
				
				statusLog = "initTTSSettings getRingMode =  " + audioModeBackup +"|isBluetoothON="+isBluetoothOn;
				LogUtil.log(1, statusLog);

				initTTS(reqSource);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// START_NOT_STICKY means that if the process is killed, the system does not recreate the
		// service for this request.
		return Service.START_NOT_STICKY;

	}

	@Override
	public void onShake() {
		statusLog = "SpeakerService onShake called isRunning = " + isRunning;
		LogUtil.log(1, statusLog);
		// After a stop request isRunning is false, so a late shake does nothing.
		if (isRunning) {

			stopSelf();
		}
	}
}
