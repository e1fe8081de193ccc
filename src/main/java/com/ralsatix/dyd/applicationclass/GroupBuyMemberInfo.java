/*
 * One group-buy member with a name and a picture address; the name has a setter, the picture has
 * only a getter.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;

/**
 * 拼团的一位成员：名称和头像。空位用名称 "?" 表示。
 */
public class GroupBuyMemberInfo implements Serializable {

    private String name;
    private String picUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
