/*
 * Wraps the latest-version reply as data, then version, then the version number, description and
 * forced flag. Comparing versions or deciding to force an update is left to the code that reads
 * it.
 */
package com.ixvavo.app.bean;

/**
 * 最新版本 (GET app/version/last)：number 是可解析成数字的版本号，isForced 1 为强制更新
 */
public class UpdateBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private VersionBean version;

        public VersionBean getVersion() {
            return version;
        }

        public static class VersionBean {
            /**
             * A String, so it has to be parsed before it can be compared numerically with the
             * installed version.
             */
            private String number;
            private String updateDesc;
            /**
             * An int rather than a boolean, so readers compare it with 1.
             */
            private int isForced;

            public String getNumber() {
                return number;
            }

            public String getUpdateDesc() {
                return updateDesc;
            }

            public int getIsForced() {
                return isForced;
            }
        }
    }
}
