package com.norrerio.publicconnect;

import java.io.Serializable;

public class NotificationModel implements Serializable {

    private String image;

    public NotificationModel(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
