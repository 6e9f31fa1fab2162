package com.priroria.commonlib.Bean;

/**
 * A rent event received over the STOMP socket: its type (RENT, RENT_SUCCESS, RETURN_BANK,
 * JKOS_PAY, DIRECT_PAY, GOOGLE_PAY) and whether it succeeded.
 */
public class SockerBean {
    private String type;
    private boolean success;

    public String getType() {
        return type;
    }

    public boolean isSuccess() {
        return success;
    }
}
