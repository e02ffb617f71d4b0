/*
 * Bundles a session together with its speakers. Fields are filled through setters and speakers are
 * appended with addSpeakers. writeToParcel writes eight strings and then the speaker list, each
 * speaker through its own writeToParcel, so a parcelled session carries every speaker along with
 * their seminars. The Parcel constructor reads everything back in the same order, appending the
 * speakers to the empty list the field starts with.
 */
package bd.com.etl.digitalworld2017.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A conference session: title, topics (HTML), venue, start and end as "yyyy-MM-dd HH:mm:ss" text,
 * a video link and its speakers. Parcelable, with the speakers parcelled along.
 */
public class Session implements Parcelable {

    private String sessionId;
    private String title;
    private String topics;
    private String venue;
    private String startDate;
    private String endTime;
    /**
     * The picture is set and parcelled but has no getter in this class.
     */
    private String picture;
    private String videoUrl;
    // Ready on a fresh object, so addSpeakers works without an earlier set.
    private ArrayList<Speaker> speakers = new ArrayList<>();

    public Session() {
    }

    protected Session(Parcel in) {
        sessionId = in.readString();
        title = in.readString();
        topics = in.readString();
        venue = in.readString();
        startDate = in.readString();
        endTime = in.readString();
        picture = in.readString();
        videoUrl = in.readString();
        // Speaker.CREATOR rebuilds each speaker, including their seminars, and the results are
        // appended to the field's initial empty list.
        in.readTypedList(speakers, Speaker.CREATOR);
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeString(title);
        dest.writeString(topics);
        dest.writeString(venue);
        dest.writeString(startDate);
        dest.writeString(endTime);
        dest.writeString(picture);
        dest.writeString(videoUrl);
        // writeTypedList writes the list's size and then each speaker. It has to stay in the same
        // position as readTypedList in the constructor.
        dest.writeTypedList(speakers);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopics() {
        return topics;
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

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Appends with no duplicate check, so adding the same speaker twice lists them twice.
     */
    public void addSpeakers(Speaker speaker) {
        speakers.add(speaker);
    }

    /**
     * Returns the field itself, not a copy, so changing the returned list changes the session.
     */
    public ArrayList<Speaker> getSpeakers() {
        return speakers;
    }
}
