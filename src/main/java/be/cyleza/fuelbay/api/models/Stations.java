/*
 * Data model for one fuel station as returned by the stations endpoint and built by Gson: name,
 * company, address parts, position, per-fuel prices, status flags and timestamps, each with a
 * plain getter and setter. Prices are doubles, so a fuel missing from the JSON reads as 0.0, and a
 * missing string reads as null. SortStations reads only the position.
 */
package be.cyleza.fuelbay.api.models;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.GeoPoint;
import com.google.gson.annotations.SerializedName;

public class Stations {

    /**
     * These serialized names match the field names, so the annotations give the same mapping Gson
     * would use without them.
     */
    @SerializedName("company")
    private String company;

    @SerializedName("diesel_b7")
    private double diesel_b7;

    /**
     * Unannotated fields are matched by their own names, for example the JSON key location_city.
     */
    private String location_city;
    private String location_country;
    private boolean validate;
    private String location_number;

    @SerializedName("super98_e5")
    private double super98_e5;

    @SerializedName("image")
    private String image;

    /**
     * Read through getPosition by SortStations.compare, which throws a NullPointerException when
     * it is null.
     */
    private GeoPoint position;

    @SerializedName("super98_e10")
    private double super98_e10;

    private String location_postal_code;

    private String location_street;

    private String id;

    @SerializedName("diesel_b10")
    private double diesel_b10;

    /**
     * Holds the raw created_at value as text. Without the transient marker below, Gson would
     * reject the class for declaring two fields with the JSON name created_at.
     */
    @SerializedName("created_at")
    private String createdAt;

    // Kept out of Gson, which reads "created_at" into createdAt.
    private transient Timestamp created_at;

    /**
     * Unlike created_at, this Timestamp is not transient, so Gson takes its value from the
     * updated_at key.
     */
    private Timestamp updated_at;

    /**
     * An integer flag rather than a boolean; any number the JSON gives is stored unchanged.
     */
    @SerializedName("online")
    private int online;

    @SerializedName("super95_e10")
    private double super95_e10;

    @SerializedName("name")
    private String name;

    /**
     * Also a fuel price, mapped by field name like the unannotated address fields.
     */
    private double lpg;

    private double cng;


    public GeoPoint getPosition() {
        return position;
    }

    public void setPosition(GeoPoint position) {
        this.position = position;
    }

    public double getDiesel_b10() {
        return diesel_b10;
    }

    public void setDiesel_b10(double diesel_b10) {
        this.diesel_b10 = diesel_b10;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns the text form; getCreated_at returns the separate Timestamp field.
     */
    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public double getSuper95_e10() {
        return super95_e10;
    }

    public void setSuper95_e10(double super95_e10) {
        this.super95_e10 = super95_e10;
    }

    public double getSuper98_e5() {
        return super98_e5;
    }

    public void setSuper98_e5(double super98_e5) {
        this.super98_e5 = super98_e5;
    }

    public double getDiesel_b7() {
        return diesel_b7;
    }

    public void setDiesel_b7(double diesel_b7) {
        this.diesel_b7 = diesel_b7;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Price for this grade; 0.0 when the JSON has no super98_e10 key.
     */
    public double getSuper98_e10() {
        return super98_e10;
    }

    public void setSuper98_e10(double super98_e10) {
        this.super98_e10 = super98_e10;
    }

    public String getLocation_city() {
        return location_city;
    }

    public void setLocation_city(String location_city) {
        this.location_city = location_city;
    }

    public String getLocation_number() {
        return location_number;
    }

    public void setLocation_number(String location_number) {
        this.location_number = location_number;
    }

    public String getLocation_postal_code() {
        return location_postal_code;
    }

    public void setLocation_postal_code(String location_postal_code) {
        this.location_postal_code = location_postal_code;
    }

    public String getLocation_street() {
        return location_street;
    }

    public String getLocation_country() {
        return location_country;
    }

    public void setLocation_country(String location_country) {
        this.location_country = location_country;
    }

    public void setLocation_street(String location_street) {
        this.location_street = location_street;
    }

    public Timestamp getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(Timestamp updated_at) {
        this.updated_at = updated_at;
    }

    public double getLpg() {
        return lpg;
    }

    public void setLpg(double lpg) {
        this.lpg = lpg;
    }

    public double getCng() {
        return cng;
    }

    public void setCng(double cng) {
        this.cng = cng;
    }

    /**
     * Only setCreated_at fills this field, since Gson skips transient fields.
     */
    public Timestamp getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Timestamp created_at) {
        this.created_at = created_at;
    }

    /**
     * Named isValidate for the boolean field validate; it stays false unless the JSON supplies
     * true.
     */
    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }
}
