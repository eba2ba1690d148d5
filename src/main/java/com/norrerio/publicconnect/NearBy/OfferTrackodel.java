/*
 * A plain record for one offer-tracking event: a numeric id1 and the strings offerid, type,
 * callfrom and did. Getters and setters for each field, two constructors and a toString make up
 * the class.
 */
package com.norrerio.publicconnect.NearBy;

public class OfferTrackodel {
    private String did;
    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
    int id1;
    private String offerid;
    private String type;
    private String callfrom;

    public int getId1() {
        return id1;
    }

    public void setId1(int id1) {
        this.id1 = id1;
    }

    public String getOfferid() {
        return offerid;
    }

    public void setOfferid(String offerid) {
        this.offerid = offerid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCallfrom() {
        return callfrom;
    }

    public void setCallfrom(String callfrom) {
        this.callfrom = callfrom;
    }

    /**
     * did comes last, after callfrom. NearByAdapter passes its number fourth and its UID fifth.
     */
    public OfferTrackodel(int id1, String offerid, String type, String callfrom,String did) {
        this.id1= id1;
        this.offerid = offerid;
        this.type = type;
        this.callfrom = callfrom;
        this.did=did;
    }

    /**
     * Leaves every string null and id1 at 0 until the setters are called.
     */
    public OfferTrackodel() {

    }

    /**
     * Each string value is printed between single quotes, so null shows as 'null'.
     */
    @Override
    public String toString() {
        return "OfferTrackodel{" +
                "id1=" + id1 +
                ", offerid='" + offerid + '\'' +
                ", type='" + type + '\'' +
                ", callfrom='" + callfrom + '\'' +
                ", did='" + did + '\'' +
                '}';
    }
}
