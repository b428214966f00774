/*
 * A navigation entry made of three plain fields, a name, an int navigationCode and an int imageId,
 * each with a getter and a setter. Unlike the neighbouring models, nothing here carries Gson
 * annotations.
 */
package com.live.mepl.models.navigation;

public class DataNavigation {
    private String navigationName;
    private int navigationCode;
    private int imageId;

    public String getNavigationName() {
        return navigationName;
    }

    public void setNavigationName(String navigationName) {
        this.navigationName = navigationName;
    }

    public int getNavigationCode() {
        return navigationCode;
    }

    public void setNavigationCode(int navigationCode) {
        this.navigationCode = navigationCode;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
