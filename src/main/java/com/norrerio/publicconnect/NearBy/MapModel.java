/*
 * Carries one map marker's data as unparsed strings fixed at construction, with no setters, so a
 * changed marker needs a new object. One class serves both kinds of entry named by flag. Readers
 * should check getFlag before choosing between the fixed lat and lon and the current currentlat
 * and currentlon.
 */
package com.norrerio.publicconnect.NearBy;

// A shop or a street vendor (flag "shop" or "vendor") on the near-by map: the shop's own place (lat, lon), and
// where a vendor stands now (currentlat, currentlon), its contacts and pictures, its ratings, and the vendor's
// staff photo and location remarks.
public class MapModel {

    private String currentlat, currentlon, id, name, email, mobile, cname, city, address, lat, lon, pincode;
    private String desciption, opentime, closetime, category, srate, current_address, registration_date, im1, img2;
    private String img3, img4, img5, userrating, avg_rating, flag, mobile1, mobile2, noofuser, userremark;
    private String image_staff_thumb, website;

    /**
     * Takes 33 String arguments by position, so the compiler cannot catch a swap; passing lon
     * where lat belongs, for example, would silently place the marker at the wrong point.
     */
    public MapModel(String currentlat, String currentlon, String id, String name, String email, String mobile,
                    String cname, String city, String address, String lat, String lon, String pincode,
                    String desciption, String opentime, String closetime, String category, String srate,
                    String current_address, String registration_date, String im1, String img2, String img3,
                    String img4, String img5, String userrating, String avg_rating, String flag, String mobile1,
                    String mobile2, String noofuser, String userremark, String image_staff_thumb, String website) {
        // The current position comes first, before the id, while the fixed lat and lon come after
        // address; keep this order when adding arguments.
        this.currentlat = currentlat;
        this.currentlon = currentlon;
        this.id = id;
        this.name = name;
        this.email = email;
        this.mobile = mobile;
        this.cname = cname;
        this.city = city;
        this.address = address;
        this.lat = lat;
        this.lon = lon;
        this.pincode = pincode;
        this.desciption = desciption;
        this.opentime = opentime;
        this.closetime = closetime;
        this.category = category;
        this.srate = srate;
        this.current_address = current_address;
        this.registration_date = registration_date;
        this.im1 = im1;
        this.img2 = img2;
        this.img3 = img3;
        this.img4 = img4;
        this.img5 = img5;
        this.userrating = userrating;
        this.avg_rating = avg_rating;
        this.flag = flag;
        this.mobile1 = mobile1;
        this.mobile2 = mobile2;
        this.noofuser = noofuser;
        this.userremark = userremark;
        this.image_staff_thumb = image_staff_thumb;
        this.website = website;
    }

    /**
     * The present position is kept as strings; a non-numeric or null value fails only when a
     * caller parses it, not here.
     */
    public String getCurrentlat() {
        return currentlat;
    }

    public String getCurrentlon() {
        return currentlon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCname() {
        return cname;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The fixed place, which for a shop is its own location.
     */
    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getPincode() {
        return pincode;
    }

    public String getDesciption() {
        return desciption;
    }

    public String getOpentime() {
        return opentime;
    }

    public String getClosetime() {
        return closetime;
    }

    /**
     * The first picture is im1 with getter getIm1, while the other four are img2 to img5.
     */
    public String getIm1() {
        return im1;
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

    public String getUserrating() {
        return userrating;
    }

    public String getAvg_rating() {
        return avg_rating;
    }

    /**
     * Returns the raw flag string; no case folding is done here, so comparisons need the exact
     * text.
     */
    public String getFlag() {
        return flag;
    }

    public String getMobile1() {
        return mobile1;
    }

    public String getMobile2() {
        return mobile2;
    }

    /**
     * The number of members who have rated, as a string.
     */
    public String getNoofuser() {
        return noofuser;
    }

    public String getUserremark() {
        return userremark;
    }

    public String getImage_staff_thumb() {
        return image_staff_thumb;
    }

    public String getWebsite() {
        return website;
    }
}
