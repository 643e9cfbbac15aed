/*
 * Tests the stations list's sort orders, radius and fuel filters, and the filter and settings
 * dialogs of the toolbar menu. setUp seeds the store, places the phone at the shared user position
 * and opens a SessionManager, so each test can change settings before starting MainActivity. Tests
 * needing other data reset the store and add their own stations; names() keeps each laid-out row's
 * first column.
 */
package be.cyleza.fuelbay.ui.fuel_stations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import be.cyleza.fuelbay.MainActivity;
import be.cyleza.fuelbay.R;
import be.cyleza.fuelbay.SessionManager;
import be.cyleza.fuelbay.TestSupport;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FuelStationsFragmentTest {

    private FirebaseFirestore firestore;
    private SessionManager session;

    @Before
    public void setUp() {
        // Reassigned by tests that swap in an empty store, so addStation writes to the store the
        // list reads.
        firestore = TestSupport.resetStore(true);
        TestSupport.locateAt(TestSupport.USER_LAT, TestSupport.USER_LONG);
        session = new SessionManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void distanceOrderPutsTheNearestStationFirst() {
        // Replaces the seeded store so only the two stations below exist.
        firestore = TestSupport.resetStore(false);
        TestSupport.locateAt(50.85, 4.35);
        // North is 0.010° of latitude away, about 1.11 km; East is 0.012° of longitude, which at
        // latitude 50.85 is about 0.012 × 111.3 × cos 50.85° ≈ 0.84 km, so East is nearer despite
        // the larger degree difference.
        addStation("North", 50.860, 4.35);
        addStation("East", 50.85, 4.362);

        assertEquals(List.of("East", "North"), names(TestSupport.start()));
    }

    @Test
    public void priceOrderPutsTheCheapestFirst() {
        session.setFilterStations("Prix");
        // Sorted by the default fuel's price, cheapest first.
        assertEquals(List.of("Gabriëls Anderlecht", "Q8 Louise", "Total Bruxelles Centre"), names(TestSupport.start()));
    }

    @Test
    public void lastUpdateOrderPutsTheNewestFirstOnEveryRefresh() {
        session.setFilterStations("Dernière mise à jour");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        assertEquals(List.of("Q8 Louise", "Total Bruxelles Centre", "Gabriëls Anderlecht"), names(controller.get()));

        // Gives document st5 the newest update time; the order expected after resume shows the
        // list is reloaded then, not only at start.
        firestore.collection("stations").document("st5").update("updated_at", Timestamp.now());
        controller.pause().resume();
        assertEquals(List.of("Gabriëls Anderlecht", "Q8 Louise", "Total Bruxelles Centre"), names(controller.get()));
    }

    @Test
    public void radiusAndFuelTypeKeepOnlyStationsInReachWithThatFuel() {
        session.setDistanceStations(30);
        session.setFuelType("super95_e10");
        // Leuven (25 km) is now in reach, and Shell sells Super95; Esso is still not validated.
        assertEquals(List.of("Total Bruxelles Centre", "Q8 Louise", "Shell Ixelles", "Gabriëls Anderlecht", "Lukoil Leuven"), names(TestSupport.start()));
    }

    @Test
    public void filterDialogSavesTheChoiceReloadsAndCloses() {
        MainActivity activity = TestSupport.start();
        shadowOf(activity).clickMenuItem(R.id.menu_filter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog marks the stored order, distance by default.
        assertTrue(((RadioButton) dialog.findViewById(R.id.radioButton_distance)).isChecked());

        // One click saves the choice, dismisses the dialog and reloads the list in price order.
        dialog.findViewById(R.id.radioButton_price).performClick();

        assertEquals("Prix", session.getFilterStations());
        assertFalse(dialog.isShowing());
        assertEquals(List.of("Gabriëls Anderlecht", "Q8 Louise", "Total Bruxelles Centre"), names(activity));
    }

    @Test
    public void settingsDialogKeepsTheRadiusAtTwoOrMoreAndSavesTheFuelType() {
        MainActivity activity = TestSupport.start();
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar seekBar = dialog.findViewById(R.id.seekBarDistance);
        assertEquals("Rayon de recherche (10)", ((TextView) dialog.findViewById(R.id.rayonSearchTxt)).getText().toString());

        // A progress of 1 is raised to 2 in storage, on the bar and in the label; the 3 below is
        // stored unchanged.
        seekBar.setProgress(1);
        assertEquals(2, session.getDistanceStations());
        assertEquals(2, seekBar.getProgress());
        assertEquals("Rayon de recherche (2)", ((TextView) dialog.findViewById(R.id.rayonSearchTxt)).getText().toString());
        seekBar.setProgress(3);
        assertEquals(3, session.getDistanceStations());

        Spinner spinner = dialog.findViewById(R.id.fuelChoiceList);
        spinner.setSelection(2);
        // Idles the looper so the selection's listener and the list reload have run before the
        // checks.
        TestSupport.idle();
        assertEquals("diesel_b7", session.getFuelType());
        // Entry 2 is diesel_b7, and the first row now shows its diesel price.
        assertEquals("1.829 €/L", TestSupport.rows(activity.findViewById(R.id.fuel_station_recyclerview)).get(0)[1]);
    }

    /**
     * Writes a validated station with only a Super98 (E5) price and an update time of now; add()
     * lets the store choose the document id.
     */
    private void addStation(String name, double latitude, double longitude) {
        Map<String, Object> station = new HashMap<>();
        station.put("name", name);
        station.put("position", new GeoPoint(latitude, longitude));
        station.put("super98_e5", 1.8);
        station.put("validate", true);
        station.put("updated_at", Timestamp.now());
        firestore.collection("stations").add(station);
    }

    private static List<String> names(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.fuel_station_recyclerview);
        List<String> names = new ArrayList<>();
        for (String[] row : TestSupport.rows(list)) {
            names.add(row[0]);
        }
        return names;
    }
}
