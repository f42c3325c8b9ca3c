/*
 * Checks the call and SMS settings screens. Each test opens a screen as the app does, reads the
 * defaults shown and changes every control. It then checks the saved preference values, builds the
 * screen afresh and checks that it shows what was saved. Helpers read and set checkboxes, edit
 * texts and spinners by id; spinner changes need the main looper idled, because the selection
 * callback that saves them is posted rather than run at once.
 */
package com.renmevan.callernamespeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivitiesTest extends AppTestBase {

    /** Opens the screen the way the user does: the main screen first, then its button. */
    private <T extends Activity> T open(Class<T> screen) {
        // The main screen is built first so that the settings screen gets the intent the main
        // screen's button handler starts; the handler is called directly with a null view.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (screen == CallActivity.class) {
            main.CallSettings_Click(null);
        } else {
            main.SMSSettings_Click(null);
        }
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    private String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private Object selected(Activity activity, int id) {
        return ((Spinner) activity.findViewById(id)).getSelectedItem();
    }

    private void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        // setSelection posts its callback, so the value is saved only once the looper runs it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void callSettingsShowDefaultsWriteBackAndReopenAsSet() {
        CallActivity activity = open(CallActivity.class);
        SeekBar volume = activity.findViewById(R.id.SeekbarPhoneVolume);
        // With nothing saved, the test expects the call box, default volume and speak-number box
        // on, and custom volume and mute off. It also expects the seek bar disabled, an empty text
        // before the caller and "is calling" after it.
        assertTrue(checked(activity, R.id.checkboxCallEnable) && checked(activity, R.id.checkboxVolumeDefault));
        assertFalse(checked(activity, R.id.checkboxVolumeCustom) || volume.isEnabled());
        assertTrue(checked(activity, R.id.checkboxSpeakNum) && !checked(activity, R.id.checkboxMuteRing));
        assertEquals("", text(activity, R.id.editTextBeforeCaller));
        assertEquals("is calling", text(activity, R.id.editTextAfterCaller));
        assertEquals("Normal", selected(activity, R.id.spinnerPitch));
        assertEquals("1", selected(activity, R.id.spinnerDelay));

        activity.findViewById(R.id.checkboxCallEnable).performClick();
        // Checking custom volume unchecks default volume and enables the seek bar, which stays
        // disabled while default is checked.
        activity.findViewById(R.id.checkboxVolumeCustom).performClick();
        assertFalse(checked(activity, R.id.checkboxVolumeDefault));
        assertTrue(volume.isEnabled());
        // The seek bar change is saved even though it comes from code rather than from a touch.
        volume.setProgress(7);
        activity.findViewById(R.id.checkboxSpeakNum).performClick();
        activity.findViewById(R.id.checkboxMuteRing).performClick();
        ((EditText) activity.findViewById(R.id.editTextBeforeCaller)).setText("Call from");
        ((EditText) activity.findViewById(R.id.editTextAfterCaller)).setText("now");
        // Spinner positions map to saved labels: pitch 2 saves High, speed 3 saves Fast and delay
        // 2 saves "3".
        select(activity, R.id.spinnerPitch, 2);
        select(activity, R.id.spinnerSpeed, 3);
        select(activity, R.id.spinnerDelay, 2);

        // Every change is written while the screen is still open, so the values are read back
        // without leaving it.
        assertFalse(prefs().getBoolean("CallStatus", true) || prefs().getBoolean("CheckBoxDefaultVolumeCall", true));
        assertTrue(prefs().getBoolean("CheckBoxCustomVolumeCall", false));
        assertEquals(7, prefs().getInt("seekbarVolumePhone", 0));
        assertFalse(prefs().getBoolean("CheckBoxNumber", true));
        assertTrue(prefs().getBoolean("CheckBoxMuteRingtone", false));
        assertEquals("Call from", prefs().getString("edittextBeforeCallerPhone", null));
        assertEquals("now", prefs().getString("edittextAfterCallerPhone", null));
        assertEquals("High", prefs().getString("spinnerPitchPhone", null));
        assertEquals("Fast", prefs().getString("spinnerSpeedPhone", null));
        assertEquals("3", prefs().getString("spinnerDelayPhone", null));

        // Built without the main screen's intent, so what it shows comes from the saved
        // preferences.
        CallActivity reopened = Robolectric.buildActivity(CallActivity.class).setup().get();
        assertFalse(checked(reopened, R.id.checkboxCallEnable) || checked(reopened, R.id.checkboxVolumeDefault));
        assertTrue(checked(reopened, R.id.checkboxVolumeCustom) && checked(reopened, R.id.checkboxMuteRing));
        assertEquals(7, ((SeekBar) reopened.findViewById(R.id.SeekbarPhoneVolume)).getProgress());
        assertEquals("Call from", text(reopened, R.id.editTextBeforeCaller));
        assertEquals("Fast", selected(reopened, R.id.spinnerSpeed));
        assertEquals("3", selected(reopened, R.id.spinnerDelay));
    }

    @Test
    public void savedOptionNotInListShowsFirstAndLoadsTheRest() {
        // Whisper is not a pitch option, so the pitch spinner falls back to its first entry,
        // Normal, while the valid Fast speed still loads.
        prefs().edit().putString("spinnerPitchPhone", "Whisper").putString("spinnerSpeedPhone", "Fast").commit();
        CallActivity activity = open(CallActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals("Normal", selected(activity, R.id.spinnerPitch));
        assertEquals("Fast", selected(activity, R.id.spinnerSpeed));
    }

    @Test
    public void volumeBoxesStayOppositeAndSeekBarFollowsCustom() {
        CallActivity activity = open(CallActivity.class);
        SeekBar volume = activity.findViewById(R.id.SeekbarPhoneVolume);
        // Clicking the checked default box unchecks it, which checks custom and enables the seek
        // bar. A second click restores both, so after each click the two boxes are opposite, and
        // they are saved that way.
        activity.findViewById(R.id.checkboxVolumeDefault).performClick();
        assertTrue(checked(activity, R.id.checkboxVolumeCustom) && volume.isEnabled());
        activity.findViewById(R.id.checkboxVolumeDefault).performClick();
        assertFalse(checked(activity, R.id.checkboxVolumeCustom) || volume.isEnabled());
        assertTrue(prefs().getBoolean("CheckBoxDefaultVolumeCall", false));
        assertFalse(prefs().getBoolean("CheckBoxCustomVolumeCall", true));
    }

    @Test
    public void smsSettingsShowDefaultsWriteBackAndReopenAsSet() {
        SMSActivity activity = open(SMSActivity.class);
        SeekBar volume = activity.findViewById(R.id.SeekbarSMSVolume);
        assertTrue(checked(activity, R.id.checkboxSMSEnable) && checked(activity, R.id.checkboxSMSVolumeDefault));
        assertFalse(checked(activity, R.id.checkboxSMSVolumeCustom) || volume.isEnabled());
        assertTrue(checked(activity, R.id.checkboxSpeakNumSMS));
        // The SMS defaults differ from the call ones: the text before the sender is "Message from"
        // and the text after it is empty.
        assertEquals("Message from", text(activity, R.id.editTextBeforeSMS));
        assertEquals("", text(activity, R.id.editTextAfterSMS));
        assertEquals("Normal", selected(activity, R.id.spinnerSpeedSMS));

        activity.findViewById(R.id.checkboxSMSEnable).performClick();
        // The SMS screen keeps the same default and custom volume pairing, so checking custom
        // enables its seek bar.
        activity.findViewById(R.id.checkboxSMSVolumeCustom).performClick();
        assertTrue(volume.isEnabled());
        volume.setProgress(4);
        activity.findViewById(R.id.checkboxSpeakNumSMS).performClick();
        ((EditText) activity.findViewById(R.id.editTextAfterSMS)).setText("says hello");
        select(activity, R.id.spinnerPitchSMS, 1);
        select(activity, R.id.spinnerSpeedSMS, 2);

        assertFalse(prefs().getBoolean("SMSStatus", true) || prefs().getBoolean("CheckBoxDefaultVolumeSMS", true));
        assertTrue(prefs().getBoolean("CheckBoxCustomVolumeSMS", false));
        assertEquals(4, prefs().getInt("seekbarVolumeSMS", 0));
        assertFalse(prefs().getBoolean("CheckBoxNumberSMS", true));
        // The text after the sender is stored under edittextAfterCallerSMS, the key the SMS screen
        // uses.
        assertEquals("says hello", prefs().getString("edittextAfterCallerSMS", null));
        assertEquals("Low", prefs().getString("spinnerPitchSMS", null));
        assertEquals("Slow", prefs().getString("spinnerSpeedSMS", null));

        SMSActivity reopened = Robolectric.buildActivity(SMSActivity.class).setup().get();
        // Reopened with no intent, the SMS screen shows the SMS flags and volume read from
        // storage.
        assertFalse(checked(reopened, R.id.checkboxSMSEnable) || checked(reopened, R.id.checkboxSpeakNumSMS));
        assertTrue(checked(reopened, R.id.checkboxSMSVolumeCustom));
        assertEquals(4, ((SeekBar) reopened.findViewById(R.id.SeekbarSMSVolume)).getProgress());
        assertEquals("says hello", text(reopened, R.id.editTextAfterSMS));
        assertEquals("Low", selected(reopened, R.id.spinnerPitchSMS));
    }
}
