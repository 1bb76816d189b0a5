/*
 * Gson model of a loan detail. data.tenderInfo holds the name, contract number, amounts, terms,
 * status and description text, plus a list of uploaded documents, each a name and an image
 * address. Most numeric values arrive as strings, so callers must parse them before any arithmetic
 * or date handling.
 */
package com.ixvavo.app.bean;

import java.util.List;

/**
 * 标的详情 (POST apptender/bid/{id})
 */
public class FDetailBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private TenderInfoBean tenderInfo;

        public TenderInfoBean getTenderInfo() {
            return tenderInfo;
        }

        /**
         * account、accountYes 是金额文字（可带千分位逗号），apr 是利率文字，publishTime 是毫秒数文字
         */
        public static class TenderInfoBean {
            /**
             * borrowtype, style, timeLimit and status are integer codes whose meaning comes from
             * the server. They are not mapped to enums here, so a new code reaches callers
             * unchanged.
             */
            private int borrowtype;
            private String name;
            private String contractNo;
            /**
             * Separators have to be removed before parsing: "1,000,000" becomes "1000000" with
             * replace(",", ""), because Double.parseDouble would otherwise throw
             * NumberFormatException.
             */
            private String account;
            private String accountYes;
            private int style;
            private int timeLimit;
            private String lowestAccount;
            private String mostAccount;
            private int status;
            private String apr;
            /**
             * Parse this with Long.parseLong before building a Date from it. Integer.parseInt
             * would overflow for millisecond values.
             */
            private String publishTime;
            private String interest;
            private String content;
            /**
             * Null when the key is absent, and an empty array gives an empty list, so check for
             * both before showing the documents.
             */
            private List<AccountUploadDocsBean> accountUploadDocs;

            public int getBorrowtype() {
                return borrowtype;
            }

            public String getName() {
                return name;
            }

            public String getContractNo() {
                return contractNo;
            }

            public String getAccount() {
                return account;
            }

            public String getAccountYes() {
                return accountYes;
            }

            public int getStyle() {
                return style;
            }

            public int getTimeLimit() {
                return timeLimit;
            }

            public String getLowestAccount() {
                return lowestAccount;
            }

            public String getMostAccount() {
                return mostAccount;
            }

            public int getStatus() {
                return status;
            }

            public String getApr() {
                return apr;
            }

            public String getPublishTime() {
                return publishTime;
            }

            public String getInterest() {
                return interest;
            }

            public String getContent() {
                return content;
            }

            public List<AccountUploadDocsBean> getAccountUploadDocs() {
                return accountUploadDocs;
            }

            /**
             * 借款资料一行：资料名称和图片地址
             */
            public static class AccountUploadDocsBean {
                private String name;
                private String imgUrl;

                public String getName() {
                    return name;
                }

                public String getImgUrl() {
                    return imgUrl;
                }
            }
        }
    }
}
