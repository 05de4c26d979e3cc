package com.zy.network;

import org.json.JSONObject;

/**
 * A reply from the app's server whose "ret" is not 1: the server's code, its message ("msg") and
 * its "data" object, if any.
 */
public class ClientErrorException extends RuntimeException {

    private final int code;
    private final String message;
    private final JSONObject data;

    public ClientErrorException(int code, String message, JSONObject data) {
        super(code + ": " + message);
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int errCode() {
        return code;
    }

    public String errMessage() {
        return message;
    }

    public JSONObject errData() {
        return data;
    }
}
