package com.miratec.bean;

/**
 * Answer of the file upload: {code, success, data: {link}}. code 200 with success true means the
 * file is stored at data.link.
 */
public class UpLoadInfo {
    private int code;
    private boolean success;
    private Data data;

    public UpLoadInfo() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String link;

        public Data() {
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
