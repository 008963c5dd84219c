/*
 * Builds tile URLs from a template held by the fragment, filling in a year and month from
 * preferences plus the tile's z, x and y. Each request rereads the preferences and the template,
 * so a change to either affects tiles fetched afterwards. The provider reaches the fragment only
 * through its factory.
 */
package com.draronor.core.fragment.base

import com.google.android.gms.maps.model.UrlTileProvider
import java.net.URL
import java.text.DecimalFormat
import java.util.Calendar

internal class UtpPlanetTileProvider(
    private val factory: UtpPlanetTileProviderFactory,
    width: Int,
    height: Int
) :
    UrlTileProvider(width, height) {
    @Synchronized
    override fun getTileUrl(x: Int, y: Int, z: Int): URL? {

        // The defaults are last month, so in January the month is "11" and the year is last year.
        val lastMonth = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        val yearDefault = lastMonth.get(Calendar.YEAR).toString()
        var year: String? =
            factory.fragment.prefs?.getString("PREF_PLANET_YEAR", yearDefault)

        // Calendar.MONTH counts from 0, and the padded value is that index: in March, lastMonth is
        // February and the default is "01".
        val monthDefault = DecimalFormat("00").format(lastMonth.get(Calendar.MONTH)).toString()
        var month: String? =
            factory.fragment.prefs?.getString("PREF_PLANET_MONTH", monthDefault)

        // Fill the $yyyy/$mm/$z/$x/$y placeholders of the configured URL template
        var planetUrl = factory.fragment.planetUrl
        // When prefs is null, year and month are null and fall back to "2021" and "01".
        planetUrl = planetUrl?.replace("\$yyyy", year ?: "2021")
        planetUrl = planetUrl?.replace("\$mm", month ?: "01")
        planetUrl = planetUrl?.replace("\$z", z.toString())
        planetUrl = planetUrl?.replace("\$x", x.toString())
        // This runs after $yyyy is replaced, because "$y" also matches the start of "$yyyy".
        planetUrl = planetUrl?.replace("\$y", y.toString())

        return URL(planetUrl)
    }
}
