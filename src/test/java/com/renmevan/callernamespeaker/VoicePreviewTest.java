/*
 * Checks the voice preview screen. The engine's init answer sets the status text, its left icon
 * and whether the speak button is enabled. A click speaks the typed text with the chosen language,
 * speed and pitch. The button stays disabled while speaking and is enabled again only after the
 * engine reports the utterance done and the main looper runs.
 */
package com.renmevan.callernamespeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VoicePreviewTest extends AppTestBase {

    /** Opens the preview and plays the engine's answer to its start. */
    private VoicePreview openWithEngine(int status) {
        // Makes the default locale and German available, so the screen can list German among its
        // languages.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
        VoicePreview preview = Robolectric.buildActivity(VoicePreview.class).setup().get();
        // The test plays the engine's init answer itself, with the given status.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(status);
        return preview;
    }

    private int statusIcon(VoicePreview preview) {
        // Index 0 of the compound drawables is the left one, and the shadow reports which drawable
        // resource it was made from.
        return shadowOf(((TextView) preview.findViewById(R.id.txtTTSStatusText)).getCompoundDrawables()[0])
                .getCreatedFromResId();
    }

    @Test
    public void readyEngineSpeaksTypedTextWithChosenSettings() throws Exception {
        VoicePreview preview = openWithEngine(TextToSpeech.SUCCESS);
        assertEquals(preview.getString(R.string.strTTS), preview.statusText.getText().toString());
        assertEquals(R.drawable.ic_correct, statusIcon(preview));
        assertTrue(preview.speakButton.isEnabled());

        ((EditText) preview.findViewById(R.id.editTextSampleText)).setText("Hello there");
        ((Spinner) preview.findViewById(R.id.spinnerLanguageSample)).setSelection(preview.languages.indexOf("German"));
        ((Spinner) preview.findViewById(R.id.spinnerSpeedSample)).setSelection(1);
        ((Spinner) preview.findViewById(R.id.spinnerPitchSample)).setSelection(2);
        preview.speakButton.performClick();

        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("Hello there", shadowOf(tts).getLastSpokenText());
        assertEquals(Locale.GERMAN, shadowOf(tts).getCurrentLanguage());
        // The engine's private params bundle is read by reflection to see the rate and pitch set
        // on it.
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(25, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(200, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
        assertFalse(preview.speakButton.isEnabled());

        // The engine reports the end of speech on its own thread.
        UtteranceProgressListener listener = ReflectionHelpers.getField(tts, "mUtteranceProgressListener");
        // onDone runs on its own thread, like the engine's callback. get() waits for it and
        // rethrows anything it threw, and idling the looper then runs whatever it posted to the
        // main thread.
        FutureTask<Void> done = new FutureTask<>(() -> listener.onDone("CALL"), null);
        new Thread(done).start();
        done.get();
        ShadowLooper.idleMainLooper();
        assertTrue(preview.speakButton.isEnabled());
    }

    @Test
    public void emptyTextAsksForTextAndSpeaksNothing() {
        VoicePreview preview = openWithEngine(TextToSpeech.SUCCESS);
        preview.speakButton.performClick();
        assertEquals("Please provide text", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void failedEngineShowsErrorAndKeepsSpeakDisabled() {
        VoicePreview preview = openWithEngine(TextToSpeech.ERROR);
        // An ERROR init answer shows the error string with the wrong icon and leaves the button
        // disabled.
        assertEquals(preview.getString(R.string.strTTSError), preview.statusText.getText().toString());
        assertEquals(R.drawable.ic_wrong, statusIcon(preview));
        assertFalse(preview.speakButton.isEnabled());
    }
}
