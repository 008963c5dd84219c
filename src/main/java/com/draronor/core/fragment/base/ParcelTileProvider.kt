/*
 * Builds parcel tile URLs for a Google Maps overlay, rereading the provider type and URL template
 * from the fragment's preferences on each request, so a change applies to later tiles. A "TS" type
 * with a template gets its placeholders filled in; otherwise the fixed default host is used.
 */
package com.draronor.core.fragment.base

import com.google.android.gms.maps.model.UrlTileProvider
import java.net.URL

class ParcelTileProvider(val fragment: GoogleMapViewFragment, width: Int, height: Int) :
    UrlTileProvider(width, height) {

    @Synchronized
    override fun getTileUrl(x: Int, y: Int, z: Int): URL? {

        val type = fragment.prefs?.getString("parcelprovider", null)
        val url = fragment.prefs?.getString("parceltileurl", null)

        // Returning null tells the Maps SDK there is no tile, so zooms 0 to 2 draw nothing.
        return if (z < 3) {
            null
        } else {
            // A "TS" provider supplies its own URL template with $z/$y/$x placeholders
            if (type == "TS" && url != null) {
                // For example, a template ending $z/$x/$y.png at z=5, x=9, y=12 ends 5/9/12.png.
                var urlFin = url.replace("\$z", z.toString())
                urlFin = urlFin.replace("\$y", y.toString())
                urlFin = urlFin.replace("\$x", x.toString())
                URL(urlFin)
            } else {
                //Default
                val s = String.format(
                    "http://parcel-tiles.example/styles/usparcels/%d/%d/%d@2x.png",
                    z,
                    x,
                    y
                )
                URL(s)
            }

        }
    }
}
