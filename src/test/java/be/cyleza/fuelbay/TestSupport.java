package be.cyleza.fuelbay;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the tests share: a fresh store, signed out, and the phone's permissions and location. */
public final class TestSupport {

    public static final double USER_LAT = 50.8466;
    public static final double USER_LONG = 4.3528;

    private TestSupport() {
    }

    /** An empty store, or one holding stubs/stations.json when seeded, and nobody signed in. */
    public static FirebaseFirestore resetStore(boolean seeded) {
        try {
            Field instance = FirebaseFirestore.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (seeded) {
            System.setProperty("fuelbay.firestore", "stubs/stations.json");
        } else {
            System.clearProperty("fuelbay.firestore");
        }
        FirebaseAuth.getInstance().setCurrentUser(null);
        return FirebaseFirestore.getInstance();
    }

    /** Grants location and gives the phone a last known location. */
    public static void locateAt(double latitude, double longitude) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Starts the app from its launcher activity and lets the stand-ins' tasks complete. */
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and returns each row's texts: name, price, distance, last update. */
    public static List<String[]> rows(RecyclerView list) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 10000);
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(new String[]{text(row, R.id.stationName), text(row, R.id.priceTxt), text(row, R.id.distanceTxt), text(row, R.id.updatedAtTxt)});
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
