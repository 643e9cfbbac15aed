/*
 * Tests what a tap on a station row offers: a bottom sheet with the station's address and only the
 * fuels that have a price, an edit button that needs a signed-in user, a navigation button sending
 * a geo intent, and a notification for a signed-in user standing at a station. Every test seeds
 * the store from the stations file and places the phone at the shared user position; openFirstRow
 * lays the list out and taps the nearest station.
 */
package be.cyleza.fuelbay.ui.fuel_stations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import be.cyleza.fuelbay.MainActivity;
import be.cyleza.fuelbay.R;
import be.cyleza.fuelbay.TestSupport;
import be.cyleza.fuelbay.ui.stations.StationEditActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StationsAdapterTest {

    @Before
    public void setUp() {
        // Runs before each test; tests needing another position or a user change them before
        // starting the activity.
        TestSupport.resetStore(true);
        TestSupport.locateAt(TestSupport.USER_LAT, TestSupport.USER_LONG);
    }

    @Test
    public void bottomSheetShowsOnlyTheFuelsThatHaveAPrice() {
        Dialog sheet = openFirstRow(TestSupport.start());

        assertEquals("Total Bruxelles Centre", text(sheet, R.id.stationNameTxt));
        assertEquals("12, Rue du Marché aux Herbes", text(sheet, R.id.stationAddressTxt));
        assertEquals("1000 Bruxelles", text(sheet, R.id.stationCityTxt));
        // Fuels with a price get a visible row; this station has no LPG or CNG price, so those
        // rows are gone.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.super95View).getVisibility());
        // The sheet shows the bare price with three decimals, without the €/L unit used in the
        // list.
        assertEquals("1.749", text(sheet, R.id.super95txt));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.dieselView).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.lpgView).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.cngView).getVisibility());
        assertTrue(text(sheet, R.id.updateTxt).startsWith("Dernière mise à jour : "));
    }

    @Test
    public void editNeedsAnAccount() {
        MainActivity activity = TestSupport.start();
        // Nobody is signed in after resetStore, so editing is refused.
        openFirstRow(activity).findViewById(R.id.editButton).performClick();

        assertEquals("Vous devez posséder un compte", ShadowToast.getTextOfLatestToast());
        // Only the toast is shown; no activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void editOpensTheStationForASignedInUser() {
        FirebaseAuth.getInstance().setCurrentUser(new FirebaseUser("user1"));
        MainActivity activity = TestSupport.start();
        openFirstRow(activity).findViewById(R.id.editButton).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationEditActivity.class.getName(), intent.getComponent().getClassName());
        // The edit screen receives the station's document id and name as extras.
        assertEquals("st1", intent.getStringExtra("stationID"));
        assertEquals("Total Bruxelles Centre", intent.getStringExtra("stationName"));
    }

    @Test
    public void navigationSendsAGeoIntent() {
        MainActivity activity = TestSupport.start();
        openFirstRow(activity).findViewById(R.id.navigationToButton).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // A geo: URI with the station's latitude and longitude and its URL-encoded name as the
        // query, the space becoming %20.
        assertTrue(intent.getDataString().startsWith("geo:50.8476,4.3572?q=Total%20Bruxelles%20Centre"));
    }

    @Test
    public void aSignedInUserAtAStationIsNotified() {
        FirebaseAuth.getInstance().setCurrentUser(new FirebaseUser("user1"));
        // The phone is placed on the first station's own coordinates.
        TestSupport.locateAt(50.8476, 4.3572);
        // Laying the list out is all the test does; the notification comes from that.
        TestSupport.rows(TestSupport.start().findViewById(R.id.fuel_station_recyclerview));

        assertEquals(1, notifications().getAllNotifications().size());
        // android.title is the extra that holds the notification's title.
        assertEquals("Total Bruxelles Centre", notifications().getAllNotifications().get(0).extras.getString("android.title"));
    }

    @Test
    public void nobodyIsNotifiedOutOfReachOrSignedOut() {
        FirebaseAuth.getInstance().setCurrentUser(new FirebaseUser("user1"));
        // At the default position the nearest station is 328 m away, already out of reach for a
        // notification.
        TestSupport.rows(TestSupport.start().findViewById(R.id.fuel_station_recyclerview));
        assertEquals(0, notifications().getAllNotifications().size());

        // Signed out, standing at the station produces no notification either.
        FirebaseAuth.getInstance().setCurrentUser(null);
        TestSupport.locateAt(50.8476, 4.3572);
        TestSupport.rows(TestSupport.start().findViewById(R.id.fuel_station_recyclerview));
        assertEquals(0, notifications().getAllNotifications().size());
    }

    private static Dialog openFirstRow(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.fuel_station_recyclerview);
        TestSupport.rows(list);
        // Row 0 is the nearest station once rows() has laid the list out.
        list.getChildAt(0).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
