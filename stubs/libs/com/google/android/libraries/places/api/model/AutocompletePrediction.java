// Stand-in for the Google Places SDK's AutocompletePrediction: a found place's id, its text and its
// distance from the request's origin in meters (null without an origin).
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {

    private final String placeId;
    private final String fullText;
    private final Integer distanceMeters;

    public AutocompletePrediction(String placeId, String fullText, Integer distanceMeters) {
        this.placeId = placeId;
        this.fullText = fullText;
        this.distanceMeters = distanceMeters;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** The text (the app asks with no style for the matched parts). */
    public SpannableString getFullText(CharacterStyle matchStyle) {
        // matchStyle is ignored, whereas the SDK sets it on the parts that match the query.
        return new SpannableString(fullText);
    }

    public Integer getDistanceMeters() {
        return distanceMeters;
    }
}
