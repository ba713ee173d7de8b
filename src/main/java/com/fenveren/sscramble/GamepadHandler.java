/*
 * Input handler stub: both event methods return false, meaning nothing was handled, and polling
 * does nothing.
 */
package com.fenveren.sscramble;

import android.view.KeyEvent;
import android.view.MotionEvent;

class GamepadHandler
{
    public boolean HandleKeyEvent( int KeyCode, KeyEvent event )
    {
        return false;
    }

    public boolean HandleMotionEvent(MotionEvent event)
    {
        return false;
    }

    public void PollInputDevices()
    {
    }
}
