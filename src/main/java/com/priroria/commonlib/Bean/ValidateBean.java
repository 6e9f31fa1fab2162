package com.priroria.commonlib.Bean;

/**
 * The reply of the order validation done before a rent; result.status says whether the user may
 * rent (see LeaseStatus).
 */
public class ValidateBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
