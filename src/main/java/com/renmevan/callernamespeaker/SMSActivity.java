/*
 * Shows and edits the settings used when an SMS arrives: an enable switch, default versus custom
 * volume, whether to speak the number, text spoken before and after, pitch, speed and a volume
 * level. onCreate inflates the layout, requests an interstitial and a banner ad, and then
 * initViews sets each control from PreferencesManager under SMS-specific keys. initViews also
 * hands the text fields, seek bar and spinners to CommonUtil objects. onClick writes the check
 * boxes back, keeps default and custom volume opposite and enables the seek bar only for custom
 * volume. The structure follows CallActivity, without the ringtone and delay settings.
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

public class SMSActivity extends Activity
{
	private CheckBox smsEnableCheckBox;

	private CheckBox volumeDefaultCheckBox;
	private CheckBox volumeCustomCheckBox;
	private CheckBox speakNumberCheckBox;

	private EditText beforeSmsEdit;
	private EditText afterSmsEdit;

	private Spinner pitchSpinner;
	private Spinner speedSpinner;

	private int savedVolume;
	private SeekBar volumeSeekBar;
	private InterstitialAd interstitialAd;

	private AdView adView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Any exception during setup is only printed, so a failure part way through skips the
		// later steps and leaves the screen partly filled.
		try
		{
			setContentView(R.layout.activity_sms);

			loadInterstitialAd();

			// Looked up after setContentView and before loadBannerAd, which calls loadAd on this
			// field and would fail while it is still null.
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
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);
	}

	private void loadInterstitialAd()
	{
		LogUtil.log(1, "showInterstitialAd");
		// A new InterstitialAd is built on every onCreate, given the ad unit id from resources and
		// asked to load, and SmsAdListener is handed this activity.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.adUnitID));
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new SmsAdListener(this));
	}

	private void initViews()
	{
		// sms info
		smsEnableCheckBox = (CheckBox) findViewById(R.id.checkboxSMSEnable);
		// SMSStatus, CheckBoxDefaultVolumeSMS and CheckBoxNumberSMS are read through
		// getBooleanDefaultTrue, while custom volume uses getBoolean with false.
		smsEnableCheckBox.setChecked(PreferencesManager.getInstance().getBooleanDefaultTrue("SMSStatus"));

		volumeDefaultCheckBox = (CheckBox) findViewById(R.id.checkboxSMSVolumeDefault);
		volumeDefaultCheckBox.setChecked(PreferencesManager.getInstance().getBooleanDefaultTrue("CheckBoxDefaultVolumeSMS"));

		volumeCustomCheckBox = (CheckBox) findViewById(R.id.checkboxSMSVolumeCustom);
		volumeCustomCheckBox.setChecked(PreferencesManager.getInstance().getBoolean("CheckBoxCustomVolumeSMS", false));

		speakNumberCheckBox = (CheckBox) findViewById(R.id.checkboxSpeakNumSMS);
		speakNumberCheckBox.setChecked(PreferencesManager.getInstance().getBooleanDefaultTrue("CheckBoxNumberSMS"));

		beforeSmsEdit = (EditText) findViewById(R.id.editTextBeforeSMS);
		// The before text falls back to a string resource and the after text to an empty string,
		// the reverse of the call screen.
		beforeSmsEdit.setText(PreferencesManager.getInstance().getStringOrDefault("edittextBeforeCallerSMS", getString(R.string.strBeforeSMSDefault)));

		afterSmsEdit = (EditText) findViewById(R.id.editTextAfterSMS);
		afterSmsEdit.setText(PreferencesManager.getInstance().getStringOrDefault("edittextAfterCallerSMS", ""));

		pitchSpinner = (Spinner) findViewById(R.id.spinnerPitchSMS);
		// findArrayIndex maps the stored value, or PitchOption1 when none is stored, to a position
		// in PitchSetting. Speed follows the same pattern with its own array and key.
		pitchSpinner.setSelection(LogUtil.findArrayIndex(this, R.array.PitchSetting, PreferencesManager.getInstance().getStringOrDefault("spinnerPitchSMS", getString(R.string.PitchOption1))));

		speedSpinner = (Spinner) findViewById(R.id.spinnerSpeedSMS);
		speedSpinner.setSelection(LogUtil.findArrayIndex(this, R.array.SpeedSetting, PreferencesManager.getInstance().getStringOrDefault("spinnerSpeedSMS", getString(R.string.SpeedOption1))));

		savedVolume = PreferencesManager.getInstance().getInt("seekbarVolumeSMS", 0);
		volumeSeekBar = (SeekBar) findViewById(R.id.SeekbarSMSVolume);
		volumeSeekBar.setProgress(savedVolume);
		// The seek bar starts at the stored level, or 0 when none is stored, and is enabled only
		// when the default-volume flag is false.
		volumeSeekBar.setEnabled(!PreferencesManager.getInstance().getBooleanDefaultTrue("CheckBoxDefaultVolumeSMS"));

		// Each CommonUtil gets its preference key before its bind call, and a new object is made
		// for every control.
		CommonUtil commonEditText = new CommonUtil();
		commonEditText.setPrefKey("edittextBeforeCallerSMS");
		commonEditText.bindEditText(beforeSmsEdit);

		commonEditText = new CommonUtil();
		commonEditText.setPrefKey("edittextAfterCallerSMS");
		commonEditText.bindEditText(afterSmsEdit);

		CommonUtil commonSeekbar = new CommonUtil();
		commonSeekbar.setPrefKey("seekbarVolumeSMS");
		commonSeekbar.bindSeekBar(volumeSeekBar);

		CommonUtil commonSpinner = new CommonUtil();
		commonSpinner.setPrefKey("spinnerPitchSMS");
		commonSpinner.bindSpinner(pitchSpinner);

		commonSpinner = new CommonUtil();
		commonSpinner.setPrefKey("spinnerSpeedSMS");
		commonSpinner.bindSpinner(speedSpinner);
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
		switch (v.getId())
		{
			case R.id.checkboxSMSEnable:
				PreferencesManager.getInstance().putBoolean("SMSStatus", smsEnableCheckBox.isChecked());
				break;
			// Example: unchecking Default stores default false and custom true, checks the custom
			// box and enables the seek bar. Checking Default again reverses all four.
			case R.id.checkboxSMSVolumeDefault:
				PreferencesManager.getInstance().putBoolean("CheckBoxDefaultVolumeSMS", volumeDefaultCheckBox.isChecked());
				PreferencesManager.getInstance().putBoolean("CheckBoxCustomVolumeSMS", !volumeDefaultCheckBox.isChecked());
				volumeCustomCheckBox.setChecked(!volumeDefaultCheckBox.isChecked());
				volumeSeekBar.setEnabled(!volumeDefaultCheckBox.isChecked());
				break;
			// The mirror case: checking Custom stores custom true and default false, unchecks
			// Default and enables the seek bar.
			case R.id.checkboxSMSVolumeCustom:
				PreferencesManager.getInstance().putBoolean("CheckBoxCustomVolumeSMS", volumeCustomCheckBox.isChecked());
				PreferencesManager.getInstance().putBoolean("CheckBoxDefaultVolumeSMS", !volumeCustomCheckBox.isChecked());
				volumeDefaultCheckBox.setChecked(!volumeCustomCheckBox.isChecked());
				volumeSeekBar.setEnabled(volumeCustomCheckBox.isChecked());
				break;
			case R.id.checkboxSpeakNumSMS:
				PreferencesManager.getInstance().putBoolean("CheckBoxNumberSMS", speakNumberCheckBox.isChecked());
				break;

		}
	}

	@Override
	protected void onStart()
	{
		// Paired with activityStop in onStop, so the tracker is told when this screen starts and
		// stops.
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
