/*
 * Carries a numeric error code alongside the usual message or cause, so callers can branch on the
 * kind of failure and show matching user-facing text. The code is fixed at construction and read
 * through getErrorCode, while getErrorCodeDesc maps it through the private switch below to a
 * Chinese description. Codes with no case fall back to "unknown exception". These include
 * ERROR_CODE_EXCEPTION and any value not declared here.
 */
package com.obretra.liveshow.exception;

public class HttpException extends Exception {

    /**
     * Set only by the constructors and never changed afterwards.
     */
    private int errorCode;

    public static final int ERROR_CODE_NO_NETWORD        = 0x2001;  //无网络
    public static final int ERROR_CODE_TIMEOUT           = 0x1001; //网络连接超时
    public static final int ERROR_CODE_EXCEPTION         = 0x8001; //其他异常
    public static final int ERROR_CODE_JSONPARSEEXCEPTION= 0x4001; //json数据解析异常
    public static final int ERROR_CODE_OOM               = 0x3001; //内存溢出
    public static final int ERROR_CODE_NO_FOUND          = 0x5001; //404
    public static final int ERROR_CODE_NO_SDCARD         = 0x6001; //SD卡异常
    public static final int ERROR_CODE_NO_DATA           = 0x7001; //没数据

    public int getErrorCode(){
        return errorCode;
    }

    public String getErrorCodeDesc(){
        return getErrorDiscription(errorCode);
    }

    public HttpException(int errorCode,String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public HttpException(int errorCode,Throwable throwable) {
        super(throwable);
        this.errorCode = errorCode;
    }

    /**
     * Returns a fixed text for each mapped code. Because a duplicate case value will not compile,
     * the constants must stay distinct.
     */
    private static String getErrorDiscription(int errorCode) {
        String discription = "unknown exception";
        switch (errorCode) {
            case ERROR_CODE_TIMEOUT:
                discription = "网络超时";
                break;

            case ERROR_CODE_NO_NETWORD:
                discription = "网络异常,请联网后重试";
                break;

            case ERROR_CODE_OOM:
                discription = "内存溢出";
                break;

            case ERROR_CODE_JSONPARSEEXCEPTION:
                discription = "数据解析异常";
                break;

            case ERROR_CODE_NO_FOUND:
                discription = "页面暂时未找到,请稍后重试";
                break;

            case ERROR_CODE_NO_SDCARD:
                discription = "储存卡异常,请检查储存卡后重试";
                break;

            case ERROR_CODE_NO_DATA:
                discription = "暂时没有数据";
                break;
        }

        return discription;
    }
}
