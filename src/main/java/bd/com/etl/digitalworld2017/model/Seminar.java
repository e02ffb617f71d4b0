/*
 * Stores one seminar as six strings and flattens them for a Parcel. writeToParcel writes id,
 * title, topics, venue, start and end in that order, and the Parcel constructor, called through
 * CREATOR, reads them back in the same order. Speaker parcels its seminar list through this
 * CREATOR, so changing this layout also changes what a parcelled Speaker contains. id and topics
 * can be set but have no getters here.
 */
package bd.com.etl.digitalworld2017.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A session a speaker takes part in, as listed on the speaker. Times are "yyyy-MM-dd HH:mm:ss"
 * text. Parcelable because it travels inside a Speaker.
 */
public class Seminar implements Parcelable {

    private String id;
    private String title;
    private String topics;
    private String venue;
    /**
     * startTime and endTime are stored as text. Nothing here parses them or checks that the end
     * comes after the start.
     */
    private String startTime;
    private String endTime;

    public Seminar() {
    }

    /**
     * The reads must match writeToParcel field by field, or every later value lands in the wrong
     * field.
     */
    protected Seminar(Parcel in) {
        id = in.readString();
        title = in.readString();
        topics = in.readString();
        venue = in.readString();
        startTime = in.readString();
        endTime = in.readString();
    }

    /**
     * Speaker's readTypedList calls this for each seminar in its list.
     */
    public static final Creator<Seminar> CREATOR = new Creator<Seminar>() {
        @Override
        public Seminar createFromParcel(Parcel in) {
            return new Seminar(in);
        }

        @Override
        public Seminar[] newArray(int size) {
            return new Seminar[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(topics);
        dest.writeString(venue);
        dest.writeString(startTime);
        dest.writeString(endTime);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
