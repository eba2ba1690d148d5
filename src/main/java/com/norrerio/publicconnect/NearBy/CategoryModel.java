/*
 * Pairs a category's display name with its image string; both are set once in the constructor and
 * are read-only after.
 */
package com.norrerio.publicconnect.NearBy;

public class CategoryModel {

    private String name, image;

    public CategoryModel(String name, String image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
