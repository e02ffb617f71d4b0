/*
 * Carries one exhibitor as nine strings, filled through setters and read back through getters. For
 * an intent it is flattened to a Parcel: writeToParcel writes the fields in a fixed order, and
 * CREATOR rebuilds the object through the Parcel constructor, which reads them in that same order.
 * zoneId has a setter but no getter in this class, so it is only carried along in the parcel. No
 * value is checked, and null fields survive the trip because writeString and readString keep null.
 */
package bd.com.etl.digitalworld2017.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An exhibitor at the expo: contact details, stall and zone, and a logo URL. Parcelable so it can
 * be passed to the details screen in an intent.
 */
public class Exhibitor implements Parcelable {

    private String id;
    private String zoneId;
    private String zone;
    private String name;
    private String phone;
    private String email;
    private String website;
    private String stallNo;
    private String logo;

    public Exhibitor() {
    }

    /**
     * The reads must follow writeToParcel exactly. A field added in one place but not the other
     * shifts every later field into the wrong slot.
     */
    protected Exhibitor(Parcel in) {
        id = in.readString();
        zoneId = in.readString();
        zone = in.readString();
        name = in.readString();
        phone = in.readString();
        email = in.readString();
        website = in.readString();
        stallNo = in.readString();
        logo = in.readString();
    }

    /**
     * Parcelable needs this static field to rebuild Exhibitor objects. newArray creates typed
     * arrays of the requested size.
     */
    public static final Creator<Exhibitor> CREATOR = new Creator<Exhibitor>() {
        @Override
        public Exhibitor createFromParcel(Parcel in) {
            return new Exhibitor(in);
        }

        @Override
        public Exhibitor[] newArray(int size) {
            return new Exhibitor[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads them.
        dest.writeString(id);
        dest.writeString(zoneId);
        dest.writeString(zone);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(website);
        dest.writeString(stallNo);
        dest.writeString(logo);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * The stall number is kept as text and never parsed here.
     */
    public String getStallNo() {
        return stallNo;
    }

    public void setStallNo(String stallNo) {
        this.stallNo = stallNo;
    }

    /**
     * The logo is a URL string; nothing loads it in this class.
     */
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
