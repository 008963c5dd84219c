// Stand-in for the Google Places SDK's AutocompleteSessionToken: one per search session (the geocoder
// behind the stand-in client keeps no sessions).
package com.google.android.libraries.places.api.model;

public final class AutocompleteSessionToken {

    private AutocompleteSessionToken() {
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
