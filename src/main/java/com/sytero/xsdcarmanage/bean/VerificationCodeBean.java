/*
 * Verification code reply with private fields and getters only; nothing in the class assigns the
 * fields.
 */
package com.sytero.xsdcarmanage.bean;

/**
 * 验证码
 */

public class VerificationCodeBean {

    private static final String TAG = "VerificationCodeBean";

    /**
     * Spelled interFaceCode with a capital F, unlike the interfaceCode fields elsewhere.
     */
    private String interFaceCode;
    private String checkCode;
    private int code;

    public String getCheckCode() {
        return checkCode;
    }

    public int getCode() {
        return code;
    }

    public String getInterFaceCode() {
        return interFaceCode;
    }

}
