// Stand-in for the Hyphenate call kit (not served): name and avatar shown for a call's party.
package com.hyphenate.easecallkit.base;

public class EaseCallUserInfo {
    private String userId;
    private String nickName;
    private String headImage;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
