/*
 * Holds one social post as strings filled through setters. The like, comment and share counts stay
 * text and are never parsed here, so any value passes through unchanged. id and link can be set
 * but have no getters, and the class is not Parcelable.
 */
package bd.com.etl.digitalworld2017.model;

/**
 * A social feed post: text, image URL, link, and its like, comment and share counts as number
 * text.
 */
public class Social {

    private String id;
    private String img;
    private String msg;
    private String link;
    /**
     * The count is text with no numeric check.
     */
    private String likes;
    private String comments;
    private String shares;

    public Social() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getShares() {
        return shares;
    }

    public void setShares(String shares) {
        this.shares = shares;
    }
}
