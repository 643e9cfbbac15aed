package be.cyleza.fuelbay;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Handles session variables
 */

public class SessionManager {

    //this contain the preferences of FuelBay
    private SharedPreferences prefs;
    //The Editor interface is used to modify values in a Preferences object.
    // All changes you make in an editor are batched,
    // and not copied back to the original Preferences object until you call commit() or apply()
    private SharedPreferences.Editor editor;

    private Context context;

    // Shared Preferences reference
    private static final String PREFER_NAME = "FuelBay";

    /**
     * This constructor of the session manager has the context of FuelBay
     * @param context
     */
    public SessionManager(Context context) {

        // One editor is shared by every setter. Each setter calls apply() right away, so no change
        // waits for a later setter.
        this.context = context;
        //the PREFER_NAME is the first data needed getSharedPreferences(String name , Context mode_private)
        // MODE_PRIVATE is the second data need (0 = Context.MODE_PRIVATE) meaning that
        // The file can only be accessed by the calling application
        prefs = this.context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
        //edit(): Create a new Editor for these preferences, through which you can make modifications to the data
        // in the preferences and atomically commit those changes back to the SharedPreferences object.
        editor = prefs.edit();

    }

    /**
     * @param isPersonalized
     * This method is used to set personalize advertising option to true/false
     */
    public void setAdsPersonalized (boolean isPersonalized){

        // The key must stay the same as the one read in isAdsPersonalized(), or the saved choice
        // is lost.
        editor.putBoolean("isPersonalized", isPersonalized);
        // apply() writes to disk in the background. Reads through prefs see the new value at once.
        editor.apply();
    }

    /**
     * @return
     * We return the current isPersonalized advertising boolean (true or false as default)
     */
    public boolean isAdsPersonalized() {
        return prefs.getBoolean("isPersonalized", false);
    }

    /**
     * @param user_lat
     * @param user_long
     * This method set the position with variables: user_lat and user_long using editor (putFloat)
     */
    public void setPosition (double user_lat, double user_long){

        // The doubles are narrowed to float, which keeps about 7 significant digits. For example,
        // 50.8503463 comes back as about 50.85035.
        editor.putFloat("user_lat",(float)user_lat);
        editor.putFloat("user_long",(float)user_long);

        editor.apply();
    }

    /**
     * @return lat
     * This method is used to get the default value (0) or the new value of the position
     * variable based on its user input
     */
    public Float getUserLat() {
        // Gives 0 when no position has been saved yet, and a saved 0 looks the same.
        return prefs.getFloat("user_lat", 0);
    }

    /**
     * @return long
     * This method is used to get the default value (0) or the new value of the position
     * variable based on its user input
     */
    public Float getUserLong() {
        return prefs.getFloat("user_long", 0);
    }

    /**
     * @param fuelType
     * This method set the type of fuel with the variable: fuelType
     * We save its value in the fuelType variable
     */
    public void setFuelType (String fuelType){

        editor.putString("fuelType", fuelType);
        editor.apply();
    }

    /**
     * @return fuel
     * This method returns the saved type of fuel ("super98_e5" as default)
     */
    public String getFuelType() {
        // The default is the same name as the super98_e5 price field in Stations.
        return prefs.getString("fuelType", "super98_e5");
    }

    /**
     * @param filterChoice
     * This method set the filter of the stations
     */
    public void setFilterStations (String filterChoice){

        editor.putString("filter_choice", filterChoice);
        editor.apply();
    }

    /**
     * @return string
     * This method returns the saved type of filter of the stations ("Distance" as default)
     */
    public String getFilterStations() {
        // Gives "Distance" until a filter has been saved.
        return prefs.getString("filter_choice", "Distance");
    }

    /**
     * @param progressValue
     * This method set the max distance of the stations
     */
    public void setDistanceStations (int progressValue){

        editor.putInt("distance_stations", progressValue);
        editor.apply();
    }

    /**
     * @return int
     * This method returns the saved max distance of the stations (10 as default)
     */
    public int getDistanceStations() {
        // Gives 10 until a distance has been saved with setDistanceStations.
        return prefs.getInt("distance_stations", 10);
    }

}
