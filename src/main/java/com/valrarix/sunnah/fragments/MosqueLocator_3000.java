/*
 * Finds mosques near the device and shows them both as map markers and as a list ordered by
 * distance. Once location and internet permissions are granted, it asks the user to switch on WiFi
 * and location through system settings, checks again in onResume after a fixed wait, then connects
 * a GoogleApiClient and takes a fused location fix. That fix is stored in SaveData and drives
 * updatePlaces, which draws the user's marker and a search circle and starts a GetPlaces task
 * against the Places nearby-search endpoint. Each GetPlaces task fetches one page, appends to
 * parallel lists of names, addresses, distances, locations and markers, and chains another task
 * when the response carries a next_page_token. When no further page is requested, the lists are
 * sorted together and bound to the list view. The updateFinished and isLoaded flags, shared by
 * these callbacks, decide whether a search may start and whether a recreated view reuses earlier
 * results.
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
import android.provider.Settings;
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
 * The fragment is its own connection callback, failure listener and fused location listener, so
 * every client built in turnOnWifi or onResume reports straight back into onConnected and
 * onLocationChanged here.
 */
public class MosqueLocator_3000 extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Set in onAttach, where only the first context is kept. Every dialog, toast, system service
     * and permission check in this class reads it.
     */
    Context context;
    /**
     * onRequestPermissionsResult only continues the setup flow for ALL_PERMISSIONS. Results for
     * GPS_NET_REQUEST, WIFI_NET_REQUEST or any other code fall to its default toast.
     */
    static final int GPS_NET_REQUEST = 477;
    static final int WIFI_NET_REQUEST = 562;
    static final int ALL_PERMISSIONS = 998;
    GoogleMap googleMap;
    SupportMapFragment mapFragment;

    LinearLayout linearLayout;

    /**
     * These lists are filled in step by GetPlaces, one entry per parsed place. After sortItOut,
     * all of them except markerOptionses share one order, and that order matches the rows of the
     * list view.
     */
    List<MarkerOptions> markerOptionses;
    List<String> vicinityDetails;
    List<String> masjidNames;
    ListView listView;
    GoogleApiClient mGoogleApiClient;
    ArrayList<Location> locationList;
    Intent locationIntent;
    List<Integer> distances;
    String city;
    /**
     * Latest fix from onLocationChanged. onPostExecute measures each mosque's distance from it and
     * uses it to build the follow-up page URL, so it must be set before any GetPlaces task
     * finishes.
     */
    public Location mLocation;
    UniversalHelper universalHelper;
    FragmentActivity fragmentActivity;
    /**
     * Set by turnOnLocationService just before the location settings screen opens. onResume
     * consumes it once to run the delayed location check after the user comes back.
     */
    boolean isLocationCalled;
    List<Marker> markerses;
    ProgressDialog progressDialog;
    NotoBoldTextView noMosqueFoundText;

    /**
     * Used in meters as the search radius and as the radius of the map circle. It is also passed
     * as the client id to every enableAutoManage call.
     */
    static final int Distance = 16000;

    /**
     * Starts true. Only onPostExecute turns it false, either while another page is pending or
     * after a parse failure. While it is false, onConnected, onLocationChanged and updatePlaces
     * start no new search.
     */
    public boolean updateFinished = true;

    /**
     * Running index into distances across all pages of one search. It is incremented once per
     * place before that place is read, so the first place uses index 0.
     */
    int globalIndex = -1;
    /**
     * Becomes true once a search has completed. onCreateView then rebinds the earlier list instead
     * of redoing setup, and onLocationChanged stops starting new searches.
     */
    boolean isLoaded = false;
    /**
     * Holds the one search-radius circle, so updatePlaces can remove the old circle before drawing
     * a new one.
     */
    Circle circle = null;
    boolean isShowingDialog = false;
    /**
     * Set when the user agrees to open WiFi settings. onResume consumes it once to run the delayed
     * WiFi check.
     */
    boolean isWifiCalled = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The context is the activity this instance is attached to.
        if (this.context == null)
            this.context = context;

        // This activity is the one later finished when the user declines a prompt, and the one
        // passed to enableAutoManage and stopAutoManage.
        fragmentActivity = getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mosque_locator, container, false);

        // Reset on every view creation, including the reuse branch, although that branch keeps the
        // distances list from the earlier run.
        globalIndex = -1;

        // After a completed search, setup is skipped and the lists from the earlier run are kept;
        // the new view takes over the list of the view it replaces.
        if (!isLoaded) {
            isLocationCalled = false;
            isWifiCalled = false;

            // The map fragment comes from the child fragment manager. initGoogleMap below calls
            // getMapAsync on it, so this lookup has to come first.
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

            listView = (ListView) v.findViewById(R.id.mosque_listview);
            linearLayout = (LinearLayout) v.findViewById(R.id.linearLayout);
            noMosqueFoundText = (NotoBoldTextView) v.findViewById(R.id.mosques_not_found_view);


            universalHelper = new UniversalHelper();
            locationIntent = new Intent(context, LocationUpdateService.class);

            // Kept disabled until onPostExecute finishes a search and enables it again.
            linearLayout.setEnabled(false);

            markerOptionses = new ArrayList<>();
            vicinityDetails = new ArrayList<>();
            masjidNames = new ArrayList<>();
            distances = new ArrayList<>();
            markerses = new ArrayList<>();
            locationList = new ArrayList<>();

            initGoogleMap();

            updateFinished = true;
            // With all three permissions granted, setup goes straight on to turnOnWifi. Otherwise
            // requestAllPermissions runs, and its answer returns through
            // onRequestPermissionsResult, which calls turnOnWifi only if nothing was denied.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
                turnOnWifi();
            } else requestAllPermissions();
        } else {
            ListView loadedList = listView;
            // The new view's not-found text copies the visibility of the old one, so an empty
            // result stays visible after the view is recreated.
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
    public void onResume() {
        super.onResume();

        // Each flag is cleared before its check runs, so returning from settings triggers that
        // check only once.
        if (isWifiCalled) {
            isWifiCalled = false;

            final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            // The WiFi state is read 6000 ms after returning, which gives the radio time to come
            // up before the app decides whether to quit.
            progressDialog = ProgressDialog.show(context, "Connecting to WiFi.", "Please wait...");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the fragment was detached during the wait, the check is skipped entirely,
                    // including cancelling the dialog.
                    if (!isAdded())
                        return;
                    progressDialog.cancel();

                    // WiFi still off closes the whole activity. WiFi on continues with the same
                    // location check that turnOnWifi uses.
                    if (!wifi.isWifiEnabled()) {
                        Toast.makeText(context, "Please turn on Wifi, app will need access to internet.", Toast.LENGTH_LONG).show();
                        isShowingDialog = false;
                        fragmentActivity.finish();
                        return;
                    }
                    if (isGpsEnabled()) {
                        // The client is built only once. Later passes reuse it and just call
                        // connect, and the answer arrives in onConnected.
                        if (mGoogleApiClient == null) {
                            mGoogleApiClient = new GoogleApiClient.Builder(context)
                                    .enableAutoManage(fragmentActivity, Distance, MosqueLocator_3000.this)
                                    .addApi(LocationServices.API)
                                    .addConnectionCallbacks(MosqueLocator_3000.this)
                                    .addOnConnectionFailedListener(MosqueLocator_3000.this)
                                    .build();
                        }
                        mGoogleApiClient.connect();
                    } else showDialog();
                }
            }, 6000);
        }


        if (isLocationCalled) {
            isLocationCalled = false;
            // Location providers are checked 4000 ms after returning from the location settings
            // screen.
            progressDialog = ProgressDialog.show(context, "Please Wait", "Waiting for Location Services.");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded())
                        return;

                    if (isGpsEnabled()) {
                        progressDialog.cancel();
                        if (mGoogleApiClient == null) {
                            mGoogleApiClient = new GoogleApiClient.Builder(context)
                                    .enableAutoManage(fragmentActivity, Distance, MosqueLocator_3000.this)
                                    .addApi(LocationServices.API)
                                    .addConnectionCallbacks(MosqueLocator_3000.this)
                                    .addOnConnectionFailedListener(MosqueLocator_3000.this)
                                    .build();
                        }

                        if (!mGoogleApiClient.isConnected() || !mGoogleApiClient.isConnecting())
                            mGoogleApiClient.connect();
                    } else {
                        // Location still off leads to a toast and closes the activity, which
                        // matches what happens when the user answers No in showDialog.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.cancel();

                        Toast.makeText(context, "Please turn on Location, this feature need access to location.", Toast.LENGTH_LONG).show();
                        isShowingDialog = false;
                        fragmentActivity.finish();
                    }
                }
            }, 4000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // "state" records whether any marker options were collected before the save; a place
        // that failed to parse leaves markerOptionses null.
        if (markerOptionses != null && markerOptionses.size() > 0)
            outState.putBoolean("state", true);
        else outState.putBoolean("state", false);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The client is disconnected first and then detached from auto-management. An
        // IllegalStateException from stopAutoManage is ignored so that destruction carries on.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();

            try {
                mGoogleApiClient.stopAutoManage(fragmentActivity);
            } catch (IllegalStateException e) {

            }
        }
    }

    void initGoogleMap() {
        // Fills in googleMap asynchronously. Until this callback runs, googleMap stays null, and
        // onLocationChanged handles that case by waiting for the map itself.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap gMap) {
                googleMap = gMap;
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                // The lists are replaced with empty ones only when no search is pending, so a
                // paged search that is still running keeps what it has gathered.
                if (updateFinished) {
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

        switch (requestCode) {
            case ALL_PERMISSIONS:
                // One denied permission is enough to stop: a toast appears and the activity
                // finishes 1000 ms later. Only when none is denied does the flow go on to
                // turnOnWifi.
                for (int i : grantResults) {
                    if (i == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(context,
                                "Allow app to use Location and Internet in permissions settings.",
                                Toast.LENGTH_LONG).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragmentActivity.finish();
                            }
                        }, 1000);
                        return;
                    }
                }
                turnOnWifi();
                break;
            default:
                Toast.makeText(context, "Location permission is restricted.", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private boolean isNetworkAvailable() {
        // Returns false when there is no active network, when getActiveNetworkInfo returns null,
        // or when the active network is not connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    /**
     * Needs mLocation and googleMap to be non-null, which onLocationChanged ensures before
     * calling. The search itself reads the coordinates stored in SaveData rather than mLocation.
     */
    public void updatePlaces() {
        // Any earlier progress dialog is cancelled first, so only one is on screen while the
        // places request runs.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();

        progressDialog = ProgressDialog.show(context, "Getting Nearby Mosques", "Please wait...");
        progressDialog.show();

        LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());

        // A new user marker is added on every call. Its reference is kept in userMarker.
        userMarker = googleMap.addMarker(new MarkerOptions().position(latLng).title("You are here").snippet("Your last recorded location"));

        setDefaultMapZoom(latLng);

        // The previous circle is removed before the new one is drawn, so at most one radius circle
        // is shown.
        if (circle != null)
            circle.remove();

        circle = googleMap.addCircle(new CircleOptions()
                .center(latLng)
                .radius(Distance)
                .strokeColor(0x7f032c6a)
                .strokeWidth(2.5f)
                .fillColor(0x30032c6a));

        // With Distance at 16000 the query asks for radius=16000 meters around the stored
        // coordinates, restricted to the mosque type, and uses the places_api_key string resource.
        String placesSearchStr = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location="
                + SaveData.getLatitude() + "," + SaveData.getLongitude()
                + "&radius=" + Distance
                + "&types=mosque"
                + "&rankedby=distance"
                + "&key=" + context.getString(R.string.places_api_key);

        if (isNetworkAvailable()) {
            // A task starts only when no paged search is pending. Otherwise the progress dialog
            // opened above is left showing.
            if (updateFinished)
                new GetPlaces().execute(placesSearchStr);
        } else {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.cancel();

            Toast.makeText(context,
                    "No internet access, app will not work properly", Toast.LENGTH_LONG)
                    .show();
        }
    }

    private Marker userMarker;

    void setDefaultMapZoom(LatLng lastLatLng) {

        // Fixed zoom level 10, centred on the given point. GetPlaces and the list's click fallback
        // reuse it.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, 10));
    }

    void showDialog() {
        // Asks whether to open location settings. Yes goes through turnOnLocationService, and the
        // result is checked in onResume. No shows a toast and finishes the activity after 500 ms.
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

    void turnOnWifi() {

        // If WiFi is already on, the prompt is skipped and the flow moves straight to the location
        // check. Otherwise the dialog built below is shown.
        final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Set before leaving for WiFi settings so that onResume knows to check
                        // WiFi on return.
                        isWifiCalled = true;

                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        Toast.makeText(context, "Please turn on WiFi app will not work properly.", Toast.LENGTH_LONG).show();
                        dialog.cancel();
                        isShowingDialog = false;
                        // The finish is delayed 500 ms, which lets the toast and the dialog cancel
                        // take effect first.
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
                    .setNegativeButton("No", dialogClickListener)
                    .show();
        } else {
            // isGpsEnabled counts either provider. With location on, the client is built once if
            // needed and connected. With location off, the user is asked through showDialog.
            if (isGpsEnabled()) {
                if (mGoogleApiClient == null) {
                    mGoogleApiClient = new GoogleApiClient.Builder(context)
                            .enableAutoManage(fragmentActivity, Distance, this /* OnConnectionFailedListener */)
                            .addApi(LocationServices.API)
                            .addConnectionCallbacks(MosqueLocator_3000.this)
                            .addOnConnectionFailedListener(this)
                            .build();
                }
                mGoogleApiClient.connect();
            } else showDialog();
        }
    }

    void requestWifiStateChangePermission() {
        // Uses request code 333, which onRequestPermissionsResult handles only in its default
        // branch.
        requestPermissions(new String[]{Manifest.permission.CHANGE_WIFI_STATE}, 333);
    }

    void requestPermissions() {
        // If fine location is missing, both location permissions are requested under
        // GPS_NET_REQUEST. If fine is granted but coarse is not, coarse and internet are requested
        // under WIFI_NET_REQUEST. If both are granted, nothing is requested.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                requestWifiNetPermission();
        } else requestGPSPermission();
    }

    void turnOnLocationService() {
        // The flag has to be set before startActivity, because onResume reads it as soon as the
        // user returns.
        isLocationCalled = true;
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Location counts as on when either the GPS provider or the network provider is enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    void requestGPSPermission() {
        // Called from onConnected when a location permission is missing at connect time. Its
        // result reaches the default branch of onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, GPS_NET_REQUEST);
    }

    void requestWifiNetPermission() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET}, WIFI_NET_REQUEST);
    }

    void requestAllPermissions() {
        // The only request whose result continues the setup flow.
        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION}, ALL_PERMISSIONS);
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;

        // The search URL in updatePlaces reads SaveData, not mLocation, so these writes must
        // come before that call.
        SaveData.with(context);
        SaveData.setLatitude((float) location.getLatitude());
        SaveData.setLongitude((float) location.getLongitude());

        // Updates are removed after the first fix, so each connection delivers one location unless
        // neither location permission is granted.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }

        // A fix that arrives while a paged search is pending, or after a search has completed,
        // only updates the stored coordinates.
        if (updateFinished && !isLoaded) {
            if (googleMap != null) {
                if (isNetworkAvailable()) {
                    updatePlaces();
                } else {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.cancel();

                    Toast.makeText(context, "Turn on the WiFi to use this feature.", Toast.LENGTH_LONG).show();
                }
            } else {
                // When the fix comes before the map is ready, the search is deferred until
                // getMapAsync supplies the map, and that map is stored in the field before
                // updatePlaces reads it.
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        MosqueLocator_3000.this.googleMap = googleMap;

                        if (isNetworkAvailable()) {
                            updatePlaces();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.cancel();

                            Toast.makeText(context, "Turn on WiFi to use this feature.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Updates are requested only when no paged search is pending and both location and network
        // are available. If location or network is missing, the user sees a toast.
        if (updateFinished && isGpsEnabled() && isNetworkAvailable()) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // A default LocationRequest is used. Each fix arrives in onLocationChanged, which
                // removes the request after the first one.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, new LocationRequest(), this);
            } else requestGPSPermission();
        } else {
            if (!isGpsEnabled())
                Toast.makeText(context, "Cannot use this feature without location or internet. Please retry.", Toast.LENGTH_LONG).show();
            else if (!isNetworkAvailable()) Toast.makeText(context,
                    "Cannot use this feature without location or internet. Please try again.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Suspension and connection failure are left empty and produce no message.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Each instance fetches one page. When a next_page_token is present, onPostExecute starts a
     * new instance for the following page, so pages are fetched one after another.
     */
    private class GetPlaces extends AsyncTask<String, Void, String> {

        /**
         * Token for the next page, read from this task's own response.
         */
        String next_page_token = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Keeps the layout disabled while the request runs. onPostExecute enables it again
            // once the search is complete.
            linearLayout.setEnabled(false);
            LatLng latLng = new LatLng(SaveData.getLatitude(), SaveData.getLongitude());
            setDefaultMapZoom(latLng);
            isLocationCalled = false;
        }

        @Override
        protected String doInBackground(String... placesURL) {
            StringBuilder placesBuilder = new StringBuilder();

            // All URLs are appended into one builder. Any failure returns an empty string, so
            // onPostExecute gets all of the text or none of it.
            for (String placeSearchURL : placesURL) {
                try {
                    URL requestUrl = new URL(placeSearchURL);

                    HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();

                    try {
                        // Holds the background thread for 2000 ms after connecting and before the
                        // response code is read, on every request, including the first.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // A non-200 status disconnects and returns an empty string, which
                    // onPostExecute then fails to parse.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        connection.disconnect();
                        return "";
                    }

                    InputStream inputStream = connection.getInputStream();

                    if (inputStream == null) {
                        return "";
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Each line is appended with a trailing newline, so the JSON text reaches
                        // the parser unchanged apart from line endings.
                        placesBuilder.append(line + "\n");
                    }
                    reader.close();

                    if (placesBuilder.length() == 0) {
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
        protected void onPostExecute(String result) {

            JSONObject resultObject = null;

            try {
                resultObject = new JSONObject(result);
                JSONArray placesArray = resultObject.getJSONArray("results");

                // An empty results array hides the list and shows the not-found text. The list and
                // marker steps below then have nothing to add.
                if (placesArray.length() == 0) {
                    listView.setVisibility(View.GONE);
                    noMosqueFoundText.setVisibility(View.VISIBLE);
                }

                for (int p = 0; p < placesArray.length(); p++) {

                    // Advanced before the place is parsed, so it matches the index of the distance
                    // this place adds.
                    globalIndex++;
                    boolean missingValue = false;

                    LatLng placeLL = null;
                    String placeName = "";
                    String vicinity = "";
                    try {
                        JSONObject placeObject = placesArray.getJSONObject(p);

                        JSONObject loc = placeObject.getJSONObject("geometry").getJSONObject("location");
                        placeLL = new LatLng(Double.valueOf(loc.getString("lat")), Double.valueOf(loc.getString("lng")));

                        Location location = new Location(LocationManager.GPS_PROVIDER);
                        location.setLatitude(Double.valueOf(loc.getString("lat")));
                        location.setLongitude(Double.valueOf(loc.getString("lng")));
                        locationList.add(location);

                        // whole meters from the user's location
                        String distance = mLocation.distanceTo(location) + "";
                        distance = distance.split("\\.")[0];
                        distances.add(Integer.valueOf(distance));

                        vicinity = placeObject.getString("vicinity");
                        placeName = placeObject.getString("name");

                    } catch (JSONException jse) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.cancel();

                        Toast.makeText(context, "Could not fetch data from server", Toast.LENGTH_LONG).show();
                        missingValue = true;
                    }

                    // A failed place nulls markerOptionses and vicinityDetails. With
                    // markerOptionses null, the marker loop and list build below are skipped and
                    // updateFinished ends up false.
                    if (missingValue) {
                        markerOptionses = null;
                        vicinityDetails = null;
                    } else {
                        // meters to miles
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
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.cancel();

                Toast.makeText(context, "Could not fetch data from server", Toast.LENGTH_LONG).show();
            }

            // markerses grows only here, one marker per options entry. Its size therefore marks
            // how many options were already drawn by earlier pages.
            if (markerOptionses != null && markerses != null) {
                int c = markerses.size();
                int m = markerOptionses.size();

                try {
                    // Only this page's options are drawn. For example, a first page of 20 gives
                    // c=0 and m=20, and a second page of 20 gives c=20 and m=40.
                    for (int j = c; j < m; j++) {
                        if (markerOptionses.toArray()[j] != null) {
                            markerses.add(googleMap.addMarker(
                                    (MarkerOptions) markerOptionses.toArray()[j]));
                            // Names are taken from the drawn options, so masjidNames stays aligned
                            // with markerses.
                            masjidNames.add(((MarkerOptions) markerOptionses.toArray()[j]).getTitle());
                        }
                    }
                } catch (NullPointerException e) {
                    return;
                }
            }

            boolean waitForNextPage = false;

            try {

                // A response without next_page_token makes getString throw a JSONException, which
                // is caught below, so no further page is requested.
                if (resultObject.getString("next_page_token") != null)
                    next_page_token = resultObject.getString("next_page_token");

                if (next_page_token == null)
                    throw new NullPointerException();

                if (mLocation != null) {

                    // The follow-up URL is built from mLocation, uses the server_key string
                    // resource and a radius of 1500, and carries the page token.
                    String placesSearchStr = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?"
                            + "location=" + mLocation.getLatitude() + "," + mLocation.getLongitude()
                            + "&radius=1500&types=mosque&rankedby=distance&pagetoken=" + next_page_token
                            + "&key="
                            + context.getString(R.string.server_key);

                    if (isNetworkAvailable()) {

                        // Set only when a follow-up task is actually started, which delays sorting
                        // and binding until the last page arrives.
                        waitForNextPage = true;

                        // A new progress dialog opens only if the current one is no longer
                        // showing.
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog = ProgressDialog.show(context, "Getting Nearby Mosques", "Please Wait");
                            progressDialog.setCancelable(true);
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressDialog.show();
                        }

                        new GetPlaces().execute(placesSearchStr);
                    } else {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.cancel();

                        Toast.makeText(context, "No internet access, app will not work properly", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (NullPointerException npe) {
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // While another page is pending, or after a parse failure nulled the lists,
            // updateFinished stays false. updatePlaces and onLocationChanged then start no new
            // search, and initGoogleMap keeps the lists.
            if (markerOptionses != null && !waitForNextPage) {
                // Reached after the final page. The parallel lists are sorted together, then the
                // adapter is given names, distances in meters, and vicinities in that shared
                // order.
                try {

                    sortItOut();

                    final CustomMosqueAdapter customMosqueAdapter = new CustomMosqueAdapter(context,
                            masjidNames.toArray(new String[masjidNames.size()]),
                            distances.toArray(new Integer[distances.size()]),
                            vicinityDetails.toArray(new String[vicinityDetails.size()]));

                    listView.setAdapter(customMosqueAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // position indexes locationList and markerses, which sortItOut keeps
                            // in the same order as the adapter's rows.
                            LatLng lastLatLng = new LatLng(locationList.get(position).getLatitude(),
                                    locationList.get(position).getLongitude());

                            try {
                                markerses.toArray(new Marker[markerses.size()])[position].showInfoWindow();
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, 10));

                                view.setSelected(true);
                            } catch (IndexOutOfBoundsException e) {
                                setDefaultMapZoom(lastLatLng);
                            }
                        }
                    });
                } catch (NullPointerException npe) {
                }

                // The progress dialog is closed only when the search is finished, and not while a
                // follow-up page is pending.
                if (progressDialog != null) {
                    progressDialog.hide();
                    progressDialog.cancel();
                    progressDialog.dismiss();
                }
                listView.requestFocus();
                updateFinished = true;

            } else updateFinished = false;

            // Only a finished search enables the layout and sets isLoaded. After that,
            // onCreateView reuses these results and onLocationChanged stops starting searches.
            if (updateFinished) {
                linearLayout.setEnabled(true);
                isLoaded = true;
            }
        }

        // Selection sort by distance, keeping the parallel lists aligned
        void sortItOut() {
            Integer temp_dist;
            String temp_name;
            String temp_vicinity;
            int minIndex;
            // For example, distances [900, 300, 600] become [300, 900, 600] at i=0 and [300, 600,
            // 900] at i=1. Each swap is mirrored in names, vicinities, markers and locations,
            // while markerOptionses stays in fetch order.
            for (int i = 0; i < distances.size(); i++) {
                minIndex = i;
                for (int j = i + 1; j < distances.size(); j++) {
                    if (distances.get(j) < distances.get(minIndex))
                        minIndex = j;
                }
                if (minIndex != i) {
                    temp_dist = distances.get(minIndex);
                    distances.set(minIndex, distances.get(i));
                    distances.set(i, temp_dist);

                    temp_name = masjidNames.get(minIndex);
                    masjidNames.set(minIndex, masjidNames.get(i));
                    masjidNames.set(i, temp_name);

                    temp_vicinity = vicinityDetails.get(minIndex);
                    vicinityDetails.set(minIndex, vicinityDetails.get(i));
                    vicinityDetails.set(i, temp_vicinity);

                    Marker temp_marker = markerses.get(minIndex);
                    markerses.set(minIndex, markerses.get(i));
                    markerses.set(i, temp_marker);

                    Location temp_location = locationList.get(minIndex);
                    locationList.set(minIndex, locationList.get(i));
                    locationList.set(i, temp_location);
                }
            }
        }
    }
}
