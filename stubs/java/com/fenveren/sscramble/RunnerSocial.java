// Stand-in for the GameMaker runner's RunnerSocial, the base class of the extensions (the runner
// is the host program and is not rebuilt here). Each lifecycle call does nothing unless
// overridden.
package com.fenveren.sscramble;

public class RunnerSocial {
    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
