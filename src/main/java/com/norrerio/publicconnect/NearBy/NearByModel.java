/*
 * Holds one offer as strings fixed at construction. Only getSubmitdate computes anything: it joins
 * the short date and time with a space. Some getters read fields under other names: getTitle
 * returns adv, so screens must choose by getter, not by field name.
 */
package com.norrerio.publicconnect.NearBy;

// One offer of json_all_ads.php: its title, advertiser and contacts, up to five pictures ("NA" when absent),
// its validity, its likes (and whether this member likes it), its comments and when it was posted.
public class NearByModel {

    /**
     * Picture fields img1 to img5 are kept as received; the "NA" marker is not turned into null
     * here, so views must test for it themselves.
     */
    private String id, adv, off_title, img1, img2, img3, img4, img5, advertiser, valid_from, valid_to, desc, likes;
    private String adv_address, adv_city, adv_mobile, user_like, shortdate, shorttime, comment, comment_count, ts;
    private String mobile1, mobile2;

    /**
     * Takes 24 String arguments in a fixed order; ts comes after the comment fields, and the two
     * extra mobiles come last.
     */
    public NearByModel(String id, String adv, String off_title, String img1, String img2, String img3, String img4,
                       String img5, String advertiser, String valid_from, String valid_to, String desc, String likes,
                       String adv_address, String adv_city, String adv_mobile, String user_like, String shortdate,
                       String shorttime, String comment, String comment_count, String ts, String mobile1, String mobile2) {
        this.id = id;
        this.adv = adv;
        this.off_title = off_title;
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
        this.img4 = img4;
        this.img5 = img5;
        this.advertiser = advertiser;
        this.valid_from = valid_from;
        this.valid_to = valid_to;
        this.desc = desc;
        this.likes = likes;
        this.adv_address = adv_address;
        this.adv_city = adv_city;
        this.adv_mobile = adv_mobile;
        this.user_like = user_like;
        this.shortdate = shortdate;
        this.shorttime = shorttime;
        this.comment = comment;
        this.comment_count = comment_count;
        this.ts = ts;
        this.mobile1 = mobile1;
        this.mobile2 = mobile2;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns adv, not off_title.
     */
    public String getTitle() {
        return adv;
    }

    // the offer's own title, shown large on its card
    public String getPrice() {
        return off_title;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return img1;
    }

    public String getImage2() {
        return img2;
    }

    public String getImage3() {
        return img3;
    }

    public String getImage4() {
        return img4;
    }

    public String getImage5() {
        return img5;
    }

    public String getValid_from() {
        return valid_from;
    }

    public String getValid_to() {
        return valid_to;
    }

    /**
     * The like count as the given string, not parsed.
     */
    public String getLike() {
        return likes;
    }

    public String getUser_like() {
        return user_like;
    }

    public String getAdv_mobile() {
        return adv_mobile;
    }

    public String getAdv_adress() {
        return adv_address;
    }

    public String getAdv_city() {
        return adv_city;
    }

    public String getComment() {
        return comment;
    }

    public String getComment_count() {
        return comment_count;
    }

    /**
     * Joins the two parts with one space, so shortdate "D" and shorttime "T" give "D T"; a null
     * part becomes the text "null" through string concatenation.
     */
    public String getSubmitdate() {
        return shortdate + " " + shorttime;
    }

    public String getMobile1() {
        return mobile1;
    }

    public String getMobile2() {
        return mobile2;
    }

    /**
     * Returns the raw ts value, separate from the joined short date and time of getSubmitdate.
     */
    public String getDate() {
        return ts;
    }
}
