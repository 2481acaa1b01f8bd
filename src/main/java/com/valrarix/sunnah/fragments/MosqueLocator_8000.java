/*
 * Finds mosques near the device's location through the Google Places nearby search service and
 * shows them as map markers and as a list ordered by distance. onCreateView checks the location
 * and internet permissions. Then turnOnWifi, showDialog and onResume walk the user through the
 * Wi-Fi and location settings before a GoogleApiClient is connected. onConnected asks for location
 * updates, and a fix in onLocationChanged is saved to SaveData and starts updatePlaces, which
 * draws the user marker and search circle and runs GetPlaces. GetPlaces downloads a page on a
 * background thread, parses it into parallel lists, chains further pages through next_page_token,
 * then sorts the lists and fills the ListView. The flags updateFinished, isLoaded, isWifiCalled
 * and isLocationCalled carry state between these callbacks.
 */
package com.valrarix.sunnah.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
 * This fragment searches for nearby mosques from the user's current location and shows them
 * on a map and in a list sorted by distance.
 */
public class MosqueLocator_8000 extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Assigned only from a map-ready callback. updatePlaces dereferences it, so a search must not
     * start before the map is ready.
     */
    GoogleMap googleMap;

    /**
     * Marker options for each parsed place, in the order the server returned them; sortItOut does
     * not reorder this list. It is set to null when a place fails to parse, and that blocks the
     * list build in onPostExecute.
     */
    List<MarkerOptions> markerOptionses;
    /**
     * Filled from marker titles when markers are drawn, so index i matches markerses index i.
     */
    List<String> masjidNames;
    /**
     * Distance from mLocation to each place in whole meters, truncated rather than rounded; it is
     * read by globalIndex during parsing.
     */
    List<Integer> distances;
    List<String> vicinityDetails;
    /**
     * One Location per parsed place. The list click handler reads it by list position, so it must
     * stay aligned with the adapter arrays after sortItOut.
     */
    ArrayList<Location> locationList;
    /**
     * Markers actually placed on the map. Its size tells onPostExecute how many options have
     * already been drawn.
     */
    List<Marker> markerses;

    /**
     * Built lazily by turnOnWifi or onResume, and only while null. A successful connect leads to
     * onConnected.
     */
    GoogleApiClient mGoogleApiClient;

    /**
     * Host activity captured in onAttach. Refusal paths call finish() on it, and it is the host
     * passed to enableAutoManage.
     */
    FragmentActivity fragmentActivity;

    /**
     * Request codes for the permission requests. onRequestPermissionsResult acts only on
     * ALL_PERMISSIONS; the others reach its default branch.
     */
    static final int WIFI_NET_REQUEST = 562;

    static final int GPS_NET_REQUEST = 477;

    static final int ALL_PERMISSIONS = 998;

    /**
     * Only the first attached context is kept, because onAttach assigns it only while it is null.
     */
    Context context;

    /**
     * Latest fix from onLocationChanged. It is null before the first fix, and updatePlaces and the
     * distance calculation read it without a null check.
     */
    public Location mLocation;

    /**
     * Created in onCreateView, but round is called through the class name.
     */
    UniversalHelper universalHelper;

    AlertDialog.Builder builder;

    /**
     * Child map fragment from the inflated layout. initGoogleMap and onLocationChanged ask it for
     * the map asynchronously.
     */
    SupportMapFragment mapFragment;

    ListView listView;
    String city;
    /**
     * Assigned by updatePlaces each time it adds the "You are here" marker.
     */
    private Marker userMarker;

    /**
     * Whether the last places search has finished
     */
    public boolean updateFinished = true;

    /**
     * Becomes true once a search ends with the list built. After that, onCreateView reuses the old
     * list instead of starting over, and onLocationChanged starts no new search.
     */
    boolean isLoaded = false;

    /**
     * Kept so that updatePlaces can remove the previous search circle before drawing a new one.
     */
    Circle circle = null;

    LinearLayout linearLayout;
    NotoBoldTextView noMosqueFoundText;
    /**
     * One dialog shared by the settings waits and the search. updatePlaces cancels a showing one
     * before replacing it.
     */
    ProgressDialog progressDialog;

    /**
     * The search range by this fragment, in meters
     */
    static final int Distance = 48000;

    /**
     * Index of the place being parsed, counted across every page of a search. It is reset to -1 in
     * onCreateView, so the first place gets index 0, and it selects that place's entry in
     * distances.
     */
    int globalIndex;
    Intent locationIntent;
    /**
     * Set by turnOnLocationService when the location settings screen is opened. onResume clears it
     * and checks the providers 4 seconds later.
     */
    boolean isLocationCalled;

    boolean isShowingDialog = false;

    /**
     * Set when the user agrees to open the Wi-Fi settings. onResume clears it and checks Wi-Fi 6
     * seconds later.
     */
    boolean isWifiCalled = false;

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // The context is the activity this instance is attached to.
        if (context == null)
            context = c;
        fragmentActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mosque_locator, container, false);
        // Starts one below zero because onPostExecute increments before each read of distances.
        globalIndex = -1;
        // Setup and the permission flow run only until a search has completed, which is marked by
        // isLoaded; a view made after that takes over the list of the view it replaces.
        if (!isLoaded) {
            isLocationCalled = false;

            isWifiCalled = false;

            universalHelper = new UniversalHelper();

            mapFragment = ((SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map));

            listView = (ListView) v.findViewById(R.id.mosque_listview);

            linearLayout = ((LinearLayout) v.findViewById(R.id.linearLayout));

            noMosqueFoundText = (NotoBoldTextView) v.findViewById(R.id.mosques_not_found_view);

            locationIntent = new Intent(context, LocationUpdateService.class);

            // Stays disabled until onPostExecute finishes a search and enables it.
            linearLayout.setEnabled(false);
            markerOptionses = new ArrayList<>();
            vicinityDetails = new ArrayList<>();
            masjidNames = new ArrayList<>();
            distances = new ArrayList<>();
            markerses = new ArrayList<>();
            locationList = new ArrayList<>();

            // Called after the lists exist, because the map-ready callback may replace them.
            initGoogleMap();

            updateFinished = true;
            // All three permissions must already be granted for turnOnWifi to start the Wi-Fi,
            // location and client chain. Otherwise the request's answer arrives in
            // onRequestPermissionsResult, which calls turnOnWifi only when nothing was denied.
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    &&
                    ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED
                    &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.INTERNET)
                            == PackageManager.PERMISSION_GRANTED) {
                turnOnWifi();
            } else {
                requestAllPermissions();
            }

        } else {
            // The view from the earlier load still holds the finished adapter and click listener,
            // so they are copied onto the new view.
            ListView loadedList = listView;
            // Reads the old text view's visibility before noMosqueFoundText is pointed at the new
            // view below; swapping that order would copy the new view's own state.
            v.findViewById(R.id.mosques_not_found_view).setVisibility(noMosqueFoundText.getVisibility());
            listView = (ListView) v.findViewById(R.id.mosque_listview);
            listView.setVisibility(loadedList.getVisibility());
            listView.setAdapter(loadedList.getAdapter());
            listView.setOnItemClickListener(loadedList.getOnItemClickListener());
            linearLayout = ((LinearLayout) v.findViewById(R.id.linearLayout));
            noMosqueFoundText = (NotoBoldTextView) v.findViewById(R.id.mosques_not_found_view);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isWifiCalled) {
            isWifiCalled = false;
            final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // The 6 second delay gives Wi-Fi time to come up after the user returns from the
            // settings screen.
            progressDialog = ProgressDialog.show(context, "Connecting to WiFi.", "Please wait...");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been detached during the delay, and the code below
                    // needs its context and activity.
                    if (!isAdded())
                        return;
                    progressDialog.cancel();
                    // Wi-Fi still off: the activity is closed rather than left without internet.
                    if (!wifi.isWifiEnabled()) {
                        Toast.makeText(context, "Please turn on Wifi, app will need access to internet.", Toast.LENGTH_LONG).show();
                        isShowingDialog = false;
                        fragmentActivity.finish();
                        return;
                    }
                    // Either the GPS or the network provider counts. If neither is on, showDialog
                    // offers the location settings.
                    if (isGpsEnabled()) {
                        if (mGoogleApiClient == null) {
                            mGoogleApiClient = new GoogleApiClient.Builder(context)
                                    .enableAutoManage(fragmentActivity, Distance, MosqueLocator_8000.this)
                                    .addApi(LocationServices.API)
                                    .addConnectionCallbacks(MosqueLocator_8000.this)
                                    .addOnConnectionFailedListener(MosqueLocator_8000.this)
                                    .build();
                        }
                        mGoogleApiClient.connect();
                    } else {
                        showDialog();
                    }
                }
            }, 6 * 1000);
        }
        if (isLocationCalled) {
            isLocationCalled = false;
            // Waits 4 seconds for the location providers to start after the user returns from the
            // location settings screen.
            progressDialog = ProgressDialog.show(context, "Please Wait", "Waiting for Location Services.");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded())
                        return;
                    // If no provider is on after the wait, the activity is finished instead of
                    // asking again.
                    if (isGpsEnabled()) {
                        progressDialog.cancel();
                        if (mGoogleApiClient == null) {
                            mGoogleApiClient = new GoogleApiClient.Builder(context)
                                    .enableAutoManage(fragmentActivity, Distance, MosqueLocator_8000.this)
                                    .addApi(LocationServices.API)
                                    .addConnectionCallbacks(MosqueLocator_8000.this)
                                    .addOnConnectionFailedListener(MosqueLocator_8000.this)
                                    .build();
                        }
                        if (!mGoogleApiClient.isConnected() || !mGoogleApiClient.isConnecting()) {
                            mGoogleApiClient.connect();
                        }
                    } else {
                        // The dialog may already be gone, so it is cancelled only when it is
                        // present and showing.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.cancel();
                        Toast.makeText(context, "Please turn on Location, this feature need access to location.", Toast.LENGTH_LONG).show();
                        isShowingDialog = false;
                        fragmentActivity.finish();
                    }
                }
            }, 4 * 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // "state" records whether any place markers were collected; a place that failed to parse
        // leaves markerOptionses null.
        if (markerOptionses != null && markerOptionses.size() > 0) {

            outState.putBoolean("state", true);
        } else {

            outState.putBoolean("state", false);
        }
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

        // The client is released here, and stopAutoManage may throw IllegalStateException, which
        // is ignored so that destruction goes on.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            try {
                mGoogleApiClient.stopAutoManage(fragmentActivity);
            } catch (IllegalStateException ignored) {

            }
        }

    }

    /**
     * Asks for the map without blocking. The callback stores it and switches to the normal map
     * type.
     */
    void initGoogleMap() {
        mapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap gMap) {
                googleMap = gMap;
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                // Lists are replaced only while no search is running; during a search GetPlaces is
                // still filling them.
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
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            // A single denied entry is enough to show the message and finish the activity one
            // second later; turnOnWifi runs only when every result was granted.
            case ALL_PERMISSIONS: {
                for (int t : grantResults) {
                    if (t == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(context, "Allow app to use Location and Internet in permissions settings.",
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
            }

            // Any other request code, such as GPS_NET_REQUEST, WIFI_NET_REQUEST or 333, shows this
            // message whatever the user chose, and nothing else follows.
            default: {
                Toast.makeText(context, "Location permission is restricted.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * True only when an active network reports itself as connected; it does not test whether the
     * server can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Needs mLocation and googleMap to be set, since both are dereferenced without checks. A new
     * search starts only if updateFinished is true and a network is available.
     */
    public void updatePlaces() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
        progressDialog = ProgressDialog.show(context, "Getting Nearby Mosques", "Please wait...");
        progressDialog.show();
        LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());

        // Marks the fix that started the search. setDefaultMapZoom then centres the camera on it.
        userMarker = googleMap.addMarker(new MarkerOptions().position(latLng).title("You are here").snippet("Your last recorded location"));
        setDefaultMapZoom(latLng);

        // Removes the old circle so that repeated calls leave only one range ring.
        if (circle != null)
            circle.remove();
        // The ring shows the search radius of Distance meters, 48 km, with a translucent stroke
        // (alpha 127) and fill (alpha 48).
        circle = googleMap.addCircle(new CircleOptions()
                .center(new LatLng(latLng.latitude, latLng.longitude))
                .radius(Distance)
                .strokeColor(Color.argb(127, 3, 44, 106))
                .strokeWidth(2.5F)
                .fillColor(Color.argb(48, 3, 44, 106)));


        // The query uses the coordinates saved in SaveData, stored as floats by onLocationChanged,
        // not mLocation itself. It asks for mosques within Distance meters and sends the key from
        // the places_api_key resource.
        String placesSearchStr =
                "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location="
                        + SaveData.getLatitude() + ","
                        + SaveData.getLongitude()
                        + "&radius=" + Distance
                        + "&types=mosque&rankedby=distance"
                        + "&key=" + context.getString(R.string.places_api_key);
        if (isNetworkAvailable()) {
            // Starts no second task while an earlier one is still fetching pages.
            if (updateFinished) {
                new GetPlaces().execute(placesSearchStr);
            }
        } else {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.cancel();
            Toast.makeText(context, "No internet access, app will not work properly", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Zoom 9 is also used when a list item is tapped.
     */
    void setDefaultMapZoom(LatLng lastLatLng) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                lastLatLng, 9.0f));
    }

    /**
     * Fetches and parses one page of results per task. onPostExecute either starts another task
     * for the next page or, on the last page, sorts the collected places and fills the list.
     */
    private class GetPlaces extends AsyncTask<String, Void, String> {

        /**
         * Per task, so every chained page starts without a token until its own response supplies
         * one.
         */
        String next_page_token = null;

        /**
         * Runs on the UI thread before the download: it disables the layout and re-centres the map
         * on the saved coordinates.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            linearLayout.setEnabled(false);
            LatLng latLng = new LatLng(SaveData.getLatitude(), SaveData
                    .getLongitude());
            setDefaultMapZoom(latLng);
            isLocationCalled = false;

        }

        @Override
        protected String doInBackground(String... placesURL) {
            StringBuilder placesBuilder = new StringBuilder();

            // Bodies of all successful URLs are appended into one string; the calls in this class
            // pass a single URL.
            for (String placeSearchURL : placesURL) {
                try {
                    URL requestUrl = new URL(placeSearchURL);

                    HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();
                    try {
                        // Pauses the background thread 2 seconds after connecting, so each page
                        // takes at least that long.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    int responseCode = connection.getResponseCode();

                    // A non-200 response skips the reading and reaches the disconnect and the
                    // empty return below.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        if (inputStream != null) {
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                            String lineIn;
                            while ((lineIn = bufferedReader.readLine()) != null) {
                                placesBuilder.append(lineIn + "\n");
                            }
                            bufferedReader.close();
                            // An empty body is returned as the empty string, the same value as a
                            // failure.
                            if (placesBuilder.length() == 0) {
                                return "";
                            }
                            // go on with the next URL, the results are collected in placesBuilder
                            continue;

                        }

                    }
                    connection.disconnect();

                } catch (MalformedURLException ignored) {

                } catch (IOException ignored) {

                }
                // Reached on a non-200 code, a null stream or a caught exception. The empty string
                // later fails JSON parsing, and onPostExecute then shows its error message.
                return "";
            }
            return placesBuilder.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            JSONObject resultObject = null;
            try {

                // An empty or non-JSON result throws here, so resultObject stays null and control
                // jumps to the outer catch.
                resultObject = new JSONObject(result);
                JSONArray placesArray = resultObject.getJSONArray("results");
                // A page with no results hides the list and shows the not-found text, but the
                // steps below still run.
                if (placesArray.length() == 0) {
                    listView.setVisibility(View.GONE);
                    noMosqueFoundText.setVisibility(View.VISIBLE);
                }
                for (int p = 0; p < placesArray.length(); p++) {
                    // Advances once per place, even when that place then fails to parse.
                    globalIndex++;
                    boolean missingValue = false;
                    LatLng placeLL = null;
                    String vicinity = "";
                    String placeName = "";
                    try {

                        JSONObject placeObject = placesArray.getJSONObject(p);
                        JSONObject loc = placeObject.getJSONObject("geometry").getJSONObject("location");
                        placeLL = new LatLng(Double.valueOf(loc.getString("lat")), Double.valueOf(loc.getString("lng")));

                        Location location = new Location(LocationManager.GPS_PROVIDER);
                        location.setLatitude(Double.valueOf(loc.getString("lat")));
                        location.setLongitude(Double.valueOf(loc.getString("lng")));

                        locationList.add(location);

                        // distanceTo gives meters as a float; cutting the text at the dot keeps
                        // the whole part, e.g. 1234.56 becomes "1234" and then 1234.
                        String distance = mLocation.distanceTo(location) + "";
                        distance = distance.split("\\.")[0];
                        distances.add(Integer.valueOf(distance));

                        vicinity = placeObject.getString("vicinity");
                        placeName = placeObject.getString("name");
                    } catch (JSONException e) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.cancel();
                        Toast.makeText(context, "Could not fetch data from server", Toast.LENGTH_LONG).show();
                        missingValue = true;
                    }
                    // After this, later places on the page fail on vicinityDetails.add and end in
                    // the outer catch, which stops parsing that page.
                    if (missingValue) {
                        markerOptionses = null;
                        vicinityDetails = null;
                        continue;
                    }
                    // meters to miles
                    float mi = distances.get(globalIndex) * 0.00062137f;
                    double distance = UniversalHelper.round(mi, 2);
                    vicinityDetails.add(vicinity);
                    // Each place gets the pin drawable and a distance snippet in miles; its index
                    // matches vicinityDetails.
                    markerOptionses.add(new MarkerOptions()
                            .position(placeLL)
                            .title(placeName)
                            .snippet("Distance: " + distance + " miles")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
                }


            } catch (Exception ignored) {
                // Catches everything from parsing, including the empty result of a failed
                // download, and tells the user that the data could not be fetched.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.cancel();
                Toast.makeText(context, "Could not fetch data from server", Toast.LENGTH_LONG).show();
            }
            if (markerOptionses != null && markerses != null) {
                // Draws only the options past the markers already on the map. For example, after a
                // first page of 20 and a second of 20, c is 20 and m is 40, so only the new 20 are
                // added.
                int c = markerses.size();
                int m = markerOptionses.size();
                for (int i = c; i < m; i++) {
                    try {
                        if (markerOptionses.toArray()[i] != null) {
                            // Each drawn marker and its title are appended together, which keeps
                            // markerses and masjidNames aligned.
                            markerses.add(googleMap.addMarker((MarkerOptions) markerOptionses.toArray()[i]));
                            masjidNames.add(((MarkerOptions) markerOptionses.toArray()[i]).getTitle());
                        }
                    } catch (NullPointerException ignored) {
                        // Leaves onPostExecute altogether, so the next-page and list steps are
                        // skipped.
                        return;
                    }

                }
            }
            boolean progressDialogOn = false;
            try {

                // org.json's getString throws JSONException when the key is missing, so a last
                // page goes to the catch below and on to building the list.
                if (resultObject.getString("next_page_token") != null)
                    next_page_token = resultObject.getString("next_page_token");

                // When resultObject is null, the call above already threw NullPointerException,
                // which is also ignored.
                if (next_page_token == null)
                    throw new NullPointerException();
                else {
                    if (mLocation != null) {
                        // The follow-up query is built from mLocation, with a 1500 m radius, the
                        // page token and the key from the server_key resource.
                        String placesSearchStr = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?"
                                + "location=" + mLocation.getLatitude() + "," + mLocation.getLongitude() +
                                "&radius=1500" + "&types=mosque" +
                                "&rankedby=distance" +
                                "&pagetoken=" + next_page_token + "&key=" + context.getString(R.string.server_key);

                        if (isNetworkAvailable()) {
                            // Marks that another page is on its way, so the list is not built yet;
                            // the chained task will build it.
                            progressDialogOn = true;

                            // A new dialog is made only when one exists and is not showing; a
                            // showing dialog is kept.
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

                }
            } catch (NullPointerException ignored) {
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs only on the last page and only if parsing never nulled markerOptionses.
            if (markerOptionses != null && !progressDialogOn) {

                try {
                    // Sorting comes first, so that the adapter arrays, markers and locations all
                    // share distance order.
                    sortItOut();
                    // The adapter gets the names, distances in meters and addresses as parallel
                    // arrays, index for index.
                    CustomMosqueAdapter customMosqueAdapter = new CustomMosqueAdapter(context, masjidNames.toArray(new String[masjidNames.size()]), distances.toArray(new Integer[distances.size()]), vicinityDetails.toArray(new String[vicinityDetails.size()]));

                    listView.setAdapter(customMosqueAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position indexes locationList and markerses, which sortItOut
                            // kept in the adapter's order.
                            LatLng lastLatLng = new LatLng(locationList.get(position).getLatitude(), locationList.get(position).getLongitude());
                            try {
                                ((Marker) markerses.toArray()[position]).showInfoWindow();
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                        lastLatLng, 9.0f));
                                view.setSelected(true);

                            } catch (IndexOutOfBoundsException e) {
                                setDefaultMapZoom(lastLatLng);
                            }


                        }
                    });
                } catch (NullPointerException ignored) {
                }


                // Clears the dialog by every route, whichever state it is in.
                if (progressDialog != null) {
                    progressDialog.hide();
                    progressDialog.cancel();
                    progressDialog.dismiss();
                }
                listView.requestFocus();
                updateFinished = true;
            } else {
                // Stays false while a further page is loading, or after a parse failure set
                // markerOptionses to null. While it is false, updatePlaces and
                // onLocationChanged start no new search.
                updateFinished = false;
            }

            // Only a completed search enables the layout and sets isLoaded, which stops further
            // searches from this fragment.
            if (updateFinished) {
                linearLayout.setEnabled(true);
                isLoaded = true;
            }
        }

        /**
         * Selection sort by ascending distance that applies each swap to all five parallel lists,
         * so one index keeps naming one place. It needs the lists to be equal in length and
         * aligned. Example: [900, 300, 600] becomes [300, 900, 600] when i is 0, then [300, 600,
         * 900] when i is 1.
         */
        void sortItOut() {
            int minIndex, scannedDistance;
            for (int i = 0; i < distances.size(); i++) {
                minIndex = i;
                for (int t = i + 1; t < distances.size(); t++) {
                    // The strict comparison keeps the earlier of two equal distances as the
                    // minimum.
                    if (distances.get(t) < distances.get(minIndex))
                        minIndex = t;
                }
                if (minIndex != i) {
                    scannedDistance = distances.get(minIndex);
                    distances.set(minIndex, distances.get(i));
                    distances.set(i, scannedDistance);

                    String scannedMasjid = masjidNames.get(minIndex);
                    masjidNames.set(minIndex, masjidNames.get(i));
                    masjidNames.set(i, scannedMasjid);

                    String scannedVicinity = vicinityDetails.get(minIndex);
                    vicinityDetails.set(minIndex, vicinityDetails.get(i));
                    vicinityDetails.set(i, scannedVicinity);

                    Marker scannedMarker = markerses.get(minIndex);
                    markerses.set(minIndex, markerses.get(i));
                    markerses.set(i, scannedMarker);

                    Location scannedLocation = locationList.get(minIndex);
                    locationList.set(minIndex, locationList.get(i));
                    locationList.set(i, scannedLocation);
                }

            }

        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        // The fix is stored and also saved through SaveData, because the request URL in
        // updatePlaces reads the SaveData coordinates.
        mLocation = location;
        SaveData.with(context);
        SaveData.setLatitude((float) location.getLatitude());
        SaveData.setLongitude((float) location.getLongitude());
        // With either location permission held, updates stop after this fix, so later movement
        // starts no new search.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        // Searches only when no search is running and none has finished.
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
                // The map is not ready yet, so the search waits for the map callback and then runs
                // there.
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        MosqueLocator_8000.this.googleMap = googleMap;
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
        // Location updates are requested only while no search runs and both a location provider
        // and a network are available; otherwise the user is told which one is missing.
        if (updateFinished && isGpsEnabled() && isNetworkAvailable()) {
            // Both location permissions are required here. requestGPSPermission's answer reaches
            // the default branch of onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    &&
                    ActivityCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                //permission granted

                LocationServices.FusedLocationApi
                        .requestLocationUpdates(mGoogleApiClient, new LocationRequest(), this);

            } else {
                //permission not  granted

                requestGPSPermission();
            }
        } else {
            // Only the first missing requirement is reported. If both are present but a search is
            // running, nothing is shown.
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

    /**
     * Asks whether to open the location settings. Yes sets isLocationCalled through
     * turnOnLocationService, and No finishes the activity half a second later.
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

        AlertDialog.Builder dialogBuilder;
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage("Turn on location service?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    /**
     * Decides the next step: ask to turn on Wi-Fi when it is off; otherwise connect the client
     * when a location provider is on; otherwise ask for location through showDialog.
     */
    void turnOnWifi() {
        final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Set before opening the settings, so that onResume reacts when the user
                        // returns.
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

        AlertDialog.Builder dialogBuilder;
        dialogBuilder = new AlertDialog.Builder(context);
        if (!wifi.isWifiEnabled()) {
            dialogBuilder.setMessage("Turn on WiFi?")
                    .setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        } else if (isGpsEnabled()) {
            if (mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(context)
                        .enableAutoManage(fragmentActivity, Distance, MosqueLocator_8000.this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(MosqueLocator_8000.this)
                        .addOnConnectionFailedListener(MosqueLocator_8000.this)
                        .build();
            }
            mGoogleApiClient.connect();
        } else {
            showDialog();
        }
    }

    /**
     * Code 333 is not matched in onRequestPermissionsResult, so its answer only shows the default
     * message.
     */
    void requestWifiStateChangePermission() {
        requestPermissions(
                new String[]{Manifest.permission.CHANGE_WIFI_STATE},
                333);
    }

    /**
     * With fine location held, asks only for coarse location and internet when coarse is missing;
     * without fine location, asks for both location permissions. If both are held, nothing is
     * requested.
     */
    void requestPermissions() {
        int gpsPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int netPermission = ContextCompat
                .checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (gpsPermission == PackageManager.PERMISSION_GRANTED) {
            if (netPermission != PackageManager.PERMISSION_GRANTED) {
                requestWifiNetPermission();
            }

        } else {
            requestGPSPermission();
        }
    }

    /**
     * The flag must be set before the settings screen opens, because onResume reads it when the
     * user comes back.
     */
    void turnOnLocationService() {
        isLocationCalled = true;
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * True when either the GPS or the network provider is enabled.
     */
    boolean isGpsEnabled() {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    void requestGPSPermission() {
        requestPermissions(
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                GPS_NET_REQUEST);
    }

    void requestWifiNetPermission() {
        requestPermissions(
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.INTERNET},
                WIFI_NET_REQUEST);
    }

    /**
     * This is the request whose answer onRequestPermissionsResult handles by calling turnOnWifi.
     */
    void requestAllPermissions() {
        requestPermissions(
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_FINE_LOCATION},
                ALL_PERMISSIONS);
    }

}
