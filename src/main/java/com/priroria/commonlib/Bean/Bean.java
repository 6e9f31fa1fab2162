package com.priroria.commonlib.Bean;

import android.content.Context;

import com.priroria.commonlib.http.MessageTranslator;

/**
 * The envelope of every backend reply: {statusCode, msg, success, result}. The result is kept as
 * whatever Gson made of it (a Boolean, a String, a Map, ...).
 */
public class Bean {
    private int statusCode;
    private String msg;
    private boolean success;
    private Object result;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getResult() {
        return result;
    }

    /**
     * The server's message in the app's chosen language (see MessageTranslator).
     */
    public String getMsgLocalized(Context context) {
        return MessageTranslator.translate(context, msg);
    }
}
