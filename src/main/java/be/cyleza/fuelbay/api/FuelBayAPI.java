package be.cyleza.fuelbay.api;

import be.cyleza.fuelbay.api.models.Stations;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Latitude, longitude and distance are placed in the path as strings, so the caller decides how
 * they are formatted.
 */
public interface FuelBayAPI {

   // GET request for the stations around a location (lat/long) within a distance
   @GET("stations/{lat}/{long}/{dist}")

    Call<List<Stations>> getStations(@Path("lat") String lat, @Path("long") String longitude, @Path("dist") String dist);

}
