// A stand-in for JW Player's playlist item, written from the app's calls.
package com.longtailvideo.jwplayer.media.playlists;

/**
 * Unlike JW Player's PlaylistItem, this stub has no getters, so the title, file and image cannot
 * be read back.
 */
public class PlaylistItem {

    private final String title;
    private final String description;
    private final String file;
    private final String image;

    private PlaylistItem(Builder builder) {
        title = builder.title;
        description = builder.description;
        file = builder.file;
        image = builder.image;
    }

    public static class Builder {

        private String title;
        private String description;
        private String file;
        private String image;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        public PlaylistItem build() {
            return new PlaylistItem(this);
        }
    }
}
