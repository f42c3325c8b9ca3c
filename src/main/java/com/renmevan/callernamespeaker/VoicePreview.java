/*
 * Screen for trying out speech settings: the user types sample text, picks a language, pitch and
 * speed from spinners, and hears the text spoken. onCreate loads a banner and an interstitial ad,
 * wires the pitch and speed spinners, disables the speak button and starts the TextToSpeech
 * engine. VoicePreviewTtsInitListener then fills the language spinner and enables the button.
 * Speak_Click speaks and disables the button again until a completion or progress listener
 * re-enables it. Fields are package-visible because those listener classes read and write them
 * directly, and onDestroy stops and shuts down the engine.
 */
package com.renmevan.callernamespeaker;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renmevan.callernamespeaker.util.CommonUtil;
import com.renmevan.callernamespeaker.util.LocaleUtil;
import com.renmevan.callernamespeaker.util.LogUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 *     Activity corresponds to Voice Preview UI.
 *     Displays stuff like advertisement etc
 * </p>
 */
public class VoicePreview extends Activity {
    /**
     * Created in initTts and null until then, which onDestroy and Speak_Click check before using
     * it.
     */
    private TextToSpeech tts = null;
    /**
     * Set by the init listener on success; getAvailableLanguages returns null while this is false.
     */
    boolean ttsReady = false;
    List<String> languages;
    TextView statusText;
    Button speakButton;
    private Spinner speedSpinner;
    private Spinner pitchSpinner;
    /**
     * Float values from CommonUtil, applied to the engine just before each utterance.
     */
    float speechRate;
    float pitch;
    /**
     * Raw spinner texts, which VoicePreviewItemListener updates on selection and Speak_Click reads
     * again from the spinners on each click.
     */
    String speedValue;
    String pitchValue;
    String language;
    String statusMessage;
    /**
     * Assigned by the init listener only after successful TTS initialization, not in onCreate.
     */
    Spinner languageSpinner;
    private InterstitialAd interstitialAd;
    private AdView adView = null;

    /**
     * <p>
     * Creates a spinner adapter for the given list of languages
     * </p>
     */
    final ArrayAdapter<String> createLanguageAdapter(List<String> languages) {
        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, languages);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * <p>
     * Creates and setup spinner listener
     * </p>
     */
    private void setupSpinnerListener(Spinner spinner, String key) {
        try {
            LogUtil.log(1, "Step SpinnerListerner");
            // The key decides whether the listener updates pitchValue or speedValue; a failure
            // here is logged and the spinner is left without a listener.
            spinner.setOnItemSelectedListener(new VoicePreviewItemListener(this, key));
        } catch (Exception ex) {
            LogUtil.log(2, "Step SpinnerListerner Exception " + ex.getMessage());
        }
    }

    /**
     * Needs adView to be assigned first, as onCreate does; the request marks the emulator as a
     * test device.
     */
    private void loadBannerAd() {
        // Prepare to load banner ad
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Builds a new interstitial for the adUnitID resource and starts loading it;
     * VoicePreviewAdListener shows it through showInterstitial once loading finishes.
     */
    private void loadInterstitialAd() {
        LogUtil.log(1, "showInterstitialAd");
        interstitialAd = new InterstitialAd(this);

        // Insert the Ad Unit ID
        interstitialAd.setAdUnitId(getString(R.string.adUnitID));

        // Prepare to load ad
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        // Start loading the ad.
        interstitialAd.loadAd(adRequest);

        // Set the AdListener.
        interstitialAd.setAdListener(new VoicePreviewAdListener(this));
    }

    /**
     * <p>
     * Initializes the TTS.
     * When TTS initialized. the onInit will be called.
     * </p>
     */
    private void initTts() {
        statusMessage = "SpeakerService initTTS reqSource: ";
        LogUtil.log(0, statusMessage);
        VoicePreviewTtsInitListener listener = new VoicePreviewTtsInitListener(this);
        tts = new TextToSpeech(this, listener);
        // Up to API level ICE_CREAM_SANDWICH only the older completion callback is used. Later
        // levels get the progress listener, which also reports start and error. Both listeners
        // re-enable speakButton after speaking.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            tts.setOnUtteranceCompletedListener(new VoicePreviewUtteranceListener(this));
        } else {
            tts.setOnUtteranceProgressListener(new VoicePreviewProgressListener(this));
        }
    }

    /**
     * <p>
     * Returns the languages supported by the TTS engine, or null if the TTS is not ready.
     * </p>
     */
    final List<String> getAvailableLanguages() {
        LogUtil.log(1, "getLanguagesAvailable TTS: " + ttsReady);
        List<String> languagesSupported = null;
        // A candidate from LocaleUtil is kept only if it maps to a Locale and the engine reports
        // neither missing data nor lack of support for it. The result can therefore be empty even
        // when TTS is ready.
        if (ttsReady) {
            languagesSupported = new ArrayList<>();
            List<String> languages = LocaleUtil.getLanguages(getApplicationContext());
            Locale currentLang = null;
            for (String lang : languages) {
                LogUtil.log(1, "getLanguagesAvailable lang: " + lang);
                currentLang = LocaleUtil.getLocale(lang);
                if (null != currentLang) {
                    if (tts.isLanguageAvailable(currentLang) != TextToSpeech.LANG_MISSING_DATA
                            && tts.isLanguageAvailable(currentLang) != TextToSpeech.LANG_NOT_SUPPORTED) {
                        languagesSupported.add(lang);
                    }
                }
            }
        }
        return languagesSupported;
    }

    /**
     * <p>
     * When Speak button is clicked. This will perform text to speech with the given text and settings.
     * </p>
     */
    public void Speak_Click(View view) {

        EditText editTextVoiceSampleText = (EditText) findViewById(R.id.editTextSampleText);
        String text = editTextVoiceSampleText.getText().toString();

        if (text.length() > 0 && text != null) {

            // The spinners are read again here, so speech uses the selections shown at the moment
            // of the click.
            language = languageSpinner.getSelectedItem().toString();
            pitchValue = pitchSpinner.getSelectedItem().toString();
            speedValue = speedSpinner.getSelectedItem().toString();

            // CommonUtil turns the displayed pitch and speed texts into the floats passed to
            // setPitch and setSpeechRate.
            pitch = CommonUtil.getPitchRate(pitchValue, this);
            speechRate = CommonUtil.getSpeedRate(speedValue, this);

            Locale locale = LocaleUtil.getLocale(language);

            HashMap<String, String> params = new HashMap<String, String>();
            // The legacy speak call reports completion only for utterances that carry an utterance
            // ID, so without this entry the listeners would never re-enable speakButton.
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "CALL");

            if (tts != null) {
                tts.setPitch(pitch);
                tts.setSpeechRate(speechRate);

                // When the chosen locale is unusable, the engine keeps its current language and
                // the text is still spoken.
                if ((tts.isLanguageAvailable(locale) == TextToSpeech.LANG_MISSING_DATA
                        || tts.isLanguageAvailable(locale) == TextToSpeech.LANG_NOT_SUPPORTED)) {
                    statusMessage = "Unable to set the TTS Language ";
                    LogUtil.log(1, statusMessage);
                } else {
                    statusMessage = "Setting the TTS Language ";
                    LogUtil.log(1, statusMessage);
                    tts.setLanguage(locale);
                }
                // QUEUE_FLUSH drops anything still queued or speaking; the button stays disabled
                // until a listener reports that the utterance finished.
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
                speakButton.setEnabled(false);
            }
        }else{
            Toast.makeText(VoicePreview.this,"Please provide text",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by VoicePreviewAdListener when the interstitial finishes loading; the ad is shown
     * only if isLoaded confirms it.
     */
    public void showInterstitial() {
        LogUtil.log(1, "displayInterstitial interstitial.isLoaded():" + interstitialAd.isLoaded());
        // If ad is loaded in the background, display it.
        if (interstitialAd.isLoaded()) {
            LogUtil.log(1, "displayInterstitial.isLoaded");
            interstitialAd.show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup is printed, and the activity stays open with whatever was set
        // up before the failure.
        try {
            setContentView(R.layout.activity_voice_preview);

            /**
             * <p>
             * Loads the interstitial ad
             * </p>
             */
            loadInterstitialAd();

            adView = (AdView) findViewById(R.id.adView);
            loadBannerAd();

            /**
             * <p>
             * Setup other views in the layout
             * </p>
             */

            statusText = (TextView) findViewById(R.id.txtTTSStatusText);
            speedSpinner = (Spinner) findViewById(R.id.spinnerSpeedSample);
            pitchSpinner = (Spinner) findViewById(R.id.spinnerPitchSample);
            speakButton = (Button) findViewById(R.id.btnSpeak);
            // Kept disabled until the TTS init listener reports success, so the button cannot
            // start speech before the engine is ready.
            speakButton.setEnabled(false);

            setupSpinnerListener(speedSpinner, getString(R.string.Speed));
            setupSpinnerListener(pitchSpinner, getString(R.string.Pitch));

            // Started after statusText and speakButton are assigned, since the init listener
            // writes to both.
            initTts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.log(1, "MainActivity onDestroy");
        if (null != tts) {
            LogUtil.log(1, "MainActivity init TTS not null:");
            // Stops any speech in progress, then shutdown releases the engine; tts must not be
            // used afterwards.
            tts.stop();
            tts.shutdown();
        } else {
            LogUtil.log(1, "MainActivity init TTS == null:");
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The EasyTracker start and stop calls follow the activity's visible lifecycle for
        // analytics.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
