/*
 * Holds one item's text and picture values as plain strings. They are set once in the constructor
 * and read back through getters, since the class has no setters.
 */
package com.norrerio.publicconnect;

// A scheme, achievement or fund item: its picture and up to two attachments of count1/count2 pages,
// served as <att>_<page>.jpeg.
public class AttachmentModel {

    /**
     * time is stored but has no getter, so only the constructor ever sees it. count1 and count2
     * are strings, so a reader must parse them before building the per-page names.
     */
    private String title, description, time, image, att1, att2, count1, count2;

    public AttachmentModel(String title, String description, String time, String image, String att1, String att2,
                           String count1, String count2) {
        this.title = title;
        this.description = description;
        this.time = time;
        this.image = image;
        this.att1 = att1;
        this.att2 = att2;
        this.count1 = count1;
        this.count2 = count2;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getAtt1() {
        return att1;
    }

    public String getAtt2() {
        return att2;
    }

    public String getCount1() {
        return count1;
    }

    public String getCount2() {
        return count2;
    }
}
