package com.priroria.base_order.Bean;

/**
 * Reply of the deposit check (/tw/checkDes): the step the deposit refund has reached.
 */
public class DownPayBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        /**
         * The step code as sent; it stays 0 when the reply has no key.
         */
        private int key;

        public int getKey() {
            return key;
        }
    }
}
