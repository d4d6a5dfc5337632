package com.weldemex.recoveryfiles.recover_contacts.model;

/**
 * One contact row. DeletedContacts stores the raw contact _ID as the name and the display name
 * as the phone.
 */
public class ContactInfo {

    /**
     * All three fields start null and change only through the setters; no value is checked.
     */
    private String name;
    private String phone;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
