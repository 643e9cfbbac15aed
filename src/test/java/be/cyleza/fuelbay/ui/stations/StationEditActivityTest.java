/*
 * Robolectric tests of StationEditActivity: setUp takes the store from
 * TestSupport.resetStore(true), opens the activity for station "st3" with its name as extras, and
 * waits with TestSupport.idle. One test checks the prefilled prices. It then checks that a price
 * which is not a number blocks saving with a toast, and that valid prices are written with a fresh
 * updated_at and the activity finishes. The other test checks the up button.
 */
package be.cyleza.fuelbay.ui.stations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import be.cyleza.fuelbay.R;
import be.cyleza.fuelbay.TestSupport;
import be.cyleza.fuelbay.api.models.Stations;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StationEditActivityTest {

    private FirebaseFirestore firestore;
    private StationEditActivity activity;

    @Before
    public void setUp() {
        firestore = TestSupport.resetStore(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationEditActivity.class)
                .putExtra("stationID", "st3")
                .putExtra("stationName", "Shell Ixelles");
        activity = Robolectric.buildActivity(StationEditActivity.class, intent).setup().get();
        TestSupport.idle();
    }

    @Test
    public void registerWritesTheEditedPricesAndClosesOnlyWhenEachIsANumber() {
        assertEquals("Shell Ixelles", activity.getTitle().toString());
        assertEquals("1.789", text(R.id.super95_e10Edit));
        assertEquals("0.0", text(R.id.super98_e5Edit));
        assertEquals("0.899", text(R.id.lpgEdit));
        // Taken before saving, so the updated_at that the save writes must not be earlier than
        // this instant.
        Timestamp before = Timestamp.now();

        ((EditText) activity.findViewById(R.id.super98_e5Edit)).setText("");
        activity.findViewById(R.id.btnRegister).performClick();
        TestSupport.idle();
        assertEquals("Les valeurs entrées ne sont pas correctes.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.super98_e5Edit)).setText("1,899");
        activity.findViewById(R.id.btnRegister).performClick();
        TestSupport.idle();

        // getResult can be read at once because this stub's get returns an already completed task,
        // unlike Firestore, whose reads complete later.
        Stations station = firestore.collection("stations").document("st3").get().getResult().toObject(Stations.class);
        assertEquals(1.899, station.getSuper98_e5(), 0);
        assertEquals(1.789, station.getSuper95_e10(), 0);
        assertEquals("Shell Ixelles", station.getName());
        assertTrue(station.getUpdated_at().compareTo(before) >= 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upButtonGoesBack() {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    private String text(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
