/*
 * Checks FacebookAudienceNetwork's ad slots and FlurryGM's event logging on the activity that
 * ExtensionTest launches before each test. The ad tests call the extension's methods and poll each
 * slot's status number. Between calls, events() runs the main looper and takes the async events
 * that were sent.
 */
package com.fenveren.sscramble;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** FacebookAudienceNetwork's ad slots and FlurryGM's event bundles, as RunnerActivity creates them. */
public class FacebookFlurryTest extends ExtensionTest {
    /**
     * Reads the instance RunnerActivity created at launch, so calls act on the extension the
     * activity holds.
     */
    private FacebookAudienceNetwork facebook() {
        return (FacebookAudienceNetwork) activity.getExtension("FacebookAudienceNetwork");
    }

    @Test
    public void interstitialSlotLoadsAndShows() {
        FacebookAudienceNetwork facebook = facebook();
        // Adding a placement location returns numbers one apart, so the next call gives slot + 1.
        double slot = facebook.interstitialAddPlacementLocation();
        assertEquals(slot + 1, facebook.interstitialAddPlacementLocation(), 0);
        // Status numbers as these tests expect them: 0 before any load, 3 once loaded, 2 after it
        // was shown, and 1 after a failed load.
        assertEquals(0, facebook.interstitialGetStatus(1), 0);
        facebook.interstitialLoadAd(1, "placement-a");
        Map<String, Object> loaded = event("Interstitial_onAdLoaded");
        assertEquals("FacebookAudienceNetwork", loaded.get("type"));
        assertEquals("placement-a", loaded.get("adID"));
        // Numbers in event maps come back as Double, so location 1 is compared as 1.0.
        assertEquals(1.0, loaded.get("locationID"));
        assertEquals(3, facebook.interstitialGetStatus(1), 0);
        assertEquals(1, facebook.interstitialShowAd(1), 0);
        // Showing plays the whole ad at once: the display, impression and dismissal events are all
        // sent by the time the looper is idle.
        assertEquals(Arrays.asList("Interstitial_onInterstitialDisplayed", "Interstitial_onLoggingImpression",
                "Interstitial_onInterstitialDismissed"), names(events()));
        assertEquals(2, facebook.interstitialGetStatus(1), 0);
    }

    @Test
    public void rewardedVideoSlotLoadsAndShows() {
        FacebookAudienceNetwork facebook = facebook();
        double slot = facebook.rewardedVideoAddPlacementLocation();
        assertEquals(slot + 1, facebook.rewardedVideoAddPlacementLocation(), 0);
        facebook.rewardedVideoLoadAd(2, "placement-b");
        Map<String, Object> loaded = event("RewardVideo_onAdLoaded");
        assertEquals("placement-b", loaded.get("adID"));
        assertEquals(2.0, loaded.get("locationID"));
        assertEquals(3, facebook.rewardedVideoGetStatus(2), 0);
        assertEquals(1, facebook.rewardedVideoShowAd(2), 0);
        List<Map<String, Object>> shown = events();
        assertEquals(Arrays.asList("RewardVideo_onLoggingImpression", "RewardVideo_onRewardedVideoCompleted",
                "RewardVideo_onRewardedVideoClosed"), names(shown));
        assertEquals(2.0, shown.get(2).get("locationID"));
        assertEquals(2, facebook.rewardedVideoGetStatus(2), 0);
    }

    @Test
    public void emptyPlacementFailsToLoadAndEmptyOrShownSlotsShowNothing() {
        FacebookAudienceNetwork facebook = facebook();
        // An empty placement id fails to load and sends an error event that carries the slot and
        // error code 1.
        facebook.interstitialLoadAd(3, "");
        facebook.rewardedVideoLoadAd(3, "");
        List<Map<String, Object>> errors = events();
        assertEquals(Arrays.asList("Interstitial_onError", "RewardVideo_onError"), names(errors));
        assertEquals(3.0, errors.get(0).get("locationID"));
        assertEquals(1.0, errors.get(1).get("errorCode"));
        assertEquals(1, facebook.interstitialGetStatus(3), 0);
        // Show returns 0 and sends no event when there is nothing to show. That covers a failed
        // slot, a slot never loaded such as 4, and one already shown such as 5 below.
        assertEquals(0, facebook.interstitialShowAd(3), 0);
        assertEquals(0, facebook.rewardedVideoShowAd(4), 0);
        facebook.interstitialLoadAd(5, "placement-c");
        facebook.interstitialShowAd(5);
        events();
        assertEquals(0, facebook.interstitialShowAd(5), 0);
        assertEquals(0, events().size());
    }

    @Test
    public void flurryEventCarriesTheBundleThenTheBundleIsEmpty() {
        FlurryGM flurry = (FlurryGM) activity.getExtension("FlurryGM");
        List<String> logs = logs("FlurryAgent");
        // The session id is the second word of the first FlurryAgent line, and the yoyo line after
        // the onStart banner must name the same id.
        String session = logs.get(0).split(" ")[1];
        assertEquals("SessionId == " + session, logs("yoyo").get(logs("yoyo").indexOf("^^^^^^^^^^^^^^^^ Flurry onStart() ^^^^^^^^^^^^^^^^") + 1));
        flurry.flurrySendEvent("game_opened");
        // Params added after the bundle starts go on the next event only, so level_complete
        // carries them and menu_opened after it has an empty map.
        flurry.flurryBundleStart();
        flurry.flurryBundleAddParam("level", "3");
        flurry.flurryBundleAddParam("mode", "hard");
        flurry.flurrySendEvent("level_complete");
        flurry.flurrySendEvent("menu_opened");
        logs = logs("FlurryAgent");
        assertEquals(Arrays.asList("Session " + session + " event game_opened {}",
                "Session " + session + " event level_complete {level=3, mode=hard}",
                "Session " + session + " event menu_opened {}"), logs.subList(logs.size() - 3, logs.size()));
    }
}
