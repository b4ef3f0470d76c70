/*
 * Holds one client profile. Fluent setters each store one value and return this so calls can be
 * chained, and plain getters read the values back.
 */
package de.evtavo.android.renlarix_module.ui.model;

import java.io.Serializable;

public class ClientProfile implements Serializable {

    private String profileId;
    private String clientId;
    private String phonenumber;
    private String email;
    private String status;

    /**
     * Sets clientId
     *
     * @return this object
     */
    public ClientProfile clientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    /**
     * Sets email
     *
     * @return this object
     */
    public ClientProfile email(String email) {
        this.email = email;
        return this;
    }

    public String getClientId() {
        return clientId;
    }

    public String getEmail() {
        return email;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getStatus() {
        return status;
    }

    /**
     * True only when status is exactly "active", case included. Status must be set first, because
     * a null status makes equals throw NullPointerException.
     */
    public boolean isAvailable() {
        return status.equals("active");
    }

    /**
     * Sets phonenumber
     *
     * @return this object
     */
    public ClientProfile phonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
        return this;
    }

    /**
     * Sets profileId
     *
     * @return this object
     */
    public ClientProfile profileId(String profileId) {
        this.profileId = profileId;
        return this;
    }

    /**
     * Sets status
     *
     * @return this object
     */
    public ClientProfile status(String status) {
        this.status = status;
        return this;
    }

}
