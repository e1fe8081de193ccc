/*
 * An item that reports the member-info type and carries a MemberInfo together with a list of
 * MemberPrivilege, the same element type that MemberZone holds.
 */
package com.ralsatix.dyd.applicationclass;

import java.util.List;

/**
 * Both fields start null, and the getters return the stored references directly, so callers share
 * the same list.
 */
public class MemberZoneMemberItem extends AbsMemberZoneItem {

    private MemberInfo memberInfo;
    private List<MemberPrivilege> vipPrivilegeList;

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    public List<MemberPrivilege> getVipPrivilegeList() {
        return vipPrivilegeList;
    }

    public void setVipPrivilegeList(List<MemberPrivilege> vipPrivilegeList) {
        this.vipPrivilegeList = vipPrivilegeList;
    }

    @Override
    public int getItemType() {
        return ITEM_MEMBER_INFO;
    }

    @Override
    public String toString() {
        return "MemberZoneMemberItem{" +
                "memberInfo=" + memberInfo +
                ", vipPrivilegeList=" + vipPrivilegeList +
                '}';
    }
}
