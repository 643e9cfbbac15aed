/*
 * Shows validated fuel stations from the Firestore "stations" collection, keeping only those
 * within the user's chosen radius that list a positive price for the chosen fuel. The sort mode,
 * radius, fuel type and user position all live in the shared SessionManager. refresh() reads the
 * sort mode and hands off to one of three loaders; each queries Firestore, filters the snapshot
 * with getDistance and installs a fresh StationsAdapter. onResume, pull-to-refresh and both
 * option-menu dialogs all lead to refresh(), and the dialogs write their choices to the session
 * first. onResume also pushes the stored position into the signed-in user's document.
 */
package be.cyleza.fuelbay.ui.fuel_stations;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import be.cyleza.fuelbay.R;
import be.cyleza.fuelbay.SessionManager;
import be.cyleza.fuelbay.SortStations;
import be.cyleza.fuelbay.api.models.Stations;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen that lists nearby stations and offers filter and settings dialogs from its options menu;
 * list contents are rebuilt from scratch on every refresh rather than updated in place.
 */
public class FuelStationsFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private RecyclerView mFuelStationRecyclerview;
    /**
     * Pull-to-refresh container; its spinner is stopped inside each loader's success callback, not
     * in refresh() itself.
     */
    private SwipeRefreshLayout swipeRefresh;
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    private FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    /**
     * Read once when the fragment is constructed, so a sign-in that happens later is not seen by
     * positionUpdate or by the adapters built here.
     */
    private FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
    /**
     * Created in onCreateView, so it is only usable from then on; onResume and the refresh gesture
     * both run after that point.
     */
    private SessionManager sessionManager;
    /**
     * Holds the radio button most recently checked in the filter dialog.
     */
    private RadioButton rb;

    public FuelStationsFragment() {
    }

    /**
     * Factory that packs the two strings into the argument bundle so they survive fragment
     * re-creation; onCreate unpacks them.
     */
    public static FuelStationsFragment newInstance(String param1, String param2) {
        FuelStationsFragment fragment = new FuelStationsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up and configured before the session exists; nothing in initView
        // touches sessionManager until a refresh gesture fires.
        View root = inflater.inflate(R.layout.fragment_fuel_stations, container, false);
        initView(root);
        // Without this flag the host never calls onCreateOptionsMenu, and the filter and settings
        // items would not appear.
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(getActivity());
        return root;
    }

    private void initView(View root) {
        swipeRefresh = root.findViewById(R.id.swipeRefresh);
        mFuelStationRecyclerview = root.findViewById(R.id.fuel_station_recyclerview);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // The list's size does not depend on its contents, which lets the RecyclerView skip
        // re-measuring itself when an adapter is swapped.
        mFuelStationRecyclerview.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mFuelStationRecyclerview.setLayoutManager(layoutManager);
        // Turns off nested scrolling so the list does not hand scroll deltas to a scrolling
        // parent.
        if (mFuelStationRecyclerview.isNestedScrollingEnabled()) {
            mFuelStationRecyclerview.setNestedScrollingEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so changes made elsewhere to the session's
        // filter, radius or fuel type show up here.
        refresh();
        positionUpdate();
    }

    /**
     * Dispatches on the stored sort label, which must be exactly one of the three French strings
     * matched below; any other stored value runs no query and leaves the list as it was.
     */
    private void refresh() {
        if (sessionManager.getFilterStations().equals("Distance")) {
            loadStationsByDistance();
        } else if (sessionManager.getFilterStations().equals("Prix")) {
            loadStationsByPrice();
        } else if (sessionManager.getFilterStations().equals("Dernière mise à jour")) {
            loadStationFilter("updated_at");
        }
    }

    private void positionUpdate() {
        if (firebaseUser != null) {
            Map<String, Object> user = new HashMap<>();
            // Both stored coordinates go through floatValue before becoming a GeoPoint, so the
            // saved position carries only float precision.
            user.put("location", new GeoPoint(sessionManager.getUserLat().floatValue(), sessionManager.getUserLong().floatValue()));
            user.put("updated_at", Timestamp.now());
            // Firestore update, unlike set, changes fields on an existing document and fails if
            // the user's document does not exist; the returned task is not observed here.
            firestore.collection("users").document(firebaseUser.getUid()).update(user);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the filter and settings entries handled in onOptionsItemSelected.
        inflater.inflate(R.menu.stations_filter_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A dialog is built for every menu item, but it is only given content and shown in the two
        // cases below.
        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
        LayoutInflater factory = getLayoutInflater();

        switch (item.getItemId()) {

            case R.id.menu_filter:
                alert.setTitle(getString(R.string.fuel_stations_filter_by));
                // Inflated with a null parent because an AlertDialog supplies its own container
                // once setView is called.
                final View dialogFilterView = factory.inflate(R.layout.dialog_filter_stations, null);
                alert.setView(dialogFilterView);

                RadioGroup group = dialogFilterView.findViewById(R.id.radioFilterGroup);
                RadioButton distance = dialogFilterView.findViewById(R.id.radioButton_distance);
                RadioButton note = dialogFilterView.findViewById(R.id.radioButton_note);
                RadioButton price = dialogFilterView.findViewById(R.id.radioButton_price);
                RadioButton update = dialogFilterView.findViewById(R.id.radioButton_last_update);

                // Pre-checks the button matching the stored filter and reloads with it; this runs
                // before the change listener is attached, so setting the check here does not write
                // back to the session or dismiss the dialog.
                switch (sessionManager.getFilterStations()) {
                    case "Dernière mise à jour":
                        update.setChecked(true);
                        loadStationFilter("updated_at");
                        break;
                    case "Note":
                        note.setChecked(true);
                        break;
                    case "Prix":
                        price.setChecked(true);
                        loadStationsByPrice();
                        break;
                    case "Distance":
                        distance.setChecked(true);
                        loadStationsByDistance();
                        break;
                }

                // The listener turns a tap into a stored choice, a reload and a dismissal, in that
                // order.
                group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        rb = dialogFilterView.findViewById(checkedId);
                        rb.setChecked(true);
                        // The button's visible label is what gets stored, so the labels in the
                        // dialog layout must match the strings refresh() compares against, such as
                        // "Prix" or "Distance".
                        sessionManager.setFilterStations(rb.getText().toString());
                        refresh();
                        alert.dismiss();
                    }
                });
                alert.show();
                break;

            case R.id.menu_settings:
                alert.setTitle(getString(R.string.dialog_settings_title));
                final View settingsView = factory.inflate(R.layout.dialog_settings_stations, null);
                alert.setView(settingsView);

                // Settings dialog: a seek bar for the search radius in kilometres and a spinner
                // for the fuel type, both writing straight to the session.
                TextView rayonSearchTxt = settingsView.findViewById(R.id.rayonSearchTxt);
                SeekBar seekBar = settingsView.findViewById(R.id.seekBarDistance);
                Spinner spinner = settingsView.findViewById(R.id.fuelChoiceList);

                rayonSearchTxt.setText(getString(R.string.dialog_settings_search_radius) + " (" + sessionManager.getDistanceStations() + ")");
                // Progress is set before the maximum is lowered to 50, and before the listener
                // exists, so showing the stored radius does not trigger a save.
                seekBar.setProgress(sessionManager.getDistanceStations());
                seekBar.setMax(50);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // Enforces a floor of 2: dragging to 0 or 1 snaps the bar back to 2 and
                        // stores 2, so the radius ranges from 2 to 50.
                        if (i <= 2) {
                            seekBar.setProgress(2);
                            i = 2;
                        }
                        // Saved on every change, but the list is only reloaded when the finger
                        // lifts, which avoids one query per step of the drag.
                        sessionManager.setDistanceStations(i);
                        rayonSearchTxt.setText("Rayon de recherche (" + i + ")");
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        refresh();
                    }
                });

                // Spinner positions 0, 1 and 2 map to the session keys super95_e10, super98_e5 and
                // diesel_b7 in both the switch below and the listener; the two lists must stay in
                // the same order.
                String[] fuelTypes = new String[] {"Super95 (E10)", "Super98 (E5)", "Diesel (B7)"};
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, fuelTypes);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);

                // Selects the stored fuel; a stored key outside these three leaves the spinner at
                // its default first entry.
                switch (sessionManager.getFuelType()) {
                    case "super95_e10":
                        spinner.setSelection(0);
                        break;
                    case "super98_e5":
                        spinner.setSelection(1);
                        break;
                    case "diesel_b7":
                        spinner.setSelection(2);
                        break;
                }

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Each position stores its key and reloads, so the loaders then check that
                        // fuel's price when filtering.
                        switch(i) {
                            case 0:
                                sessionManager.setFuelType("super95_e10");
                                refresh();
                                break;
                            case 1:
                                sessionManager.setFuelType("super98_e5");
                                refresh();
                                break;
                            case 2:
                                sessionManager.setFuelType("diesel_b7");
                                refresh();
                                break;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                alert.show();
                break;
        }
        // Both dialog cases fall through to the superclass, so the selection is never reported as
        // consumed here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads stations sorted newest-first on the given field, then applies the same radius and fuel
     * filter as the other loaders. In Firestore, a query that combines an equality filter with an
     * ordering on a different field needs a composite index, and documents lacking the ordered
     * field are left out of the result.
     */
    private void loadStationFilter(String query) {
        firestore.collection("stations")
                .whereEqualTo("validate", true)
                .orderBy(query, Query.Direction.DESCENDING)
                .get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                // Every result stops the spinner; an empty one empties the list.
                swipeRefresh.setRefreshing(false);
                if (!queryDocumentSnapshots.isEmpty()) {
                    // Maps every document to a Stations object; the loop below then needs
                    // getPosition() to be non-null on each one.
                    List<Stations> stations = queryDocumentSnapshots.toObjects(Stations.class);
                    List<Stations> stationsDistance = new ArrayList<>();

                    for (Stations station : stations) {
                        // Distance in km from the stored user position, so it can be compared
                        // directly with the radius stored by the settings seek bar.
                        final double kms = getDistance(sessionManager.getUserLat().floatValue(), sessionManager.getUserLong().floatValue(),
                                station.getPosition().getLatitude(), station.getPosition().getLongitude());
                        // Inclusive bound: with a radius of 10, a station at exactly 10.0 km is
                        // kept.
                        if (kms <= sessionManager.getDistanceStations()) {

                            // Keeps a station only if the selected fuel's price is above zero; a
                            // fuel key matching none of the five cases keeps nothing, giving an
                            // empty list.
                            switch (sessionManager.getFuelType()) {
                                case "super95_e10":
                                    if (station.getSuper95_e10() > 0) {
                                        stationsDistance.add(station);
                                    }
                                    break;
                                case "super98_e10":
                                    if (station.getSuper98_e10() > 0) {
                                        stationsDistance.add(station);
                                    }
                                    break;
                                case "super98_e5":
                                    if (station.getSuper98_e5() > 0) {
                                        stationsDistance.add(station);
                                    }
                                    break;
                                case "diesel_b7":
                                    if (station.getDiesel_b7() > 0) {
                                        stationsDistance.add(station);
                                    }
                                    break;
                                case "diesel_b10":
                                    if (station.getDiesel_b10() > 0) {
                                        stationsDistance.add(station);
                                    }
                                    break;
                            }
                        }
                    }
                    // The new adapter replaces any previous one, so a refresh never mixes in old
                    // results.
                    StationsAdapter adapter = new StationsAdapter(getActivity(), stationsDistance, sessionManager, firebaseUser);
                    mFuelStationRecyclerview.setAdapter(adapter);
                } else {
                    mFuelStationRecyclerview.setAdapter(null);
                }
            }
        });
    }

    /**
     * Orders ascending by the field named after the selected fuel, so the cheapest come first.
     * Because of that ordering, stations without that price field are excluded by Firestore, and
     * those with a zero price sort to the front before being dropped by the > 0 check.
     */
    private void loadStationsByPrice() {
        firestore.collection("stations")
                .whereEqualTo("validate", true)
                .orderBy(sessionManager.getFuelType())
                .get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                swipeRefresh.setRefreshing(false);
                if (!queryDocumentSnapshots.isEmpty()) {
                    List<Stations> stationsDB = queryDocumentSnapshots.toObjects(Stations.class);
                    List<Stations> stations = new ArrayList<>();

                    // Filtering walks the already-ordered list and appends, so the price order
                    // survives into the adapter.
                    for (Stations station : stationsDB) {
                        final double kms = getDistance(sessionManager.getUserLat().floatValue(), sessionManager.getUserLong().floatValue(),
                                station.getPosition().getLatitude(), station.getPosition().getLongitude());
                        if (kms <= sessionManager.getDistanceStations()) {

                            switch (sessionManager.getFuelType()) {
                                case "super95_e10":
                                    if (station.getSuper95_e10() > 0) {
                                        stations.add(station);
                                    }
                                    break;
                                case "super98_e10":
                                    if (station.getSuper98_e10() > 0) {
                                        stations.add(station);
                                    }
                                    break;
                                case "super98_e5":
                                    if (station.getSuper98_e5() > 0) {
                                        stations.add(station);
                                    }
                                    break;
                                case "diesel_b7":
                                    if (station.getDiesel_b7() > 0) {
                                        stations.add(station);
                                    }
                                    break;
                                case "diesel_b10":
                                    if (station.getDiesel_b10() > 0) {
                                        stations.add(station);
                                    }
                                    break;
                            }
                        }
                    }
                    // Like the other loaders, this swaps in a new adapter built only from stations
                    // that passed the filter.
                    StationsAdapter adapter = new StationsAdapter(getActivity(), stations, sessionManager, firebaseUser);
                    mFuelStationRecyclerview.setAdapter(adapter);
                } else {
                    mFuelStationRecyclerview.setAdapter(null);
                }
            }
        });
    }

    /**
     * Fetches every validated station unordered and does the sorting on the device, since there is
     * no stored field for distance from the user.
     */
    private void loadStationsByDistance() {
        firestore.collection("stations")
                .whereEqualTo("validate", true)
                .get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                swipeRefresh.setRefreshing(false);
                if (!queryDocumentSnapshots.isEmpty()) {
                    // The stored position, truncated to float precision, is used both for sorting
                    // and for the radius check.
                    final LatLng locationSearch = new LatLng(sessionManager.getUserLat().floatValue(), sessionManager.getUserLong().floatValue());
                    List<Stations> stations = queryDocumentSnapshots.toObjects(Stations.class);
                    List<Stations> stationsDistance = new ArrayList<>();

                    // Sorted with the comparator built around the user's position before
                    // filtering, so the kept stations keep that order.
                    Collections.sort(stations, new SortStations(locationSearch));

                    // Same radius and fuel filter as in the other two loaders, applied to the
                    // sorted list.
                    for (Stations station : stations) {
                        final double kms = getDistance(sessionManager.getUserLat().floatValue(), sessionManager.getUserLong().floatValue(),
                                station.getPosition().getLatitude(), station.getPosition().getLongitude());
                        if (kms <= sessionManager.getDistanceStations()) {

                            switch (sessionManager.getFuelType()) {
                                case "super95_e10":
                                    if (station.getSuper95_e10() > 0) {
                                        stationsDistance.add(station);
                                    }
                                    break;
                                case "super98_e10":
                                    if (station.getSuper98_e10() > 0) {
                                        stationsDistance.add(station);
                                    }
                                    break;
                                case "super98_e5":
                                    if (station.getSuper98_e5() > 0) {
                                        stationsDistance.add(station);
                                    }
                                    break;
                                case "diesel_b7":
                                    if (station.getDiesel_b7() > 0) {
                                        stationsDistance.add(station);
                                    }
                                    break;
                                case "diesel_b10":
                                    if (station.getDiesel_b10() > 0) {
                                        stationsDistance.add(station);
                                    }
                                    break;
                            }
                        }
                    }
                    // An empty filtered list still installs an adapter, unlike an empty snapshot,
                    // which clears the adapter to null.
                    StationsAdapter adapter = new StationsAdapter(getActivity(), stationsDistance, sessionManager, firebaseUser);
                    mFuelStationRecyclerview.setAdapter(adapter);
                } else {
                    mFuelStationRecyclerview.setAdapter(null);
                }
            }
        });
    }

    /**
     * Great-circle distance in kilometres between two latitude/longitude pairs given in degrees,
     * computed with the haversine formula.
     */
    private double getDistance(double myLat, double myLong, double stationLat, double stationLong) {
        // Radius for Earth : 6371 km
        final int R = 6371;

        // Only the differences go to radians here; the absolute latitudes are converted inside the
        // cosines below.
        double latDistance = Math.toRadians(stationLat - myLat);
        double lonDistance = Math.toRadians(stationLong - myLong);
        // For points one degree of latitude apart on the same meridian: latDistance is 0.017453
        // rad and the longitude term is zero, so a = sin²(0.0087266) ≈ 7.615e-5.
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(Math.toRadians(myLat)) * Math.cos(Math.toRadians(stationLat))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        // Continuing the example, c = 2·atan2(√a, √(1−a)) ≈ 0.017453 rad; the atan2 form stays
        // stable for nearby and antipodal points alike.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        // 6371 × 0.017453 ≈ 111.2 km, the length of one degree of latitude.
        return R * c;
    }
}
