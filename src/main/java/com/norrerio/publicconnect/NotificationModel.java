/*
 * Serves every feed through one Serializable class, so an item can be put into an intent or bundle
 * whole. Each feed uses the constructor that matches its fields. The constructors chain down to
 * the four-field one and the image-only one, and any field a chosen constructor does not take
 * stays null. Only the like and comment counts and this member's like have setters, so those can
 * change on an object already shown while the rest stay fixed.
 */
package com.norrerio.publicconnect;

import java.io.Serializable;

// One feed item (news, event, general news, buzz post, gallery picture or folder); each feed fills its own fields.
public class NotificationModel implements Serializable {

    /**
     * All fields are Strings, and any of them may be null depending on which constructor built the
     * object.
     */
    private String title, description, directory, time, image, source, source_url, publish_by;
    private String eventDate, eventVenue, not_id, dir_id, doc1, doc2, doc1_title, doc2_title;
    private String tower, flat, user_img, pmobile, nid, url, category, img1, img2, img3, img4, img5, uid;
    private String total_like, total_comm, user_like;

    /**
     * Sets only the image and leaves every other field null; every other constructor passes
     * through here.
     */
    public NotificationModel(String image) {
        this.image = image;
    }

    /**
     * Base for the larger constructors: title, description, time and image.
     */
    public NotificationModel(String title, String description, String time, String image) {
        this(image);
        this.title = title;
        this.description = description;
        this.time = time;
    }

    /**
     * Adds a source and its link on top of the base fields.
     */
    public NotificationModel(String title, String description, String time, String image, String source, String source_url) {
        this(title, description, time, image);
        this.source = source;
        this.source_url = source_url;
    }

    /**
     * Builds on the six-argument form and adds directory and publish_by; directory is the third
     * argument here.
     */
    public NotificationModel(String title, String description, String directory, String time, String image,
                             String source, String source_url, String publish_by) {
        this(title, description, time, image, source, source_url);
        this.directory = directory;
        this.publish_by = publish_by;
    }

    /**
     * Adds directory, eventDate, eventVenue, not_id and dir_id; source, source_url and publish_by
     * stay null.
     */
    public NotificationModel(String title, String description, String directory, String time, String image,
                             String eventDate, String eventVenue, String not_id, String dir_id) {
        this(title, description, time, image);
        this.directory = directory;
        this.eventDate = eventDate;
        this.eventVenue = eventVenue;
        this.not_id = not_id;
        this.dir_id = dir_id;
    }

    /**
     * Adds directory, publish_by and two documents with their titles. The nine-argument
     * constructor above also takes only Strings, so Java tells the two apart by argument count
     * alone.
     */
    public NotificationModel(String title, String description, String directory, String time, String image,
                             String publish_by, String doc1, String doc2, String doc1_title, String doc2_title) {
        this(title, description, time, image);
        this.directory = directory;
        this.publish_by = publish_by;
        this.doc1 = doc1;
        this.doc2 = doc2;
        this.doc1_title = doc1_title;
        this.doc2_title = doc2_title;
    }

    /**
     * Adds publish_by, tower, flat, user_img, pmobile, nid, url, category, img1 to img5, uid, the
     * like and comment counts, and user_like. All 22 arguments are Strings, so their order must be
     * exact.
     */
    public NotificationModel(String title, String description, String directory, String time, String image,
                             String publish_by, String tower, String flat, String user_img, String pmobile, String nid,
                             String url, String category, String img1, String img2, String img3, String img4, String img5,
                             String uid, String total_like, String total_comm, String user_like) {
        this(title, description, time, image);
        this.directory = directory;
        this.publish_by = publish_by;
        this.tower = tower;
        this.flat = flat;
        this.user_img = user_img;
        this.pmobile = pmobile;
        this.nid = nid;
        this.url = url;
        this.category = category;
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
        this.img4 = img4;
        this.img5 = img5;
        this.uid = uid;
        this.total_like = total_like;
        this.total_comm = total_comm;
        this.user_like = user_like;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDirectory() {
        return directory;
    }

    public String getTime() {
        return time;
    }

    /**
     * Every constructor sets this field, so it is the only one filled for an image-only item.
     */
    public String getImage() {
        return image;
    }

    public String getSource() {
        return source;
    }

    public String getSource_url() {
        return source_url;
    }

    public String getPublish_by() {
        return publish_by;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getEventVenue() {
        return eventVenue;
    }

    public String getNot_id() {
        return not_id;
    }

    public String getDir_id() {
        return dir_id;
    }

    public String getDoc1() {
        return doc1;
    }

    public String getDoc2() {
        return doc2;
    }

    public String getDoc1_title() {
        return doc1_title;
    }

    public String getDoc2_title() {
        return doc2_title;
    }

    public String getTower() {
        return tower;
    }

    public String getFlat() {
        return flat;
    }

    public String getUser_img() {
        return user_img;
    }

    public String getPmobile() {
        return pmobile;
    }

    public String getNid() {
        return nid;
    }

    public String getUrl() {
        return url;
    }

    public String getCategory() {
        return category;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }

    public String getImg4() {
        return img4;
    }

    public String getImg5() {
        return img5;
    }

    public String getUid() {
        return uid;
    }

    public String getTotal_like() {
        return total_like;
    }

    public String getTotal_comm() {
        return total_comm;
    }

    public String getUser_like() {
        return user_like;
    }

    /**
     * These three setters update an item's likes and comments in place and store the strings as
     * given, so the caller must format the counts.
     */
    public void setUser_like(String user_like) {
        this.user_like = user_like;
    }

    public void setTotal_like(String total_like) {
        this.total_like = total_like;
    }

    public void setTotal_comm(String total_comm) {
        this.total_comm = total_comm;
    }
}
