/*
 * Holds a user's account data and session token, plus a refresh flag for the home page and a
 * membership-expired check based on a status code. Gson fills it from JSON. The flag arrives under
 * the key "homerefresh" and is read through shouldRefreshHomePage. It is cleared with
 * setHomePageRefreshedAfterLogin, so later checks report false until a new value of 1 is set.
 */
package com.ralsatix.dyd.applicationclass;

import com.google.gson.annotations.SerializedName;

public class Member {

    /**
     * Public and without accessors, unlike the private fields below; toString still prints it.
     */
    public String invitePage;//邀请好友页面URL
    public String myInvitedFriendsPage;//我邀请的好友页面URL

    private String phoneNumber;
    private String token;
    /**
     * An int rather than a boolean, and nothing here reads meaning into it, so callers compare the
     * raw value.
     */
    private int isSetSecurityQuestion;
    private int isSetWalletPassword;
    private String username;
    private String headPicURL;
    private String expireDate;//会员到期日期
    /**
     * The initializer runs in the no-arg constructor Gson uses, so a response without the key
     * leaves the flag at 0.
     */
    @SerializedName("homerefresh")//1刷新 0不做处理--如果咱们的首页这个值等于1的话就要刷新，不为1的话就不刷新
    private int refreshHomePage = 0;
    private String memberExpiredDate;
    /**
     * Any other value, including the default 0, counts as not expired in isMemberExpired.
     */
    private int memberStatus;//-1:已过期

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getIsSetSecurityQuestion() {
        return isSetSecurityQuestion;
    }

    public void setIsSetSecurityQuestion(int isSetSecurityQuestion) {
        this.isSetSecurityQuestion = isSetSecurityQuestion;
    }

    public int getIsSetWalletPassword() {
        return isSetWalletPassword;
    }

    public void setIsSetWalletPassword(int isSetWalletPassword) {
        this.isSetWalletPassword = isSetWalletPassword;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadPicURL() {
        return headPicURL;
    }

    public void setHeadPicURL(String headPicURL) {
        this.headPicURL = headPicURL;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }


    /**
     * Any int is accepted, but only 1 later makes shouldRefreshHomePage true, so 2 or -1 behave
     * like 0.
     */
    public void setHomeRefresh(int val) {
        this.refreshHomePage = val;
    }

    /**
     * Compares against the literal 1 instead of treating any nonzero value as true, so a stored 2
     * yields false.
     */
    public boolean shouldRefreshHomePage() {
        return 1 == refreshHomePage;
    }

    /**
     * Resets to 0, the same state as a freshly built Member, so the next shouldRefreshHomePage
     * call returns false.
     */
    public void setHomePageRefreshedAfterLogin() {
        this.refreshHomePage = 0;
    }


    public String getMemberExpiredDate() {
        return memberExpiredDate;
    }

    public void setMemberExpiredDate(String memberExpiredDate) {
        this.memberExpiredDate = memberExpiredDate;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }

    /**
     * True only for status -1; expireDate and memberExpiredDate are strings that play no part in
     * this check.
     */
    public boolean isMemberExpired() {
        return this.getMemberStatus() == -1;
    }

    @Override
    public String toString() {
        // Prints every field, the two public page fields included.
        return "Member{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", token='" + token + '\'' +
                ", username='" + username + '\'' +
                ", headPicURL='" + headPicURL + '\'' +
                ", expireDate='" + expireDate + '\'' +
                ", isSetSecurityQuestion=" + isSetSecurityQuestion +
                ", isSetWalletPassword=" + isSetWalletPassword +
                ", invitePage='" + invitePage + '\'' +
                ", myInvitedFriendsPage='" + myInvitedFriendsPage + '\'' +
                ", memberStatus=" + memberStatus +
                ", memberExpiredDate='" + memberExpiredDate + '\'' +
                ", refreshHomePage=" + refreshHomePage +
                '}';
    }
}
