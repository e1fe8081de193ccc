/*
 * Adds four strings, two ints and a nested TokenResponse to BaseResponse. Every field has a getter
 * and a setter except homerefresh, which only has a getter, so callers can read it but not set it;
 * it defaults to 0.
 */
package com.ralsatix.dyd.net.response;

public class LoginResponse extends BaseResponse {

    private String state;
    private String yhxm;
    private String ygxm;
    private String yhtx;
    private int hyzt;
    /**
     * token starts as null and stays null until setToken is called, so getToken can return null.
     */
    private TokenResponse token;
    private int homerefresh;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getYhxm() {
        return yhxm;
    }

    public void setYhxm(String yhxm) {
        this.yhxm = yhxm;
    }

    public String getYgxm() {
        return ygxm;
    }

    public void setYgxm(String ygxm) {
        this.ygxm = ygxm;
    }

    public String getYhtx() {
        return yhtx;
    }

    public void setYhtx(String yhtx) {
        this.yhtx = yhtx;
    }

    public TokenResponse getToken() {
        return token;
    }

    public void setToken(TokenResponse token) {
        this.token = token;
    }

    public int getHomerefresh() {
        return homerefresh;
    }

    public int getHyzt() {
        return hyzt;
    }

    public void setHyzt(int hyzt) {
        this.hyzt = hyzt;
    }
}
