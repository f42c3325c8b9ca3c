/*
 * Shows and edits the settings used when a call comes in: an enable switch, default versus custom
 * volume, whether to speak the number, ringtone muting, text spoken before and after the caller,
 * pitch, speed, delay and a volume level. onCreate inflates the layout, requests an interstitial
 * and a banner ad, and then initViews fills every control from PreferencesManager. initViews also
 * hands the text fields, seek bar and spinners to CommonUtil objects keyed by preference name.
 * Check boxes are written back in onClick, which keeps the default and custom volume boxes
 * opposite to each other and enables the seek bar only for custom volume. onStart and onStop
 * report the screen to EasyTracker.
 */
package com.renmevan.callernamespeaker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.renmevan.callernamespeaker.util.CommonUtil;
import com.renmevan.callernamespeaker.util.LogUtil;
import com.renmevan.callernamespeaker.util.PreferencesManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class CallActivity extends Activity
{
	private CheckBox callEnableCheckBox;

	private CheckBox volumeDefaultCheckBox;
	private CheckBox volumeCustomCheckBox;
	private CheckBox speakNumberCheckBox;
	private CheckBox muteRingCheckBox;

	private EditText beforeCallerEdit;
	private EditText afterCallerEdit;

	private Spinner pitchSpinner;
	private Spinner speedSpinner;
	private Spinner delaySpinner;

	private int savedVolume;
	private SeekBar volumeSeekBar;
	private InterstitialAd interstitialAd;

	private AdView adView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Any exception during setup is only printed, so a failure part way through skips the
		// later steps, such as initViews, and leaves the screen partly filled.
		try
		{
			setContentView(R.layout.activity_call);

			loadInterstitialAd();

			// The banner must be looked up after setContentView and before loadBannerAd, which
			// calls loadAd on this field and would fail while it is still null.
			adView = (AdView) findViewById(R.id.adView);

			loadBannerAd();

			initViews();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void loadBannerAd()
	{
		// Lists the emulator as a test device and asks the layout's banner to load the request.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);
	}

	private void loadInterstitialAd()
	{
		LogUtil.log(1, "showInterstitialAd");
		// A new InterstitialAd is built on every onCreate, given the ad unit id from resources and
		// asked to load, and CallAdListener is handed this activity.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.adUnitID));
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new CallAdListener(this));
	}

	private void initViews()
	{
		// call info
		callEnableCheckBox = (CheckBox) findViewById(R.id.checkboxCallEnable);
		// Each control is set from its own stored key. CallStatus, CheckBoxDefaultVolumeCall and
		// CheckBoxNumber are read through getBooleanDefaultTrue, while custom volume and ringtone
		// muting use getBoolean with false.
		callEnableCheckBox.setChecked(PreferencesManager.getInstance().getBooleanDefaultTrue("CallStatus"));

		volumeDefaultCheckBox = (CheckBox) findViewById(R.id.checkboxVolumeDefault);
		volumeDefaultCheckBox.setChecked(PreferencesManager.getInstance().getBooleanDefaultTrue("CheckBoxDefaultVolumeCall"));

		volumeCustomCheckBox = (CheckBox) findViewById(R.id.checkboxVolumeCustom);
		volumeCustomCheckBox.setChecked(PreferencesManager.getInstance().getBoolean("CheckBoxCustomVolumeCall", false));

		speakNumberCheckBox = (CheckBox) findViewById(R.id.checkboxSpeakNum);
		speakNumberCheckBox.setChecked(PreferencesManager.getInstance().getBooleanDefaultTrue("CheckBoxNumber"));

		muteRingCheckBox = (CheckBox) findViewById(R.id.checkboxMuteRing);
		muteRingCheckBox.setChecked(PreferencesManager.getInstance().getBoolean("CheckBoxMuteRingtone", false));

		beforeCallerEdit = (EditText) findViewById(R.id.editTextBeforeCaller);
		beforeCallerEdit.setText(PreferencesManager.getInstance().getStringOrDefault("edittextBeforeCallerPhone", ""));

		afterCallerEdit = (EditText) findViewById(R.id.editTextAfterCaller);
		// The after-caller text falls back to a string resource, while the before-caller text
		// falls back to an empty string.
		afterCallerEdit.setText(PreferencesManager.getInstance().getStringOrDefault("edittextAfterCallerPhone", getString(R.string.strAfterCallerDefault)));

		pitchSpinner = (Spinner) findViewById(R.id.spinnerPitch);
		// findArrayIndex gets the PitchSetting array and the stored value, with PitchOption1 as
		// fallback, and its result becomes the spinner position. Speed and delay follow the same
		// pattern with their own arrays and keys.
		pitchSpinner.setSelection(LogUtil.findArrayIndex(this, R.array.PitchSetting, PreferencesManager.getInstance().getStringOrDefault("spinnerPitchPhone", getString(R.string.PitchOption1))));

		speedSpinner = (Spinner) findViewById(R.id.spinnerSpeed);
		speedSpinner.setSelection(LogUtil.findArrayIndex(this, R.array.SpeedSetting, PreferencesManager.getInstance().getStringOrDefault("spinnerSpeedPhone", getString(R.string.SpeedOption1))));

		delaySpinner = (Spinner) findViewById(R.id.spinnerDelay);
		delaySpinner.setSelection(LogUtil.findArrayIndex(this, R.array.DelaySetting, PreferencesManager.getInstance().getStringOrDefault("spinnerDelayPhone", getString(R.string.DelayOption1))));

		savedVolume = PreferencesManager.getInstance().getInt("seekbarVolumePhone", 0);
		volumeSeekBar = (SeekBar) findViewById(R.id.SeekbarPhoneVolume);
		volumeSeekBar.setProgress(savedVolume);
		// The seek bar starts at the stored level, or 0 when none is stored, and is enabled only
		// when the default-volume flag is false, which matches what onClick does later.
		volumeSeekBar.setEnabled(!PreferencesManager.getInstance().getBooleanDefaultTrue("CheckBoxDefaultVolumeCall"));

		// Each CommonUtil gets its preference key before its bind call, and a new object is made
		// for every control rather than one object being reused with a changed key.
		CommonUtil commonEditText = new CommonUtil();
		commonEditText.setPrefKey("edittextBeforeCallerPhone");
		commonEditText.bindEditText(beforeCallerEdit);

		commonEditText = new CommonUtil();
		commonEditText.setPrefKey("edittextAfterCallerPhone");
		commonEditText.bindEditText(afterCallerEdit);

		CommonUtil commonSeekbar = new CommonUtil();
		commonSeekbar.setPrefKey("seekbarVolumePhone");
		commonSeekbar.bindSeekBar(volumeSeekBar);

		CommonUtil commonSpinner = new CommonUtil();
		commonSpinner.setPrefKey("spinnerPitchPhone");
		commonSpinner.bindSpinner(pitchSpinner);

		commonSpinner = new CommonUtil();
		commonSpinner.setPrefKey("spinnerSpeedPhone");
		commonSpinner.bindSpinner(speedSpinner);

		commonSpinner = new CommonUtil();
		commonSpinner.setPrefKey("spinnerDelayPhone");
		commonSpinner.bindSpinner(delaySpinner);
	}

	/**
	 * isLoaded is false while loading is unfinished or has failed, and in that case this call
	 * shows nothing.
	 */
	public void displayInterstitial()
	{
		LogUtil.log(1, "displayInterstitial interstitial.isLoaded():" + interstitialAd.isLoaded());
		if (interstitialAd.isLoaded())
		{
			LogUtil.log(1, "displayInterstitial.isLoaded");
			interstitialAd.show();
		}
	}

	public void onClick(View v)
	{
		// Each branch reads the field for the clicked box, so initViews must already have assigned
		// it.
		switch (v.getId())
		{
			case R.id.checkboxCallEnable:
				PreferencesManager.getInstance().putBoolean("CallStatus", callEnableCheckBox.isChecked());
				break;
			// Example: unchecking Default stores default false and custom true, checks the custom
			// box and enables the seek bar. Checking Default again reverses all four.
			case R.id.checkboxVolumeDefault:
				PreferencesManager.getInstance().putBoolean("CheckBoxDefaultVolumeCall", volumeDefaultCheckBox.isChecked());
				PreferencesManager.getInstance().putBoolean("CheckBoxCustomVolumeCall", !volumeDefaultCheckBox.isChecked());
				volumeCustomCheckBox.setChecked(!volumeDefaultCheckBox.isChecked());
				volumeSeekBar.setEnabled(!volumeDefaultCheckBox.isChecked());
				break;
			// The mirror case: checking Custom stores custom true and default false, unchecks
			// Default and enables the seek bar.
			case R.id.checkboxVolumeCustom:
				PreferencesManager.getInstance().putBoolean("CheckBoxCustomVolumeCall", volumeCustomCheckBox.isChecked());
				PreferencesManager.getInstance().putBoolean("CheckBoxDefaultVolumeCall", !volumeCustomCheckBox.isChecked());
				volumeDefaultCheckBox.setChecked(!volumeCustomCheckBox.isChecked());
				volumeSeekBar.setEnabled(volumeCustomCheckBox.isChecked());
				break;
			case R.id.checkboxSpeakNum:
				PreferencesManager.getInstance().putBoolean("CheckBoxNumber", speakNumberCheckBox.isChecked());
				break;
			case R.id.checkboxMuteRing:
				PreferencesManager.getInstance().putBoolean("CheckBoxMuteRingtone", muteRingCheckBox.isChecked());
				break;
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Paired with activityStop in onStop, so the tracker is told when this screen starts and
		// stops.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
