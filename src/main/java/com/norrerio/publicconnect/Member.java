package com.norrerio.publicconnect;

// A member on the list to mark for a group message, and whether they are marked.
public class Member {

    private String name;
    private boolean selected;

    public Member(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
