/*
 * Tests the map search screen with the social Session helpers, aliasing the start Session as App
 * for its typing and clicking helpers. open() launches the search screen on a given tab. at() and
 * proUserNearby() set up a simulated GPS fix and a pro subscription for the owner searches.
 * searchFromMap() opens the map as Home does, starts the search from the map's own button, and
 * returns the map, the request intent and the search screen, so a test can hand the search result
 * back to the map with receiveResult. Private map fields are read by reflection, so renaming them
 * breaks these tests at run time.
 */
package com.draronor.core.search

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.data.gson.gis.PropertySearchResponse
import com.draronor.core.huntarea.FoundAddresses
import com.draronor.core.mvvm.search.models.PropertySearchInfo
import com.draronor.core.mvvm.search.models.MapCoordsLocation
import com.draronor.core.mvvm.home.HomeViewModel
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.material.tabs.TabLayout
import com.draronor.core.mvvm.search.ui.MapSearchActivity
import com.draronor.core.repository.SubscriptionRepository
import com.draronor.core.social.Screen
import com.draronor.core.social.Session
import com.draronor.core.social.SystemJobs
import com.draronor.start.AppTestRunner
import com.draronor.start.Session as App
import com.draronor.stubs.backend.BackendServer
import com.google.gson.Gson
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(shadows = [SystemJobs::class])
class MapSearchTest {

    /**
     * Runs before every test, so each test starts from Session's fresh state.
     */
    @Before fun start() = Session.start()

    /**
     * Runs even after a failed test, so the next test starts without this one's state.
     */
    @After fun end() = Session.end()

    private fun open(tab: MapSearchActivity.Tab): MapSearchActivity {
        // The cast selects putExtra's Parcelable overload, so the screen reads the tab back as a
        // Parcelable.
        val intent = Intent(Session.app, MapSearchActivity::class.java).putExtra("default_tab", tab as Parcelable)
        // The 500 ms settle lets the screen lay out and apply the default tab before the test
        // types.
        return Session.launch(MapSearchActivity::class.java, intent).also { Session.settle(500) }
    }

    private fun input(screen: Activity) = screen.findViewById<EditText>(R.id.mapSearchInput)

    /**
     * The address text of each result row; the tests click its parent, which is the whole row.
     */
    private fun results() = Screen.views(TextView::class.java).filter { it.id == R.id.map_search_places_address }

    @Test
    fun aCoordinatePairIsOfferedAndChoosingItReturnsThatPlaceToTheMap() {
        Session.login(Session.newUser("coords"))
        val screen = open(MapSearchActivity.Tab.COORDINATES)
        input(screen).setText("-93.2101, 44.9123")
        Session.waitFor { results().isNotEmpty() }
        (results().single().parent as View).performClick()
        Session.settle(300)

        // Choosing a result must finish the screen and leave a result intent for the caller.
        assertTrue(screen.isFinishing)
        val result = shadowOf(screen).resultIntent
        val place = result.getParcelableExtra<MapCoordsLocation>(MapSearchActivity.EXTRA_LOCATION_RESULTS)!!
        // Only the second value can be a latitude, so the pair is read the other way round.
        assertEquals(44.9123, place.latitude!!, 1e-9)
        assertEquals(-93.2101, place.longitude!!, 1e-9)
    }

    @Test
    fun malformedCoordinatesOfferNothing() {
        Session.login(Session.newUser("badcoords"))
        // Worked cases: one value; a second value that is not a number; 95 and 200, where neither
        // fits a latitude's ±90; three values instead of two.
        for (typed in listOf("44.9", "44.9, east", "95, 200", "44.9, -93.2, 7")) {
            val screen = open(MapSearchActivity.Tab.COORDINATES)
            input(screen).setText(typed)
            Session.settle(300)
            assertEquals(typed, emptyList<TextView>(), results())
            // Each input gets a fresh screen, closed and settled before the next one opens.
            Session.close(screen)
            Session.settle(200)
        }
    }

    private fun at(lat: Double, lon: Double) {
        // Permissions are granted first, then location and the GPS provider are enabled, and then
        // a fix stamped with the current time is simulated.
        shadowOf(Session.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = Session.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setLocationEnabled(true)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; accuracy = 5f; time = System.currentTimeMillis()
        })
    }

    /** A pro user standing at 44.90, -93.20. */
    private fun proUserNearby(name: String) {
        val email = Session.newUser(name)
        Session.login(email)
        // BackendServer.start() gives the backend here to mark the account paid; the same call
        // reads its request log later.
        BackendServer.start().setPaid(email, 1, true)
        val subscriptions: SubscriptionRepository = GlobalContext.get().get()
        subscriptions.synchronizeSubscriptions()
        Session.waitFor { subscriptions.subState.proUnlocked }
        // This is the fix that a "near me" search uses.
        at(44.90, -93.20)
    }

    /** Owners whose last name starts with M, near the user, searched on the owner tab. */
    private fun searchOwnersNearMe(screen: Activity) {
        screen.findViewById<RadioButton>(R.id.individual)!!.performClick()
        screen.findViewById<RadioButton>(R.id.nearMe)!!.performClick()
        screen.findViewById<EditText>(R.id.lastName).setText("M")
        screen.findViewById<View>(R.id.searchBtn).performClick()
        // The screen finishes once the search results are ready to go back to its caller.
        Session.waitFor { screen.isFinishing }
    }

    @Test
    fun aProUsersOwnerSearchNearThemReturnsTheOwnersAndIsKeptAsARecentSearch() {
        proUserNearby("owners")
        var screen = open(MapSearchActivity.Tab.PROPERTY_INFO)
        searchOwnersNearMe(screen)

        val json = shadowOf(screen).resultIntent.getStringExtra(MapSearchActivity.EXTRA_PROPERTY_OWNER_RESULTS)
        val owners = Gson().fromJson(json, PropertySearchResponse::class.java).data
        assertTrue(owners.isNotEmpty())
        assertTrue(owners.all { it.owner.startsWith("M") })
        // The request log must show a parcel search of the nearme type.
        assertTrue(BackendServer.start().requests().any { it.contains("parcel_search") && it.contains("search_type=nearme") })

        // The reopened screen must list the earlier search, whose text contains the typed M.
        screen = open(MapSearchActivity.Tab.PROPERTY_INFO)
        Session.waitFor { Screen.views(TextView::class.java).any { it.id == R.id.searchItemText && it.text.contains("M") } }
    }

    @Test
    fun anAreaTooLargeToCountIsReportedAsInvalidAndNotSearched() {
        proUserNearby("acres")
        val screen = open(MapSearchActivity.Tab.PROPERTY_INFO)
        screen.findViewById<RadioButton>(R.id.individual)!!.performClick()
        screen.findViewById<RadioButton>(R.id.nearMe)!!.performClick()
        screen.findViewById<EditText>(R.id.lastName).setText("M")
        // Eleven nines is larger than Int.MAX_VALUE (2147483647).
        screen.findViewById<EditText>(R.id.minArea).setText("99999999999")
        val search = screen.findViewById<View>(R.id.searchBtn)
        // The button is checked as visible and sized, so the click below is one a user could make.
        assertTrue(search.isShown && search.width > 0 && search.height > 0)
        search.performClick()
        Session.settle(500)
        assertEquals("One or more search fields are invalid.", ShadowToast.getTextOfLatestToast())
        // The screen stays open, so no result is returned and nothing is searched.
        assertFalse(screen.isFinishing)
    }

    @Test
    fun ownerSearchIsOfferedOnlyWithPro() {
        Session.login(Session.newUser("free"))
        val screen = open(MapSearchActivity.Tab.PROPERTY_INFO)
        // For a free user the upgrade call is shown in place of the search button.
        assertTrue(screen.findViewById<View>(R.id.searchGetProCtaBtn).isShown)
        assertFalse(screen.findViewById<View>(R.id.searchBtn).isShown)
    }

    @Test
    fun ownerNameFieldsKeepLettersSpacesAndHyphensAndAreaFieldsOnlyDigits() {
        Session.login(Session.newUser("fields"))
        val screen = open(MapSearchActivity.Tab.PROPERTY_INFO)
        fun typed(id: Int, text: String) = screen.findViewById<EditText>(id).apply { setText(text) }.text.toString()
        // The apostrophe and the digit are dropped, while the hyphen and the spaces are kept.
        assertEquals("ONeil-Smith ", typed(R.id.lastName, "O'Neil-Smith 2"))
        assertEquals("Oak & Pine, LLC", typed(R.id.companyName, "Oak & Pine, LLC"))
        // Text set with a letter in it is dropped whole, so "12a" leaves the field empty rather
        // than "12".
        assertEquals("", typed(R.id.minArea, "12a"))
        assertEquals("40", typed(R.id.maxArea, "40"))
    }

    /** The map opened as Home opens it, and the search its button starts, on this tab. */
    private fun searchFromMap(tab: Int): Triple<MappingActivity, Intent, MapSearchActivity> {
        // Uses the intent Home's view model builds, then waits until the map is ready, because
        // googleMap stays null until then.
        val mapping = Session.launch(MappingActivity::class.java, GlobalContext.get().get<HomeViewModel>().navigateToMapIntent(Session.app, 0))
        Session.waitFor { googleMap(mapping) != null }
        Session.settle()
        (MappingActivity::class.java.getDeclaredField("mapSearchButton").apply { isAccessible = true }.get(mapping) as View).performClick()
        // Robolectric only records the started activity, so the test launches the search screen
        // itself with the recorded request.
        val request = shadowOf(mapping).nextStartedActivityForResult.intent
        val screen = Session.launch(MapSearchActivity::class.java, request)
        // Tab index 0 is used below for the address search and 1 for the owner search.
        screen.findViewById<TabLayout>(R.id.mapSearchTabLayout)!!.getTabAt(tab)!!.select()
        Session.settle(500)
        // The request is returned so the caller can pass it back with receiveResult as the
        // result's origin.
        return Triple(mapping, request, screen)
    }

    private fun googleMap(mapping: MappingActivity) =
        MappingActivity::class.java.getDeclaredField("googleMap").apply { isAccessible = true }.get(mapping) as GoogleMap?

    @Test
    @Config(shadows = [FoundAddresses::class])
    fun anAddressTheDevicesGeocoderFindsIsOfferedAndChoosingItMovesTheMapThereWhereItCanBeSavedAsAMarker() {
        Session.login(Session.newUser("address"))
        val area = Session.syncedHuntArea("Lake Ridge")
        // These addresses are what the FoundAddresses shadow returns for the geocoder in this
        // test.
        FoundAddresses.found = listOf(Address(Locale.US).apply {
            setAddressLine(0, "12 Lake Street, Minneapolis, MN")
            latitude = 44.9486
            longitude = -93.2923
        })
        val (mapping, request, screen) = searchFromMap(0)
        input(screen).setText("12 Lake")
        // The whole list must equal exactly this one address, not merely contain it.
        Session.waitFor { results().map { it.text.toString() } == listOf("12 Lake Street, Minneapolis, MN") }
        (results().single().parent as View).performClick()
        Session.waitFor { screen.isFinishing }
        // Delivers the search screen's result code and intent to the map, as if the search had
        // been started for a result.
        shadowOf(mapping).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)

        val map = googleMap(mapping)!!
        // The camera moves asynchronously, so the latitude is awaited and the longitude then
        // checked.
        Session.waitFor { Math.abs(map.cameraPosition.target.latitude - 44.9486) < 1e-6 }
        assertEquals(-93.2923, map.cameraPosition.target.longitude, 1e-6)
        assertTrue(map.markersOnMap.any { Math.abs(it.position.latitude - 44.9486) < 1e-6 })

        // The box names the place; Cancel hides it with the place's marker.
        fun box() = mapping.findViewById<View>(R.id.bottomBoxMapSearch)
        Session.waitFor { box().isShown }
        assertEquals("12 Lake Street, Minneapolis, MN", mapping.findViewById<TextView>(R.id.bottomBoxMapSearchAddress1).text.toString())
        // Coordinates are shown to five decimals, so 44.9486 appears as 44.94860.
        assertEquals("44.94860, -93.29230", mapping.findViewById<TextView>(R.id.bottomBoxMapSearchCoords).text.toString())
        mapping.findViewById<View>(R.id.bottomBoxMapSearchCancelButton).performClick()
        assertFalse(box().isShown)
        assertFalse(map.markersOnMap.any { Math.abs(it.position.latitude - 44.9486) < 1e-6 })

        // Found again, the place is saved as a marker from the box.
        shadowOf(mapping).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        Session.waitFor { box().isShown }
        mapping.findViewById<View>(R.id.bottomBoxMapSearchSaveButton).performClick()
        Session.settle(300)
        assertFalse(box().isShown)
        // Field 0 of the marker form that Save opened takes the marker's name.
        App.type(0, "Lake stand")
        App.click(Session.app.getString(R.string.property_attributes_parking))
        App.click("Save")
        // Opens the database on each call, so every check during the wait sees freshly saved rows.
        fun stored() = MarkerORM(DraroNorDB(Session.app).readableDatabase).getAllFor(area).firstOrNull { it?.name == "Lake stand" }
        Session.waitFor { stored() != null }
        assertEquals(44.9486, stored()!!.location!!.latitude, 1e-9)
    }

    @Test
    fun anOwnerFoundOnTheMapShowsTheParcelsDetailAndTheParcelsMailedToTheSameAddress() {
        proUserNearby("mailing")
        Session.syncedHuntArea("Owner Ridge")
        val (mapping, request, screen) = searchFromMap(1)
        searchOwnersNearMe(screen)
        shadowOf(mapping).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)

        // The nearest owner's marker is tapped, then its row in the sheet.
        val map = googleMap(mapping)!!
        // The map's search markers, each keyed to the owner result it shows.
        val results = mapping.huntMapFragment!!.searchMarkers
        Session.waitFor { results.isNotEmpty() }
        // The entry with the smallest distance gives the marker to tap and the result it stands
        // for.
        val (marker, nearest) = results.entries.minByOrNull { it.value.distance }!!
        map.performMarkerClick(marker)
        fun shown(id: Int) = Screen.views(TextView::class.java).filter { it.id == id }.map { it.text.toString() }
        // The owner's row appears once the marker is tapped; its parent is the clickable row.
        Session.waitFor { shown(R.id.ownerNameText).contains(nearest.owner) }
        (Screen.views(TextView::class.java).first { it.id == R.id.ownerNameText && it.text == nearest.owner }.parent as View).performClick()

        Session.waitFor { shown(R.id.ownerText) == listOf(nearest.owner) }
        assertEquals(listOf(nearest.propertyAddress), shown(R.id.addressText))
        val mailing = shown(R.id.mailingAddressText).single()
        // Matches, for example, "12 Main St, Some County, MN": a house number, a street, then the
        // county and state.
        assertTrue(mailing, mailing.matches(Regex("\\d+ .+, .+ County, MN")))
        assertTrue(shown(R.id.areaAndLocationText).single().matches(Regex("[\\d.]+ acres in .+ County, MN")))
        val served = BackendServer.start().requests()
        // The detail must have been fetched for the chosen parcel's id.
        assertTrue(served.any { it.contains("parcel_detail") && it.contains("parcel_id=${nearest.parcelId}") })

        Screen.views(View::class.java).first { it.id == R.id.searchByMailingAddressButton }.performClick()
        // More than two rows means the heading plus at least two address rows.
        Session.waitFor { BackendServer.start().requests().any { it.contains("search_type=address") } && shown(R.id.ownerNameText).size > 2 }
        assertTrue(BackendServer.start().requests().any { it.contains("search_type=address") && it.contains("parcel_id=${nearest.parcelId}") })
        // The rows name the other parcels by their property address, under an address heading.
        assertEquals("Address", shown(R.id.ownerNameText).first())
        val rows = shown(R.id.ownerNameText).drop(1)
        // The rows list the other parcels only, so the chosen parcel's own address is absent.
        assertTrue(rows.toString(), rows.all { it.matches(Regex("\\d+ .+, .+ County, MN")) } && nearest.propertyAddress !in rows)
    }
}
