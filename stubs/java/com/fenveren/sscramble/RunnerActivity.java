// Stand-in for the GameMaker runner's activity (the runner is the host program and is not rebuilt
// here). It shows the main layout, creates the game's extensions, forwards its lifecycle to them,
// and offers input events to the GamepadHandler first.
package com.fenveren.sscramble;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class RunnerActivity extends Activity {
    public static Activity CurrentActivity;
    public static Handler ViewHandler;

    private final GamepadHandler gamepadHandler = new GamepadHandler();
    private final List<RunnerSocial> extensions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CurrentActivity = this;
        ViewHandler = new Handler(Looper.getMainLooper());
        setContentView(R.layout.main);
        extensions.add(new FirebaseGM());
        extensions.add(new FacebookAudienceNetwork());
        extensions.add(new FlurryGM());
    }

    /** The extension object of the given class name, as the runner calls its functions. */
    public RunnerSocial getExtension(String name) {
        for (RunnerSocial extension : extensions) {
            if (extension.getClass().getSimpleName().equals(name)) {
                return extension;
            }
        }
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (RunnerSocial extension : extensions) {
            extension.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        gamepadHandler.PollInputDevices();
        for (RunnerSocial extension : extensions) {
            extension.onResume();
        }
    }

    @Override
    protected void onPause() {
        for (RunnerSocial extension : extensions) {
            extension.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        for (RunnerSocial extension : extensions) {
            extension.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        for (RunnerSocial extension : extensions) {
            extension.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (gamepadHandler.HandleKeyEvent(event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (gamepadHandler.HandleMotionEvent(event)) {
            return true;
        }
        return super.dispatchGenericMotionEvent(event);
    }
}
