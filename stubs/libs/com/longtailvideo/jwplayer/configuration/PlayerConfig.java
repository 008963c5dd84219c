// A stand-in for JW Player's player configuration, written from the app's calls.
package com.longtailvideo.jwplayer.configuration;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike JW Player's PlayerConfig, this stub has no getters, so the built settings cannot be read
 * back.
 */
public class PlayerConfig {

    private final List<PlaylistItem> playlist;
    private final boolean controls;
    private final boolean displayDescription;
    private final boolean displayTitle;
    private final boolean nextUpDisplay;

    private PlayerConfig(Builder builder) {
        playlist = builder.playlist;
        controls = builder.controls;
        displayDescription = builder.displayDescription;
        displayTitle = builder.displayTitle;
        nextUpDisplay = builder.nextUpDisplay;
    }

    public static class Builder {

        private List<PlaylistItem> playlist = new ArrayList<>();
        private boolean controls = true;
        private boolean displayDescription = true;
        private boolean displayTitle = true;
        private boolean nextUpDisplay = true;

        public Builder playlist(List<PlaylistItem> playlist) {
            this.playlist = new ArrayList<>(playlist);
            return this;
        }

        public Builder controls(boolean controls) {
            this.controls = controls;
            return this;
        }

        public Builder displayDescription(boolean displayDescription) {
            this.displayDescription = displayDescription;
            return this;
        }

        public Builder displayTitle(boolean displayTitle) {
            this.displayTitle = displayTitle;
            return this;
        }

        public Builder nextUpDisplay(boolean nextUpDisplay) {
            this.nextUpDisplay = nextUpDisplay;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
