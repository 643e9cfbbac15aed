/*
 * Robolectric tests that start MainActivity as the launcher does. The first seeds the store from
 * the stations file, puts the phone at the shared user position, prints the list's rows and
 * asserts which stations pass the filters and in what order. The second starts without location
 * permission, checks that both are requested, grants them through the result callback, then walks
 * the bottom navigation, the back button and the add-station form while checking the highlighted
 * tab, and finally checks the stored position.
 */
package be.cyleza.fuelbay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import be.cyleza.fuelbay.ui.calculator.CalculatorFragment;
import be.cyleza.fuelbay.ui.fuel_stations.AddStationFragment;
import be.cyleza.fuelbay.ui.fuel_stations.FuelStationsFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app as a user does, with the stations of stubs/stations.json and the phone in the
 * centre of Brussels, and prints what its first screen shows (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void startShowsTheNearbyStationsNearestFirst() {
        // locateAt also grants both permissions, so onCreate stores the position at once instead
        // of prompting.
        TestSupport.resetStore(true);
        TestSupport.locateAt(TestSupport.USER_LAT, TestSupport.USER_LONG);

        MainActivity activity = TestSupport.start();
        List<String[]> rows = TestSupport.rows(activity.findViewById(R.id.fuel_station_recyclerview));

        System.out.println(activity.getSupportActionBar().getTitle() + " - stations within 10 km, Super98 (E5):");
        for (String[] row : rows) {
            System.out.println(String.join(" | ", row));
        }
        // Validated, within 10 km, with a Super98 (E5) price: not Esso (not validated), Shell (no
        // Super98) nor Leuven (25 km away).
        assertEquals(3, rows.size());
        // Rows come nearest first under the default distance order.
        assertEquals("Total Bruxelles Centre", rows.get(0)[0]);
        assertEquals("Q8 Louise", rows.get(1)[0]);
        assertEquals("Gabriëls Anderlecht", rows.get(2)[0]);
        assertEquals("1.859 €/L", rows.get(0)[1]);
        // The nearest station is 328 m from the user position and its distance is shown in metres.
        assertEquals("328 m", rows.get(0)[2]);
        assertEquals("10/12/2026", rows.get(0)[3]);
    }

    @Test
    public void bottomNavigationReachesTheThreeScreensAndThePositionIsStoredOncePermitted() {
        TestSupport.resetStore(false);
        TestSupport.locateAt(50.5, 4.5);
        // Denying after locateAt keeps a last known location but removes the permission, forcing
        // the request path in onCreate.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        MainActivity activity = TestSupport.start();
        assertArrayEquals(LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Nothing has been stored yet, so the latitude reads as 0.
        assertEquals(0, new SessionManager(activity).getUserLat(), 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // The test delivers the grant itself with request code 1, the value MainActivity checks,
        // which then stores the 50.5/4.5 location checked at the end.
        activity.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        BottomNavigationView navigation = activity.findViewById(R.id.nav_view);

        assertTrue(shown(activity) instanceof FuelStationsFragment);
        navigation.setSelectedItemId(R.id.navigation_add_station);
        assertTrue(shown(activity) instanceof AddStationFragment);
        navigation.setSelectedItemId(R.id.navigation_calculator);
        assertTrue(shown(activity) instanceof CalculatorFragment);
        assertEquals(R.id.navigation_calculator, navigation.getSelectedItemId());
        // Back pops the calculator's entry; the stack is then empty, so the back-stack listener
        // re-checks the stations tab.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(shown(activity) instanceof FuelStationsFragment);
        assertEquals(R.id.navigation_stations, navigation.getSelectedItemId());

        navigation.setSelectedItemId(R.id.navigation_add_station);
        // Lets the form's transaction commit so its fields exist before text is typed.
        TestSupport.idle();
        ((EditText) activity.findViewById(R.id.editName)).setText("Nouvelle station");
        activity.findViewById(R.id.validateButton).performClick();
        assertTrue(shown(activity) instanceof FuelStationsFragment);
        assertEquals(R.id.navigation_stations, navigation.getSelectedItemId());

        SessionManager session = new SessionManager(activity);
        assertEquals(50.5, session.getUserLat(), 1e-5);
        assertEquals(4.5, session.getUserLong(), 1e-5);
    }

    private static Fragment shown(MainActivity activity) {
        // Fragment commits are asynchronous, so pending transactions are run before the container
        // is read.
        TestSupport.idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
