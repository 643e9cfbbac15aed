package be.cyleza.fuelbay;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Starts the app as a user does, with the stations of stubs/stations.json and the phone in the
 * centre of Brussels, and prints what its first screen shows (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsTheNearbyStationsNearestFirst() {
        TestSupport.resetStore(true);
        TestSupport.locateAt(TestSupport.USER_LAT, TestSupport.USER_LONG);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String[]> rows = TestSupport.rows(activity.findViewById(R.id.fuel_station_recyclerview));

        System.out.println(activity.getTitle() + " - " + activity.getSupportActionBar().getTitle());
        for (String[] row : rows) {
            System.out.println(String.join(" | ", row));
        }
        assertEquals(3, rows.size());
        assertEquals("Total Bruxelles Centre", rows.get(0)[0]);
    }
}
