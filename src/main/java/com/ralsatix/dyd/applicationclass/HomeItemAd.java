/*
 * An ad row of the home list: its item type is ITEM_AD and its content is one Advertisement
 * holding an image address and a link.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;

/**
 * 首页列表中的广告行：一张图片，点击打开 link。
 */
public class HomeItemAd extends HomeItem {

    /**
     * No setter exists in this class, so getData returns null unless the field is filled from
     * outside, for example by reflection.
     */
    private Advertisement data;

    @Override
    public int getItemType() {
        return ITEM_AD;
    }

    public Advertisement getData() {
        return data;
    }

    public static class Advertisement implements Serializable {
        private String imageUrl;
        private String link;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLink() {
            return link;
        }

        @Override
        public String toString() {
            // Prints both fields for logs; a null field prints as null.
            return "Advertisement{" +
                    "imageUrl='" + imageUrl + '\'' +
                    ", link='" + link + '\'' +
                    '}';
        }
    }
}
