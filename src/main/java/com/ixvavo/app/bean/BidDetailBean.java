/*
 * Gson model of the bidding page. data.model holds the limits and balance used to check a bid,
 * some as display text and some as doubles. It also holds the list of red packets the user may
 * apply. The red packet rows are Serializable, so the whole list can be handed to another screen.
 */
package com.ixvavo.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 投标页面 (POST tender/toTenderPage/{id})
 */
public class BidDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ModelBean model;

        public ModelBean getModel() {
            return model;
        }

        public static class ModelBean {
            private boolean bidPasswordFlag;
            private String alsoNeedStr;
            private String lowestAccountStr;
            private String mostAccount;
            private String useMoney;
            /**
             * Declared as ArrayList rather than List, so it can go into a Bundle or Intent extra
             * as a Serializable without copying.
             */
            private ArrayList<RedListBean> redList;
            /**
             * Unlike the Str fields above, these are numbers, so an entered amount can be compared
             * with lowestAccount or alsoNeed without parsing text.
             */
            private double lowestAccount;
            private double alsoNeed;
            private double effectiveTenderMoney;

            public boolean isBidPasswordFlag() {
                return bidPasswordFlag;
            }

            public String getAlsoNeedStr() {
                return alsoNeedStr;
            }

            public String getLowestAccountStr() {
                return lowestAccountStr;
            }

            public String getMostAccount() {
                return mostAccount;
            }

            public String getUseMoney() {
                return useMoney;
            }

            public ArrayList<RedListBean> getRedList() {
                return redList;
            }

            public double getLowestAccount() {
                return lowestAccount;
            }

            public double getAlsoNeed() {
                return alsoNeed;
            }

            public double getEffectiveTenderMoney() {
                return effectiveTenderMoney;
            }

            /**
             * 红包；随 Intent/Bundle 传给 RedActivity、UseRedMoneyFragmnet，所以是 Serializable。
             * status 2 为可用
             */
            public static class RedListBean implements Serializable {
                /**
                 * The row holds only primitives and Strings, so default Java serialization covers
                 * every field.
                 */
                private int status;
                private int redId;
                /**
                 * money is text while tendMoney is a double. Only the double can be compared
                 * numerically without parsing.
                 */
                private String money;
                private double tendMoney;
                private String openCondition;
                private String redSource;
                private String endTimeStr;

                public int getStatus() {
                    return status;
                }

                public int getRedId() {
                    return redId;
                }

                public String getMoney() {
                    return money;
                }

                public double getTendMoney() {
                    return tendMoney;
                }

                public String getOpenCondition() {
                    return openCondition;
                }

                public String getRedSource() {
                    return redSource;
                }

                public String getEndTimeStr() {
                    return endTimeStr;
                }
            }
        }
    }
}
