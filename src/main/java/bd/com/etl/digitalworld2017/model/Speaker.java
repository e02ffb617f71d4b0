/*
 * Holds a speaker's profile strings plus their seminar list, filled through setters and
 * addSeminars. writeToParcel writes six strings and then the seminars, each through Seminar's
 * writeToParcel. The Parcel constructor reads them back in that order, using Seminar.CREATOR to
 * fill the list the field starts with. SpeakerListDetailsActivity reads a Speaker from an intent
 * and lists getSeminars, and Session parcels its speakers through this class, so a change to this
 * layout affects both.
 */
package bd.com.etl.digitalworld2017.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A speaker with profile details, a picture URL and the seminars they speak at. Parcelable, with
 * the seminars parcelled along.
 */
public class Speaker implements Parcelable {

    private String id;
    private String name;
    private String designation;
    private String organization;
    private String description;
    private String picture;
    // Ready on a fresh object, so addSeminars works without an earlier set.
    private ArrayList<Seminar> seminars = new ArrayList<>();

    public Speaker() {
    }

    /**
     * The reads mirror writeToParcel exactly. readTypedList appends to the initial empty list, so
     * after unparcelling the seminars are never null.
     */
    protected Speaker(Parcel in) {
        id = in.readString();
        name = in.readString();
        designation = in.readString();
        organization = in.readString();
        description = in.readString();
        picture = in.readString();
        in.readTypedList(seminars, Seminar.CREATOR);
    }

    public static final Creator<Speaker> CREATOR = new Creator<Speaker>() {
        @Override
        public Speaker createFromParcel(Parcel in) {
            return new Speaker(in);
        }

        @Override
        public Speaker[] newArray(int size) {
            return new Speaker[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(designation);
        dest.writeString(organization);
        dest.writeString(description);
        dest.writeString(picture);
        // Written last, to match readTypedList as the constructor's last read.
        dest.writeTypedList(seminars);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The picture is a URL string, which SpeakerListDetailsActivity passes to Uri.parse for
     * Picasso.
     */
    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * Appends with no duplicate check.
     */
    public void addSeminars(Seminar seminar) {
        seminars.add(seminar);
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Seminar> getSeminars() {
        return seminars;
    }
}
