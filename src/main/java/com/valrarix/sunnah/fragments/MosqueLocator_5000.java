/*
 * Finds mosques near the device and shows them on a Google map and in a list sorted by distance.
 * The permission, Wi-Fi and location-settings steps (onRequestPermissionsResult, turnOnWifi,
 * showDialog, onResume) lead to a GoogleApiClient whose onConnected asks the fused location API
 * for a fix. onLocationChanged stores that fix and calls updatePlaces, which draws the user marker
 * and search circle and starts a GetPlaces task. Each task fetches one page of Places
 * nearby-search JSON, appends the places to shared parallel lists and starts another task while a
 * next_page_token comes back. After the last page the lists are sorted together by distance and
 * bound to the list view, whose taps open the matching marker. The flags updateFinished and
 * isLoaded decide when a new search may start.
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
 * Implements the Play services connection and location callbacks itself, so every GoogleApiClient
 * built here reports back to this fragment through onConnected and onLocationChanged.
 */
public class MosqueLocator_5000 extends Fragment implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Latest fix from onLocationChanged; updatePlaces and onPostExecute dereference it, so a
     * search must not start before a fix arrives.
     */
    public Location mLocation;
    /**
     * Per-place results of the current search: markerOptionses, vicinityDetails, distances and
     * locationList grow as each place parses, while markerses and masjidNames grow as markers are
     * placed. sortItOut and the list taps rely on the same index meaning the same place in every
     * list.
     */
    List<MarkerOptions> markerOptionses;
    List<String> vicinityDetails;
    List<String> masjidNames;
    List<Integer> distances;
    List<Marker> markerses;
    Intent locationIntent;
    SupportMapFragment mapFragment;
    GoogleMap googleMap;
    GoogleApiClient mGoogleApiClient;
    NotoBoldTextView noMosqueFoundText;
    FragmentActivity fragmentActivity;
    LinearLayout linearLayout;
    ListView listView;

    ProgressDialog progressDialog;
    /**
     * True while no GetPlaces chain is running; onPostExecute sets it false while a next page is
     * pending and back to true after the last page.
     */
    public boolean updateFinished = true;
    Context context;
    UniversalHelper universalHelper;
    ArrayList<Location> locationList;
    String city;
    /**
     * Set after a search's final page is shown; from then on onCreateView reuses the earlier list
     * and onLocationChanged starts no new search.
     */
    boolean isLoaded = false;
    static final int ALL_PERMISSIONS = 998;
    /**
     * Radius in metres for the map circle and the first Places request; every
     * GoogleApiClient.Builder here also passes it as the enableAutoManage client id.
     */
    static final int Distance = 24000;

    /**
     * Only one search circle is kept: updatePlaces removes the previous circle before adding the
     * next.
     */
    Circle circle = null;

    private Marker userMarker;

    boolean isShowingDialog = false;
    /**
     * Set just before the user is sent to Wi-Fi settings (turnOnWifi) or location settings
     * (turnOnLocationService); onResume clears each flag and continues the flow once on return.
     */
    boolean isWifiCalled = false;
    boolean isLocationCalled;
    /**
     * Position of the place being parsed, counted across every page of one search; it starts at -1
     * so the first place reads distances at index 0, and onCreateView resets it.
     */
    int globalIndex = -1;

    /**
     * Request codes for the narrower permission requests; onRequestPermissionsResult gives only
     * ALL_PERMISSIONS its own branch, so results for these codes reach its default case.
     */
    static final int WIFI_NET_REQUEST = 562;
    static final int GPS_NET_REQUEST = 477;

    /**
     * Gets the map asynchronously; googleMap stays null until the callback runs, which is why
     * onLocationChanged checks it before calling updatePlaces.
     */
    void initGoogleMap() {
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap gMap) {
                googleMap = gMap;
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                // Replacing the lists here drops any results gathered before the map became ready;
                // a running page chain keeps updateFinished false, so its lists survive.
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
        // Only the combined request made by requestAllPermissions gets the full handling; a single
        // denial among its results stops the feature.
        switch (requestCode) {
            case ALL_PERMISSIONS: {
                // An empty grantResults array skips this loop and also goes on to turnOnWifi.
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(context, "Allow app to use Location and Internet in permissions settings.", Toast.LENGTH_LONG).show();
                        // The activity is finished one second later, so the toast is shown before
                        // the screen closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragmentActivity.finish();
                            }
                        }, 1000);
                        return;
                    }
                }
                // With all three permissions granted, the flow continues exactly as when
                // onCreateView finds them already granted.
                turnOnWifi();
            }
            break;
            // Results for WIFI_NET_REQUEST, GPS_NET_REQUEST and code 333 all land here and only
            // show this toast.
            default:
                Toast.makeText(context, "Location permission is restricted.", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is the activity this instance is attached to.
        if (this.context == null) {
            // Keeps the first context it receives; a later attach does not replace it.
            this.context = context;
        }
        // Stored so that the delayed finish calls and enableAutoManage can reach the host activity
        // later.
        fragmentActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mosque_locator, container, false);

        // Parsing of a new search always starts indexing distances from zero, even when the view
        // is recreated.
        globalIndex = -1;

        // The views, lists and permission flow are set up only until a search has completed; a
        // view made after that takes over the list of the view it replaces.
        if (!isLoaded) {
            // Clears both settings flags so onResume does not act on a settings visit from an
            // earlier view.
            isLocationCalled = false;
            isWifiCalled = false;

            // The map fragment is looked up in the child fragment manager because the map is
            // nested inside this fragment's layout.
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            listView = (ListView) v.findViewById(R.id.mosque_listview);
            linearLayout = (LinearLayout) v.findViewById(R.id.linearLayout);
            noMosqueFoundText = (NotoBoldTextView) v.findViewById(R.id.mosques_not_found_view);

            universalHelper = new UniversalHelper();

            locationIntent = new Intent(context, LocationUpdateService.class);

            // The layout stays disabled until the last page of a search has been shown.
            linearLayout.setEnabled(false);

            markerOptionses = new ArrayList<>();
            vicinityDetails = new ArrayList<>();
            masjidNames = new ArrayList<>();
            distances = new ArrayList<>();
            markerses = new ArrayList<>();
            locationList = new ArrayList<>();

            // The lists were just created above; initGoogleMap replaces them again when the map is
            // ready, since updateFinished is true here.
            initGoogleMap();

            updateFinished = true;

            // Needs coarse location, fine location and internet all granted to skip the permission
            // prompt; otherwise the combined request goes out and its result resumes the flow in
            // onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
                turnOnWifi();
            }
            else {
                requestAllPermissions();
            }
        }
        else {
            // Copies the finished search from the old list view into the new layout. The old
            // listView and noMosqueFoundText are read before the assignments below point these
            // fields at the new views, so their visibility, adapter and click listener carry over.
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
    public void onViewStateRestored (@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Continues after the user comes back from Wi-Fi settings.
        if (isWifiCalled) {
            isWifiCalled = false;

            final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            // The six-second wait below gives Wi-Fi time to come up before it is checked.
            progressDialog = ProgressDialog.show(context, "Connecting to WiFi.", "Please wait...");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been detached during the delay; stopping here avoids
                    // using a missing context or activity.
                    if (!isAdded()) {
                        return;
                    }
                    progressDialog.cancel();
                    // Wi-Fi still off after the wait ends the feature by finishing the activity.
                    if (!wifi.isWifiEnabled()) {
                        Toast.makeText(context, "Please turn on Wifi, app will need access to internet.", Toast.LENGTH_LONG).show();
                        isShowingDialog = false;
                        fragmentActivity.finish();
                        return;
                    }
                    // With a location provider on, connecting the client leads to onConnected and
                    // then to a location fix; with none on, the user is asked to open location
                    // settings.
                    if (isGpsEnabled()) {
                        // The client is built once and reused, so a later pass only calls connect
                        // again.
                        if (mGoogleApiClient == null) {
                            mGoogleApiClient = new GoogleApiClient.Builder(context)
                                    .enableAutoManage(fragmentActivity, Distance, MosqueLocator_5000.this)
                                    .addApi(LocationServices.API)
                                    .addConnectionCallbacks(MosqueLocator_5000.this)
                                    .addOnConnectionFailedListener(MosqueLocator_5000.this)
                                    .build();
                        }
                        mGoogleApiClient.connect();
                    }
                    else {
                        showDialog();
                    }
                }
            }, 6000);
        }

        // Continues after the user comes back from location settings, waiting four seconds for the
        // provider to switch on.
        if (isLocationCalled) {
            isLocationCalled = false;

            progressDialog = ProgressDialog.show(context, "Please Wait", "Waiting for Location Services.");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    if (isGpsEnabled()) {
                        progressDialog.cancel();
                        if (mGoogleApiClient == null) {
                            mGoogleApiClient = new GoogleApiClient.Builder(context)
                                    .enableAutoManage(fragmentActivity, Distance, MosqueLocator_5000.this)
                                    .addApi(LocationServices.API)
                                    .addConnectionCallbacks(MosqueLocator_5000.this)
                                    .addOnConnectionFailedListener(MosqueLocator_5000.this)
                                    .build();
                        }
                        if (!mGoogleApiClient.isConnected() || !mGoogleApiClient.isConnecting()) {
                            mGoogleApiClient.connect();
                        }
                    }
                    else {
                        // No provider came on during the wait, so the dialog is closed and the
                        // activity finished.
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
        // Saves whether any mosque results were collected; a place that failed to parse leaves
        // markerOptionses null.
        if (markerOptionses != null && markerOptionses.size() > 0) {
            // Stores true only when at least one place has been collected; an empty list, or one
            // set to null by a parse failure, stores false.
            outState.putBoolean("state", true);
        }
        else {
            outState.putBoolean("state", false);
        }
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

        // Disconnects first, then releases the auto-managed registration on the activity.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();

            // stopAutoManage can throw IllegalStateException, for example when the activity state
            // no longer allows it; that case is ignored.
            try {
                mGoogleApiClient.stopAutoManage(fragmentActivity);
            } catch (IllegalStateException ise) {
            }
        }
    }

    /**
     * No active network at all counts as unavailable, as does one that exists but is not
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Requires mLocation and googleMap to be set, as onLocationChanged ensures before calling.
     * Each call adds another user marker and replaces the search circle.
     */
    public void updatePlaces() {
        // Closes any earlier dialog so only one progress dialog is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

        progressDialog = ProgressDialog.show(context, "Getting Nearby Mosques", "Please wait...");
        progressDialog.show();

        final LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());

        // Adds a marker each time this runs, so repeated calls leave several user markers on the
        // map.
        userMarker = googleMap.addMarker(
                new MarkerOptions()
                        .position(latLng)
                        .title("You are here")
                        .snippet("Your last recorded location")

        );

        setDefaultMapZoom(latLng);

        if (circle != null) {
            circle.remove();
        }

        circle = googleMap.addCircle(
                new CircleOptions()
                        .center(latLng)
                        .radius(Distance)
                        .strokeColor(0x7F032C6A)
                        .strokeWidth(2.5f)
                        .fillColor(0x30032C6A));

        // Uses the coordinates stored in SaveData, which onLocationChanged writes from the same
        // fix as mLocation just before calling this method.
        String placesSearchStr = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?" +
                "location="+ SaveData.getLatitude() +","+ SaveData.getLongitude() +"&" +
                "radius="+Distance+"&" +
                "types="+"mosque"+"&" +
                "rankedby=distance&" +
                "key=" + context.getString(R.string.places_api_key);
        if (isNetworkAvailable ()) {
            // A search already in progress is not restarted; its chain of page requests continues
            // instead.
            if (updateFinished) {
                new GetPlaces().execute(placesSearchStr);
            }
        }
        else {
            // Without a network the dialog opened above is closed and no task starts.
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            Toast.makeText(context, "No internet access, app will not work properly", Toast.LENGTH_LONG).show();
        }
    }

    //Network task
    private class GetPlaces extends AsyncTask<String,Void,String> {

        /**
         * Token for the following page, read from this task's response; each task starts with
         * null.
         */
        String next_page_token = null;

        /**
         * Reads each URL's full response into one string. Any failure, a non-OK status or an empty
         * body returns an empty string, which onPostExecute then fails to parse.
         */
        @Override
        protected String doInBackground(String... placesURL) {
            // fetch places

            StringBuilder placesBuilder = new StringBuilder();

            //process search parameter string(s)
            for (String placeSearchURL : placesURL) {
                //execute search

                try {
                    URL requestUrl = new URL(placeSearchURL);
                    HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();

                    // Every request, the first page included, waits two seconds on the background
                    // thread before the response code is read.
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }

                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        InputStream inputStream = connection.getInputStream();

                        if (inputStream != null) {
                            BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream));

                            String line;

                            while ((line = buffer.readLine()) != null) {
                                // Lines are rejoined with newlines; the JSON parser does not
                                // depend on the original line breaks.
                                placesBuilder.append(line + "\n");
                            }
                            buffer.close();

                            // A 200 response with an empty body is treated like a failure.
                            if (placesBuilder.length() == 0) {
                                return "";
                            }

                        }
                        else {
                            return "";
                        }
                    }
                    else {
                        // The connection is disconnected only on a non-OK status; the success path
                        // just closes the reader.
                        connection.disconnect();
                        return "";
                    }
                }
                catch (MalformedURLException ex) {
                    return "";
                }
                catch (IOException ex) {
                    return "";
                }
            }

            return placesBuilder.toString();
        }


        /**
         * Runs on the UI thread before the request: it disables the layout and moves the camera to
         * the stored location.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            linearLayout.setEnabled(false);

            final LatLng latLng = new LatLng(SaveData.getLatitude(), SaveData.getLongitude());

            setDefaultMapZoom(latLng);
            // Clears the flag so a later onResume does not restart the location-settings flow
            // while a search is running.
            isLocationCalled = false;
        }

        /**
         * Parses one page, appends each place to the shared lists, places markers for new entries,
         * then either chains the next page or, on the last page, sorts and shows the list.
         */
        @Override
        protected void onPostExecute(String result) {
//          call and parse the google place search result

            JSONObject resultObject = null;

            try {

                // An empty or malformed result throws here; the outer catch shows a toast and
                // resultObject stays null.
                resultObject = new JSONObject(result);
                JSONArray placesArray = resultObject.getJSONArray("results");


                // Zero results hide the list and show the not-found text; the lists stay empty.
                if (placesArray.length() == 0) {
                    listView.setVisibility(View.GONE);
                    noMosqueFoundText.setVisibility(View.VISIBLE);
                }

                for (int p = 0; p < placesArray.length(); p++) {
                    LatLng placeLL = null;
                    String placeName = "";
                    String vicinity = "";
                    boolean missingValue = false;

                    // Advanced before parsing, so globalIndex always matches the number of places
                    // seen so far minus one.
                    ++globalIndex;

                    try {
                        JSONObject placeObject = placesArray.getJSONObject(p);

                        JSONObject loc = placeObject.getJSONObject("geometry").getJSONObject("location");

                        // Latitude and longitude are read as strings and converted, so numeric
                        // JSON values still parse.
                        placeLL = new LatLng(Double.valueOf(loc.getString("lat")), Double.valueOf(loc.getString("lng")));

                        Location nearbyLocation = new Location(LocationManager.GPS_PROVIDER);

                        nearbyLocation.setLatitude(Double.valueOf(loc.getString("lat")));
                        nearbyLocation.setLongitude(Double.valueOf(loc.getString("lng")));

                        locationList.add(nearbyLocation);

                        // distanceTo gives metres as a float; the fraction is cut off by splitting
                        // its text at the dot. For example, 1234.567 becomes "1234" and then 1234.
                        String distance = "" + mLocation.distanceTo(nearbyLocation);
                        distance = distance.split("\\.")[0];

                        distances.add(Integer.valueOf(distance));

                        vicinity = placeObject.getString("vicinity");
                        placeName = placeObject.getString("name");

                    }
                    catch (JSONException jse) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        Toast.makeText(context, "Could not fetch data from server", Toast.LENGTH_LONG).show();
                        missingValue = true;
                    }

                    // A place that fails to parse sets markerOptionses and vicinityDetails to
                    // null, so no markers are added and the final sort and list are skipped.
                    if (missingValue) {

                        markerOptionses = null;
                        vicinityDetails = null;
                    }
                    else {
                        // Converts metres to miles for the marker snippet. For example, 1234 m ×
                        // 0.00062137 ≈ 0.7668 miles before UniversalHelper.round is applied with
                        // 2.
                        float milesPerMetre = 0.00062137f;

                        // Reads the distance just appended for this place, which sits at
                        // globalIndex as long as every place so far has added one distance.
                        int m = distances.get(globalIndex);

                        float miles = m * milesPerMetre;

                        double dist = UniversalHelper.round(miles, 2);

                        vicinityDetails.add(vicinity);
                        markerOptionses.add(new MarkerOptions()
                                .position(placeLL)
                                .title(placeName)
                                .snippet("Distance: " + dist + " miles")
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
                    }
                }
            }
            catch (Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }

                Toast.makeText(context, "Could not fetch data from server", Toast.LENGTH_LONG).show();
            }

            // Markers go on the map for each page as it arrives, not only after the last page.
            if (markerOptionses != null) {
                if (markerses != null) {
                    // For example, with 20 markers already placed and 40 options after the second
                    // page, this adds options 20 through 39.
                    int c = markerses.size();

                    int m = markerOptionses.size();

                    // add markers only for the options not yet placed on the map
                    for (int i = c; i < m; ++i) {
                        try {
                            if (markerOptionses.toArray()[i] != null) {
                                markerses.add(googleMap.addMarker((MarkerOptions) markerOptionses.toArray()[i]));
                                // masjidNames gets a title only when a marker is placed, so it
                                // stays in step with markerses.
                                masjidNames.add(((MarkerOptions) markerOptionses.toArray()[i]).getTitle());

                            }
                        }
                        catch (NullPointerException npe) {
                            return;
                        }
                    }

                }
            }

            //fetch new place results here:

            boolean waitForNextPage = false;
            try {
                // A missing key makes getString throw JSONException, and a null resultObject
                // throws NullPointerException; either way no next page is requested and this page
                // is treated as the last.
                if (resultObject.getString("next_page_token") != null) {
                    next_page_token = resultObject.getString("next_page_token");
                }

                // The thrown exception is caught by the empty handler below, which ends the chain
                // the same way.
                if (next_page_token == null) {
                    throw new NullPointerException();
                }

                if (mLocation != null) {
                    // The follow-up request centres on mLocation rather than SaveData, uses a 1500
                    // radius and the server_key string, and carries the page token.
                    String placesSearchStr = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?"
                            + "location=" + mLocation.getLatitude() + "," + mLocation.getLongitude() +
                            "&radius=1500" + "&types=mosque" + "&rankedby=distance" +
                            "&pagetoken=" + next_page_token + "&key=" + context.getString(R.string.server_key);

                    if (isNetworkAvailable()) {

                        // Marks the chain as still running, so the sort and list binding below
                        // wait for the next page.
                        waitForNextPage = true;

                        // Replaces the dialog only when one exists but is no longer showing; a
                        // null dialog is left null.
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog = ProgressDialog.show(context, "Getting Nearby Mosques", "Please Wait");
                            progressDialog.setCancelable(true);
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressDialog.show();
                        }

                        // Each page runs as a new task, because a task can be executed only once.
                        new GetPlaces().execute(placesSearchStr);
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        Toast.makeText(context, "No internet access, app will not work properly", Toast.LENGTH_LONG).show();
                    }
                }
            }
            catch (NullPointerException npe) {

            }
            catch (JSONException jse) {
                jse.printStackTrace();
            }

            // Runs only on the final page with valid results: sorts the lists, binds the adapter
            // and ends the search.
            if (markerOptionses != null && !waitForNextPage) {
                //sort items
                try {
                    // The NullPointerException caught below covers lists that have not been
                    // created yet.
                    sortItOut();

                    // The adapter gets names, distances in whole metres and vicinities as arrays
                    // in the sorted order.
                    CustomMosqueAdapter customMosqueAdapter = new CustomMosqueAdapter(context, masjidNames.toArray(new String[masjidNames.size()]),
                            distances.toArray(new Integer[distances.size()]),
                            vicinityDetails.toArray(new String[vicinityDetails.size()]));
                    listView.setAdapter(customMosqueAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The tapped position indexes locationList and markerses, which
                            // sortItOut reordered together with the adapter's arrays.
                            final LatLng latLng = new LatLng(locationList.get(position).getLatitude(), locationList.get(position).getLongitude());

                            try {
                                ((Marker) markerses.toArray()[position]).showInfoWindow();
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
                                view.setSelected(true);
                            }
                            catch (IndexOutOfBoundsException e) {
                                // When no marker exists at that position, the camera still moves
                                // to the place at the same zoom.
                                setDefaultMapZoom(latLng);
                            }
                        }
                    });
                }
                catch (NullPointerException npe) {

                }
                // Calls hide, cancel and dismiss so that the dialog is closed whichever state it
                // is in.
                if (progressDialog != null) {
                    progressDialog.hide();
                    progressDialog.cancel();
                    progressDialog.dismiss();
                }
                listView.requestFocus();

                updateFinished = true;
            }
            else {
                // While a next page is pending, updateFinished stays false. onMapReady in
                // initGoogleMap then does not reset the lists, and onLocationChanged, onConnected
                // and updatePlaces do not start another search in the middle of the chain.
                updateFinished = false;
            }

            // Re-enables the layout and marks the search as loaded only after the final page.
            if (updateFinished) {
                linearLayout.setEnabled(true);
                isLoaded = true;
            }
        }

        /**
         * Selection sort by distance, ascending. Each swap is applied to all five lists so that
         * indexes stay aligned. For example, [900, 300, 500] becomes [300, 900, 500] and then
         * [300, 500, 900]. All five lists must be the same size. markerOptionses is not reordered.
         */
        void sortItOut() {

            for (int i = 0; i < distances.size(); i++) {
                // Find minimum
                int currentIndex = i;
                for (int j = i + 1; j < distances.size(); j++) {
                    if (distances.get(j) < distances.get(currentIndex)) {
                        currentIndex = j;
                    }
                }

                //swap it
                if (currentIndex != i) {
                    Integer temp = distances.get(currentIndex);
                    distances.set(currentIndex, distances.get(i));
                    distances.set(i, temp);

                    String temp_name = masjidNames.get(currentIndex);
                    masjidNames.set(currentIndex, masjidNames.get(i));
                    masjidNames.set(i, temp_name);

                    String temp_vic = vicinityDetails.get(currentIndex);
                    vicinityDetails.set(currentIndex, vicinityDetails.get(i));
                    vicinityDetails.set(i, temp_vic);

                    Marker marker = markerses.get(currentIndex);
                    markerses.set(currentIndex, markerses.get(i));
                    markerses.set(i, marker);

                    Location loc = locationList.get(currentIndex);
                    locationList.set(currentIndex, locationList.get(i));
                    locationList.set(i, loc);
                }
            }
        }
    }

    /**
     * Moves the camera to the given point at zoom level 10; googleMap must already be set.
     */
    void setDefaultMapZoom(final LatLng lastLatLng) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, 10));
    }

    /**
     * Handles the first fix after onConnected: it stores the position, stops further updates, and
     * starts a search if none is running or finished.
     */
    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;

        // SaveData.with is called before the setters, so the stored coordinates are written
        // through the current context.
        SaveData.with(context);

        SaveData.setLatitude((float) location.getLatitude());
        SaveData.setLongitude((float) location.getLongitude());

        //remove listener
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Removes updates only when a location permission is granted; then only this first fix
            // is used.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }

        //wait for map to load, and run preliminary operation(s)

        if (updateFinished) {
            // A search that already completed is not repeated for later fixes.
            if (!isLoaded) {
                if (googleMap != null) {
                    if (isNetworkAvailable() ) {
                        updatePlaces();
                    }
                    else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        Toast.makeText(context, "Turn on the WiFi to use this feature.", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    // The map may not be ready yet; the search then starts from this callback once
                    // it is.
                    mapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            MosqueLocator_5000.this.googleMap = googleMap;
                            if (isNetworkAvailable()) {
                                updatePlaces();
                            }
                            else {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                Toast.makeText(context, "Turn on WiFi to use this feature.", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Starts location updates only when no search is running, a location provider is on, a network
     * is up and both location permissions are granted.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (updateFinished && isGpsEnabled() && (isNetworkAvailable())) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Uses a LocationRequest with default settings; the results arrive in
                // onLocationChanged.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, new LocationRequest(), this);
            }
            else {
                // The result of this request goes to the default case of
                // onRequestPermissionsResult, which only shows a toast.
                requestGPSPermission();
            }

        }
        else if (!isGpsEnabled ()) {
            // When no provider is on, this check takes priority, so the network message appears
            // only when a provider is on.
            Toast.makeText(context, "Cannot use this feature without location or internet. Please retry.", Toast.LENGTH_LONG).show();
        }
        else if (!isNetworkAvailable ()) {
            Toast.makeText(context, "Cannot use this feature without location or internet. Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        return;
    }

    /**
     * Asks whether to open location settings. Yes goes through turnOnLocationService, so onResume
     * continues the flow; No finishes the activity.
     */
    void showDialog () {
        isShowingDialog = true;

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        turnOnLocationService();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        Toast.makeText(context, "Please turn on location app will not work properly.", Toast.LENGTH_LONG).show();
                        dialog.cancel();
                        isShowingDialog = false;
                        // The short delay lets the toast appear before the activity closes.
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
     * Checks Wi-Fi first, then the location provider, and moves to the first step that is not
     * ready; with both ready it connects the Play services client.
     */
    void turnOnWifi () {
        final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // Set before leaving for settings, so onResume knows to recheck Wi-Fi on
                        // return.
                        isWifiCalled = true;
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        Toast.makeText(context, "Please turn on WiFi app will not work properly.", Toast.LENGTH_LONG).show();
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
        // Only the Wi-Fi state decides whether the dialog is shown; a network from another source
        // does not skip it.
        if (!wifi.isWifiEnabled()) {

            builder.setMessage("Turn on WiFi?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
        else {
            if (isGpsEnabled ()) {
                // Built once per fragment and auto-managed on the host activity; onDestroy
                // releases it.
                if (mGoogleApiClient == null) {
                    mGoogleApiClient = new GoogleApiClient.Builder(context)
                            .enableAutoManage(fragmentActivity, Distance, MosqueLocator_5000.this)
                            .addApi(LocationServices.API)
                            .addConnectionCallbacks(MosqueLocator_5000.this)
                            .addOnConnectionFailedListener(MosqueLocator_5000.this)
                            .build();
                }

                // Leads to onConnected, which requests the location fix.
                mGoogleApiClient.connect();
            }
            else {
                showDialog();
            }
        }
    }

    /**
     * Uses request code 333, which onRequestPermissionsResult handles only in its default case.
     */
    void requestWifiStateChangePermission() {
        requestPermissions(new String[]{android.Manifest.permission.CHANGE_WIFI_STATE}, 333);
    }

    /**
     * Checks fine location first; coarse location is checked, and its request made, only when fine
     * location is already granted.
     */
    void requestPermissions () {
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            requestGPSPermission();
        }
        else if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestWifiNetPermission();
        }
    }

    /**
     * Sets the flag before leaving, so onResume waits for the provider and then connects the
     * client.
     */
    void turnOnLocationService () {
        isLocationCalled = true;
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * True when either the GPS or the network location provider is enabled.
     */
    boolean isGpsEnabled () {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Asks for both location permissions under GPS_NET_REQUEST.
     */
    void requestGPSPermission () {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, GPS_NET_REQUEST);
    }

    void requestWifiNetPermission () {
        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET}, WIFI_NET_REQUEST);
    }

    /**
     * The combined request whose result has its own branch in onRequestPermissionsResult, where
     * full approval leads on to turnOnWifi.
     */
    void requestAllPermissions () {
        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_FINE_LOCATION}, ALL_PERMISSIONS);
    }
}
