/*
 * Carries two keyword strings that Gson fills from two separate JSON keys, one per field, with
 * plain accessors and no processing.
 */
package com.ralsatix.dyd.applicationclass.entity;

import com.google.gson.annotations.SerializedName;

public class SearchPOIKeyWordsVO {
    @SerializedName("TencentNearBuildings")
    private String tencentKeyWords;

    @SerializedName("GaodeNearBuildings")
    private String aLiKeyWords;

    public String getTencentKeyWords() {
        return tencentKeyWords;
    }

    public void setTencentKeyWords(String tencentKeyWords) {
        this.tencentKeyWords = tencentKeyWords;
    }

    public String getALiKeyWords() {
        return aLiKeyWords;
    }

    /**
     * The setter is spelled setaLiKeyWords but the getter is getALiKeyWords, so callers must use
     * each spelling exactly as written.
     */
    public void setaLiKeyWords(String aLiKeyWords) {
        this.aLiKeyWords = aLiKeyWords;
    }
}
