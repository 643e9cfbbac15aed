/*
 * Posts one notification for a single station, titled with its name and listing its three prices,
 * after creating a notification channel on Android 8.0 and later; the constructor only stores the
 * values and showNotification() does the work.
 */
package be.cyleza.fuelbay.function;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import be.cyleza.fuelbay.api.models.Stations;

/**
 * Tells the user that a station is nearby, with its prices.
 */
public class NotificationFunction {

    private String channelId;
    private String group;
    private int notificationId;
    private Stations station;
    private Activity activity;

    public NotificationFunction(String channelId, String group, int notificationId, Stations station, Activity activity) {
        this.channelId = channelId;
        this.group = group;
        this.notificationId = notificationId;
        this.station = station;
        this.activity = activity;
    }

    public void showNotification() {
        // Channels exist from Android 8.0 (API 26) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so this can
            // run for every notification; the channel takes the station's name.
            NotificationChannel channel = new NotificationChannel(channelId, station.getName(), NotificationManager.IMPORTANCE_DEFAULT);
            activity.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // %.3f follows the default locale, so 1.749 prints as "1.749" in an English locale but
        // "1,749" in a French one.
        String prices = String.format("Super95 (E10) %.3f € - Super98 (E5) %.3f € - Diesel (B7) %.3f €",
                station.getSuper95_e10(), station.getSuper98_e5(), station.getDiesel_b7());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, channelId)
                .setSmallIcon(android.R.drawable.ic_dialog_map)
                .setContentTitle(station.getName())
                .setContentText(prices)
                .setGroup(group)
                .setAutoCancel(true);
        // A later call with the same notificationId replaces the shown notification instead of
        // adding one.
        NotificationManagerCompat.from(activity).notify(notificationId, builder.build());
    }
}
