// Stand-in for the Maps SDK's Dot (play-services-maps), which needs Google Play services' map renderer
// and so cannot run under Robolectric. A dot in a line's stroke pattern.
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {

    public Dot() {
        super(1, null);
    }

    @Override
    public String toString() {
        return "[Dot]";
    }
}
