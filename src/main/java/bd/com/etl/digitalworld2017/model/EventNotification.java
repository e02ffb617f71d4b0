package bd.com.etl.digitalworld2017.model;

/**
 * A received push notification as stored in the database: title, message, a JSON data payload,
 * its type, the read flag (0 or 1) and when it was shown.
 */
public class EventNotification {

    private String id;
    private String title;
    private String message;
    private String data;
    private String type;
    private int isread;
    private String showtime;

    public EventNotification() {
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public String getShowtime() {
        return showtime;
    }

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }
}
