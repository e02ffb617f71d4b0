package bd.com.etl.digitalworld2017.model;

/**
 * An expo zone that exhibitors can be filtered by: its id and title.
 */
public class ExpoZone {

    private String id;
    private String title;

    public ExpoZone() {
    }

    public String getId() {
        return id;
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
}
