/*
 * Lets a user correct the five stored prices of one station in Firestore. onCreate reads the
 * station ID and name from the launching intent and fills the fields from the stations document,
 * and onResume loads an interstitial ad. Register saves at once when no ad is ready; otherwise it
 * shows the ad, and the save runs when the ad is dismissed or fails to show. A successful save
 * stamps the update time and closes the screen.
 */
package be.cyleza.fuelbay.ui.stations;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import be.cyleza.fuelbay.R;
import be.cyleza.fuelbay.SessionManager;
import be.cyleza.fuelbay.api.models.Stations;
import be.cyleza.fuelbay.function.AdRequestFunction;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

public class StationEditActivity extends AppCompatActivity {

    /**
     * Holds a loaded ad that has not been shown yet; null means Register saves directly. It is set
     * on load and cleared once the ad is shown or when loading fails.
     */
    private InterstitialAd mInterstitialAd;
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    private FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    private String stationID;
    private String stationName;
    private EditText mSuper95E10Edit, mSuper98E5Edit, mDieselB7Edit, mLpgEdit, mCngEdit;
    private Button mBtnRegister;
    /**
     * Created in onCreate, before onResume's ad callbacks read the personalized-ads setting from
     * it.
     */
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_edit);
        //actionbar with back button
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // The ID must be present, because it names the stations document read here and written in
        // editStation.
        stationID = intent.getStringExtra("stationID");
        stationName = intent.getStringExtra("stationName");

        setTitle(stationName);

        initView();

        this.sessionManager = new SessionManager(StationEditActivity.this);

        //Request
        firestore.collection("stations").document(stationID).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                Stations station = documentSnapshot.toObject(Stations.class);
                mSuper95E10Edit.setText(String.valueOf(station.getSuper95_e10()));
                mSuper98E5Edit.setText(String.valueOf(station.getSuper98_e5()));
                mDieselB7Edit.setText(String.valueOf(station.getDiesel_b7()));
                mLpgEdit.setText(String.valueOf(station.getLpg()));
                mCngEdit.setText(String.valueOf(station.getCng()));
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen starts a fresh load whose result
        // replaces any ad still held.
        MobileAds.initialize(StationEditActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d("ads", "onInitializationComplete: ");

                // The ad unit comes from a string resource, and the request follows the user's
                // personalized-ads setting.
                InterstitialAd.load(StationEditActivity.this, getString(R.string.admob_edit_fuel), AdRequestFunction.adRequest(sessionManager.isAdsPersonalized()), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        Log.d("ads", "onAdLoaded");
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("---admob", "The ad was dismissed.");
                                // The dismissed path and the failed-to-show path both call
                                // editStation, so a Register tap with an ad ready still leads to a
                                // save.
                                editStation();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                //Fail
                                Log.d("---admob", "The ad failed to show.");
                                editStation();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the ad once it is shown means a later Register tap,
                                // e.g. after the parse-error toast, saves directly instead of
                                // showing the ad again.
                                mInterstitialAd = null;
                                Log.d("---admob", "The ad was shown.");
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("ads", loadAdError.getMessage());
                        // With no ad held, Register falls back to a direct save.
                        mInterstitialAd = null;
                    }
                });

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up button goes back and then finishes the activity.
        if (menuItem.getItemId() == android.R.id.home) {
            //back button of the toolbar is pressed.
            onBackPressed();
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    private void initView() {
        mSuper95E10Edit = findViewById(R.id.super95_e10Edit);
        mSuper98E5Edit = findViewById(R.id.super98_e5Edit);
        mDieselB7Edit = findViewById(R.id.diesel_b7Edit);
        mLpgEdit = findViewById(R.id.lpgEdit);
        mCngEdit = findViewById(R.id.cngEdit);
        mBtnRegister = findViewById(R.id.btnRegister);
        // While an ad is held, Register does not save by itself; the save waits on the ad
        // callbacks set up in onResume.
        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(StationEditActivity.this);
                } else {
                    editStation();
                }
            }
        });
    }

    private void editStation() {
        // Each field must hold a number, with a decimal point or comma, e.g. "1.749" or "1,749".
        // An empty field or one that is no number shows the error toast and nothing is saved.
        Double super95e10, super98e5, dieselb7, lpg, cng;
        try {
            super95e10 = Double.valueOf(mSuper95E10Edit.getText().toString().replace(',', '.'));
            super98e5 = Double.valueOf(mSuper98E5Edit.getText().toString().replace(',', '.'));
            dieselb7 = Double.valueOf(mDieselB7Edit.getText().toString().replace(',', '.'));
            lpg = Double.valueOf(mLpgEdit.getText().toString().replace(',', '.'));
            cng = Double.valueOf(mCngEdit.getText().toString().replace(',', '.'));
        } catch (NumberFormatException e) {
            Toast.makeText(StationEditActivity.this, "Les valeurs entrées ne sont pas correctes.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The keys are the Firestore field names read back through Stations. update changes only
        // these fields, and updated_at gets the device's current time, which the station list
        // shows as the last update.
        Map<String, Object> map = new HashMap<>();
        map.put("super95_e10", super95e10);
        map.put("super98_e5", super98e5);
        map.put("diesel_b7", dieselb7);
        map.put("lpg", lpg);
        map.put("cng", cng);
        map.put("updated_at", Timestamp.now());
        // Only success is handled: on success the screen closes, and on failure it stays open with
        // the entered values.
        firestore.collection("stations").document(stationID).update(map).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                onBackPressed();
                finish();
            }
        });
    }
}
