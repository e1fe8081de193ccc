// Stand-in for the old Tencent LBS search SDK's SuggestionParam (com.tencent.lbssearch.object.param);
// not the vendor's code.
package com.tencent.lbssearch.object.param;

/**
 * Places whose name or address holds the keyword, within a region (city) if one is given.
 */
public class SuggestionParam {

    public String keyword;
    public String region;

    public SuggestionParam() {
    }

    public SuggestionParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SuggestionParam region(String region) {
        this.region = region;
        return this;
    }
}
