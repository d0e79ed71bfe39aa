// Stand-in for xUtils' HttpException (no registry serves xUtils): a failed request (no answer, or not 2xx).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
