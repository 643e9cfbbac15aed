// Stand-in for Cloud Firestore's GeoPoint (firebase-firestore is not served here).
package com.google.firebase.firestore;

/**
 * This stub lacks Firestore's equals and compareTo, so equal points compare unequal.
 */
public class GeoPoint {

    private final double latitude;
    private final double longitude;

    public GeoPoint(double latitude, double longitude) {
        if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
            throw new IllegalArgumentException("Latitude must be in [-90, 90] and longitude in [-180, 180]");
        }
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
