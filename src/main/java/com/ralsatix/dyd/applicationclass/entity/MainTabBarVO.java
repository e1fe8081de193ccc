/*
 * A bottom tab-bar entry with a label and icon URLs for the selected and unselected states.
 * Comparable orders entries by index, so sorting a list puts the tabs in display order.
 */
package com.ralsatix.dyd.applicationclass.entity;

import java.io.Serializable;

/**
 * 底部导航的一项（系统配置 data2.tabbar 的列表项），按 index 排序。
 */
public class MainTabBarVO implements Serializable, Comparable<MainTabBarVO> {

    private int index;
    private String text;
    private String selectedUrl;
    private String unSelectedUrl;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSelectedUrl() {
        return selectedUrl;
    }

    public void setSelectedUrl(String selectedUrl) {
        this.selectedUrl = selectedUrl;
    }

    public String getUnSelectedUrl() {
        return unSelectedUrl;
    }

    public void setUnSelectedUrl(String unSelectedUrl) {
        this.unSelectedUrl = unSelectedUrl;
    }

    @Override
    public int compareTo(MainTabBarVO another) {
        // Compares instead of subtracting, which rules out int overflow; index 1 against 3 gives
        // -1, equal indexes give 0, and 3 against 1 gives 1, so sorting is ascending.
        return index < another.index ? -1 : (index == another.index ? 0 : 1);
    }

    @Override
    public String toString() {
        return "MainTabBarVO{" +
                "index=" + index +
                ", text='" + text + '\'' +
                ", selectedUrl='" + selectedUrl + '\'' +
                ", unSelectedUrl='" + unSelectedUrl + '\'' +
                '}';
    }
}
