/*
 * Hosts three screens in one container: the bottom navigation swaps the stations list, the
 * add-station form and the calculator through show(), which keeps at most one of the latter two on
 * the back stack above the list. On start it either stores the last known position through
 * SessionManager at once or asks for location and stores it once onRequestPermissionsResult
 * reports a grant. A back-stack listener re-checks the stations item whenever the stack empties,
 * so the highlighted tab follows the back button.
 */
package be.cyleza.fuelbay;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import be.cyleza.fuelbay.ui.calculator.CalculatorFragment;
import be.cyleza.fuelbay.ui.fuel_stations.AddStationFragment;
import be.cyleza.fuelbay.ui.fuel_stations.FuelStationsFragment;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Launcher: shows the stations list first, with a bottom navigation to the add-station form and
 * the calculator, and stores the device's last location as the user's position.
 */
public class MainActivity extends AppCompatActivity {

    private static final int LOCATION_REQUEST = 1;
    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both permissions must already be granted to skip the prompt; if either is missing, both
        // are requested together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            storePosition();
        } else {
            ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, LOCATION_REQUEST);
        }

        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setOnItemSelectedListener(item -> {
            if (item.getItemId() == R.id.navigation_add_station) {
                show(new AddStationFragment(), true);
            } else if (item.getItemId() == R.id.navigation_calculator) {
                show(new CalculatorFragment(), true);
            } else {
                show(new FuelStationsFragment(), false);
            }
            return true;
        });
        // Going back does not pass through the item listener, so without this the form or
        // calculator tab would stay highlighted after returning to the list.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                navView.getMenu().findItem(R.id.navigation_stations).setChecked(true);
            }
        });
        // On recreation the fragment manager restores the container's fragment itself, so the list
        // is only added on a fresh start.
        if (savedInstanceState == null) {
            show(new FuelStationsFragment(), false);
        }
    }

    /**
     * The add-station form and the calculator go on the back stack, so going back returns to the
     * list.
     */
    private void show(Fragment fragment, boolean addToBackStack) {
        // The pop is queued before the new commit and runs first, so going from the form to the
        // calculator replaces the form's entry instead of stacking a second one; on an empty stack
        // it does nothing.
        getSupportFragmentManager().popBackStack();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, which with the order of LOCATION_PERMISSIONS is the
        // fine-location grant; any other request code is ignored.
        if (requestCode == LOCATION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            storePosition();
        }
    }

    private void storePosition() {
        LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // getLastLocation() yields null when the device has no last fix; then nothing is
                // written and the stored position stays as it was.
                if (location != null) {
                    new SessionManager(MainActivity.this).setPosition(location.getLatitude(), location.getLongitude());
                }
            }
        });
    }
}
