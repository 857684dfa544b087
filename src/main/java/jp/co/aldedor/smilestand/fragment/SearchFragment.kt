/*
 * Shows vending machines on a map around one point, and searches again when the map's center ends
 * up more than 500 m from the last searched point. The first point comes from two saved
 * coordinates, or from a fixed center when either one is -200.0. Each search saves its point back,
 * so the map reopens there. Once the map is ready, the camera listeners, the location permission
 * handling and the first search start; the first location fix then recenters the map and searches
 * again. Each successful result replaces all markers, and markers show only above zoom 13.
 */
package jp.co.aldedor.smilestand.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.VendingMachine
import jp.co.aldedor.smilestand.data.VendingMachineData
import jp.co.aldedor.smilestand.data.VendingMachineList
import jp.co.aldedor.smilestand.databinding.FragmentHomeBinding
import jp.co.aldedor.smilestand.util.ApiAccessCallback
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.ReproSendUtil
import jp.co.aldedor.smilestand.util.SharedPreferUtil
import jp.co.aldedor.smilestand.util.UtilClass
import jp.co.aldedor.smilestand.util.launchMercuryInIOScope
import jp.co.aldedor.smilestand.util.launchMercuryInMainScope
import org.json.JSONObject

class SearchFragment : Fragment(), OnMapReadyCallback {
    lateinit var mBinding: FragmentHomeBinding
    /**
     * Set once the first location fix has recentered the map; the location callback ignores every
     * later fix, and nothing here sets it back to false.
     */
    private var isFirstGetLocation = false
    var mMap: GoogleMap? = null
    /**
     * Holds the markers now on the map so the zoom listener can show or hide them; it is emptied
     * together with the map before each new result set.
     */
    val mListMarker = ArrayList<Marker>()
    var mListMapData: MutableList<VendingMachineData> = mutableListOf()
    /**
     * Keeps the permission result callback from prompting again, because a denial calls
     * setMyLocationEnabled, which would otherwise launch the request again.
     */
    private var hasRequestedPermission = false
    private var mMapFragment: SupportMapFragment? = null
    private var mLocationClient: FusedLocationProviderClient? = null
    private var mLocationCallback: LocationCallback? = null
    /**
     * Both are lateinit and are set in onCreateView, so they are ready before onMapReady or any
     * search reads them.
     */
    lateinit var mMoveGps: LatLng //移動後の場所
    lateinit var mGpsPlace: LatLng //前のGPS場所

    companion object {
        /**
         * Fallback center used when no search point has been saved.
         */
        val DYDO_LAT_LNG = LatLng(34.693758, 135.498017) //中心点
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = FragmentHomeBinding.bind(
            inflater.inflate(
                R.layout.fragment_search, container, false
            )
        )
        // The map fragment is added here (unless one was restored with this fragment) but the map
        // is requested only in onViewCreated, after this view exists.
        mMapFragment = childFragmentManager.findFragmentById(R.id.map_view) as SupportMapFragment?
        if (mMapFragment == null) {
            mMapFragment = SupportMapFragment.newInstance()
            childFragmentManager.beginTransaction().add(
                R.id.map_view,
                mMapFragment!!
            ).commit()
        }
        val latitude = SharedPreferUtil.getInstance().getDouble(SharedPreferUtil.SharedKey.SEARCH_LAT)
        val longitude = SharedPreferUtil.getInstance().getDouble(SharedPreferUtil.SharedKey.SEARCH_LNG)
        // -200.0 lies outside the range of any latitude or longitude, so either key holding it
        // selects the fixed center.
        if (latitude == -200.0 || longitude == -200.0) {
            mMoveGps = DYDO_LAT_LNG
            mGpsPlace = DYDO_LAT_LNG
        } else {
            mMoveGps = LatLng(latitude, longitude)
            mGpsPlace = LatLng(latitude, longitude)
        }
        return mBinding.root
    }

    override fun onMapReady(map: GoogleMap) {
        mMap = map
        //GPS位置とズームサイズ
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(mGpsPlace, 14f))
        // Distance is measured from mGpsPlace, which changes only when a search runs, so small
        // pans add up: pans of 200 m, 200 m and 200 m give 200, 400 and then 600 m, and only the
        // third triggers a search and moves the baseline to the new center.
        mMap!!.setOnCameraIdleListener {
            mMoveGps = mMap!!.cameraPosition.target //動くスクリーンの中心点
            val current = Location("gps")
            val previous = Location("gps")
            current.latitude = mMoveGps.latitude
            current.longitude = mMoveGps.longitude
            previous.latitude = mGpsPlace.latitude
            previous.longitude = mGpsPlace.longitude
            val distance = current.distanceTo(previous) //500m移動したかを判断する
            if (distance > 500) {
                mGpsPlace = mMoveGps
                getVendingMachineData(mGpsPlace)
            }
        }
        // Runs on every camera move, so markers hide at zoom 13.0 or below and show at, say, 13.5;
        // new markers take the same rule when they are created.
        mMap!!.setOnCameraMoveListener {
            val zoom = mMap?.cameraPosition?.zoom ?: return@setOnCameraMoveListener
            mListMarker.forEach { marker ->
                marker.isVisible = zoom > 13f
            }
        }
        // Returning false lets the map also run its default marker handling, which moves the
        // camera to the marker and can therefore set off the idle-listener search.
        mMap!!.setOnMarkerClickListener( object : GoogleMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                val position = marker.position
                UtilClass.showAlert(requireContext(),
                    getString(R.string.dialog_search_route_title),
                    getString(R.string.dialog_search_route_message),
                    getString(R.string.ok), {
                        // Builds a navigation URI from the marker's position and sends it to the
                        // Google Maps app only.
                        val gmmIntentUri =
                            "google.navigation:q=${position.latitude},${position.longitude}".toUri()
                        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                        mapIntent.setPackage("com.google.android.apps.maps")
                        startActivity(mapIntent)
                    }, getString(R.string.cancel), null
                    )
                return false
            }
        })
        // Searches the saved or fallback point right away instead of waiting for a fix; the first
        // fix searches again from the device's location.
        setMyLocationEnabled()
        getVendingMachineData(mGpsPlace)
    }

    private fun setMyLocationEnabled() {
        val permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,)
        // Only fine location counts as granted, so a user who allowed only coarse location goes
        // down the request path.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            // 権限が未許可の場合、一度だけ権限をリクエストする
            if (!hasRequestedPermission) {
                hasRequestedPermission = true
                mRequestPermissionsResult.launch(permissions)
            }
            return
        }
        // Cleared on success, so if the permission goes missing later, one new prompt is allowed.
        hasRequestedPermission = false;
        try {
            if (mMap != null) {
                mMap!!.isMyLocationEnabled = true
            }
        } catch (exception: SecurityException) {
            exception.printStackTrace()
        }
        // A new client is made on each call, and its callback is stored so onDestroyView can
        // remove it.
        val client = FusedLocationProviderClient(requireContext())
        mLocationClient = client
        // Asks for high-accuracy fixes about every 10 s, and not more often than every 5 s.
        val locationRequest = LocationRequest.create().apply {
            interval = 10000
            fastestInterval = 5000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        client.requestLocationUpdates(locationRequest, object: LocationCallback(){
            override fun onLocationResult(result: LocationResult?) {
                val location = result?.lastLocation ?: return
                val latLng = LatLng(location.latitude, location.longitude)
                // mMap is non-null here because this method runs from onMapReady or later.
                if (!isFirstGetLocation) {
                    //GPS位置とズームサイズ
                    mGpsPlace = latLng
                    mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(mGpsPlace, 14f))
                    getVendingMachineData(mGpsPlace)
                    isFirstGetLocation = true
                }
            }
        }.also { mLocationCallback = it }, Looper.myLooper())
    }

    override fun onStart() {
        super.onStart()
        ReproSendUtil.sendEvent(ReproSendUtil.Event.ScSearch)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).setNavigationTitle(getString(R.string.nav_title_search))
        (activity as MainActivity).hideMyPageButton()
        // The map arrives asynchronously in onMapReady, which sets up everything map-related.
        mMapFragment!!.getMapAsync(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Updates stop with the view; the next map-ready requests them again.
        mLocationCallback?.let { mLocationClient?.removeLocationUpdates(it) }
        mLocationCallback = null
    }

    /**
     * Saves the point before checking the context, so a search point is remembered even when the
     * fragment is detached and no request is sent.
     */
    private fun getVendingMachineData(latLng: LatLng) {
        SharedPreferUtil.getInstance().putDouble(SharedPreferUtil.SharedKey.SEARCH_LAT, latLng.latitude)
        SharedPreferUtil.getInstance().putDouble(SharedPreferUtil.SharedKey.SEARCH_LNG, latLng.longitude)
        if (context == null) return
        DydoApiAccessUtil.postSearchVendingMachine(requireContext(),
            latLng,
            object : ApiAccessCallback {
                override fun onApiSuccess(jsonObject: JSONObject?) {
                    // A null body keeps the current markers on the map.
                    if (jsonObject == null) return
                    // Clears the map and marker list before parsing, so the old pins disappear
                    // even if parsing fails.
                    mMap!!.clear()
                    mListMarker.clear()
                    // Parses the JSON off the main thread; the map calls are then sent back to the
                    // main scope one marker at a time.
                    lifecycleScope.launchMercuryInIOScope {
                        if (isDestroyed) return@launchMercuryInIOScope
                        val result = VendingMachineList(jsonObject)
                        var icon: BitmapDescriptor? = null
                        // Each marker block reads icon when it runs, and a null icon in
                        // MarkerOptions gives the default pin.
                        launchMercuryInMainScope {
                            if (isDestroyed) return@launchMercuryInMainScope
                            icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin)
                        }
                        for (i in result.list.indices) {
                            try {
                                val item: VendingMachine = result.list[i]
                                launchMercuryInMainScope {
                                    if (isDestroyed) return@launchMercuryInMainScope
                                    val latLng = LatLng(item.latitude, item.longitude)
                                    // Sets visibility with the same zoom rule as the move
                                    // listener, so pins added while zoomed out stay hidden until
                                    // the user zooms in.
                                    val marker = mMap!!.addMarker( MarkerOptions()
                                        .position(latLng)
                                        .title(item.vendingMachineId)
                                        .icon(icon)
                                        .visible(mMap!!.cameraPosition.zoom > 13f))
                                    if (marker != null) mListMarker.add(marker)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                // On failure the markers stay as they were, and because the idle listener has
                // already moved the baseline, no new search runs until the center moves another
                // 500 m.
                override fun onApiFail(errorCode: Int) {

                }
            }
        )
    }

    /**
     * Registered in a property initializer, so the launcher exists before the fragment is created,
     * which the Activity Result API requires.
     */
    private val mRequestPermissionsResult: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { map: Map<String, Boolean> ->

            // 権限が拒否された場合の処理
            val coarseLocationPermission = Manifest.permission.ACCESS_COARSE_LOCATION
            val fineLocationPermission = Manifest.permission.ACCESS_FINE_LOCATION

            // When both permissions are denied, setMyLocationEnabled runs twice, and each call
            // returns early because the request flag is already set.
            for ((key, value) in map) {
                when (key) {
                    // A grant turns on the location layer and updates. A denial calls
                    // setMyLocationEnabled again; since the request flag is already set, it returns
                    // without prompting.
                    fineLocationPermission -> setMyLocationEnabled()

                    coarseLocationPermission -> if (!value) {
                        setMyLocationEnabled()
                    }

                    else -> {
                    }

                }

            }
        }

}
