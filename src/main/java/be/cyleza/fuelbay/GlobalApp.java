/*
 * Application subclass whose onCreate only runs the platform's own startup.
 */
package be.cyleza.fuelbay;

import android.app.Application;

public class GlobalApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
