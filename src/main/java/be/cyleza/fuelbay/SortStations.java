/*
 * Orders stations by great-circle distance from one fixed point, nearest first, for use when
 * sorting lists. compare recomputes both distances on every call with the haversine formula in
 * distance.
 */
package be.cyleza.fuelbay;

import be.cyleza.fuelbay.api.models.Stations;

import com.google.android.gms.maps.model.LatLng;

import java.util.Comparator;

public class SortStations implements Comparator<Stations> {
    
    LatLng currentLoc;
    
    public SortStations(LatLng current){
        this.currentLoc = current;
    }

    /**
     * Returns a negative number when place1 is nearer. Both stations need a non-null position, or
     * a NullPointerException is thrown.
     */
    @Override
    public int compare(final Stations place1, final Stations place2) {
        double lat1 = place1.getPosition().getLatitude();
        double lng1 = place1.getPosition().getLongitude();
        double lat2 = place2.getPosition().getLatitude();
        double lng2 = place2.getPosition().getLongitude();

        double distanceToPlace1 = distance(currentLoc.latitude, currentLoc.longitude, lat1, lng1);
        double distanceToPlace2 = distance(currentLoc.latitude, currentLoc.longitude, lat2, lng2);
        return Double.compare(distanceToPlace1, distanceToPlace2);
    }

    /**
     * Haversine distance in metres, with R as the earth radius in metres. For example, points one
     * degree of latitude apart on one meridian give a = sin²(0.5°), so 2·asin(√a) is about
     * 0.017453 rad, or about 111,319 m.
     */
    public double distance(double fromLat, double fromLon, double toLat, double toLon) {

        final int R = 6378137;

        double a = Math.pow(Math.sin(Math.toRadians(toLat - fromLat) / 2), 2) + Math.cos(Math.toRadians(fromLat)) * Math.cos(Math.toRadians(toLat))
                * Math.pow(Math.sin(Math.toRadians(toLon - fromLon) / 2), 2);

        return R * 2 * Math.asin(Math.sqrt(a));

    }
}
