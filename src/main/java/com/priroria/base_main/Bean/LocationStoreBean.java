/*
 * Maps one page of the store list reply, parsed from JSON, into plain objects: a success flag and
 * a result whose records each hold one shop's coordinates, name, address, opening times, two
 * counts and an id. Fields are private with getters only and no setters or constructors, so values
 * arrive only through reflection-based parsing such as Gson. A member missing from the JSON leaves
 * an object or string null, a number 0 and a boolean false.
 */
package com.priroria.base_main.Bean;

import java.util.List;

/**
 * A page of the store list (customer/store/list): the shops shown as markers on the main map.
 */
public class LocationStoreBean {
    /**
     * False also when the reply lacks the member, so check it before reading the result.
     */
    private boolean success;
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    public ResultBean getResult() {
        return result;
    }

    /**
     * One page of stores.
     */
    public static class ResultBean {
        /**
         * Null when the reply has no records member; an empty page gives an empty list.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * One store: where it is, its opening hours and its power bank counts.
         */
        public static class RecordsBean {
            /**
             * Degrees as doubles; an absent coordinate reads 0.0, not null, so a missing position
             * looks like a real point.
             */
            private double latitude;
            private double longitude;
            private String storeName;
            private String address;
            /**
             * Opening and closing times are kept as the server's strings, with no parsing or
             * validation here.
             */
            private String startTime;
            private String endTime;
            private int unUse;
            private int total;
            /**
             * The store's id as a string, the kind of value the store detail screen reads from its
             * "storeInfoId" extra.
             */
            private String storeInfoId;

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getAddress() {
                return address;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public int getUnUse() {
                return unUse;
            }

            public int getTotal() {
                return total;
            }

            public String getStoreInfoId() {
                return storeInfoId;
            }
        }
    }
}
