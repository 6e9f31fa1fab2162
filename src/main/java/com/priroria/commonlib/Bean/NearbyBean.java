package com.priroria.commonlib.Bean;

import java.util.List;

/**
 * One page of the store list for the nearby-shops screen.
 */
public class NearbyBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * One store; dis is the distance from the user in metres, sent only when the request had
         * a position.
         */
        public static class RecordsBean {
            private String id;
            private String img;
            private String name;
            private String startTime;
            private String endTime;
            private double dis;
            private int total;
            private int unUse;

            public String getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public String getName() {
                return name;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public double getDis() {
                return dis;
            }

            public int getTotal() {
                return total;
            }

            public int getUnUse() {
                return unUse;
            }
        }
    }
}
