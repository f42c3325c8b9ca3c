/*
 * Serves as the home screen: a master on/off toggle, a shake option and on/off boxes for call and
 * SMS announcing, plus buttons that open CallActivity, SMSActivity and VoicePreview, share the app
 * or open store pages. onCreate sets up PreferencesManager before the views read settings, loads a
 * banner, starts the text-to-speech data check and then fills the views. The master toggle and the
 * call and SMS flags live in shared keys that onClick keeps consistent. The toggle also enables or
 * disables the Receiver component through PackageManager. A TextToSpeech engine is created only
 * after the data check passes and is shut down in onDestroy.
 */
package com.renmevan.callernamespeaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.renmevan.callernamespeaker.businesslayer.Receiver;
import com.renmevan.callernamespeaker.util.LocaleUtil;
import com.renmevan.callernamespeaker.util.LogUtil;
import com.renmevan.callernamespeaker.util.PreferencesManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity
{

	private ToggleButton onOffToggle;
	private CheckBox phoneShakeCheckBox;
	private CheckBox callerCheckBox;
	private CheckBox smsCheckBox;

	/**
	 * Request code passed to startActivityForResult in initTts and matched in onActivityResult;
	 * both places must use the same value.
	 */
	private int ttsCheckRequestCode = 12;
	/**
	 * Stays null unless onActivityResult sees CHECK_VOICE_DATA_PASS, which is why onDestroy checks
	 * it for null before shutting it down.
	 */
	private TextToSpeech tts = null;
	boolean ttsAvailable = false;

	Spinner voiceSpinner;
	List<String> languages;

	private AdView adView = null;

	/**
	 * Uses the platform dropdown item layout both for the closed spinner and for its dropdown
	 * rows.
	 */
	final ArrayAdapter<String> createLanguageAdapter(List<String> languages)
	{
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, languages);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return dataAdapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.activity_main);
			// Runs before initViews, whose reads all go through PreferencesManager.getInstance.
			PreferencesManager.init(getApplicationContext());
			adView = (AdView) findViewById(R.id.adView);
			loadBannerAd();
			// The data check answers later in onActivityResult, so tts is still null while
			// initViews runs.
			initTts();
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

	private void saveAppStatus(boolean status)
	{
		PreferencesManager.getInstance().putBoolean("_KeyAppStatus", status);
	}

	private void initTts()
	{
		LogUtil.log(1, "initTTS");
		Intent checkIntent = new Intent();
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		// Asks the installed engine whether its voice data is present. The answer comes back to
		// onActivityResult under ttsCheckRequestCode.
		startActivityForResult(checkIntent, ttsCheckRequestCode);
	}

	private void saveCallStatus(boolean status)
	{
		PreferencesManager.getInstance().putBoolean("CallStatus", status);
	}

	final List<String> getAvailableLanguages()
	{
		// Returns null rather than an empty list when ttsAvailable is false, so callers must check
		// for null. Otherwise each LocaleUtil language becomes a Locale, null locales are skipped,
		// and tts must be non-null here. Example: a locale that answers LANG_AVAILABLE is kept,
		// while one that answers LANG_NOT_SUPPORTED or LANG_MISSING_DATA is dropped.
		List<String> data = null;
		LogUtil.log(1, "getLanguagesAvailable TTS: " + ttsAvailable);
		if (ttsAvailable)
		{
			data = new ArrayList<String>();
			List<String> langs = LocaleUtil.getLanguages(getApplicationContext());
			for (String lang : langs)
			{
				LogUtil.log(1, "getLanguagesAvailable lang: " + lang);
				Locale loc = LocaleUtil.getLocale(lang);
				if (loc != null)
					if ((tts.isLanguageAvailable(loc) != TextToSpeech.LANG_MISSING_DATA) && (tts.isLanguageAvailable(loc) != TextToSpeech.LANG_NOT_SUPPORTED))
						data.add(lang);
			}

		}
		return data;

	}

	private void saveSmsStatus(boolean status)
	{
		PreferencesManager.getInstance().putBoolean("SMSStatus", status);
	}

	private void initViews()
	{
		// main info
		boolean status = PreferencesManager.getInstance().getBooleanDefaultTrue("_KeyAppStatus");
		// The Receiver's enabled state is set from the stored status every time this screen is
		// created, before the toggle is drawn.
		setReceiverEnabled(status);
		onOffToggle = (ToggleButton) findViewById(R.id.toggleButtonONOff);
		onOffToggle.setChecked(status);

		phoneShakeCheckBox = (CheckBox) findViewById(R.id.checkboxPhoneShake);
		phoneShakeCheckBox.setChecked(PreferencesManager.getInstance().getBooleanDefaultTrue("_KeyShake"));

		refreshCheckBoxes();
	}

	private void setReceiverEnabled(boolean status)
	{
		try
		{
			// Changes the manifest Receiver at the package level, and the system keeps that
			// setting across restarts. DONT_KILL_APP stops the change from killing the running app
			// process.
			ComponentName receiver = new ComponentName(this, Receiver.class);
			if (status)
			{
				getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
				LogUtil.log(1, "RegisterIntent");
			}
			else
			{
				getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
				LogUtil.log(1, "UNRegisterIntent");
			}
		}
		catch (Exception e)
		{
			// Any failure is printed and logged at level 2 and then ignored, so the caller carries
			// on.
			e.printStackTrace();
			LogUtil.log(2, e.getMessage());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private void refreshToggle()
	{
		boolean status = PreferencesManager.getInstance().getBooleanDefaultTrue("_KeyAppStatus");
		// Re-finds the toggle and sets it from the stored status, so it shows a value just written
		// by a check box handler.
		onOffToggle = (ToggleButton) findViewById(R.id.toggleButtonONOff);
		onOffToggle.setChecked(status);
	}

	private void refreshCheckBoxes()
	{
		// Both boxes are set from storage rather than from their own state, so they show whatever
		// onClick has just saved.
		callerCheckBox = (CheckBox) findViewById(R.id.checkboxCallerONOff);
		boolean status = PreferencesManager.getInstance().getBooleanDefaultTrue("CallStatus");
		callerCheckBox.setChecked(status);

		smsCheckBox = (CheckBox) findViewById(R.id.checkboxSMSONOff);
		status = PreferencesManager.getInstance().getBooleanDefaultTrue("SMSStatus");
		smsCheckBox.setChecked(status);
	}

	public void CallSettings_Click(View v)
	{
		Intent intent = new Intent(this, CallActivity.class);
		startActivity(intent);
	}

	public void MoreApps_Click(View v)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://search?q=com.renmevan"));
		startActivity(intent);
	}

	public void SMSSettings_Click(View v)
	{
		Intent intent = new Intent(this, SMSActivity.class);
		startActivity(intent);
	}

	public void Share_Click(View v)
	{
		// Sends plain text with the app name as subject through a chooser, so the user picks the
		// target app.
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		String extraString = "\nLet me recommend you this application\n\n";

		extraString += "https://play.google.com/store/apps/details?id=com.renmevan.callernamespeaker \n\n";
		sendIntent.putExtra(Intent.EXTRA_TEXT, extraString);
		startActivity(Intent.createChooser(sendIntent, "choose one"));
	}

	public void VoicePreview_Click(View v)
	{
		Intent intent = new Intent(this, VoicePreview.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// result for TTS initialization
		LogUtil.log(1, "onActivityResult:" + requestCode);
		// Only the data check is handled here. With any other result code tts stays null and
		// MainTtsInitListener is never created.
		if (requestCode == ttsCheckRequestCode)
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
				tts = new TextToSpeech(this, new MainTtsInitListener(this));
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.toggleButtonONOff:
				// The new state is saved and the Receiver is switched before the call and SMS
				// flags are adjusted.
				onOffToggle = (ToggleButton) v;

				saveAppStatus(onOffToggle.isChecked());
				setReceiverEnabled(onOffToggle.isChecked());

				// when neither call nor SMS is on, switching on enables both
				if (onOffToggle.isChecked())
				{
					// If either flag is already true, both are written back unchanged. Switching
					// the toggle off skips this block and leaves both flags as they were.
					if (!(PreferencesManager.getInstance().getBooleanDefaultTrue("CallStatus")) && !(PreferencesManager.getInstance().getBooleanDefaultTrue("SMSStatus")))
					{
						saveCallStatus(onOffToggle.isChecked());
						saveSmsStatus(onOffToggle.isChecked());
					}
					else
					{
						saveCallStatus(PreferencesManager.getInstance().getBooleanDefaultTrue("CallStatus"));
						saveSmsStatus(PreferencesManager.getInstance().getBooleanDefaultTrue("SMSStatus"));
					}
				}

				// Redraws the call and SMS boxes from storage whether the toggle went on or off.
				refreshCheckBoxes();

				break;
			case R.id.checkboxPhoneShake:
				phoneShakeCheckBox = (CheckBox) v;
				PreferencesManager.getInstance().putBoolean("_KeyShake", phoneShakeCheckBox.isChecked());
				break;
			case R.id.checkboxCallerONOff:
				callerCheckBox = (CheckBox) v;
				PreferencesManager.getInstance().putBoolean("CallStatus", callerCheckBox.isChecked());

				// both off switches the app off
				if (!callerCheckBox.isChecked() && !(PreferencesManager.getInstance().getBooleanDefaultTrue("SMSStatus")))
				{
					// Example: unchecking Call while SMSStatus is false stores _KeyAppStatus
					// false, and refreshToggle then unchecks the toggle. With SMS still on, only
					// CallStatus changes.
					saveAppStatus(false);
					refreshToggle();
				}

				break;

			case R.id.checkboxSMSONOff:
				smsCheckBox = (CheckBox) v;
				PreferencesManager.getInstance().putBoolean("SMSStatus", smsCheckBox.isChecked());

				// both off switches the app off
				if (!smsCheckBox.isChecked() && !(PreferencesManager.getInstance().getBooleanDefaultTrue("CallStatus")))
				{
					// Same rule from the SMS side: unchecking SMS while CallStatus is false turns
					// the stored status and the toggle off.
					saveAppStatus(false);
					refreshToggle();
				}
				break;
		}
	}

	@Override
	protected void onDestroy()
	{
		LogUtil.log(1, "MainActivity onDestroy");
		// tts is null when the data check failed or never returned, so the engine is stopped and
		// shut down only if it was created, and this happens before super.onDestroy.
		if (tts != null)
		{
			LogUtil.log(1, "MainActivity init TTS not null:");
			tts.stop();
			tts.shutdown();
		}
		else
			LogUtil.log(1, "MainActivity init TTS == null:");

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
			// Needs an installed app that handles the market scheme; without one, startActivity
			// throws ActivityNotFoundException.
			case R.id.buy_pro:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=com.renmevan.callernamespeakerpro"));
				startActivity(intent);
				return true;
			case R.id.Feedback:
				// Back or a touch outside cannot close the dialog. OK is handled by
				// MainDialogListener, which is given this activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.FeedbackText).setCancelable(false).setPositiveButton("OK", new MainDialogListener(this));
				AlertDialog alert = builder.create();
				alert.show();
				return true;
			default:
				return super.onOptionsItemSelected(item);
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
