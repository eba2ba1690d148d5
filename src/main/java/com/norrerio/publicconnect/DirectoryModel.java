/*
 * Carries either one directory or one directory admin to list code. The no-argument constructor
 * plus setters fill directory rows (name, id, description, count, image), and the five-argument
 * constructor fills admin rows. Any field a construction path does not set stays null. admin_name
 * and approve have getters, but nothing here sets them, so they always read null.
 */
package com.norrerio.publicconnect;

public class DirectoryModel {

    /**
     * Every value, including count, is a string, so any arithmetic needs parsing by the caller.
     */
    private String name, id, desc, count, image, admin_name, admin_mobile, admin_email, type, approve;

    public DirectoryModel() {
    }

    // An admin of a directory, as AdminInfo lists its sub-admins.
    public DirectoryModel(String image, String name, String admin_mobile, String admin_email, String type) {
        this.image = image;
        this.name = name;
        this.admin_mobile = admin_mobile;
        this.admin_email = admin_email;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public String getAdmin_mobile() {
        return admin_mobile;
    }

    public String getAdmin_email() {
        return admin_email;
    }

    public String getType() {
        return type;
    }

    public String getApprove() {
        return approve;
    }
}
