/*
 * Stand-in for the GDT (Tencent) ad SDK's AdError: an error code and message.
 * It is not the vendor's code.
 */
package com.qq.e.comm.util;

/**
 * Why an ad could not be had.
 */
public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "AdError{code=" + errorCode + ", msg=" + errorMsg + "}";
    }
}
