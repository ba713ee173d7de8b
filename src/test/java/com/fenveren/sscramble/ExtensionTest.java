package com.fenveren.sscramble;

import android.content.Intent;
import android.os.Looper;

import com.yoyogames.runner.RunnerJNILib;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Launches RunnerActivity as the runner does and reads the async events that the game gets. */
@RunWith(RobolectricTestRunner.class)
public abstract class ExtensionTest {
    protected ActivityController<RunnerActivity> controller;
    protected RunnerActivity activity;
    protected FirebaseGM firebase;
    /** The events that the launch sent. */
    protected List<Map<String, Object>> startEvents;

    @Before
    public void launch() {
        RunnerJNILib.takeEvents();
        launch(null);
    }

    protected void launch(Intent intent) {
        controller = Robolectric.buildActivity(RunnerActivity.class, intent).setup();
        activity = controller.get();
        firebase = (FirebaseGM) activity.getExtension("FirebaseGM");
        startEvents = events();
    }

    /** Runs what was posted to the main looper, then takes the events sent since the last call. */
    protected List<Map<String, Object>> events() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<Map<String, Object>> maps = new ArrayList<>();
        for (RunnerJNILib.AsyncEvent event : RunnerJNILib.takeEvents()) {
            if (event.type == 70) {
                maps.add(event.map);
            }
        }
        return maps;
    }

    /** The first of the given events named name. */
    protected static Map<String, Object> event(List<Map<String, Object>> events, String name) {
        for (Map<String, Object> event : events) {
            if (name.equals(event.get("event"))) {
                return event;
            }
        }
        throw new AssertionError("no event " + name + " in " + events);
    }

    protected Map<String, Object> event(String name) {
        return event(events(), name);
    }

    protected static List<String> names(List<Map<String, Object>> events) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> event : events) {
            names.add((String) event.get("event"));
        }
        return names;
    }

    /** The message last logged under the tag, or null when there is none. */
    protected static String lastLog(String tag) {
        List<String> logs = logs(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1);
    }

    /** The messages logged under the tag, oldest first. */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
