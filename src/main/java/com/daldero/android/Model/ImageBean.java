/*
 * Pairs a picture's title with its image file name, set once in the constructor and read through
 * getters.
 */
package com.daldero.android.Model;

public class ImageBean {
    private String name, img_name;

    public ImageBean(String name, String img_name) {
        this.name = name;
        this.img_name = img_name;
    }

    public String getName() {
        return name;
    }

    public String getImg_name() {
        return img_name;
    }
}
