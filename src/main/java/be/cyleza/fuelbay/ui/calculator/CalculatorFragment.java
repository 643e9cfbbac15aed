/*
 * Computes a trip's fuel cost from three text fields and shows it with a banner ad below. onCreate
 * builds the SessionManager, then onCreateView inflates the layout and initView wires the views.
 * The button listener checks, parses and formats the cost. The banner loads once the Mobile Ads
 * SDK reports that initialization is complete, using the session's personalization setting.
 */
package be.cyleza.fuelbay.ui.calculator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import be.cyleza.fuelbay.R;
import be.cyleza.fuelbay.SessionManager;
import be.cyleza.fuelbay.function.AdRequestFunction;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.text.DecimalFormat;

public class CalculatorFragment extends Fragment {
    private EditText mEditDistance;
    private EditText mEditPrice;
    private EditText mEditConsommation;
    private TextView mResultview;
    private Button mCalculateButton;
    private AdView mAdView;
    /**
     * Created in onCreate, which runs before onCreateView, so it already exists when the ad
     * initialization callback reads the personalization flag.
     */
    private SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this.getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_calculator, container, false);
        initView(root);
        return root;
    }

    private void initView(View root) {
        mEditDistance = root.findViewById(R.id.editDistance);
        mEditPrice = root.findViewById(R.id.editPrice);
        mEditConsommation = root.findViewById(R.id.editConsommation);
        mResultview = root.findViewById(R.id.resultview);
        mCalculateButton = root.findViewById(R.id.calculateButton);
        mAdView = root.findViewById(R.id.adView);

        mCalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The non-short-circuit | evaluates all three checks. If any field is blank, only
                // the toast appears and the previous result text stays.
                if(mEditDistance.getText().toString().isEmpty() | mEditPrice.getText().toString().isEmpty() | mEditConsommation.getText().toString().isEmpty()){
                    Toast.makeText(CalculatorFragment.this.getActivity(), "Les valeurs entrées ne sont pas correctes.", Toast.LENGTH_SHORT).show();
                }else{
                    // A decimal point or comma is read; a field that is no number shows the same
                    // toast and keeps the previous result.
                    double distance, price, consommation;
                    try {
                        distance = Double.parseDouble(mEditDistance.getText().toString().replace(',', '.'));
                        price = Double.parseDouble(mEditPrice.getText().toString().replace(',', '.'));
                        consommation = Double.parseDouble(mEditConsommation.getText().toString().replace(',', '.'));
                    } catch (NumberFormatException e) {
                        Toast.makeText(CalculatorFragment.this.getActivity(), "Les valeurs entrées ne sont pas correctes.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Distance times price, divided by 100, times consumption. For example,
                    // distance 250, price 1.8 and consommation 6 give 250 * 1.8 / 100 * 6 = 27.0.
                    double result = (distance * price / 100) * consommation;

                    // "#.##" keeps at most two decimals and drops trailing zeros, so 27.0 shows as
                    // "27" and 27.456 as "27.46". The decimal separator follows the default
                    // locale.
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");

                    mResultview.setText(decimalFormat.format(result) + " €");
                }
            }
        });

        //Init Admob
        MobileAds.initialize(CalculatorFragment.this.getActivity(), new OnInitializationCompleteListener() {
            // Runs only after the SDK has finished initializing; the banner request is built from
            // the session's personalization flag.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Banner
                mAdView.loadAd(AdRequestFunction.adRequest(sessionManager.isAdsPersonalized()));
            }
        });
    }
}
