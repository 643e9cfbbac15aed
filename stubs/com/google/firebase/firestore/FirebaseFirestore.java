// Stand-in for Cloud Firestore (firebase-firestore is not served here): one in-memory document
// store per process. It starts empty or, when the system property "fuelbay.firestore" names a JSON
// file ({collection: {documentId: {field: value}}}), with the documents in it: an object with
// latitude and longitude becomes a GeoPoint, an ISO-8601 instant text a Timestamp.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            String seed = System.getProperty("fuelbay.firestore");
            if (seed != null) {
                instance.load(seed);
            }
        }
        return instance;
    }

    /**
     * Any name is taken here, while Firestore rejects a path with an even number of segments, such
     * as one containing a slash.
     */
    public CollectionReference collection(String name) {
        return new CollectionReference(this, name);
    }

    Map<String, Map<String, Object>> documents(String collection) {
        return collections.computeIfAbsent(collection, name -> new LinkedHashMap<>());
    }

    private void load(String file) {
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            Map<String, Map<String, Map<String, Object>>> json = new Gson().fromJson(reader,
                    new TypeToken<Map<String, Map<String, Map<String, Object>>>>() {}.getType());
            for (Map.Entry<String, Map<String, Map<String, Object>>> collection : json.entrySet()) {
                for (Map.Entry<String, Map<String, Object>> document : collection.getValue().entrySet()) {
                    Map<String, Object> fields = new LinkedHashMap<>();
                    // Gson reads every JSON number here as a Double, so a seeded whole number
                    // stays a Double where Firestore would store a Long.
                    document.getValue().forEach((key, value) -> fields.put(key, fromJson(value)));
                    documents(collection.getKey()).put(document.getKey(), fields);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    private static Object fromJson(Object value) {
        if (value instanceof Map && ((Map<?, ?>) value).containsKey("latitude")) {
            Map<?, ?> map = (Map<?, ?>) value;
            return new GeoPoint((Double) map.get("latitude"), (Double) map.get("longitude"));
        }
        if (value instanceof String) {
            try {
                return new Timestamp(Instant.parse((String) value));
            } catch (DateTimeParseException notATimestamp) {
                return value;
            }
        }
        return value;
    }
}
