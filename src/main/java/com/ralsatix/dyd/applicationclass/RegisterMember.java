/*
 * Bundles an int invitationNumber with two lists, one of MemberPackage purchase entries and one of
 * MemberPrivilege entries, each with a plain getter and setter. It is Serializable, so it can be
 * passed whole as long as the lists and their elements can also be serialized.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;
import java.util.List;

public class RegisterMember implements Serializable {
    private int invitationNumber;
    /**
     * Both lists stay null until their setters run, and the getters return the stored list itself
     * rather than a copy. Callers must check for null before iterating, and edits they make
     * through a getter change this object.
     */
    private List<MemberPackage> vipPurchaseList;
    private List<MemberPrivilege> vipPrivilegeList;

    public int getInvitationNumber() {
        return invitationNumber;
    }

    public void setInvitationNumber(int invitationNumber) {
        this.invitationNumber = invitationNumber;
    }

    public List<MemberPackage> getVipPurchaseList() {
        return vipPurchaseList;
    }

    public void setVipPurchaseList(List<MemberPackage> vipPurchaseList) {
        this.vipPurchaseList = vipPurchaseList;
    }

    public List<MemberPrivilege> getVipPrivilegeList() {
        return vipPrivilegeList;
    }

    public void setVipPrivilegeList(List<MemberPrivilege> vipPrivilegeList) {
        this.vipPrivilegeList = vipPrivilegeList;
    }

    /**
     * The lists print through their own toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "RegisterMember{" +
                "invitationNumber=" + invitationNumber +
                ", vipPurchaseList=" + vipPurchaseList +
                ", vipPrivilegeList=" + vipPrivilegeList +
                '}';
    }
}
