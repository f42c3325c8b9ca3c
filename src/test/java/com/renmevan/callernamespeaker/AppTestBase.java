/*
 * Base class for the app's Robolectric tests. Before each test it takes the test application as
 * context, nulls two static fields and clears the service's active flag; prefs() opens the named
 * preferences file that the tests seed and check.
 */
package com.renmevan.callernamespeaker;

import android.content.Context;
import android.content.SharedPreferences;


import com.renmevan.callernamespeaker.businesslayer.Receiver;
import com.renmevan.callernamespeaker.businesslayer.SpeakerService;
import com.renmevan.callernamespeaker.util.PreferencesManager;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Clears the app's process-wide state, which outlives one test under Robolectric. */
public abstract class AppTestBase {
    protected Context context;

    @Before
    public void resetProcessState() {
        context = RuntimeEnvironment.getApplication();
        // Both fields are set by name through reflection, so renaming either field makes setup
        // fail.
        ReflectionHelpers.setStaticField(PreferencesManager.class, "instance", null);
        ReflectionHelpers.setStaticField(Receiver.class, "lastPhoneStatus", null);
        SpeakerService.isServiceActive = false;
    }

    protected SharedPreferences prefs() {
        return context.getSharedPreferences("com.renmevan.callernamespeaker", Context.MODE_PRIVATE);
    }
}
