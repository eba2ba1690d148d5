package com.norrerio.publicconnect;

// One choice of a spinner: what it shows and the id it stands for (the complaint form's areas).
public class SpinnerModel {

    private String id, name;

    public SpinnerModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
