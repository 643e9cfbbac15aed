/*
 * Builds a Retrofit client for the stations web service and hands out one shared instance.
 * getInstance creates the default instance on its first call, and setInstance replaces it with one
 * that uses a caller-supplied OkHttp client. getAsynchronous wraps the generated interface in a
 * callback-based request object, which is created once per FuelBay and then reused.
 */
package be.cyleza.fuelbay.api;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FuelBay {

    /**
     * Retrofit requires a base URL that ends in a slash; the relative paths in FuelBayAPI are
     * resolved against it.
     */
    public static String API = "https://stations.example/api/";
    private FuelBayAPI mFuelBayAPI;
    private volatile FuelBayAsynchronousRequest asynchronous;
    private static volatile FuelBay instance;

    public static FuelBay getInstance(){
        if (instance == null) {
            instance = new FuelBay();
        }
        return instance;
    }

    /**
     * Replaces any existing instance. Request objects already taken from the old instance keep
     * using its client.
     */
    public static void setInstance(OkHttpClient okHttpClient) {
        instance = new FuelBay(okHttpClient);
    }

    public FuelBay(){
        this.mFuelBayAPI = new Retrofit.Builder()
                .baseUrl(API)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(FuelBayAPI.class);
    }

    private FuelBay(OkHttpClient okHttpClient){
        this.mFuelBayAPI = new Retrofit.Builder()
                .baseUrl(API)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(FuelBayAPI.class);
    }
    /**
     * Like the client constructor, but builds an OkHttp client whose only added setting is the
     * given response cache.
     */
    private FuelBay(Cache cache){
        this.mFuelBayAPI = new Retrofit.Builder()
                .baseUrl(API)
                .client(new OkHttpClient.Builder().cache(cache).build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(FuelBayAPI.class);
    }

    /**
     * Created lazily from this instance's API, so it uses whichever client built this FuelBay.
     */
    public FuelBayAsynchronousRequest getAsynchronous() {
        if (asynchronous == null){
            asynchronous = new FuelBayAsynchronousRequest(mFuelBayAPI);
        }
        return asynchronous;
    }

}
