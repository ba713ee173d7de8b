/*
 * Exercises FirebaseGM's AdMob, consent and partner-network calls on the activity that
 * ExtensionTest launches before each test. Each test calls the extension's methods directly and
 * uses events() to run the main looper and collect the async events in order. It then checks those
 * events, what the ad libraries logged, or what FirebaseGM returned. Lifecycle tests drive the
 * same ActivityController that launched the activity.
 */
package com.fenveren.sscramble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** AdMob, consent and the ad networks' privacy flags and lifecycle, through FirebaseGM. */
public class FirebaseAdsTest extends ExtensionTest {
    @Test
    public void initializeMakesTheRewardedVideoThatPausesAndResumesWithTheActivity() {
        firebase.Firebase_Admob_initialize("app-id");
        events();
        // Pausing and resuming the controller must reach the rewarded video that initialize made,
        // which logs each state under its own tag.
        controller.pause();
        assertEquals("Paused", lastLog("RewardedVideoAd"));
        controller.resume();
        assertEquals("Resumed", lastLog("RewardedVideoAd"));
    }

    @Test
    public void bannerIsPlacedInTheAdLayoutReplacedAndRemoved() {
        // Banners go into the AbsoluteLayout with id ad, and params.x and params.y carry the
        // position passed as the last two arguments.
        AbsoluteLayout layout = activity.findViewById(R.id.ad);
        firebase.Firebase_Admob_Banner("banner-unit", 0, 10, 20);
        assertEquals("Banner_onAdLoaded", event("Banner_onAdLoaded").get("event"));
        AdView banner = (AdView) layout.getChildAt(0);
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Arrays.asList(10, 20), Arrays.asList(params.x, params.y));
        // Banner type 2 replaces the first banner rather than adding a second, and it is 250 dp
        // tall; at density 1.5 that is round(375.0), or 375 pixels.
        firebase.Firebase_Admob_Banner("banner-unit", 2, 0, 0);
        events();
        assertEquals(1, layout.getChildCount());
        View rectangle = layout.getChildAt(0);
        // measure(0, 0) passes UNSPECIFIED for both sides, so the view reports the size it wants.
        rectangle.measure(0, 0);
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(250 * density), rectangle.getMeasuredHeight());
        firebase.Firebase_Admob_RemoveBanner();
        events();
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void interstitialLoadsIsPolledAndShows() {
        firebase.Firebase_Admob_Interstitial_Init("interstitial-unit");
        firebase.Firebase_Admob_Interstitial_Load(1);
        assertEquals(Arrays.asList("Interstitial_onAdLoaded"), names(events()));
        // isLoaded is called once and the looper is run before the value is asserted on a second
        // call, so the checked answer is the one left after the posted work ran.
        firebase.Firebase_Admob_Interstitial_isLoaded();
        events();
        assertEquals(1, firebase.Firebase_Admob_Interstitial_isLoaded(), 0);
        assertTrue(lastLog("InterstitialAd").endsWith("npa 1"));
        firebase.Firebase_Admob_Interstitial_Show();
        // Showing sends opened and closed within one looper run, and afterwards the same polling
        // gives 0.
        assertEquals(Arrays.asList("Interstitial_onAdOpened", "Interstitial_onAdClosed"), names(events()));
        firebase.Firebase_Admob_Interstitial_isLoaded();
        events();
        assertEquals(0, firebase.Firebase_Admob_Interstitial_isLoaded(), 0);
    }

    @Test
    public void rewardedVideoLoadsAndPlaysThroughToItsReward() {
        firebase.Firebase_Admob_initialize("app-id");
        firebase.Firebase_Admob_RewardedVideoAd_Init("rewarded-unit");
        firebase.Firebase_Admob_RewardedVideoAd_Load(0);
        assertEquals(Arrays.asList("onRewardedVideoAdLoaded"), names(events()));
        firebase.Firebase_Admob_RewardedVideoAd_isLoaded();
        events();
        assertEquals(1, firebase.Firebase_Admob_RewardedVideoAd_isLoaded(), 0);
        firebase.Firebase_Admob_RewardedVideoAd_Show();
        // All five events arrive in this order within one looper run.
        assertEquals(Arrays.asList("onRewardedVideoAdOpened", "onRewardedVideoStarted", "onRewardedVideoCompleted",
                "onRewarded", "onRewardedVideoAdClosed"), names(events()));
    }

    @Test
    public void debugModeGivesTheDeviceIdAsUpperCaseMd5() {
        // Before debug mode is on, getLocalDeviceId returns the text NULL.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        assertEquals("NULL", firebase.getLocalDeviceId());
        firebase.Firebase_Admob_set_DebugMode(1);
        // In debug mode the id is the MD5 of ANDROID_ID in uppercase hex, while MD5 itself returns
        // lowercase.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", firebase.getLocalDeviceId());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", firebase.MD5("abc"));
    }

    @Test
    public void consentInfoAndTheDebugGeographyOfTheEeaCheck() {
        firebase.consentAddPublisherId("pub-1");
        firebase.consentInitConsent();
        assertTrue(Arrays.asList("PERSONALIZED", "NON_PERSONALIZED", "UNKNOWN").contains(event("ConsentInfoUpdated").get("status")));
        // The EEA override only applies after consentDebugMode; without it the call only logs a
        // message, as the last test shows.
        firebase.consentDebugMode();
        firebase.consentDebugSetIsInEEA(0);
        assertEquals(0, firebase.consentIsRequestLocationInEeaOrUnknown(), 0);
        firebase.consentDebugSetIsInEEA(1);
        assertEquals(1, firebase.consentIsRequestLocationInEeaOrUnknown(), 0);
    }

    @Test
    public void consentFormShowsTheOptionsAndClosesWithTheChoice() {
        // Create returns 1 for a well-formed privacy URL and 0 for a malformed one, and the form
        // must be loaded before it is shown.
        assertEquals(1, firebase.consentConsentFormCreate("https://www.game-studio.example/privacy"), 0);
        firebase.consentConsentFormLoad();
        assertEquals(Arrays.asList("ConsentFormLoaded"), names(events()));
        firebase.consentConsentFormShow();
        assertEquals(Arrays.asList("ConsentFormOpened"), names(events()));
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Personalized ads", form.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative button picks non-personalized ads, with userWantsNoAds 0.0. A later
        // consentInitConsent reports the same status, so the choice is kept.
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Map<String, Object> closed = event("ConsentFormClosed");
        assertEquals("NON_PERSONALIZED", closed.get("status"));
        assertEquals(0.0, closed.get("userWantsNoAds"));
        firebase.consentAddPublisherId("pub-1");
        firebase.consentInitConsent();
        assertEquals("NON_PERSONALIZED", event("ConsentInfoUpdated").get("status"));
    }

    @Test
    public void privacyFlagsReachTheConsentSdkAppLovinAndChartboost() {
        // One flag call reaches several SDKs. The under-age flag sets the consent SDK tag and
        // AppLovin's age restriction. The personalized-ads choice maps 0 to NO_BEHAVIORAL and 1 to
        // YES_BEHAVIORAL for Chartboost, and 0 also clears AppLovin's consent.
        firebase.consentSetTagForUnderAgeOfConsent(1);
        assertEquals("Tag for under age of consent true", lastLog("ConsentInformation"));
        assertTrue(lastLog("AppLovinPrivacySettings").startsWith("Age restricted user true"));
        firebase.consentSetUsePersonalizedAds(0);
        assertTrue(lastLog("Chartboost").endsWith("data use consent NO_BEHAVIORAL"));
        assertTrue(lastLog("AppLovinPrivacySettings").endsWith("has user consent false"));
        firebase.consentSetUsePersonalizedAds(1);
        assertTrue(lastLog("Chartboost").endsWith("data use consent YES_BEHAVIORAL"));
    }

    @Test
    public void activityLifecycleReachesChartboost() {
        // setup already started and resumed the activity, so Chartboost's log must list started,
        // resumed, paused, stopped and destroyed in that order. Removing from the front checks the
        // order, and the assert message is the line expected next.
        controller.pause().stop().destroy();
        List<String> states = logs("Chartboost");
        for (String state : Arrays.asList("started", "resumed", "paused", "stopped", "destroyed")) {
            assertTrue(states.get(0), states.remove(0).startsWith("Activity " + state));
        }
    }

    @Test
    public void adsWithoutAnAdUnitFailToLoad() {
        firebase.Firebase_Admob_initialize("app-id");
        // Four loads fail: an empty banner unit, unknown banner type 9, an empty interstitial
        // unit, and a rewarded video never given a unit by Init. The failures arrive in call
        // order, and the last two carry error code 1.
        firebase.Firebase_Admob_Banner("", 0, 0, 0);
        firebase.Firebase_Admob_Banner("banner-unit", 9, 0, 0);
        firebase.Firebase_Admob_Interstitial_Init("");
        firebase.Firebase_Admob_Interstitial_Load(0);
        firebase.Firebase_Admob_RewardedVideoAd_Load(0);
        List<Map<String, Object>> events = events();
        assertEquals(Arrays.asList("Banner_onAdFailedToLoad", "Banner_onAdFailedToLoad", "Interstitial_onAdFailedToLoad",
                "onRewardedVideoAdFailedToLoad"), names(events));
        assertEquals(1.0, events.get(2).get("errorCode"));
        assertEquals(1.0, events.get(3).get("errorCode"));
    }

    @Test
    public void consentFailsWithoutPublisherIdsMalformedUrlOrAnUnloadedForm() {
        // Without any publisher id, the consent update reports FAILED.
        firebase.consentInitConsent();
        assertEquals("FAILED", event("ConsentInfoUpdated").get("status"));
        assertEquals(0, firebase.consentConsentFormCreate("not a url"), 0);
        firebase.consentConsentFormCreate("https://www.game-studio.example/privacy");
        events();
        // Showing a form that was created but never loaded sends ConsentFormError instead of
        // opening it.
        firebase.consentConsentFormShow();
        assertEquals(Arrays.asList("ConsentFormError"), names(events()));
        firebase.consentDebugSetIsInEEA(0);
        assertEquals("consentDebugSetIsInEEA: consentIsDebugMode is false", lastLog("yoyo"));
    }
}
