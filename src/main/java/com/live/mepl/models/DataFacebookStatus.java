/*
 * Gson mapping of a profile JSON with id, first_name, last_name, email and a nested
 * picture.data.url. The snake_case keys map onto camelCase fields. Any field or nested level is
 * null when the JSON lacks it, so reading the URL needs a null check at each step.
 */
package com.live.mepl.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataFacebookStatus {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("picture")
    @Expose
    private Picture picture;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public Picture getPicture() {
        return picture;
    }

    /**
     * Static nested classes, so Gson can create them without an outer instance.
     */
    public static class Picture {
        @SerializedName("data")
        @Expose
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        @SerializedName("url")
        @Expose
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
