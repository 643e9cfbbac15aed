/*
 * Binds a list of fuel stations to RecyclerView rows and opens a bottom sheet with full details
 * when a row is tapped. Each bind reads the selected fuel type and the user's coordinates from the
 * session manager, so the price and distance shown follow those settings at bind time. The
 * signed-in user passed in decides two things: whether nearby rows raise a notification, and
 * whether the sheet's edit button opens StationEditActivity, which gets the station ID and name as
 * extras. The list is held by reference, and its order fixes the row positions.
 */
package be.cyleza.fuelbay.ui.fuel_stations;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import be.cyleza.fuelbay.Distance;
import be.cyleza.fuelbay.R;
import be.cyleza.fuelbay.SessionManager;
import be.cyleza.fuelbay.api.models.Stations;
import be.cyleza.fuelbay.function.NotificationFunction;
import be.cyleza.fuelbay.ui.stations.StationEditActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseUser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class StationsAdapter extends RecyclerView.Adapter<StationsAdapter.ViewHolder> {

    private Activity activity;
    private List<Stations> stationsList;
    private SessionManager sessionManager;
    /**
     * May be null for a visitor without an account; null turns off proximity notifications and
     * makes the edit button show a toast instead.
     */
    private FirebaseUser firebaseUser;

    public StationsAdapter(Activity activity, List<Stations> stationsList, SessionManager sessionManager, FirebaseUser firebaseUser) {
        this.activity = activity;
        this.stationsList = stationsList;
        this.sessionManager = sessionManager;
        this.firebaseUser = firebaseUser;
    }

    @Override
    public StationsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_stations, parent, false);
        return new StationsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StationsAdapter.ViewHolder holder, int position) {
        //show image brand of station
        Glide.with(activity).load(stationsList.get(position).getImage()).into(holder.logoIV);
        //show name of station
        holder.stationName.setText(stationsList.get(position).getName());
        //show price fuel type
        switch (sessionManager.getFuelType()) {
            // Only these five fuel keys set a price, so any other value from the session leaves
            // priceTxt untouched. The price uses three decimals and the default locale, e.g.
            // 1.7491 gives 1.749 (or 1,749 under a comma-decimal locale).
            case "super98_e5":
                holder.priceTxt.setText(String.format("%.3f", stationsList.get(position).getSuper98_e5()) + " €/L");
                break;
            case "diesel_b10":
                holder.priceTxt.setText(String.format("%.3f", stationsList.get(position).getDiesel_b10()) + " €/L");
                break;
            case "diesel_b7":
                holder.priceTxt.setText(String.format("%.3f", stationsList.get(position).getDiesel_b7()) + " €/L");
                break;
            case "super95_e10":
                holder.priceTxt.setText(String.format("%.3f", stationsList.get(position).getSuper95_e10()) + " €/L");
                break;
            case "super98_e10":
                holder.priceTxt.setText(String.format("%.3f", stationsList.get(position).getSuper98_e10()) + " €/L");
                break;
        }
        //Get location user and station
        Location locationA = new Location("locationA");
        // Both points are rebuilt on every bind, so a changed user position shows up the next time
        // a row is bound; the user's stored coordinates pass through float first.
        locationA.setLatitude(sessionManager.getUserLat().floatValue());
        locationA.setLongitude(sessionManager.getUserLong().floatValue());

        Location locationB = new Location("locationB");
        locationB.setLatitude(stationsList.get(position).getPosition().getLatitude());
        locationB.setLongitude(stationsList.get(position).getPosition().getLongitude());
        //show distance in m
        holder.distanceTxt.setText(Math.round(Distance.distance_between(locationA, locationB)) + " m");

        //Display notifications
        if (this.firebaseUser != null) {
            // A notification needs a signed-in user and a rounded distance of 25 or less: 25.4
            // rounds to 25 and notifies, while 25.5 rounds to 26 and does not. Its id is the
            // station name plus "_1" and its group the name plus "_group", with the row position
            // also passed in. showNotification is called again on each bind of a row that passes
            // this test.
            if (Math.round(Distance.distance_between(locationA, locationB)) <= 25) {
                new NotificationFunction(stationsList.get(position).getName() + "_1", stationsList.get(position).getName() + "_group", position, stationsList.get(position), activity).showNotification();
            }
        }

        //show date update of station
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        // The update timestamp is shown as zero-padded day/month/four-digit year; updated_at is
        // read and converted directly, so each station needs it set.
        String dateString = format.format(stationsList.get(position).getUpdated_at().toDate());
        holder.updatedAtTxt.setText(dateString);

        //onclick
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a row opens the detail sheet for that row's station.
                showDialog(stationsList.get(position));
            }
        });

    }

    /**
     * Builds a new bottom sheet on each call from the station passed in, sharing no state with the
     * row views. The layout is inflated against the activity's bottomSheetContainer view, filled
     * in, then set as the dialog content and shown last.
     */
    public void showDialog(Stations station) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this.activity);
        View bottomSheetView = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.layout_bottom_sheet_stations,
                        activity.findViewById(R.id.bottomSheetContainer)
                );

        ImageView imageCompany = bottomSheetView.findViewById(R.id.imageCompany);
        ImageButton editButton = bottomSheetView.findViewById(R.id.editButton);
        ImageButton navigationTo = bottomSheetView.findViewById(R.id.navigationToButton);
        TextView stationName = bottomSheetView.findViewById(R.id.stationNameTxt);
        TextView stationAddress = bottomSheetView.findViewById(R.id.stationAddressTxt);
        TextView stationCity = bottomSheetView.findViewById(R.id.stationCityTxt);

        LinearLayout super95View = bottomSheetView.findViewById(R.id.super95View);
        TextView price95 = bottomSheetView.findViewById(R.id.super95txt);

        LinearLayout super98View = bottomSheetView.findViewById(R.id.super98View);
        TextView price98 = bottomSheetView.findViewById(R.id.super98txt);
        LinearLayout dieselView = bottomSheetView.findViewById(R.id.dieselView);
        TextView dieselPrice = bottomSheetView.findViewById(R.id.dieseltxt);
        LinearLayout lpgView = bottomSheetView.findViewById(R.id.lpgView);
        TextView lpgPrice = bottomSheetView.findViewById(R.id.lpgtxt);
        LinearLayout cngView = bottomSheetView.findViewById(R.id.cngView);
        TextView cngPrice = bottomSheetView.findViewById(R.id.cngtxt);
        TextView updateTxt = bottomSheetView.findViewById(R.id.updateTxt);

        Glide.with(this.activity).load(station.getImage()).into(imageCompany);
        stationName.setText(station.getName());
        stationAddress.setText(station.getLocation_number() + ", " + station.getLocation_street());
        stationCity.setText(station.getLocation_postal_code() + " " + station.getLocation_city());


        //super95 price
        if (station.getSuper95_e10() > 0) {
            super95View.setVisibility(View.VISIBLE);
            price95.setText(String.format("%.3f", station.getSuper95_e10()));
        }
        //super98
        if (station.getSuper98_e5() > 0) {
            super98View.setVisibility(View.VISIBLE);
            price98.setText(String.format("%.3f", station.getSuper98_e5()));
        }
        //diesel
        if (station.getDiesel_b7() > 0) {
            dieselView.setVisibility(View.VISIBLE);
            dieselPrice.setText(String.format("%.3f", station.getDiesel_b7()));
        }
        //lpg
        if (station.getLpg() > 0) {
            lpgView.setVisibility(View.VISIBLE);
            lpgPrice.setText(String.format("%.3f", station.getLpg()));
        }
        //cng
        if (station.getCng() > 0) {
            cngView.setVisibility(View.VISIBLE);
            cngPrice.setText(String.format("%.3f", station.getCng()));
        }

        //Update
        updateTxt.setText(activity.getString(R.string.bottom_sheet_last_update, DateUtils.getRelativeTimeSpanString(station.getUpdated_at().toDate().getTime(), Calendar.getInstance().getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS)));

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing needs the signed-in user given to the adapter. StationEditActivity reads
                // the stationID and stationName extras under these exact keys, so both sides must
                // change together.
                if (firebaseUser != null) {
                    Intent intent = new Intent(activity, StationEditActivity.class);
                    intent.putExtra("stationID", station.getId());
                    intent.putExtra("stationName", station.getName());
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, "Vous devez posséder un compte", Toast.LENGTH_SHORT).show();
                }
            }
        });

        navigationTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The coordinates position the map. The q part, encoded, searches by name and full
                // address so the map app can label the place.
                Uri uri = Uri.parse(
                        "geo:" + station.getPosition().getLatitude() + "," + station.getPosition().getLongitude() + "?q=" + Uri.encode(station.getName() + " " + station.getLocation_street() + " " + station.getLocation_number() + ", " + station.getLocation_postal_code() + " " + station.getLocation_city() + ", " + station.getLocation_country()));
                // ACTION_VIEW with a geo URI hands the location to whichever installed app handles
                // such URIs.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });
        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.show();
    }


    @Override
    public int getItemCount() {
        // The row count follows the held list, so changes to it appear only after the adapter is
        // notified.
        return this.stationsList.size();
    }

    /**
     * Looks up the row's five views once per inflated row so that each bind can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView stationName, priceTxt, distanceTxt, updatedAtTxt;
        private ImageView logoIV;

        public ViewHolder(View itemView) {
            super(itemView);
            logoIV = itemView.findViewById(R.id.logoIV);
            stationName = itemView.findViewById(R.id.stationName);
            updatedAtTxt = itemView.findViewById(R.id.updatedAtTxt);
            priceTxt = itemView.findViewById(R.id.priceTxt);
            distanceTxt = itemView.findViewById(R.id.distanceTxt);
        }
    }
}
