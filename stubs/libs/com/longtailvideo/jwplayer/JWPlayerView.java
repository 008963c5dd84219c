// A stand-in for JW Player's player view, written from the app's calls. No media renderer is
// built: the view keeps the config it was set up with and its fullscreen state.
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;

public class JWPlayerView extends FrameLayout {

    private PlayerConfig config;
    private boolean fullscreen;

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(PlayerConfig config) {
        this.config = config;
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen, boolean allowRotation) {
        // allowRotation is ignored; only the flag getFullscreen returns changes, and the view
        // keeps its layout.
        this.fullscreen = fullscreen;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
