/*
 * Holds two fixed root addresses, BASE_URL and PC_URL, as compile-time string constants that other
 * code can build request paths on.
 */
package com.ixvavo.mvp.model.api;

/**
 * ================================================
 * 存放关于接口的信息，例如 {@link #BASE_URL} 基础地址
 * ================================================
 */
public class Api {

    public static final String BASE_URL = "http://m.p2p-site.example/";    //域名信息
    public static final String PC_URL = "http://www.p2p-site.example/";    //域名信息
}
