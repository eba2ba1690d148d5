/*
 * A plain mutable holder filled through setters and read back through getters. It has no
 * constructor arguments, so every field starts null until set. All values, including counts, dates
 * and ratings, are strings that callers must parse themselves. comment_img can be set but has no
 * getter, so its value cannot be read back through this class.
 */
package com.norrerio.publicconnect;

// A buzz like, comment or reply: who (name, photo, tower/flat), what and when; a comment also carries its id,
// its reply count, its latest reply and up to five photos. An offer comment also carries the commenter's
// directory, a shop rating its stars.
public class Modelforrating {

    /**
     * reply_count and rating stay null until set, so a caller parsing them as numbers must handle
     * null or empty first.
     */
    private String name, comments, date, image, user_id, tower, flat, id, reply_count, last_comment, dir_id, rating;
    /**
     * These overlap date, name and image in meaning only by name. The class never copies one into
     * the other, so a reader gets null from whichever the filler left unset.
     */
    private String comment_ts, comment_img, user_name, user_photo;
    /**
     * The five photo slots are separate fields rather than an array, so code walking them must
     * call each getter in turn, and unset slots read null.
     */
    private String comment_photo, comment_photo1, comment_photo2, comment_photo3, comment_photo4;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTower() {
        return tower;
    }

    public void setTower(String tower) {
        this.tower = tower;
    }

    public String getFlat() {
        return flat;
    }

    public void setFlat(String flat) {
        this.flat = flat;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getDir_id() {
        return dir_id;
    }

    public void setDir_id(String dir_id) {
        this.dir_id = dir_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReply_count() {
        return reply_count;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public String getLast_comment() {
        return last_comment;
    }

    public void setLast_comment(String last_comment) {
        this.last_comment = last_comment;
    }

    public String getComment_ts() {
        return comment_ts;
    }

    public void setComment_ts(String comment_ts) {
        this.comment_ts = comment_ts;
    }

    /**
     * Write-only: there is no matching getter.
     */
    public void setComment_img(String comment_img) {
        this.comment_img = comment_img;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }

    public String getComment_photo() {
        return comment_photo;
    }

    public void setComment_photo(String comment_photo) {
        this.comment_photo = comment_photo;
    }

    public String getComment_photo1() {
        return comment_photo1;
    }

    public void setComment_photo1(String comment_photo1) {
        this.comment_photo1 = comment_photo1;
    }

    public String getComment_photo2() {
        return comment_photo2;
    }

    public void setComment_photo2(String comment_photo2) {
        this.comment_photo2 = comment_photo2;
    }

    public String getComment_photo3() {
        return comment_photo3;
    }

    public void setComment_photo3(String comment_photo3) {
        this.comment_photo3 = comment_photo3;
    }

    public String getComment_photo4() {
        return comment_photo4;
    }

    public void setComment_photo4(String comment_photo4) {
        this.comment_photo4 = comment_photo4;
    }
}
