/*
 * Starts station queries without blocking. Each call builds a stations/{lat}/{long}/{dist} request
 * and enqueues it, and the result or failure goes to the given callback.
 */
package be.cyleza.fuelbay.api;

import be.cyleza.fuelbay.api.models.Stations;

import java.util.List;

import retrofit2.Callback;

public class FuelBayAsynchronousRequest {

    private FuelBayAPI mFuelBayAPI;

    /**
     * Package-private, so instances come from FuelBay.getAsynchronous.
     */
    FuelBayAsynchronousRequest(FuelBayAPI fuelBayAPI){
        this.mFuelBayAPI = fuelBayAPI;
    }

    public void getStations (String latit, String longit, String dist, Callback<List<Stations>> callback){
        mFuelBayAPI.getStations(latit, longit, dist).enqueue(callback);
    }

}
