/*
 * Holds one instruction or event row: all eleven values are set once in the constructor and read
 * through getters, and there are no setters. notification_url and notification_id are stored but
 * have no getter, so nothing can read them back through this class.
 */
package com.norrerio.publicconnect;

// One instruction or directory event.
public class InstructionModel {

    /**
     * All fields are Strings, so the constructor's argument order must be matched exactly by
     * callers: swapping, say, not_id and notification_id would compile without error.
     */
    private String title, description, directory, time, image, eventDate, eventVenue, not_id, dir_id, notification_url, notification_id;

    public InstructionModel(String title, String description, String directory, String time, String image, String eventDate,
                            String eventVenue, String not_id, String dir_id, String notification_url, String notification_id) {
        this.title = title;
        this.description = description;
        this.directory = directory;
        this.time = time;
        this.image = image;
        this.eventDate = eventDate;
        this.eventVenue = eventVenue;
        this.not_id = not_id;
        this.dir_id = dir_id;
        this.notification_url = notification_url;
        this.notification_id = notification_id;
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

    public String getImage() {
        return image;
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
}
