/*
 * Drives the main screen through Robolectric: it seeds the shared preferences, starts the
 * activity, clicks its views and menu items, and checks what was saved. It also checks whether the
 * Receiver component is enabled, which activities were started and what was logged. Helpers find
 * views by id or buttons by label, and each started intent is taken off Robolectric's queue as it
 * is read, so every check stays paired with the click that caused it.
 */
package com.renmevan.callernamespeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.renmevan.callernamespeaker.businesslayer.Receiver;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private boolean checked(MainActivity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    private int receiverState() {
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, Receiver.class));
    }

    private Intent clickButton(MainActivity activity, String text) {
        // Searches every touchable view of the window that holds the ad view, and clicks each
        // Button whose label equals the text exactly.
        for (View view : activity.findViewById(R.id.adView).getRootView().getTouchables()) {
            if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
                view.performClick();
            }
        }
        // Takes the next started intent off the queue, so each call sees the intent that its own
        // click started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsSavedValues() {
        // Only the call flag is saved, and the test expects the master switch and the SMS and
        // shake boxes to be on when nothing is stored for them.
        prefs().edit().putBoolean("CallStatus", false).commit();
        MainActivity activity = start();

        assertTrue(((ToggleButton) activity.findViewById(R.id.toggleButtonONOff)).isChecked());
        assertFalse(checked(activity, R.id.checkboxCallerONOff));
        assertTrue(checked(activity, R.id.checkboxSMSONOff));
        assertTrue(checked(activity, R.id.checkboxPhoneShake));
    }

    @Test
    public void masterSwitchSavesAndTogglesReceiverAndTurnsBothOnFromBothOff() {
        prefs().edit().putBoolean("_KeyAppStatus", false).putBoolean("CallStatus", false)
                .putBoolean("SMSStatus", false).commit();
        MainActivity activity = start();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());

        // Turning the switch on while call and SMS are both off also turns both back on, in
        // storage and on screen.
        activity.findViewById(R.id.toggleButtonONOff).performClick();
        assertTrue(prefs().getBoolean("_KeyAppStatus", false));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
        assertTrue(prefs().getBoolean("CallStatus", false) && prefs().getBoolean("SMSStatus", false));
        assertTrue(checked(activity, R.id.checkboxCallerONOff) && checked(activity, R.id.checkboxSMSONOff));

        // A second click saves the app as off and disables the receiver again.
        activity.findViewById(R.id.toggleButtonONOff).performClick();
        assertFalse(prefs().getBoolean("_KeyAppStatus", true));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());
    }

    @Test
    public void checkBoxesSaveAndBothOffSwitchesTheAppOff() {
        MainActivity activity = start();

        // Unchecking one of the two boxes keeps the master switch on. Unchecking the second leaves
        // both off, which saves the app as off and unchecks the switch.
        activity.findViewById(R.id.checkboxCallerONOff).performClick();
        assertFalse(prefs().getBoolean("CallStatus", true));
        assertTrue(((ToggleButton) activity.findViewById(R.id.toggleButtonONOff)).isChecked());

        activity.findViewById(R.id.checkboxSMSONOff).performClick();
        assertFalse(prefs().getBoolean("SMSStatus", true));
        assertFalse(prefs().getBoolean("_KeyAppStatus", true));
        assertFalse(((ToggleButton) activity.findViewById(R.id.toggleButtonONOff)).isChecked());

        activity.findViewById(R.id.checkboxPhoneShake).performClick();
        assertFalse(prefs().getBoolean("_KeyShake", true));
    }

    @Test
    public void passedTtsCheckFillsLanguagesAndSavesTheChoice() {
        prefs().edit().putString("_KeyLanguage", "English (UK)").commit();
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        MainActivity activity = start();
        // Starting the screen asks for the TTS data check through startActivityForResult. The test
        // answers with result code 1, the engine's data-check pass value, and then plays the
        // engine's successful init by hand.
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());

        shadowOf(activity).receiveResult(check, 1, new Intent());
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowLooper.idleMainLooper();

        Spinner spinner = activity.findViewById(R.id.spinnerLanguage);
        assertEquals(Arrays.asList("Default", "English (UK)", "English (US)"), activity.languages);
        assertEquals("English (UK)", spinner.getSelectedItem());
        spinner.setSelection(2);
        // Spinner selection callbacks are posted, so the looper must run before position 2 is
        // saved as English (US).
        ShadowLooper.idleMainLooper();
        assertEquals("English (US)", prefs().getString("_KeyLanguage", null));
    }

    @Test
    public void buttonsOpenTheirScreensShareAndMarket() {
        MainActivity activity = start();
        assertEquals(CallActivity.class.getName(), clickButton(activity, "Call settings").getComponent().getClassName());
        assertEquals(SMSActivity.class.getName(), clickButton(activity, "SMS settings").getComponent().getClassName());
        assertEquals(VoicePreview.class.getName(), clickButton(activity, "Voice preview").getComponent().getClassName());
        assertEquals("market://search?q=com.renmevan", clickButton(activity, "More apps").getDataString());

        // Share starts an intent that carries the send intent under EXTRA_INTENT, with the app
        // name as the subject and the recommend text in the body.
        Intent send = clickButton(activity, "Share").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("recommend you this application"));
    }

    @Test
    public void menuBuyProOpensMarketAndFeedbackShowsDialog() {
        MainActivity activity = start();
        // Menu items are clicked through the shadow. Buy pro starts a market search for the pro
        // package, and Feedback shows an alert dialog holding the FeedbackText string.
        shadowOf(activity).clickMenuItem(R.id.buy_pro);
        assertEquals("market://search?q=com.renmevan.callernamespeakerpro",
                shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.Feedback);
        assertEquals(activity.getString(R.string.FeedbackText),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void everyScreenRequestsBannerReportsStartStopAndSettingsShowInterstitial() {
        Class<?>[] screens = {MainActivity.class, CallActivity.class, SMSActivity.class, VoicePreview.class};
        for (Class<?> screen : screens) {
            // Each screen is stopped before the next one is built, so the tracker log holds one
            // start and stop pair per screen, in order.
            Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class)).setup().stop();
        }
        // Every screen logs once under the AdView tag, while only three of the four log under
        // InterstitialAd.
        assertEquals(4, ShadowLog.getLogsForTag("AdView").size());
        assertEquals(3, ShadowLog.getLogsForTag("InterstitialAd").size());
        List<ShadowLog.LogItem> tracked = ShadowLog.getLogsForTag("EasyTracker");
        for (int i = 0; i < screens.length; i++) {
            // Entry 2i is the start of screen i and entry 2i+1 is its stop; for CallActivity, at i
            // = 1, these are the entries at 2 and 3.
            assertEquals("activityStart " + screens[i].getSimpleName(), tracked.get(2 * i).msg);
            assertEquals("activityStop " + screens[i].getSimpleName(), tracked.get(2 * i + 1).msg);
        }
    }
}
