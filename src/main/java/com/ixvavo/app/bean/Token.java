package com.ixvavo.app.bean;

/**
 * 防重复提交的 token (GET login/token)
 */
public class Token {
    private String token;

    public String getToken() {
        return token;
    }
}
