/*
 * Opens the app's private preferences file when constructed and keeps an editor for it; the class
 * exposes nothing beyond its constructor.
 */
package be.cyleza.fuelbay;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Context context;

    /**
     * A different file from SessionManager's "FuelBay", so values written through one are not seen
     * through the other.
     */
    private static final String PREFER_NAME = "FuelBay_Preferences";

    public Preferences(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

}
