/*
 * Collects the seven registration fields through paired setters and getters, with no checks at
 * all. Any value, including null or empty, is stored as given, so whoever fills the object must
 * validate the form. It is a plain holder and is not Parcelable.
 */
package bd.com.etl.digitalworld2017.model;

/**
 * The details a visitor gives when registering for a pass: attendee type, name, mobile, email,
 * company, job title and address.
 */
public class RegistrationField {

    /**
     * The attendee type is text and is not checked against any fixed set here.
     */
    private String type;
    private String name;
    /**
     * The mobile number is kept as text, so leading zeros and a plus sign stay as typed.
     */
    private String mobile;
    private String email;
    private String company;
    private String job;
    private String address;

    public RegistrationField() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
