package com.priroria.commonlib.Bean;

/**
 * The user's saved payment card; result is null when no card is bound.
 */
public class CardInfoBean {
    private int statusCode;
    private String msg;
    private boolean success;
    private CardInfo result;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public CardInfo getResult() {
        return result;
    }

    /**
     * The card as shown in the wallet: its (masked) number and expiry month and year.
     */
    public static class CardInfo {
        private String cardNumber;
        private String month;
        private String year;

        public String getCardNumber() {
            return cardNumber;
        }

        public String getMonth() {
            return month;
        }

        public String getYear() {
            return year;
        }
    }
}
