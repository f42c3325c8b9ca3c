/*
 * Checks that the utilities map settings captions from the app's string arrays to speech rates,
 * locales and array positions, and that phone numbers are spaced digit by digit. The captions are
 * read from resources, so the expected results follow each array's order.
 */
package com.renmevan.callernamespeaker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.renmevan.callernamespeaker.R;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    /**
     * Robolectric's application context loads the app's own resources, so the R.array and R.string
     * lookups work without a device.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pitchAndSpeedCaptionsMapToRates() {
        String[] pitch = context.getResources().getStringArray(R.array.PitchSetting);
        assertEquals(1.0f, CommonUtil.getPitchRate(pitch[0], context), 0);
        assertEquals(0.5f, CommonUtil.getPitchRate(pitch[1], context), 0);
        // Upper-casing the caption checks that matching ignores case, since it still yields 2.0.
        assertEquals(2.0f, CommonUtil.getPitchRate(pitch[2].toUpperCase(), context), 0);
        // A caption that matches nothing falls back to the normal rate of 1.0.
        assertEquals(1.0f, CommonUtil.getPitchRate("default", context), 0);

        String[] speed = context.getResources().getStringArray(R.array.SpeedSetting);
        // These follow the SpeedSetting order, so reordering that array means reordering these.
        float[] rates = {1.0f, 0.25f, 0.75f, 2.0f};
        for (int i = 0; i < speed.length; i++) {
            assertEquals(rates[i], CommonUtil.getSpeedRate(speed[i], context), 0);
        }
        assertEquals(1.0f, CommonUtil.getSpeedRate("default", context), 0);
    }

    @Test
    public void languageCaptionsMapToLocalesInArrayOrder() {
        List<?> captions = LocaleUtil.getLanguages(context);
        assertEquals(10, captions.size());
        assertEquals(Locale.getDefault(), LocaleUtil.getLocale(context.getString(R.string.LanguageDefault)));
        assertEquals(Locale.UK, LocaleUtil.getLocale((String) captions.get(1)));
        assertEquals(Locale.US, LocaleUtil.getLocale((String) captions.get(2)));
        assertEquals(Locale.GERMAN, LocaleUtil.getLocale((String) captions.get(3)));
        assertEquals(Locale.CHINESE, LocaleUtil.getLocale((String) captions.get(7)));
        // Only the three-letter language code is compared, so the region is left unchecked.
        assertEquals("rus", LocaleUtil.getLocale((String) captions.get(9)).getISO3Language());
        assertNull(LocaleUtil.getLocale("Klingon"));
    }

    @Test
    public void numbersAreSpacedAndSettingsFoundIgnoringCase() {
        // The digits get one space between each pair and none at either end.
        assertEquals("5 5 5 1 2 3 4", CommonUtil.spaceDigits("5551234"));
        assertEquals("7", CommonUtil.spaceDigits("7"));
        assertEquals(2, LogUtil.findArrayIndex(context, R.array.DelaySetting, "3"));
        // "FAST" matches the fourth SpeedSetting caption when case is ignored, giving index 3.
        assertEquals(3, LogUtil.findArrayIndex(context, R.array.SpeedSetting, "FAST"));
    }
}
