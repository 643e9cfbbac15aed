/*
 * Lets a user add a fuel station document to the Firestore "stations" collection. onCreate starts
 * Mobile Ads and preloads an interstitial; when that ad is dismissed or fails to show, save runs.
 * check validates the name and then either shows that ad or saves at once. getPosition reads the
 * device's last known location into stationLatitude and stationLongitude. LocationRetreive
 * reverse-geocodes that location to prefill the city and street fields and to set string_country,
 * which save stores. save builds the document map and adds it, then writes the generated document
 * id back into the document before leaving the screen.
 */
package be.cyleza.fuelbay.ui.fuel_stations;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import be.cyleza.fuelbay.R;
import be.cyleza.fuelbay.SessionManager;
import be.cyleza.fuelbay.function.AdRequestFunction;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AddStationFragment extends Fragment {
    private EditText mEditName;
    private ImageButton mPositionButton;
    private Button mValidateButton;
    private TextView mLatitudeTxt;
    private TextView mLongitudeTxt;
    private EditText mStreetEdit;
    private EditText mCityEdit;
    private EditText mSuper95E10Edit;
    private EditText mSuper98E5Edit;
    private EditText mDieselB7Edit;

    private FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    private FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();

    /**
     * Boxed so that null means no position has been fetched yet; save then writes a GeoPoint of
     * (0, 0).
     */
    private Double stationLatitude;
    private Double stationLongitude;
    private String string_city;
    /**
     * Only LocationRetreive sets these. Of the four, only string_country goes into the saved
     * document, and it is still null if no address was resolved.
     */
    private String string_country;
    private String string_state;
    private String string_location;
    /**
     * Holds a loaded interstitial until it is shown. While it is null, check saves directly
     * without an ad.
     */
    private InterstitialAd mInterstitialAd;
    private SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this.getActivity());

        //INIT ADBMOB
        MobileAds.initialize(AddStationFragment.this.getActivity(), new OnInitializationCompleteListener() {
            // The ad load starts only after SDK initialization. A validate click before the ad has
            // loaded finds mInterstitialAd null and saves straight away.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                //FullPage
                InterstitialAd.load(AddStationFragment.this.getActivity(), getString(R.string.admob_edit_fuel), AdRequestFunction.adRequest(sessionManager.isAdsPersonalized()),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                mInterstitialAd = interstitialAd;
                                // The dismiss and failed-show callbacks both call save with the
                                // name field's text at that moment, so the station is saved after
                                // the ad however the ad ends.
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        save(mEditName.getText().toString());
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        save(mEditName.getText().toString());
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Cleared as soon as the ad is shown, so the same ad is
                                        // never shown twice; any later validate click saves
                                        // directly.
                                        mInterstitialAd = null;
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // check() saves directly when no ad is available
                                mInterstitialAd = null;
                            }
                        });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_station, container, false);
        initView(root);
        return root;
    }

    private void initView(View root) {
        mEditName = root.findViewById(R.id.editName);
        mPositionButton = root.findViewById(R.id.positionButton);
        mValidateButton = root.findViewById(R.id.validateButton);
        mLatitudeTxt = root.findViewById(R.id.latitudeTxt);
        mLongitudeTxt = root.findViewById(R.id.longitudeTxt);
        mStreetEdit = root.findViewById(R.id.streetEdit);
        mCityEdit = root.findViewById(R.id.cityEdit);
        mSuper95E10Edit = root.findViewById(R.id.super95_e10Edit);
        mSuper98E5Edit = root.findViewById(R.id.super98_e5Edit);
        mDieselB7Edit = root.findViewById(R.id.diesel_b7Edit);


        mPositionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPosition();
            }
        });

        mValidateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
    }

    private void check(){
        String name = mEditName.getText().toString();
        if(name.isEmpty()){
            // Marks the field with an error; no ad is shown and nothing is saved.
            mEditName.setError("Le nom est obligatoire !");
        }else{
            //Fullpage ads
            if (mInterstitialAd != null) {
                // No save happens here. It runs from the full-screen callback once the ad is
                // dismissed or fails to show.
                mInterstitialAd.show(AddStationFragment.this.getActivity());
            } else {
                //not ad loaded or not ready yet
                save(name);
            }
        }
    }

    private void save(String name){
        String street = mStreetEdit.getText().toString();
        String city = mCityEdit.getText().toString();
        // An empty price field is stored as 0; a price takes a decimal point or comma. A price that
        // is no number shows the error toast and nothing is saved.
        double super95E10, super98E5, dieselB7;
        try {
            super95E10 = !mSuper95E10Edit.getText().toString().isEmpty() ? Double.parseDouble(mSuper95E10Edit.getText().toString().replace(',', '.')) : 0;
            super98E5 = !mSuper98E5Edit.getText().toString().isEmpty() ? Double.parseDouble(mSuper98E5Edit.getText().toString().replace(',', '.')) : 0;
            dieselB7 = !mDieselB7Edit.getText().toString().isEmpty() ? Double.parseDouble(mDieselB7Edit.getText().toString().replace(',', '.')) : 0;
        } catch (NumberFormatException e) {
            Toast.makeText(AddStationFragment.this.getActivity(), "Les valeurs entrées ne sont pas correctes.", Toast.LENGTH_SHORT).show();
            return;
        }
        // With no position fetched, both values fall back to 0, so the stored GeoPoint is (0, 0).
        double latitude = stationLatitude != null ? stationLatitude : 0;
        double longitude = stationLongitude != null ? stationLongitude : 0;

        Map<String, Object> stationMap = new HashMap<>();
        stationMap.put("name",name);
        stationMap.put("location_street",street);
        stationMap.put("location_city",city);
        // Comes from the reverse-geocoded address, not from the form. It may be null, or the text
        // "null" when the geocoder returned no place names.
        stationMap.put("location_country",string_country);
        stationMap.put("position",new GeoPoint(latitude,longitude));
        stationMap.put("super95_e10",super95E10);
        stationMap.put("super98_e5",super98E5);
        stationMap.put("diesel_b7",dieselB7);
        stationMap.put("updated_at", Timestamp.now());
        // Each Timestamp.now() call takes the device clock separately, so the two values can
        // differ slightly.
        stationMap.put("created_at", Timestamp.now());
        // New stations are always stored with validate set to false.
        stationMap.put("validate", false);

        // Keys that have no form input are still written, as null or 0, so every added document
        // carries them.
        stationMap.put("company", null);
        stationMap.put("location_number", null);
        stationMap.put("location_postal_code", null);
        stationMap.put("cng", 0);
        stationMap.put("lpg", 0);
        stationMap.put("image", null);

        // add makes Firestore generate the document id. The success listener is the only path that
        // leads to the toast and closing the screen.
        firestore.collection("stations").add(stationMap).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
            @Override
            public void onSuccess(DocumentReference documentReference) {
                //Add ID to model
                documentReference.update("id",documentReference.getId()).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(AddStationFragment.this.getActivity(), "Station ajoutée !", Toast.LENGTH_SHORT).show();
                        // Leaves this screen the same way the system back button does.
                        AddStationFragment.this.getActivity().onBackPressed();
                    }
                });
            }
        });
    }

    private void getPosition(){
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(AddStationFragment.this.getActivity());
        // Both coarse and fine location must already be granted. Otherwise the click does nothing,
        // since no permission is requested here.
        if (ContextCompat.checkSelfPermission(AddStationFragment.this.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(AddStationFragment.this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // getLastLocation returns a cached fix and can deliver null. In that case the position
            // texts stay hidden and stationLatitude and stationLongitude keep their earlier
            // values.
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        mLatitudeTxt.setVisibility(View.VISIBLE);
                        mLatitudeTxt.setText("Latitude: " + location.getLatitude());
                        mLongitudeTxt.setVisibility(View.VISIBLE);
                        mLongitudeTxt.setText("Longitude: " + location.getLongitude());
                        stationLatitude= location.getLatitude();
                        stationLongitude= location.getLongitude();
                        LocationRetreive(location.getLatitude(), location.getLongitude());
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Reverse-geocodes the coordinates to at most one address, then fills missing city, state and
     * country values from one another before prefilling the form.
     */
    private void LocationRetreive(Double locationLatitude, Double locationLongitude) {
        Geocoder geocoder = new Geocoder(AddStationFragment.this.getActivity(), Locale.getDefault());
        try {
            List<Address> adresses = geocoder.getFromLocation(locationLatitude, locationLongitude, 1);
            if (adresses != null && adresses.size() > 0) {
                string_city = adresses.get(0).getLocality();
                string_state = adresses.get(0).getAdminArea();
                string_country = adresses.get(0).getCountryName();
                string_location= adresses.get(0).getAddressLine(0);
                //Null do not accept
                if(string_country == null){
                    if(string_state != null){
                        string_country = string_state;
                    }else if(string_city != null){
                        string_country = string_city;
                    }else{
                        string_country = "null";
                    }
                }
                if(string_city == null){
                    if(string_state != null){
                        string_city = string_state;
                    }else{
                        string_city = string_country;
                    }
                }
                if(string_state == null){
                    if(string_city != null){
                        string_state = string_city;
                    }else{
                        string_state = string_country;
                    }
                }
                // This value is put into the street field, so a missing address line shows the
                // text "Null" there.
                if(string_location == null){
                    string_location = "Null";
                }
                // These only prefill editable fields. save later reads whatever text they hold, so
                // the user's edits win.
                mCityEdit.setText(string_city);
                mStreetEdit.setText(string_location);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(AddStationFragment.this.getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
