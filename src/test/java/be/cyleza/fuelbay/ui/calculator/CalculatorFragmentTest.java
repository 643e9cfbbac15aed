/*
 * Opens the calculator through the bottom navigation and checks the trip cost it prints, that an
 * empty or non-numeric price shows an error toast while the previous result stays, and that a
 * comma works as the decimal separator.
 */
package be.cyleza.fuelbay.ui.calculator;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import be.cyleza.fuelbay.MainActivity;
import be.cyleza.fuelbay.R;
import be.cyleza.fuelbay.TestSupport;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorFragmentTest {

    @Test
    public void computesTheTripCostAndKeepsItWhenAFieldIsEmptyOrNoNumber() {
        TestSupport.resetStore(false);
        MainActivity activity = TestSupport.start();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_calculator);
        TestSupport.idle();
        TextView result = activity.findViewById(R.id.resultview);

        ((EditText) activity.findViewById(R.id.editDistance)).setText("250");
        ((EditText) activity.findViewById(R.id.editPrice)).setText("1.80");
        ((EditText) activity.findViewById(R.id.editConsommation)).setText("6");
        activity.findViewById(R.id.calculateButton).performClick();
        // 250 km at 6 L per 100 km uses 15 L, and 15 × 1.80 = 27.
        assertEquals("27 €", result.getText().toString());

        ((EditText) activity.findViewById(R.id.editPrice)).setText("");
        activity.findViewById(R.id.calculateButton).performClick();
        // An empty field is rejected with a toast instead of a new result.
        assertEquals("Les valeurs entrées ne sont pas correctes.", ShadowToast.getTextOfLatestToast());
        assertEquals("27 €", result.getText().toString());

        ((EditText) activity.findViewById(R.id.editPrice)).setText("2,00");
        activity.findViewById(R.id.calculateButton).performClick();
        // "2,00" is read as 2.00, giving 15 × 2.00 = 30.
        assertEquals("30 €", result.getText().toString());

        ((EditText) activity.findViewById(R.id.editPrice)).setText(".");
        activity.findViewById(R.id.calculateButton).performClick();
        // The count includes the toast for the empty price, so "." added exactly one more.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("30 €", result.getText().toString());
    }
}
