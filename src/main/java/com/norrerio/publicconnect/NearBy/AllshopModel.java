/*
 * Holds one shop's details as plain strings, exactly as they were passed in, with nothing parsed,
 * checked or trimmed. Whoever reads coordinates, times or ratings must convert them. Everything is
 * fixed at construction except the three rating values, which have setters so a caller can replace
 * them on the existing object without building a new one.
 */
package com.norrerio.publicconnect.NearBy;

// A shop of all_vendor_details.php as the shop list shows it: its name, address and contacts, up to five banners,
// where it is, when it opens, and its ratings (this member's, the average and how many rated it).
public class AllshopModel {

    /**
     * Every field is a String, including lat, lon and the ratings; a null passed to the
     * constructor stays null, and its getter returns that null unchanged.
     */
    private String id, company_name, email, address, city, pincode, bn1, bn2, bn3, bn4, bn5, lat, lon, phone;
    private String description, opentime, close_time, user_rating, avg_rating, mobile1, mobile2, total_users_rating;
    private String website;

    /**
     * Takes 23 String arguments by position, so the compiler cannot catch two of them swapped;
     * callers must follow this exact order.
     */
    public AllshopModel(String id, String company_name, String email, String address, String city, String pincode,
                        String bn1, String bn2, String bn3, String bn4, String bn5, String lat, String lon,
                        String phone, String description, String opentime, String close_time, String user_rating,
                        String avg_rating, String mobile1, String mobile2, String total_users_rating,
                        String website) {
        this.id = id;
        this.company_name = company_name;
        this.email = email;
        this.address = address;
        this.city = city;
        this.pincode = pincode;
        this.bn1 = bn1;
        this.bn2 = bn2;
        this.bn3 = bn3;
        this.bn4 = bn4;
        this.bn5 = bn5;
        this.lat = lat;
        this.lon = lon;
        this.phone = phone;
        this.description = description;
        this.opentime = opentime;
        this.close_time = close_time;
        this.user_rating = user_rating;
        this.avg_rating = avg_rating;
        this.mobile1 = mobile1;
        this.mobile2 = mobile2;
        this.total_users_rating = total_users_rating;
        this.website = website;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns company_name; this model has no separate person name.
     */
    public String getName() {
        return company_name;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getPincode() {
        return pincode;
    }

    public String getBn1() {
        return bn1;
    }

    public String getBn2() {
        return bn2;
    }

    public String getBn3() {
        return bn3;
    }

    public String getBn4() {
        return bn4;
    }

    public String getBn5() {
        return bn5;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getPhone() {
        return phone;
    }

    public String getDesciption() {
        return description;
    }

    public String getOpentime() {
        return opentime;
    }

    public String getClose_time() {
        return close_time;
    }

    public String getUser_rating() {
        return user_rating;
    }

    public String getAvg_rating() {
        return avg_rating;
    }

    public String getMobile1() {
        return mobile1;
    }

    public String getMobile2() {
        return mobile2;
    }

    /**
     * Returns total_users_rating, the count of members who rated; setNoofusr writes the same
     * field.
     */
    public String getNoofusr() {
        return total_users_rating;
    }

    public String getWebsite() {
        return website;
    }

    /**
     * The rating setters store the string as given, with no check that it is a number.
     */
    public void setAvg_rating(String avg_rating) {
        this.avg_rating = avg_rating;
    }

    public void setUser_rating(String user_rating) {
        this.user_rating = user_rating;
    }

    /**
     * Writes total_users_rating, the field that getNoofusr reads.
     */
    public void setNoofusr(String noofusr) {
        this.total_users_rating = noofusr;
    }
}
