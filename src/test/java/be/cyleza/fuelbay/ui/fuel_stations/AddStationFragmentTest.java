/*
 * Tests the add-station form inside MainActivity, with the geocoder replaced by a shadow that
 * answers one fixed address. Each test starts from an empty store and a phone location, opens the
 * form through the bottom navigation, then checks the validation of name and prices, the write of
 * a new station followed by the return to the list, or the position button filling the coordinates
 * and address fields. Written stations are read back straight from the store.
 */
package be.cyleza.fuelbay.ui.fuel_stations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import be.cyleza.fuelbay.MainActivity;
import be.cyleza.fuelbay.R;
import be.cyleza.fuelbay.TestSupport;
import be.cyleza.fuelbay.api.models.Stations;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

/**
 * Robolectric applies the nested shadow wherever the code under test calls
 * Geocoder.getFromLocation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddStationFragmentTest.ShadowBrusselsGeocoder.class)
public class AddStationFragmentTest {

    private FirebaseFirestore firestore;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The store handle is kept so stations() can query what the form wrote.
        firestore = TestSupport.resetStore(false);
        TestSupport.locateAt(50.8467, 4.3525);
        activity = TestSupport.start();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_add_station);
        TestSupport.idle();
    }

    @Test
    public void aStationNeedsANameAndPricesThatAreNumbers() {
        // With an empty form the name check fires and nothing is written.
        activity.findViewById(R.id.validateButton).performClick();
        TestSupport.idle();

        assertEquals("Le nom est obligatoire !", ((EditText) activity.findViewById(R.id.editName)).getError().toString());
        assertTrue(stations().isEmpty());

        ((EditText) activity.findViewById(R.id.editName)).setText("Nouvelle station");
        ((EditText) activity.findViewById(R.id.super95_e10Edit)).setText(".");
        activity.findViewById(R.id.validateButton).performClick();
        TestSupport.idle();

        assertEquals("Les valeurs entrées ne sont pas correctes.", ShadowToast.getTextOfLatestToast());
        assertTrue(stations().isEmpty());
    }

    @Test
    public void validatingWritesAnUnvalidatedStationWithItsIdAndGoesBack() {
        ((EditText) activity.findViewById(R.id.editName)).setText("Nouvelle station");
        ((EditText) activity.findViewById(R.id.super95_e10Edit)).setText("1,699");
        activity.findViewById(R.id.validateButton).performClick();
        TestSupport.idle();

        List<Stations> stations = stations();
        assertEquals(1, stations.size());
        Stations station = stations.get(0);
        assertEquals("Nouvelle station", station.getName());
        // Stations added through the form start unvalidated, which is also what stations() filters
        // on.
        assertFalse(station.isValidate());
        assertTrue(!station.getId().isEmpty());
        assertEquals(1.699, station.getSuper95_e10(), 0);
        // A price left empty is stored as 0.
        assertEquals(0, station.getDiesel_b7(), 0);
        assertEquals("Station ajoutée !", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FuelStationsFragment);
    }

    @Test
    public void positionButtonFillsThePositionAndTheAddress() {
        activity.findViewById(R.id.positionButton).performClick();
        TestSupport.idle();

        TextView latitude = activity.findViewById(R.id.latitudeTxt);
        assertEquals(View.VISIBLE, latitude.getVisibility());
        // The coordinates shown are those given to locateAt in setUp.
        assertEquals("Latitude: 50.8467", latitude.getText().toString());
        assertEquals("Longitude: 4.3525", ((TextView) activity.findViewById(R.id.longitudeTxt)).getText().toString());
        assertEquals("Bruxelles", ((EditText) activity.findViewById(R.id.cityEdit)).getText().toString());
        assertEquals("Grand-Place 1, 1000 Bruxelles", ((EditText) activity.findViewById(R.id.streetEdit)).getText().toString());
    }

    private List<Stations> stations() {
        // getResult() throws on a task that has not completed, so this relies on the query being
        // finished by the time get() returns.
        return firestore.collection("stations").whereEqualTo("validate", false).get().getResult().toObjects(Stations.class);
    }

    /** The phone's geocoder, answering the Grand-Place for any position. */
    @Implements(Geocoder.class)
    public static class ShadowBrusselsGeocoder {

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.FRANCE);
            address.setLocality("Bruxelles");
            address.setAddressLine(0, "Grand-Place 1, 1000 Bruxelles");
            address.setCountryName("Belgique");
            return List.of(address);
        }
    }
}
