package bd.com.etl.digitalworld2017.model;

/**
 * One entry of the More screen's menu: title, the type string that picks its action, a badge count
 * (shown when above 0) and an icon drawable id.
 */
public class MoreMenu {

    private int id;
    private String title;
    private String type;
    private int nCount;
    private int imgRes;

    public MoreMenu() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getnCount() {
        return nCount;
    }

    public void setnCount(int nCount) {
        this.nCount = nCount;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }
}
