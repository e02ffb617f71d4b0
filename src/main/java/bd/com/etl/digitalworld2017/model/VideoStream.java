/*
 * Holds one video as four strings, set through setters and read through getters. writeToParcel
 * writes title, URL, status and thumbnail in that order, and the Parcel constructor, called
 * through CREATOR, reads them back the same way. VideoDetailsActivity takes a VideoStream from an
 * intent, shows its title and places the encoded URL in a player page.
 */
package bd.com.etl.digitalworld2017.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video: title, player URL, status ("LIVE" or "VOD") and thumbnail URL. Parcelable so it can be
 * passed to the video screen in an intent.
 */
public class VideoStream implements Parcelable {

    private String title;
    /**
     * The URL is stored raw. VideoDetailsActivity applies Uri.encode and then htmlEncode before
     * placing it in the iframe.
     */
    private String videoURL;
    /**
     * The status is not checked here, so any string is stored.
     */
    private String videoStatus;
    private String thumb;

    public VideoStream() {
    }

    /**
     * The reads must follow writeToParcel's order of title, URL, status and thumbnail.
     */
    protected VideoStream(Parcel in) {
        title = in.readString();
        videoURL = in.readString();
        videoStatus = in.readString();
        thumb = in.readString();
    }

    public static final Creator<VideoStream> CREATOR = new Creator<VideoStream>() {
        @Override
        public VideoStream createFromParcel(Parcel in) {
            return new VideoStream(in);
        }

        @Override
        public VideoStream[] newArray(int size) {
            return new VideoStream[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(videoURL);
        dest.writeString(videoStatus);
        dest.writeString(thumb);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(String videoStatus) {
        this.videoStatus = videoStatus;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
