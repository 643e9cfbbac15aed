package be.cyleza.fuelbay.function;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

/**
 * Builds every ad request from the user's personalised-ads choice.
 */
public class AdRequestFunction {

    /**
     * A request that is not personalised carries the network extra "npa" = "1".
     */
    public static AdRequest adRequest(boolean isPersonalized) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!isPersonalized) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }
}
