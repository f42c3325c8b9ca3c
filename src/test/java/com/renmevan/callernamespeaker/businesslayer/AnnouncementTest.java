/*
 * Runs the whole announcing path end to end. A broadcast reaches the Receiver, which starts
 * SpeakerService with the text to speak. The test starts that service, plays the engine's init,
 * waits for speech and checks pitch, rate, language, volume, ringer and audio mode. Contacts come
 * from a stub provider and speech runs on another thread, so awaitSpoken polls for it. A later
 * broadcast that yields a stop intent is delivered to the running service, which must stop itself
 * and restore audio when destroyed.
 */
package com.renmevan.callernamespeaker.businesslayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import com.renmevan.callernamespeaker.AppTestBase;

import java.util.HexFormat;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest extends AppTestBase {

    /** The phone's contacts, the host's part: one contact, Bob, at 5551234. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection and the row fills its first two columns.
            // Only a number whose last path segment is 5551234 has a name; any other number
            // returns an empty cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals("5551234")) {
                cursor.addRow(new Object[] {"Bob", 7});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;
    private AudioManager audio;
    private ServiceController<SpeakerService> service;

    @Before
    public void setUpPhone() {
        app = (Application) context;
        audio = (AudioManager) context.getSystemService(AudioManager.class);
        // Registered under the contacts authority, so contact lookups during the test reach this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    private Intent broadcast(Intent intent) {
        context.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        // Idling runs the receiver. The next started service intent is what it asked for, or null
        // when it started nothing, which the tests use to check that nothing is announced.
        return shadowOf(app).getNextStartedService();
    }

    private Intent phoneState(String state, String number) {
        return broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    private Intent sms() {
        byte[] pdu = HexFormat.of().parseHex("00040B915155214365F700005210201121000002E834");
        return broadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu}));
    }

    /** Starts the service with what Receiver sent and plays the engine's ready answer. */
    private TextToSpeech startService(Intent sent) {
        // The service is created and given start id 1, and the test then plays the engine's
        // success itself.
        service = Robolectric.buildService(SpeakerService.class, sent).create().startCommand(0, 1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    private List<String> awaitSpoken(TextToSpeech tts, int count) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, about five seconds in all, until the shadow has
        // recorded count utterances. It returns the list either way, so a shortfall shows up in
        // the assertion.
        for (int i = 0; i < 100 && shadowOf(tts).getSpokenTextList().size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The speaking thread posts the utterance callbacks just after the text is recorded.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        return shadowOf(tts).getSpokenTextList();
    }

    private void stop(Intent stopIntent) {
        assertFalse(stopIntent.getBooleanExtra("SERVICE_STATUS", true));
        // The stop intent carries SERVICE_STATUS false and is delivered to the running service as
        // start id 2.
        service.withIntent(stopIntent).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void ringingCallIsSpokenRepeatedlyWithCallSettingsUntilAnswered() throws Exception {
        prefs().edit().putString("spinnerPitchPhone", "Low").putString("spinnerSpeedPhone", "Fast")
                .putString("_KeyLanguage", "German").putBoolean("CheckBoxDefaultVolumeCall", false)
                .putInt("seekbarVolumePhone", 6).putBoolean("CheckBoxMuteRingtone", true).commit();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        audio.setMode(AudioManager.MODE_NORMAL);

        Intent sent = phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        // A ringing call from the known number gives REQ_SOURCE 0 and the contact name followed by
        // the default after text.
        assertEquals(0, sent.getIntExtra("REQ_SOURCE", -1));
        assertEquals("Bob is calling", sent.getStringExtra("speakText"));

        TextToSpeech tts = startService(sent);
        // Two copies show that the call is spoken repeatedly while ringing. Low pitch gives 50 and
        // Fast gives rate 200, and with no delay saved, delayMillis is 1000.
        assertEquals(List.of("Bob is calling", "Bob is calling"), awaitSpoken(tts, 2));
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(50, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
        assertEquals(200, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(Locale.GERMAN, shadowOf(tts).getCurrentLanguage());
        assertEquals(1000, service.get().delayMillis);
        // Custom volume 6 replaces the music volume of 3, and the ringtone is silenced while
        // speaking.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // A repeated ringing start command reaches the running service before the call is
        // answered.
        service.withIntent(sent).startCommand(0, 2);

        // Going off hook yields a stop intent and the ringer is back to normal at once, while the
        // music volume of 3 is checked after destroy.
        stop(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        service.destroy();
        service = null;
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(SpeakerService.isServiceActive);
    }

    @Test
    public void callRulesUnknownNumberCallStatusWaitingAndSilentRinger() {
        // An unknown number is spoken digit by digit, with spaces between the digits.
        assertEquals("5 5 5 9 8 7 is calling",
                phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555987").getStringExtra("speakText"));

        prefs().edit().putBoolean("CheckBoxNumber", false).commit();
        assertNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555987"));

        prefs().edit().putBoolean("CallStatus", false).commit();
        assertNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"));

        prefs().edit().putBoolean("CallStatus", true).commit();
        // While a call is off hook, a second ringing call starts nothing; idle then clears that
        // remembered state.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        // A vibrate ringer mode blocks the announcement, and normal mode lets it through again.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"));
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertEquals("Bob is calling",
                phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234").getStringExtra("speakText"));
    }

    @Test
    public void smsSenderIsSpokenOnceWithSmsSettingsThenServiceStops() throws Exception {
        prefs().edit().putString("spinnerPitchSMS", "High").putString("spinnerSpeedSMS", "Slow").commit();
        Intent sent = sms();
        assertEquals(1, sent.getIntExtra("REQ_SOURCE", -1));
        // An SMS gives REQ_SOURCE 1 and the before text followed by the sender's digits spaced
        // out.
        assertEquals("Message from + 1 5 5 5 1 2 3 4 5 6 7 ", sent.getStringExtra("speakText"));

        TextToSpeech tts = startService(sent);
        // The text is spoken once; High pitch gives 200 and Slow gives rate 75, and the service
        // then stops itself.
        assertEquals(List.of(sent.getStringExtra("speakText")), awaitSpoken(tts, 1));
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(200, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
        assertEquals(75, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void smsStatusOffAnnouncesNoSms() {
        prefs().edit().putBoolean("SMSStatus", false).commit();
        assertNull(sms());
    }

    @Test
    public void shakeStopsSpeechOnlyWhenShakeIsOn() {
        SensorManager sensors = (SensorManager) context.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        startService(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"));

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {0.5f, 0.3f, 9.8f}).setTimestamp(1).build());
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {28f, 14f, 9.8f}).setTimestamp(2).build());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        service = null;
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        prefs().edit().putBoolean("_KeyShake", false).commit();
        // The phone goes back to idle before ringing again, and with shake off the new service
        // registers no sensor listener.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        startService(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"));
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void callAnsweredBeforeEngineIsReadyStillRestoresAudioAndShutsEngine() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        Intent sent = phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        // Started without playing the engine's init, so the call is answered before the engine is
        // ready.
        service = Robolectric.buildService(SpeakerService.class, sent).create().startCommand(0, 1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The volume changes after the start, and destroy restores 2, the value from before the
        // service began, not this 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        stop(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null));
        service.destroy();
        service = null;
        assertTrue(shadowOf(tts).isShutdown());
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void screenOffStopsSpeechAndRestoresAudio() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // The service restores the audio mode that was in place when it started, even though the
        // mode was changed to normal meanwhile.
        audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
        startService(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"));
        audio.setMode(AudioManager.MODE_NORMAL);

        stop(broadcast(new Intent(Intent.ACTION_SCREEN_OFF)));
        service.destroy();
        service = null;
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
    }
}
