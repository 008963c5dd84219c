// Stand-in for Google Analytics v4's HitBuilders (play-services-analytics 8.4.0, which fails against
// the current Play services base). Builds the parameter map of one hit.
package com.google.android.gms.analytics;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> params = new HashMap<>();

        @SuppressWarnings("unchecked")
        public final T set(String key, String value) {
            if (key != null) params.put(key, value);
            return (T) this;
        }

        /** Takes the campaign fields (utm_* and gclid) from a URL's query. */
        public T setCampaignParamsFromUrl(String url) {
            if (url != null) {
                Uri uri = Uri.parse(url);
                String[][] names = {{"utm_source", "&cs"}, {"utm_medium", "&cm"}, {"utm_campaign", "&cn"},
                        {"utm_term", "&ck"}, {"utm_content", "&cc"}, {"gclid", "&gclid"}};
                for (String[] name : names) {
                    String value = uri.isHierarchical() ? uri.getQueryParameter(name[0]) : null;
                    if (value != null) set(name[1], value);
                }
            }
            @SuppressWarnings("unchecked") T self = (T) this;
            return self;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    /** @deprecated as in the library: use ScreenViewBuilder. */
    @Deprecated
    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
        public AppViewBuilder() {
            set("&t", "screenview");
        }
    }
}
