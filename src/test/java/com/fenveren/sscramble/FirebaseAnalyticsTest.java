/*
 * Exercises FirebaseGM's analytics, remote config, dynamic links, toast and tracking calls on the
 * activity that ExtensionTest launches. Analytics checks read the lines logged under the
 * FirebaseAnalytics tag, while the other features answer through async events collected by
 * events(). Tests that change process-wide state, such as the default locale or the remote-config
 * system property, restore it in a finally block so later tests do not see it.
 */
package com.fenveren.sscramble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Analytics, remote config, dynamic links, the user message and tracking, through FirebaseGM. */
public class FirebaseAnalyticsTest extends ExtensionTest {
    @Test
    public void logEventSendsOneStringParamNamedValue() {
        // logEvent wraps its second argument as one String param named value.
        firebase.Firebase_Analytics_logEvent("game_start", "42");
        assertEquals("Event: game_start {value=42 (String)}", lastLog("FirebaseAnalytics"));
    }

    @Test
    public void eventsAreCollectedOnlyWhileCollectionIsEnabled() {
        // 0 turns collection off, so the event logged while off is dropped with its own log line;
        // 1 turns collection back on.
        firebase.FirebaseAnalyticsCollectionEnabled(0);
        firebase.Firebase_Analytics_logEvent("while_off", "1");
        firebase.FirebaseAnalyticsCollectionEnabled(1);
        firebase.Firebase_Analytics_logEvent("while_on", "1");
        List<String> logs = logs("FirebaseAnalytics");
        assertTrue(logs.contains("Collection disabled, event dropped: while_off"));
        assertEquals("Event: while_on {value=1 (String)}", lastLog("FirebaseAnalytics"));
    }

    @Test
    public void setUserPropertyReachesAnalytics() {
        firebase.FirebaseAnalyticsSetUserProperty("favorite_food", "pizza");
        assertEquals("User property: favorite_food=pizza", lastLog("FirebaseAnalytics"));
    }

    @Test
    public void bundleIsSubmittedUnderTheEventNumbersNameWithTypedParams() {
        // Bundle ids are numbers one apart. The second bundle, first + 1, stays empty and is
        // submitted below under a custom name.
        double first = firebase.FirebaseAnalyticsBundleStart();
        assertEquals(first + 1, firebase.FirebaseAnalyticsBundleStart(), 0);
        // Param numbers pick the Firebase name and type: here 26 gives level as Long, 35 price as
        // Double and 4 character as String, and event 13 gives level_up. The logged keys appear in
        // alphabetical order, not in the order they were added.
        firebase.FirebaseAnalyticsBundleAddParam(first, 26, "3");
        firebase.FirebaseAnalyticsBundleAddParam(first, 35, "9.99");
        firebase.FirebaseAnalyticsBundleAddParam(first, 4, "knight");
        firebase.FirebaseAnalyticsBundleAddParamCustomString(first, "mode", "hard");
        firebase.FirebaseAnalyticsBundleAddParamCustomDouble(first, "speed", 1.5);
        firebase.FirebaseAnalyticsBundleSubmit(first, 13);
        assertEquals("Event: level_up {character=knight (String), level=3 (Long), mode=hard (String), "
                + "price=9.99 (Double), speed=1.5 (Double)}", lastLog("FirebaseAnalytics"));
        firebase.FirebaseAnalyticsBundleSubmitCustomEvent(first + 1, "boss_beaten");
        assertEquals("Event: boss_beaten {}", lastLog("FirebaseAnalytics"));
    }

    @Test
    public void paramNumbersMapToFirebaseNamesAndTypes() {
        double bundle = firebase.FirebaseAnalyticsBundleStart();
        // Here 37 gives score as Long, 44 gives tax and 99 gives value as Double, and event number
        // 12 is logged as INVALID_EVENT.
        firebase.FirebaseAnalyticsBundleAddParam(bundle, 37, "120");
        firebase.FirebaseAnalyticsBundleAddParam(bundle, 44, "0.5");
        firebase.FirebaseAnalyticsBundleAddParam(bundle, 99, "7.25");
        firebase.FirebaseAnalyticsBundleSubmit(bundle, 12);
        assertEquals("Event: INVALID_EVENT {score=120 (Long), tax=0.5 (Double), value=7.25 (Double)}", lastLog("FirebaseAnalytics"));
    }

    @Test
    public void decimalParamsParseTheSameInEveryLocale() {
        Locale locale = Locale.getDefault();
        // German formatting uses a comma as the decimal sign, and the test expects 9.99 to parse
        // the same anyway. The locale is restored even if a call throws.
        Locale.setDefault(Locale.GERMANY);
        try {
            double bundle = firebase.FirebaseAnalyticsBundleStart();
            firebase.FirebaseAnalyticsBundleAddParam(bundle, 35, "9.99");
            firebase.FirebaseAnalyticsBundleSubmit(bundle, 8);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("Event: ecommerce_purchase {price=9.99 (Double)}", lastLog("FirebaseAnalytics"));
    }

    @Test
    public void badBundleIdsLogAnErrorAndNoEvent() {
        double bundle = firebase.FirebaseAnalyticsBundleStart();
        // Submitting uses up the bundle, so a second submit of the same id fails, as do calls on
        // an id never started. None of them logs an event, so the last FirebaseAnalytics line
        // stays the first submit's.
        firebase.FirebaseAnalyticsBundleSubmit(bundle, 3);
        String submitted = lastLog("FirebaseAnalytics");
        firebase.FirebaseAnalyticsBundleSubmit(bundle, 3);
        firebase.FirebaseAnalyticsBundleAddParam(bundle + 1000, 26, "1");
        firebase.FirebaseAnalyticsBundleSubmitCustomEvent(bundle + 1000, "never_started");
        assertEquals(submitted, lastLog("FirebaseAnalytics"));
        List<String> yoyo = logs("yoyo");
        // Each failure logs one error line under yoyo, in call order.
        assertEquals(Arrays.asList("FIREBASE ANALYICS -- ERROR(0) Cannot submit event,invalid bundle id",
                "FIREBASE ANALYICS -- ERROR(0) Cannot add param,invalid bundle id",
                "FIREBASE ANALYICS -- ERROR(0) Cannot submit event,invalid bundle id"), yoyo.subList(yoyo.size() - 3, yoyo.size()));
    }

    @Test
    public void remoteConfigFetchActivatesTheConsoleValues() throws Exception {
        File values = File.createTempFile("remoteconfig", ".json");
        Files.write(values.toPath(), Collections.singletonList("{\"greeting\":\"Hi\",\"bonus\":2.5}"));
        // The fetched values come from a JSON file named by the system property
        // firebase.remoteconfig.
        System.setProperty("firebase.remoteconfig", values.getPath());
        try {
            firebase.Firebase_Test();
            firebase.Firebase_RemoteConfig_fetch();
            // A successful fetch sends value 1.0 and activates the values, which stay readable
            // after the property is cleared.
            assertEquals(1.0, event("RemoteConfig_fetch").get("value"));
        } finally {
            System.clearProperty("firebase.remoteconfig");
        }
        assertEquals("Hi", firebase.Firebase_RemoteConfig_getString("greeting"));
        assertEquals(2.5, firebase.Firebase_RemoteConfig_getDouble("bonus"), 0);
        // Missing keys give an empty string and 0.
        assertEquals("", firebase.Firebase_RemoteConfig_getString("missing"));
        assertEquals(0, firebase.Firebase_RemoteConfig_getDouble("missing"), 0);
    }

    @Test
    public void remoteConfigFetchFailsWithoutReadableValues() throws Exception {
        // With no property set, or with a file that is not JSON, the fetch sends value 0.0.
        firebase.Firebase_RemoteConfig_fetch();
        assertEquals(0.0, event("RemoteConfig_fetch").get("value"));
        File notJson = File.createTempFile("remoteconfig", ".json");
        Files.write(notJson.toPath(), Collections.singletonList("greeting=Hi"));
        System.setProperty("firebase.remoteconfig", notJson.getPath());
        try {
            firebase.Firebase_RemoteConfig_fetch();
            assertEquals(0.0, event("RemoteConfig_fetch").get("value"));
        } finally {
            System.clearProperty("firebase.remoteconfig");
        }
    }

    @Test
    public void dynamicLinkCreateSendsTheShortAndPreviewLinks() {
        firebase.FirebaseDynamicLinkCreate("level/3");
        Map<String, Object> newLink = event("newLink");
        assertEquals("Deeplink", newLink.get("type"));
        String shortLink = (String) newLink.get("shortLink");
        assertTrue(shortLink, shortLink.startsWith("https://links.game-studio.example/"));
        // flowchartLink is the short link with ?d=1 added. The same path gives the same short link
        // again, and a different path gives a different one.
        assertEquals(shortLink + "?d=1", newLink.get("flowchartLink"));
        firebase.FirebaseDynamicLinkCreate("level/3");
        assertEquals(shortLink, event("newLink").get("shortLink"));
        firebase.FirebaseDynamicLinkCreate("level/4");
        assertTrue(!shortLink.equals(event("newLink").get("shortLink")));
    }

    @Test
    public void dynamicLinkThatOpenedTheActivityIsHandedToTheGameOnce() {
        firebase.FirebaseDynamicLinkCreate("level/7");
        String shortLink = (String) event("newLink").get("shortLink");
        // Relaunching with an ACTION_VIEW intent carrying the short link is how an opened link
        // reaches the activity.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(shortLink)));
        firebase.FirebaseHandleDynamicLinks();
        // The game gets the long link for the path in a Recived event. The intent's data is
        // cleared afterwards, so a second call sends the text Null.
        assertEquals("http://www.game-studio.example/puzzle-game/level/7", event("Recived").get("value"));
        assertNull(activity.getIntent().getData());
        firebase.FirebaseHandleDynamicLinks();
        assertEquals("Null", event("Recived").get("value"));
    }

    @Test
    public void userMessageShowsAToast() {
        firebase.Firebase_UserMessage("Saved!");
        // The looper is run before the toast is read, as the toast may come from posted work.
        events();
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestIdfaReportsStatusThree() {
        firebase.requestIDFA();
        // requestIDFA answers with a TrackingAuthorization event whose status is 3.0.
        assertEquals(3.0, event("TrackingAuthorization").get("status"));
    }
}
