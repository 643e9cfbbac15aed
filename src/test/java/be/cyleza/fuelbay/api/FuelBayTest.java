/*
 * Runs the Retrofit client against a local HTTP server serving the stations file, turns the
 * asynchronous callback into a future, and checks the stations returned within 3 km of the user
 * position, their fields and their order.
 */
package be.cyleza.fuelbay.api;

import static org.junit.Assert.assertEquals;

import be.cyleza.fuelbay.api.models.Stations;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import server.StationsServer;

public class FuelBayTest {

    @Test
    public void getStationsReturnsTheStationsWithinTheDistance() throws Exception {
        // Port 0 lets the system pick a free port, read back on the next line.
        HttpServer server = new StationsServer("stubs/stations.json").start(0);
        try {
            FuelBay.API = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            CompletableFuture<List<Stations>> answer = new CompletableFuture<>();
            new FuelBay().getAsynchronous().getStations("50.8466", "4.3528", "3", new Callback<List<Stations>>() {
                @Override
                public void onResponse(Call<List<Stations>> call, Response<List<Stations>> response) {
                    // A non-successful response has a null body, which would make stations.get(0)
                    // below fail.
                    answer.complete(response.body());
                }

                @Override
                public void onFailure(Call<List<Stations>> call, Throwable t) {
                    answer.completeExceptionally(t);
                }
            });
            // Waits at most 20 seconds; a failure passed to onFailure is rethrown here wrapped in
            // an ExecutionException.
            List<Stations> stations = answer.get(20, TimeUnit.SECONDS);

            // Within 3 km: Total (0.3 km), Q8 (1.4 km), Esso (2.9 km) and Shell (2.6 km), whether
            // validated or not; not Gabriëls (3.3 km) nor Leuven.
            Stations total = stations.get(0);
            assertEquals("Total Bruxelles Centre", total.getName());
            assertEquals(1.749, total.getSuper95_e10(), 0);
            assertEquals(50.8476, total.getPosition().getLatitude(), 0);
            assertEquals(4.3572, total.getPosition().getLongitude(), 0);
            assertEquals("2026-06-01T09:00:00Z", total.getCreatedAt());
            // The expected order is by distance: 0.3, 1.4, 2.6 and 2.9 km.
            assertEquals(List.of("Total Bruxelles Centre", "Q8 Louise", "Shell Ixelles", "Esso Schaerbeek"),
                    stations.stream().map(Stations::getName).collect(java.util.stream.Collectors.toList()));
        } finally {
            // Runs even when an assertion fails, so the port is released.
            server.stop(0);
        }
    }
}
