/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the failure handed to
 * RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private int exceptionCode;

    /** A request that could not be made; toString() then names the cause, e.g. UnknownHostException. */
    public HttpException(Throwable cause) {
        super(cause);
    }

    /** An answer with an HTTP status of 300 or more. */
    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
