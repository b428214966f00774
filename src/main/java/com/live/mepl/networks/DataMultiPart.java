/*
 * Holds the three strings an upload needs and hands two of them to AsyncRequest: writeMultiPart
 * reads getFilePath to open the file and getFileParam for the form field name.
 */
package com.live.mepl.networks;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A file upload for AsyncRequest: the file at filePath goes as the multipart field fileParam.
 */
public class DataMultiPart {
    /**
     * url is only stored here; AsyncRequest takes its address from execute, not from this object.
     */
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("fileParam")
    @Expose
    private String fileParam;
    @SerializedName("filePath")
    @Expose
    private String filePath;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileParam() {
        return fileParam;
    }

    public void setFileParam(String fileParam) {
        this.fileParam = fileParam;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
