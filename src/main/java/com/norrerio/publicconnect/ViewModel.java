/*
 * A plain holder of twelve strings, all set by the full constructor and read through getters. No
 * setters are declared, so this class never changes them after construction.
 */
package com.norrerio.publicconnect;

// A lodged complaint as the complaint lists show it: its id, date, subtype (complaint), area, status and photo,
// its text (complaint1), the officer's details and photo, the city, its type and its location.
public class ViewModel {

    private String id, date, complaint, area, status, image, complaint1, off_name, off_image, city_name, comp_type,
            location;

    /**
     * Every getter of a model made this way returns null, so readers must expect null.
     */
    public ViewModel() {
    }

    /**
     * The arguments are taken in field order. Since all are Strings, two swapped arguments still
     * compile and go unnoticed, so callers must keep this order.
     */
    public ViewModel(String id, String date, String complaint, String area, String status, String image,
                     String complaint1, String off_name, String off_image, String city_name, String comp_type,
                     String location) {
        this.id = id;
        this.date = date;
        this.complaint = complaint;
        this.area = area;
        this.status = status;
        this.image = image;
        this.complaint1 = complaint1;
        this.off_name = off_name;
        this.off_image = off_image;
        this.city_name = city_name;
        this.comp_type = comp_type;
        this.location = location;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getComplaint() {
        return complaint;
    }

    public String getArea() {
        return area;
    }

    public String getStatus() {
        return status;
    }

    public String getImage() {
        return image;
    }

    public String getComplaint1() {
        return complaint1;
    }

    public String getOff_name() {
        return off_name;
    }

    public String getOff_image() {
        return off_image;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getComp_type() {
        return comp_type;
    }

    public String getLocation() {
        return location;
    }
}
