package com.norrerio.publicconnect.chat;

import android.graphics.Bitmap;

// A chat message: who sent it (the sender's MID, or 0 for a group), its text and picture, and its status
// ("sending" until the server takes it, then "send"); the picture is a URL or, while sending, a bitmap.
public class Message {

    private int usersId;
    private String message, sentAt, name, status, img, chat_img, date, batch, branch;
    private Bitmap bitmap;

    public Message(int usersId, String message, String sentAt, String name, String status, String img, String chat_img,
                   Bitmap bitmap, String date, String batch, String branch) {
        this.usersId = usersId;
        this.message = message;
        this.sentAt = sentAt;
        this.name = name;
        this.status = status;
        this.img = img;
        this.chat_img = chat_img;
        this.bitmap = bitmap;
        this.date = date;
        this.batch = batch;
        this.branch = branch;
    }

    public int getUsersId() {
        return usersId;
    }

    public String getMessage() {
        return message;
    }

    public String getSentAt() {
        return sentAt;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImg() {
        return img;
    }

    public String getChat_img() {
        return chat_img;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getDate() {
        return date;
    }

    public String getBatch() {
        return batch;
    }

    public String getBranch() {
        return branch;
    }
}
