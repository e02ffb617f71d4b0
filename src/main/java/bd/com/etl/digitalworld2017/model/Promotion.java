/*
 * Holds one promotion as strings, set one at a time. image, caption and link have getters for
 * display, while id and exid can only be set. The class is not Parcelable, so putting a promotion
 * in an intent means passing its fields.
 */
package bd.com.etl.digitalworld2017.model;

/**
 * A promotion of an exhibitor: image URL, caption and a link to open.
 */
public class Promotion {

    private String id;
    private String exid;
    private String image;
    private String caption;
    private String link;

    public Promotion() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setExid(String exid) {
        this.exid = exid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
