/*
 * Checks that SessionManager's settings start at their defaults and persist beyond one instance,
 * that ad requests carry the non-personalised extra only when personalised ads are off, and that
 * Distance.distance_between gives a plausible, symmetric distance.
 */
package be.cyleza.fuelbay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Location;

import be.cyleza.fuelbay.function.AdRequestFunction;

import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

    @Test
    public void storedSettingsSurviveANewSessionManager() {
        // Defaults on an empty store: Super98 (E5), sorting by distance and a 10 km radius.
        SessionManager first = new SessionManager(RuntimeEnvironment.getApplication());
        assertEquals("super98_e5", first.getFuelType());
        assertEquals("Distance", first.getFilterStations());
        assertEquals(10, first.getDistanceStations());

        first.setFuelType("diesel_b7");
        first.setFilterStations("Prix");
        first.setDistanceStations(25);
        first.setPosition(50.8503463, 4.3517211);
        first.setAdsPersonalized(true);

        // A second instance sees the first one's writes, so the values come from storage and not
        // from the object.
        SessionManager second = new SessionManager(RuntimeEnvironment.getApplication());
        assertEquals("diesel_b7", second.getFuelType());
        assertEquals("Prix", second.getFilterStations());
        assertEquals(25, second.getDistanceStations());
        // 50.8503463 is read back within 1e-5, so only about five decimals are checked.
        assertEquals(50.85035, second.getUserLat(), 1e-5);
        assertEquals(4.35172, second.getUserLong(), 1e-5);
        assertEquals(true, second.isAdsPersonalized());
    }

    @Test
    public void adRequestsAreNonPersonalisedUnlessChosen() {
        assertEquals("1", AdRequestFunction.adRequest(false).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        // With personalised ads no extras bundle is added, so the adapter lookup yields null.
        assertNull(AdRequestFunction.adRequest(true).getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void distanceBetweenBrusselsAndAntwerp() {
        Location brussels = new Location("test");
        brussels.setLatitude(50.8503);
        brussels.setLongitude(4.3517);
        Location antwerp = new Location("test");
        antwerp.setLatitude(51.2194);
        antwerp.setLongitude(4.4025);

        // 0.3691° of latitude and 0.0508° of longitude come to about 41.2 km, hence 41,220 m
        // within 100 m.
        assertEquals(41_220, Distance.distance_between(brussels, antwerp), 100);
        assertEquals(Distance.distance_between(brussels, antwerp), Distance.distance_between(antwerp, brussels), 1e-9);
    }
}
