/*
 * Login token reply with plain getters and setters. The expires value stays a String; nothing in
 * this class parses it or checks it against any clock.
 */
package com.ralsatix.dyd.net.response;

/**
 * Description : 登录令牌，expires 为 yyyy-MM-dd HH:mm:ss 格式的过期时间
 */
public class TokenResponse {

    /**
     * The token string as the server sent it, or null when the reply left it out.
     */
    private String token;
    private String expires;
    /**
     * 会员名称（手机号）
     */
    private String hymc;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getHymc() {
        return hymc;
    }

    public void setHymc(String hymc) {
        this.hymc = hymc;
    }
}
