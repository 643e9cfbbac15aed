package be.cyleza.fuelbay;

import android.location.Location;

/**
 * This class gives us the calculation of the distance between two points using the coordinates (latitude/longitude) of each point
 * The method uses the Haversine formula to get the shortest distance between two points on a sphere using their latitudes and longitudes
 */
public class Distance {


    /**
     * Returns the great-circle distance in meters between two locations, using a mean earth radius
     * of 6371 km. The order of the two arguments does not change the result.
     */
    public static double distance_between (Location location1, Location location2){

        double latitude1 = location1.getLatitude();
        double longitude1 = location1.getLongitude();

        double latitude2 = location2.getLatitude();
        double longitude2 = location2.getLongitude();

        double R = 6371; // km

        // Degree differences are turned into radians because Math.sin and Math.cos take radians.
        // For example, one degree of latitude is 6371 * PI / 180, about 111.2 km.
        double dLat = (latitude2 - latitude1) * Math.PI/180;

        double dLon = (longitude2 - longitude1) * Math.PI/180;

        // Haversine formula; 'R' is the earth radius (in km) defined above
        double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
        Math.cos(latitude1 * Math.PI/180) * Math.cos(latitude2 * Math.PI/180) *
        Math.sin(dLon/2) * Math.sin(dLon/2);

        // The central angle in radians.
        double centralAngle = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));

        // distance in meters
        return R * centralAngle * 1000;

    }
}
