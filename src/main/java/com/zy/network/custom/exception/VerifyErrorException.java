package com.zy.network.custom.exception;

import java.io.IOException;

/**
 * A response whose body is not what the request asked for (see ResponseVerifyInterceptor).
 */
public class VerifyErrorException extends IOException {

    public VerifyErrorException(String message) {
        super(message);
    }
}
