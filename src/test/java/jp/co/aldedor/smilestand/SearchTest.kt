/*
 * Exercises the search screen's map of vending machines: which machines it loads for a position,
 * how it follows location permission and GPS fixes, and what it does on camera moves and pin taps.
 * Helpers open the search tab and wait until its map exists. They read the marker titles and the
 * camera centre, and they count master/searchAutomat calls and GPS listeners. GPS fixes are
 * simulated through the shadow LocationManager. Without a fix, the map searches around a stored
 * point or a default one, and it shows VM0004 when nothing is stored.
 */
package jp.co.aldedor.smilestand

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.fragment.SearchFragment
import jp.co.aldedor.smilestand.util.SharedPreferUtil
import jp.co.aldedor.smilestand.util.SharedPreferUtil.SharedKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun openSearch(): SearchFragment {
        AppRun.startMain()
        return searchTab()
    }

    private fun searchTab(): SearchFragment {
        AppRun.current.findViewById<View>(R.id.tab_menu_search).performClick()
        // Clicks the search tab, then waits until the search screen is current and its mMap is
        // set, because the tests read markers and the camera through it.
        return AppRun.await { (AppRun.screen() as? SearchFragment)?.mMap != null }.let { AppRun.screen() as SearchFragment }
    }

    /**
     * Sorted marker titles, so that comparisons do not depend on the order in which pins were
     * added.
     */
    private fun SearchFragment.ids() = mMap!!.markers.map { it.title }.sorted()

    private fun SearchFragment.centre() = mMap!!.cameraPosition.target.let { listOf(it.latitude, it.longitude) }

    private fun searches() = AppRun.calls("master/searchAutomat").size

    /**
     * The listeners registered for GPS updates. The count shows whether the map is following
     * location.
     */
    private fun gpsListeners() = shadowOf(app.getSystemService(LocationManager::class.java)).getLocationUpdateListeners(LocationManager.GPS_PROVIDER)

    private fun gpsFix(lat: Double, lng: Double) = shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lng
    })

    @Test
    fun mapShowsTheMachinesAroundTheCurrentPosition() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        val search = openSearch()
        // Before any fix arrives, the map shows VM0004. After the fix, it shows the two machines
        // near that point, centres on the fix, and saves its latitude as SEARCH_LAT.
        AppRun.await { search.ids() == listOf("VM0004") }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 35.681236
            longitude = 139.767125
        })
        AppRun.await { search.ids() == listOf("VM0001", "VM0002") }
        assertEquals(listOf(35.681236, 139.767125), search.centre())
        assertEquals(35.681236, SharedPreferUtil(app).getDouble(SharedKey.SEARCH_LAT), 0.0)
    }

    @Test
    fun withoutLocationTheStoredPointIsSearchedAndPermissionAsked() {
        // With no permission granted, the map searches around the saved point, finds VM0003, and
        // asks for fine location.
        SharedPreferUtil(app).putDouble(SharedKey.SEARCH_LAT, 35.690921)
        SharedPreferUtil(app).putDouble(SharedKey.SEARCH_LNG, 139.700258)
        val search = openSearch()
        AppRun.await { search.ids() == listOf("VM0003") }
        assertEquals(listOf(35.690921, 139.700258), search.centre())
        assertTrue(shadowOf(AppRun.current).lastRequestedPermission.requestedPermissions.contains(ACCESS_FINE_LOCATION))
    }

    @Test
    fun grantingLocationInThePromptFollowsTheCurrentPosition() {
        val search = openSearch()
        AppRun.await { search.ids() == listOf("VM0004") }
        val asked = shadowOf(AppRun.current).lastRequestedPermission
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        // Answers the permission prompt with every permission granted, using the request code and
        // list the screen asked with. The next GPS fix must then move the search.
        AppRun.current.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PERMISSION_GRANTED })
        gpsFix(35.681236, 139.767125)
        AppRun.await { search.ids() == listOf("VM0001", "VM0002") }
        assertEquals(listOf(35.681236, 139.767125), search.centre())
    }

    @Test
    fun leavingTheMapStopsLocationUpdates() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        openSearch()
        AppRun.current.findViewById<View>(R.id.tab_menu_home).performClick()
        AppRun.await { AppRun.screen() !is SearchFragment }
        // Leaving the map must remove its GPS listener, and reopening it must register exactly
        // one, not one more each time.
        assertEquals(0, gpsListeners().size)
        searchTab()
        assertEquals(1, gpsListeners().size)
    }

    @Test
    fun aRecreatedScreenKeepsOneMap() {
        val old = openSearch().requireActivity()
        old.recreate()
        // The new activity takes the old one's place.
        AppRun.await { ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).firstOrNull { it is MainActivity && it !== old }?.also { AppRun.current = it } != null }
        val search = AppRun.await { (AppRun.screen() as? SearchFragment)?.mMap != null }.let { AppRun.screen() as SearchFragment }
        // After recreation, the search screen must hold exactly one map fragment, with no second
        // map added next to the restored one.
        assertEquals(1, search.childFragmentManager.fragments.count { it is SupportMapFragment })
    }

    @Test
    fun panningPast500mSearchesAgainAndZoomingOutHidesPins() {
        val search = openSearch()
        AppRun.await { search.ids() == listOf("VM0004") }
        val before = searches()
        // This first move must not add a searchAutomat call, while the second, far-away move must
        // load new pins.
        search.mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(34.696, 135.498), 14f))
        AppRun.idle()
        assertEquals(before, searches())
        search.mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(35.681236, 139.767125), 14f))
        AppRun.await { search.ids() == listOf("VM0001", "VM0002") }
        assertTrue(search.mMap!!.markers.all { it.isVisible })
        search.mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(35.681236, 139.767125), 13f))
        // At zoom 13 every pin is hidden, and this is checked with no wait after the move.
        assertTrue(search.mMap!!.markers.none { it.isVisible })
    }

    @Test
    fun tappingAPinOffersTheRouteInTheMapsApp() {
        val search = openSearch()
        AppRun.await { search.ids() == listOf("VM0004") }
        // Tapping the only pin (VM0004) and confirming with OK starts a navigation intent to that
        // machine's coordinates.
        search.mMap!!.clickMarker(search.mMap!!.markers[0])
        AppRun.click("OK")
        val route = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, route.action)
        assertEquals("google.navigation:q=34.702485,135.495951", route.dataString)
    }
}
