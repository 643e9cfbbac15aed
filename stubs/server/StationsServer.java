// Stand-in for the stations REST server (FuelBay.API), which can't be had here. It answers
// GET {base}/stations/{lat}/{long}/{dist} with the stations of stubs/stations.json whose position
// lies within dist km of lat/long, as a JSON array in the shape Stations parses.
// Run: StationsServer PORT [DATA_FILE]; it binds to 127.0.0.1 only.
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StationsServer {

    private final Gson gson = new Gson();
    private final Map<String, Map<String, Object>> stations;

    public StationsServer(String dataFile) throws IOException {
        try (Reader reader = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            Map<String, Map<String, Map<String, Object>>> collections = gson.fromJson(reader,
                    new TypeToken<Map<String, Map<String, Map<String, Object>>>>() {}.getType());
            stations = collections.get("stations");
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = new StationsServer(args.length > 1 ? args[1] : "stubs/stations.json").start(Integer.parseInt(args[0]));
        System.out.println("Stations server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Port 0 takes a free port. */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        int n = path.length;
        int status = 404;
        String body = "{\"error\":\"not found\"}";
        if (exchange.getRequestMethod().equals("GET") && n >= 4 && path[n - 4].equals("stations")) {
            try {
                body = gson.toJson(within(Double.parseDouble(path[n - 3]), Double.parseDouble(path[n - 2]), Double.parseDouble(path[n - 1])));
                status = 200;
            } catch (NumberFormatException e) {
                status = 400;
                body = "{\"error\":\"lat, long and dist must be numbers\"}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The stations within dist km, without updated_at, which the REST shape doesn't carry. */
    private List<Map<String, Object>> within(double latitude, double longitude, double dist) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> station : stations.values()) {
            Map<?, ?> position = (Map<?, ?>) station.get("position");
            if (position != null && kilometres(latitude, longitude, (Double) position.get("latitude"), (Double) position.get("longitude")) <= dist) {
                Map<String, Object> json = new LinkedHashMap<>(station);
                json.remove("updated_at");
                result.add(json);
            }
        }
        return result;
    }

    /** Haversine distance on a sphere of radius 6371 km. */
    private static double kilometres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
