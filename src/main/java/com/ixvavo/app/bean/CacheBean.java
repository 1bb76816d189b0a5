/*
 * Gson model wrapping one string value that callers must parse as a number. A missing data object
 * or value gives null.
 */
package com.ixvavo.app.bean;

/**
 * 缓存版本 (GET login/appCleanSession)，data.value 是可解析成数字的文字
 */
public class CacheBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
