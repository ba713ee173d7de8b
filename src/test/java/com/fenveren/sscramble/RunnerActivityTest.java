/*
 * Checks under Robolectric that the runner activity's start-up creates its extensions and runs
 * their start and resume hooks, and that a key the gamepad handler does not take falls through to
 * the Activity.
 */
package com.fenveren.sscramble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RunnerActivityTest extends ExtensionTest {
    @Test
    public void startCreatesTheExtensionsAndForwardsStartAndResume() {
        assertSame(RuntimeEnvironment.getApplication(), AppsFlyerGMApplication.getAppContext());
        FacebookAudienceNetwork facebook = (FacebookAudienceNetwork) activity.getExtension("FacebookAudienceNetwork");
        facebook.interstitialLoadAd(9, "slot_nine");
        facebook.rewardedVideoLoadAd(9, "slot_nine");
        assertEquals(3, facebook.interstitialGetStatus(9), 0);
        assertEquals(3, facebook.rewardedVideoGetStatus(9), 0);
        assertTrue(logs("yoyo").contains("AD MOB onResume"));
        assertTrue(logs("Chartboost").get(0).startsWith("Activity started"));
        // The line logged after Flurry's onStart banner must be more than the bare label, so the
        // session id was not empty by then.
        String sessionLine = logs("yoyo").get(logs("yoyo").indexOf("^^^^^^^^^^^^^^^^ Flurry onStart() ^^^^^^^^^^^^^^^^") + 1);
        assertNotEquals("SessionId == ", sessionLine);
    }

    @Test
    public void keyEventThatTheGamepadHandlerDeclinesReachesTheActivity() {
        assertFalse(activity.isFinishing());
        // Back goes to GamepadHandler first; only if it declines does the Activity's own handling
        // run, and on key up that finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
