/*
 * Shows mosques near the device on a Google map and in a list sorted by distance, after it checks
 * permissions, WiFi and location in turn. The flow runs from onCreateView through the permission
 * request or turnOnWifi, then on to the Android settings screens if needed. Flags set before a
 * settings screen opens let onResume pick up the flow after a fixed delay. Once the
 * GoogleApiClient connects, onConnected asks for location updates. The first fix in
 * onLocationChanged calls updatePlaces, which starts GetPlaces; its onPostExecute collects places
 * into parallel lists and chains further result pages. On the last page it sorts the lists and
 * binds the adapter, and declining any step finishes the host activity.
 */
package com.valrarix.sunnah.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valrarix.sunnah.R;
import com.valrarix.sunnah.adapters.CustomMosqueAdapter;
import com.valrarix.sunnah.customviews.NotoBoldTextView;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.services.LocationUpdateService;
import com.valrarix.sunnah.utils.UniversalHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own GoogleApiClient connection callback, failure listener and fused location
 * listener, and these three roles are registered on the client built in turnOnWifi and onResume.
 */
public class MosqueLocator_1500 extends Fragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Radius in metres of the first search and of the map circle; also passed to
     * enableAutoManage as the client id.
     */
    static final int Distance = 8000;

    //Location and map variables
    private Marker userMarker;
    /**
     * The child map fragment is found by R.id.map, and googleMap is filled from it asynchronously,
     * so googleMap stays null until an onMapReady callback has run.
     */
    SupportMapFragment mapFragment;
    GoogleMap googleMap;
    /**
     * Holds the last fix from onLocationChanged; onPostExecute measures each distance from it and
     * builds next-page URLs with it, so it must be set before GetPlaces finishes.
     */
    public Location mLocation;

    /**
     * After a load, onCreateView points this at the new view's list and carries over the old
     * adapter and click listener.
     */
    ListView listView;
    /**
     * Kept disabled until a load completes, and enabled again only when onPostExecute ends with
     * updateFinished true.
     */
    LinearLayout linearLayout;

    //Map variables
    List<MarkerOptions> markerOptionses;
    /**
     * Together with markerOptionses, masjidNames, distances, markerses and locationList, this is
     * one of several parallel lists: entry i in each describes the same place, and sortItOut swaps
     * them together to keep that true.
     */
    List<String> vicinityDetails;
    List<String> masjidNames;
    List<Integer> distances;
    List<Marker> markerses;
    /**
     * Set false while GetPlaces is still chaining result pages or after a parse failure. It gates
     * new searches in updatePlaces, onConnected and onLocationChanged, and list resets in
     * initGoogleMap.
     */
    public boolean updateFinished = true;
    /**
     * Built lazily in turnOnWifi or onResume with enableAutoManage on the host activity; onDestroy
     * disconnects it and stops the auto-management.
     */
    GoogleApiClient mGoogleApiClient;
    UniversalHelper universalHelper;
    /**
     * A single shared dialog handle: each ProgressDialog.show overwrites it, so code that shows a
     * new one cancels the old one first where it can.
     */
    ProgressDialog progressDialog;

    FragmentActivity fragmentActivity;
    Context context;
    NotoBoldTextView noMosqueFoundText;
    /**
     * Coordinates of each place found, in list order after sortItOut; list clicks read them to
     * move the camera.
     */
    ArrayList<Location> locationList;

    //Permission and dialog variables
    static final int ALL_PERMISSIONS = 111;
    /**
     * Results for this code, for WIFI_NET_REQUEST and for the 333 request fall into the default
     * branch of onRequestPermissionsResult, which only shows a toast.
     */
    static final int GPS_NET_REQUEST = 477;
    static final int WIFI_NET_REQUEST = 562;
    String city;
    /**
     * Index of the last place parsed, counted across every page of one load because distances also
     * grows across pages; starting at -1 makes the first place read distances.get(0).
     */
    int globalIndex = -1;
    /**
     * Set once a load ends with a bound list; from then on onLocationChanged does not search again
     * and onCreateView reuses the old list instead of restarting the flow.
     */
    boolean isLoaded = false;
    Intent locationIntent;
    /**
     * Holds the search-radius circle so that updatePlaces can remove the previous one before it
     * draws a new one.
     */
    Circle circle = null;
    /**
     * Set true when the location dialog appears, and false when the user declines or the activity
     * is about to be finished.
     */
    boolean isShowingDialog = false;
    /**
     * Set just before the location settings screen opens; onResume clears it and rechecks location
     * 4 seconds after the user returns.
     */
    boolean isLocationCalled = false;
    /**
     * Set just before the WiFi settings screen opens; onResume clears it and rechecks WiFi 6
     * seconds after the user returns.
     */
    boolean isWifiCalled = false;


    //Google Map inflation
    void initGoogleMap() {

        // The map is delivered later on the main thread, so googleMap may still be null while
        // permissions and WiFi are being checked.
        mapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap gMap) {
                googleMap = gMap;
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                // Lists are recreated only when no paged load is running, so a late map callback
                // cannot wipe the places that a load waiting for its next page has already
                // collected.
                if(updateFinished) {
                    markerOptionses = new ArrayList<>();
                    vicinityDetails = new ArrayList<>();
                    masjidNames = new ArrayList<>();
                    distances = new ArrayList<>();
                    markerses = new ArrayList<>();
                    locationList = new ArrayList<>();
                }

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only an ALL_PERMISSIONS result continues the flow. Any other request code, such as
        // GPS_NET_REQUEST from onConnected, ends with a toast and nothing else.
        switch (requestCode) {

            case ALL_PERMISSIONS:
                // A single denied entry is enough to stop: the user is told, and the host activity
                // is finished one second later.
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(context, "Allow app to use Location and Internet in permissions settings.", Toast.LENGTH_LONG).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragmentActivity.finish();
                            }
                        }, 1000);
                        return;
                    }
                }
                // With every permission granted, the flow goes on to the same WiFi check that
                // onCreateView uses when the permissions were already held.
                turnOnWifi();
                break;

            default:
                Toast.makeText(context, "Location permission is restricted.", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Keeps the first context it receives, and later attaches do not replace it.
        if (this.context == null) {
            this.context = context;
        }

        this.fragmentActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mosque_locator, container, false);

        // Reset on every view creation. The rest of the setup runs only until a load has
        // completed; a view made after that takes over the list of the view it replaces.
        globalIndex = -1;
        if (!isLoaded) {
            // Clearing both flags keeps onResume from acting on a settings screen that an earlier
            // view opened.
            isLocationCalled = false;
            isWifiCalled = false;

            //Google map
            mapFragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map);
            listView = (ListView) v.findViewById(R.id.mosque_listview);
            linearLayout = (LinearLayout) v.findViewById(R.id.linearLayout);
            noMosqueFoundText = (NotoBoldTextView) v.findViewById(R.id.mosques_not_found_view);
            universalHelper = new UniversalHelper();
            locationIntent = new Intent(context, LocationUpdateService.class);

            linearLayout.setEnabled(false);
            markerOptionses = new ArrayList<>();
            vicinityDetails = new ArrayList<>();
            masjidNames = new ArrayList<>();
            distances = new ArrayList<>();
            markerses = new ArrayList<>();
            locationList = new ArrayList<>();
            // The map request goes out before the permission check; its callback may arrive later
            // and recreate the lists again while updateFinished is true.
            initGoogleMap();
            updateFinished = true;


            // All three permissions must already be held to skip the request. If any one is
            // missing, all three are requested together and the answer arrives in
            // onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
                turnOnWifi();
            } else {
                requestAllPermissions();
            }
        } else {
            // Order matters here: the old list and the old no-mosque text are read before these
            // fields are pointed at the new view's widgets, so their visibility and adapter carry
            // over.
            ListView loadedList = listView;
            v.findViewById(R.id.mosques_not_found_view).setVisibility(noMosqueFoundText.getVisibility());
            listView = (ListView) v.findViewById(R.id.mosque_listview);
            listView.setVisibility(loadedList.getVisibility());
            listView.setAdapter(loadedList.getAdapter());
            listView.setOnItemClickListener(loadedList.getOnItemClickListener());
            linearLayout = (LinearLayout) v.findViewById(R.id.linearLayout);
            noMosqueFoundText = (NotoBoldTextView) v.findViewById(R.id.mosques_not_found_view);
        }
        return v;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // turnOnWifi's Yes button sets this flag before it opens WiFi settings, so this branch
        // runs when the user comes back from that screen.
        if (isWifiCalled) {
            isWifiCalled = false;
            final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            progressDialog = ProgressDialog.show(context, "Connecting to WiFi.", "Please wait...");

            // Waits 6 seconds for WiFi to come up before checking it. The isAdded check stops the
            // callback if the fragment was detached in the meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded())
                        return;
                    progressDialog.cancel();
                    // If WiFi is still off, the screen ends. If it is on, the same provider check
                    // as in turnOnWifi follows, and it falls back to the location dialog when no
                    // provider is enabled.
                    if (!wifi.isWifiEnabled()) {
                        Toast.makeText(context, "Please turn on Wifi, app will need access to internet.", Toast.LENGTH_LONG).show();
                        isShowingDialog = false;
                        fragmentActivity.finish();
                        return;
                    }

                    if (isGpsEnabled()) {
                        if (mGoogleApiClient == null) {
                            mGoogleApiClient = new GoogleApiClient.Builder(context)
                                    .enableAutoManage(fragmentActivity, Distance, MosqueLocator_1500.this)
                                    .addApi(LocationServices.API)
                                    .addConnectionCallbacks(MosqueLocator_1500.this)
                                    .addOnConnectionFailedListener(MosqueLocator_1500.this)
                                    .build();
                        }

                        mGoogleApiClient.connect();
                    } else {
                        showDialog();
                    }
                }
            }, 6000);
        }

        // turnOnLocationService sets this flag, so this branch runs when the user comes back from
        // location settings, after a 4 second wait.
        if (isLocationCalled) {
            isLocationCalled = false;
            progressDialog = ProgressDialog.show(context, "Please Wait", "Waiting for Location Services.");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded())
                        return;
                    // Unlike turnOnWifi, a provider that is still off here does not bring the
                    // dialog back; the activity is finished instead.
                    if (isGpsEnabled()) {
                        progressDialog.cancel();
                        if (mGoogleApiClient == null) {
                            mGoogleApiClient = new GoogleApiClient.Builder(context)
                                    .enableAutoManage(fragmentActivity, Distance, MosqueLocator_1500.this)
                                    .addApi(LocationServices.API)
                                    .addConnectionCallbacks(MosqueLocator_1500.this)
                                    .addOnConnectionFailedListener(MosqueLocator_1500.this)
                                    .build();
                        }

                        if (!mGoogleApiClient.isConnected() || !mGoogleApiClient.isConnecting())
                            mGoogleApiClient.connect();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        Toast.makeText(context, "Please turn on Location, this feature need access to location.", Toast.LENGTH_LONG).show();
                        isShowingDialog = false;
                        fragmentActivity.finish();
                    }

                }
            }, 4000);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Records under "state" whether any marker options were collected; a parse failure
        // leaves markerOptionses null.
        if (markerOptionses != null && markerOptionses.size() > 0)
            outState.putBoolean("state", true);
        else
            outState.putBoolean("state", false);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is disconnected first, and any IllegalStateException thrown by stopAutoManage
        // is swallowed so that destruction goes on.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            try {
                mGoogleApiClient.stopAutoManage(fragmentActivity);
            } catch (IllegalStateException e) {

            }
        }
    }

    /**
     * Returns true only when an active network exists and reports that it is connected; with no
     * active network it returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Needs both googleMap and mLocation to be set, as onLocationChanged ensures. It draws the
     * user marker and the 8000 m circle, zooms, then starts GetPlaces if the device is online.
     */
    public void updatePlaces() {

        // Cancels any dialog already showing, so that overwriting the handle does not leave an
        // unreachable dialog on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

        progressDialog = ProgressDialog.show(context, "Getting Nearby Mosques", "Please wait...");
        progressDialog.show();

        LatLng latLng;

        latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        userMarker = googleMap.addMarker(new MarkerOptions().position(latLng).title("You are here").snippet("Your last recorded location"));

        setDefaultMapZoom(latLng);

        if(circle != null) {
            circle.remove();
        }

        circle = googleMap.addCircle(new CircleOptions()
                .center(latLng)
                .radius(Distance)
                .strokeColor(0x7F032C6A)
                .strokeWidth(2.5f)
                .fillColor(0x30032C6A));

        //Nearby mosque search request
        String placesSearchStr = "https://maps.googleapis.com/maps/api/place/" +
                "nearbysearch/json?location=" + SaveData.getLatitude() + "," +
                SaveData.getLongitude() +
                "&radius=" + Distance + "&types=" +
                "mosque" +
                "&rankedby=distance" +
                "&key=" + context.getString(R.string.places_api_key);

        if (isNetworkAvailable()) {
            // A false updateFinished means a paged load is still running; no new search starts,
            // and the dialog just shown stays up until that load's last page dismisses it.
            if (updateFinished) {
                new GetPlaces().execute(placesSearchStr);
            }
        } else {
            // When offline, the dialog is closed and the user is warned, but no search or retry is
            // scheduled.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            Toast.makeText(context, "No internet access, app will not work properly", Toast.LENGTH_LONG).show();
        }
    }

    void setDefaultMapZoom(LatLng lastLatLng) {
        // Zoom level 11 is used for the user's position, for the pre-fetch zoom and for list
        // clicks.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, 11));
    }

    /**
     * Asks to enable location. Yes opens location settings through turnOnLocationService, and No
     * finishes the activity after half a second.
     */
    void showDialog() {
        isShowingDialog = true;
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        turnOnLocationService();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        Toast.makeText(context, "Please turn on location app will not work properly.", Toast.LENGTH_LONG).show();
                        dialog.cancel();
                        isShowingDialog = false;

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragmentActivity.finish();
                            }
                        }, 500);

                        break;

                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Turn on location service?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    /**
     * The step after permissions. If WiFi is off, a dialog asks to turn it on. If WiFi is on and a
     * location provider is enabled, the client connects. If WiFi is on but no provider is enabled,
     * showDialog asks for location.
     */
    void turnOnWifi() {
        final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The flag is set before startActivity because onResume, which runs on the
                        // return from settings, checks it.
                        isWifiCalled = true;
                        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        Toast.makeText(context, "Please turn on WiFi app will not work properly.", Toast.LENGTH_LONG).show();
                        dialog.cancel();
                        isShowingDialog = false;

                        //application cant work without wifi
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragmentActivity.finish();
                            }
                        }, 500);
                        break;

                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (!wifi.isWifiEnabled()) {
            builder.setMessage("Turn on WiFi?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        } else {
            if (isGpsEnabled()) {
                if (mGoogleApiClient == null) {
                    // A RuntimeException while building leaves the client null, so the null check
                    // below skips connect and the flow stops here without a message.
                    try {
                        mGoogleApiClient = new GoogleApiClient.Builder(context)
                                .enableAutoManage(fragmentActivity, Distance, this)
                                .addApi(LocationServices.API)
                                .addConnectionCallbacks(this)
                                .addOnConnectionFailedListener(this)
                                .build();
                    } catch(RuntimeException e) {

                    }
                }
                if (mGoogleApiClient != null)
                    mGoogleApiClient.connect();
            } else {
                showDialog();
            }
        }
    }

    void requestWifiStateChangePermission() {
        // Requests with code 333, whose result reaches the default branch of
        // onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.CHANGE_WIFI_STATE}, 333);
    }

    /**
     * Requests only what is missing. If fine location is missing, fine and coarse are requested.
     * If fine is held but coarse is missing, coarse and internet are requested. If both are held,
     * nothing is requested.
     */
    void requestPermissions() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestWifiNetPermission();
            }

        } else {
            requestGPSPermission();
        }
    }

    void turnOnLocationService() {
        // The flag is set before the settings screen opens, so onResume sees it on return.
        isLocationCalled = true;
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns true when either the GPS or the network provider is on, so a network-only
        // location setting is enough.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    void requestGPSPermission() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, GPS_NET_REQUEST);
    }

    void requestWifiNetPermission() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET}, WIFI_NET_REQUEST);
    }

    void requestAllPermissions() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION}, ALL_PERMISSIONS);
    }

    //Saves the new location, stops further updates and loads nearby mosques once.
    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;

        // SaveData.with(context) is called before the setters on every fix.
        SaveData.with(context);
        // The coordinates are stored as floats, and updatePlaces and onPreExecute read them back
        // for the search URL and the camera.
        SaveData.setLatitude((float) location.getLatitude());
        SaveData.setLongitude((float) location.getLongitude());


        // One fix is enough: updates are removed right after the first one arrives.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }


        // Loads at most once per fragment. After isLoaded, further fixes only update mLocation and
        // SaveData, and a pending page (updateFinished false) also skips the load.
        if (updateFinished && !isLoaded) {
            if (googleMap != null) {
                if(isNetworkAvailable()) {
                    updatePlaces();
                } else {
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    Toast.makeText(context, "Turn on the WiFi to use this feature.", Toast.LENGTH_LONG).show();
                }
            } else {
                // If the map isn't ready yet, loading waits for onMapReady. That callback checks
                // only the network, not isLoaded again.
                mapFragment.getMapAsync(new OnMapReadyCallback() {

                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        MosqueLocator_1500.this.googleMap = googleMap;
                        if(isNetworkAvailable()) {
                            updatePlaces();
                        } else {
                            if(progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            Toast.makeText(context, "Turn on WiFi to use this feature.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    //Based on permission will request Location update
    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // All three conditions are needed. If location is off or the network is down, a toast says
        // so; if only updateFinished is false, nothing is shown.
        if (updateFinished && isGpsEnabled() && isNetworkAvailable()) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                // Uses a default LocationRequest; onLocationChanged removes it after the first
                // fix.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, new LocationRequest(), this);
            } else {
                // The answer arrives under GPS_NET_REQUEST, which onRequestPermissionsResult
                // handles in its default branch with a toast.
                requestGPSPermission();
            }

        } else {
            if (!isGpsEnabled()) {
                Toast.makeText(context, "Cannot use this feature without location or internet. Please retry.", Toast.LENGTH_LONG).show();
            } else if (!isNetworkAvailable()) {
                Toast.makeText(context, "Cannot use this feature without location or internet. Please try again.", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    //This is AsyncTask
    //returns String of JSON file.
    private class GetPlaces extends AsyncTask<String, Void, String> {

        /**
         * Holds the token from this page's response. Each page runs in a new GetPlaces, so the
         * token starts as null for every page.
         */
        String next_page_token = null;

        /**
         * Reads every given URL in turn into one builder; the callers here pass a single URL. It
         * returns an empty string on a non-200 status, an empty body or an I/O error, and
         * onPostExecute then fails to parse that.
         */
        @Override
        protected String doInBackground(String... placesURL) {
            StringBuilder placesBuilder = new StringBuilder();
            for (String placeSearchURL : placesURL) {
                try {
                    URL requestUrl = new URL(placeSearchURL);
                    HttpURLConnection connection = (HttpURLConnection)requestUrl.openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();

                    try {
                        // Pauses 2 seconds on the worker thread after connecting and before
                        // reading the status; an interrupt is only logged and the read goes on.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    //check status quo for connection to the PlacesAPI
                    int connectStat = connection.getResponseCode();
                    if (connectStat == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        if (inputStream != null) {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                            String line;
                            while ((line = reader.readLine()) != null) {
                                placesBuilder.append(line + "\n");
                            }
                            reader.close();
                            if (placesBuilder.length() == 0) {
                                return "";
                            }
                        } else {
                            return "";
                        }
                    } else {
                        connection.disconnect();
                        return "";
                    }
                } catch (MalformedURLException e) {
                    return "";
                } catch (IOException e) {
                    return "";
                }
            }
            return placesBuilder.toString();
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the fetch: it disables the layout and zooms to the
            // saved coordinates.
            linearLayout.setEnabled(false);
            LatLng latLng = new LatLng(SaveData.getLatitude(), SaveData.getLongitude());
            setDefaultMapZoom(latLng);
            // Cleared so that a later onResume does not treat this moment as a return from
            // location settings.
            isLocationCalled = false;
        }

        /**
         * Parses the page, appends one entry per place to the parallel lists, and plots markers
         * for the new options. It then either chains the next page or sorts the lists and binds
         * the list view.
         */
        @Override
        protected void onPostExecute(String result) {

            JSONObject resultObject = null;

            try {
                // An empty or malformed result throws here and is caught by the outer handler,
                // leaving resultObject null. The token read below then throws
                // NullPointerException, which is treated as "no next page".
                resultObject = new JSONObject(result);
                JSONArray placesArray = resultObject.getJSONArray("results");

                // With zero results, the list is hidden and the no-mosque text is shown, and the
                // loop below does not run.
                if(placesArray.length() == 0) {
                    listView.setVisibility(View.GONE);
                    noMosqueFoundText.setVisibility(View.VISIBLE);
                }
                for (int p = 0; p < placesArray.length(); p++) {

                    boolean missingValue = false;
                    LatLng placeLL = null;
                    String placeName = "";
                    String vicinity = "";
                    globalIndex++;

                    try {
                        JSONObject placeObject = placesArray.getJSONObject(p);
                        JSONObject loc = placeObject.getJSONObject("geometry").getJSONObject("location");
                        placeLL = new LatLng(Double.valueOf(loc.getString("lat")), Double.valueOf(loc.getString("lng")));

                        Location location = new Location(LocationManager.GPS_PROVIDER);
                        location.setLatitude(Double.valueOf(loc.getString("lat")));
                        location.setLongitude(Double.valueOf(loc.getString("lng")));
                        locationList.add(location);

                        // The float distance in metres becomes text and the fraction is dropped:
                        // 1609.3 gives "1609.3", then "1609", then 1609.
                        String distance = "" + mLocation.distanceTo(location);
                        distance = distance.split("\\.")[0];
                        distances.add(Integer.valueOf(distance));

                        vicinity = placeObject.getString("vicinity");
                        placeName = placeObject.getString("name");


                    } catch (JSONException jse) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        Toast.makeText(context, "Could not fetch data from server", Toast.LENGTH_LONG).show();
                        missingValue = true;
                    }

                    // A missing field in any place nulls markerOptionses and vicinityDetails,
                    // which later skips marker plotting and list binding.
                    if (missingValue) {
                        markerOptionses = null;
                        vicinityDetails = null;
                    } else {
                        // Converts metres to miles for the snippet. For example, 1609 × 0.00062137
                        // ≈ 0.99978, which then goes to UniversalHelper.round with 2.
                        float mi = distances.get(globalIndex) * 0.00062137f;
                        double distance = UniversalHelper.round(mi, 2);
                        vicinityDetails.add(vicinity);
                        markerOptionses.add(new MarkerOptions()
                                .position(placeLL)
                                .title(placeName)
                                .snippet("Distance: " + distance + " miles")
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));

                    }


                }
            } catch (Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                Toast.makeText(context, "Could not fetch data from server", Toast.LENGTH_LONG).show();
            }
            // plot the places to the map
            if (markerOptionses != null && markerses != null) {
                int c = markerses.size();
                int m = markerOptionses.size();
                for (int index = c; index < m; index++) {
                    try {
                        if (markerOptionses.toArray()[index] != null) {
                            markerses.add(googleMap.addMarker((MarkerOptions) markerOptionses.toArray()[index]));
                            // masjidNames is filled here from the marker titles, so it stays in
                            // step with markerses.
                            masjidNames.add(((MarkerOptions) markerOptionses.toArray()[index]).getTitle());
                        }

                    } catch (NullPointerException e) {
                        return;
                    }
                }

            }

            //if next_page_token is not null call GetPlaces again
            boolean waitForNextPage = false;
            try {
                // getString throws JSONException when the key is absent, which is caught below;
                // that is how the last page exits.
                if (resultObject.getString("next_page_token") != null) {
                    next_page_token = resultObject.getString("next_page_token");
                }

                if (next_page_token == null) {
                    throw new NullPointerException();
                }

                // The next-page URL uses mLocation, a radius of 1500 and the server_key string,
                // unlike the first request, and adds the page token.
                if (mLocation != null) {
                    String placesSearchStr = "https://maps.googleapis.com/maps/api/place/" +
                            "nearbysearch/json?location=" + mLocation.getLatitude() + "," +
                            mLocation.getLongitude() +
                            "&radius=" + 1500 + "&types=" +
                            "mosque" +
                            "&rankedby=distance" +
                            "&pagetoken=" + next_page_token +
                            "&key=" + context.getString(R.string.server_key);

                    if (isNetworkAvailable()) {
                        waitForNextPage = true;
                        // A new dialog is shown only when a dialog exists and isn't currently
                        // showing; otherwise the existing one stays up.
                        if(progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog = ProgressDialog.show(context, "Getting Nearby Mosques", "Please Wait");
                            progressDialog.setCancelable(true);
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressDialog.show();
                        }
                        // Starts a fresh task for the next page. This task then reaches the else
                        // branch below and leaves updateFinished false until the final page binds
                        // the list.
                        new GetPlaces().execute(placesSearchStr);
                    } else {
                        if(progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        Toast.makeText(context, "No internet access, app will not work properly", Toast.LENGTH_LONG).show();
                    }

                }

            } catch (NullPointerException ne) {

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Binding happens only on the last page, and only if no place failed to parse.
            if(markerOptionses != null && !waitForNextPage) {
                try {
                    sortItOut();
                    // The adapter receives array snapshots of the sorted names, the distances in
                    // metres and the vicinities.
                    CustomMosqueAdapter customMosqueAdapter = new CustomMosqueAdapter(
                            context,
                            masjidNames.toArray(new String[masjidNames.size()]),
                            distances.toArray(new Integer[distances.size()]),
                            vicinityDetails.toArray(new String[vicinityDetails.size()]));
                    listView.setAdapter(customMosqueAdapter);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position indexes both locationList and markerses, which sortItOut
                            // keeps in the same order as the adapter's arrays.
                            LatLng lastLatLng = new LatLng(locationList.get(position).getLatitude(), locationList.
                                    get(position).getLongitude());
                            try {
                                ((Marker) markerses.toArray()[position]).showInfoWindow();
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, 11));
                                view.setSelected(true);
                            } catch (IndexOutOfBoundsException ie) {
                                setDefaultMapZoom(lastLatLng);
                            }
                        }
                    });
                } catch(NullPointerException npe) {


                }
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                listView.requestFocus();
                updateFinished = true;
            } else {
                // A false value blocks updatePlaces, onConnected and onLocationChanged from
                // starting another search until a page completes with a bound list.
                updateFinished = false;
            }

            // The layout is enabled and isLoaded is set only when the load ends in success.
            if (updateFinished) {
                linearLayout.setEnabled(true);
                isLoaded = true;
            }
        }


        /**
         * A selection sort by ascending distance that swaps all five parallel lists at the same
         * indices; markerOptionses is not reordered. For example, [900, 300, 600] becomes [300,
         * 900, 600] at i=0 and [300, 600, 900] at i=1. Each list must hold at least
         * distances.size() entries.
         */
        void sortItOut() {

            for (int i = 0; i < distances.size(); i++) {
                int currentIndex = i;
                for (int j = i + 1; j < distances.size(); j++) {
                    if (distances.get(j) < distances.get(currentIndex)) {
                        currentIndex = j;
                    }
                }
                if (currentIndex != i) {
                    Integer tempDistance = distances.get(currentIndex);
                    distances.set(currentIndex, distances.get(i));
                    distances.set(i, tempDistance);

                    String tempName = masjidNames.get(currentIndex);
                    masjidNames.set(currentIndex, masjidNames.get(i));
                    masjidNames.set(i, tempName);

                    String tempVicinityName = vicinityDetails.get(currentIndex);
                    vicinityDetails.set(currentIndex, vicinityDetails.get(i));
                    vicinityDetails.set(i, tempVicinityName);

                    Marker tempMarker = markerses.get(currentIndex);
                    markerses.set(currentIndex, markerses.get(i));
                    markerses.set(i, tempMarker);

                    Location tempLocation = locationList.get(currentIndex);
                    locationList.set(currentIndex, locationList.get(i));
                    locationList.set(i, tempLocation);
                }

            }
        }
    }
}
