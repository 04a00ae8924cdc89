/*
 * Uses the same code-plus-description scheme as HttpException, but extends Throwable directly. It
 * is therefore a checked type that a catch (Exception e) block does not catch. It adds a
 * login-required code and a constructor that takes only a code. The private switch below maps
 * codes to text, and unmapped values such as ERROR_CODE_EXCEPTION fall back to "unknown
 * exception".
 */
package com.obretra.liveshow.exception;

public class MException extends Throwable {

    private int errorCode;

    public static final int ERROR_CODE_NO_NETWORD        = 0x2001;  //无网络
    public static final int ERROR_CODE_TIMEOUT           = 0x1001; //网络连接超时
    public static final int ERROR_CODE_EXCEPTION         = 0x9001; //其他异常
    public static final int ERROR_CODE_JSONPARSEEXCEPTION= 0x4001; //json数据解析异常
    public static final int ERROR_CODE_OOM               = 0x3001; //内存溢出
    public static final int ERROR_CODE_NO_FOUND          = 0x5001; //404
    public static final int ERROR_CODE_NO_SDCARD         = 0x6001; //SD卡异常
    public static final int ERROR_CODE_NO_DATA           = 0x7001; //没数据
    /**
     * HttpException uses the value 0x8001 for ERROR_CODE_EXCEPTION, so a raw code from one class
     * cannot be read with the other's constants.
     */
    public static final int ERROR_CODE_NO_LOGIN          = 0x8001; //还没登录

    public int getErrorCode(){
        return errorCode;
    }

    public String getErrorCodeDesc(){
        return getErrorDiscription(errorCode);
    }

    /**
     * Leaves the message and cause null, so getErrorCodeDesc is the only text this instance
     * carries.
     */
    public MException(int errorCode) {
        this.errorCode = errorCode;
    }

    public MException(int errorCode,String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public MException(int errorCode,Throwable throwable) {
        super(throwable);
        this.errorCode = errorCode;
    }

    private static String getErrorDiscription(int errorCode) {
        String discription = "unknown exception";
        switch (errorCode) {
            case ERROR_CODE_TIMEOUT:
                discription = "网络超时";
                break;

            case ERROR_CODE_NO_NETWORD:
                discription = "网络连接不可用";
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

            case ERROR_CODE_NO_LOGIN:
                discription = "你还没有登录,请登录后重试";
                break;
        }

        return discription;
    }
}
