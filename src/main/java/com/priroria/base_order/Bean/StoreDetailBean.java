/*
 * Maps the store detail reply, parsed from JSON, for the store information screen. That screen
 * uses the result only when success is true and the result is not null. Fields are getter-only and
 * are filled by reflection-based parsing.
 */
package com.priroria.base_order.Bean;

/**
 * Reply of the store details (/customer/store/detail): one shop as the store information screen
 * shows it.
 */
public class StoreDetailBean {

    private boolean success;
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String storeName;
        private String address;
        /**
         * The store screen turns full-width colons in this value into ASCII ones before showing
         * it.
         */
        private String startTime;
        private String endTime;
        private double latitude;
        private double longitude;
        /**
         * A relative image name; the store screen loads it only when it is not empty.
         */
        private String img;
        /**
         * Total minus unUse gives the free slots, for example 8 - 3 = 5.
         */
        private int total;
        private int unUse;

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

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getImg() {
            return img;
        }

        public int getTotal() {
            return total;
        }

        public int getUnUse() {
            return unUse;
        }
    }
}
