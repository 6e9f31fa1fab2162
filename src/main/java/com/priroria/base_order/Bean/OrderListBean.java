/*
 * Maps one page of the order list reply, parsed from JSON: a success flag and a result of order
 * records. Each record keeps the server's values as strings. The fields have getters only, so
 * values arrive through reflection-based parsing, and a missing member is left null or false.
 */
package com.priroria.base_order.Bean;

import java.util.List;

/**
 * Reply of the order list (/customer/order/list): one page of the user's lease orders.
 */
public class OrderListBean {

    private boolean success;
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * One lease order as the list shows it.
         */
        public static class RecordsBean {

            /**
             * The order number as text.
             */
            private String sn;
            /**
             * Status as the server's string; no codes are defined or checked here.
             */
            private String status;
            private String createTime;
            /**
             * Left null when the member is absent from the reply.
             */
            private String completeTime;
            private String storeName;
            private String storeImg;
            /**
             * An amount kept as a string, so the server's formatting is shown without rounding.
             */
            private String money;

            public String getSn() {
                return sn;
            }

            public String getStatus() {
                return status;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getCompleteTime() {
                return completeTime;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getStoreImg() {
                return storeImg;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
