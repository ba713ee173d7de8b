/*
 * Sends analytics events to Flurry for the game runner. onStart starts the agent with the activity
 * that was captured when the object was constructed. flurryBundleStart and flurryBundleAddParam
 * fill a shared parameter map. flurrySendEvent logs one event with those parameters and then
 * empties the map, so each set of parameters goes with a single event.
 */
package com.fenveren.sscramble;

import android.app.Activity;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryGM extends RunnerSocial {
    private static final String FLURRY_APIKEY = "YOUR_FLURRY_API_KEY";

    private      Map<String,String> mEventBundleMap = new HashMap<String, String>();

    /**
     * Read when the instance is constructed, so it holds the runner's current activity at that
     * moment, not at onStart.
     */
    Activity activity = RunnerActivity.CurrentActivity;

    @Override
    public void onStart()
    {
        new FlurryAgent.Builder().build(activity, FLURRY_APIKEY);
        Log.i("yoyo", "^^^^^^^^^^^^^^^^ Flurry onStart() ^^^^^^^^^^^^^^^^");

        Log.i("yoyo", "SessionId == " + FlurryAgent.getSessionId());
    }
    public void flurryDebugLog(String Message)
    {
        Log.i("yoyo","FLURRY -- " + Message);
    }




    public void flurryBundleStart()
    {
        flurryDebugLog("Started flurry event bundle");

        // The map is made with the field, so flurryBundleAddParam and flurrySendEvent work before
        // this has run too.
        if (mEventBundleMap == null) {
            mEventBundleMap = new HashMap<String, String>();
        }

        flurryDebugLog("Current map " + mEventBundleMap);

        mEventBundleMap.clear();
    }
    public void flurryBundleAddParam(String Key, String Param)
    {
        mEventBundleMap.put(Key, Param);
        flurryDebugLog("Current map " + mEventBundleMap);
    }
    public void flurrySendEvent(String eventName)
    {
        flurryDebugLog("Sending Event" + eventName);
        // An empty map sends a plain event; otherwise the collected pairs go with the event, and a
        // key that was put twice keeps only its last value.
        if (mEventBundleMap.size() <= 0)
        {
            FlurryAgent.logEvent(eventName );
        }
        else
        {
            FlurryAgent.logEvent(eventName, mEventBundleMap);
        }
        flurryDebugLog("Sent event " + eventName);
        Log.i("yoyo", "SessionId == " + FlurryAgent.getSessionId());
        mEventBundleMap.clear();
    }

}
