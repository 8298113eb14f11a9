package com.miratec.bean;

import java.io.Serializable;

/**
 * A downloadable package from the server: the app APK (path, content, isUpdate, versionCode) or
 * the mini program wgt (path, version). Serializable because it is kept in the preferences.
 */
public class WgtBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String path;
    public String version;
    public String content;
    /**
     * 1 means the update is forced.
     */
    public int isUpdate;
    public String versionCode;

    public WgtBean() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
