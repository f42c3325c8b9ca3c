package com.renmevan.callernamespeaker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsSavedValues() {
        prefs().edit().putBoolean("CallStatus", false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(((ToggleButton) activity.findViewById(R.id.toggleButtonONOff)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.checkboxCallerONOff)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.checkboxSMSONOff)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.checkboxPhoneShake)).isChecked());
    }
}
