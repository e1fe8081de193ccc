/*
 * Holds the app function entries for a home list item, filled by Gson from the data key or passed
 * to the constructor, and reports ITEM_FUNCTION as its type.
 */
package com.ralsatix.dyd.applicationclass.home;

import com.cytetor.lib.base.utils.ObjectUtil;
import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.applicationclass.AbsHomeItem;
import com.ralsatix.dyd.applicationclass.AppFunction;

import java.util.List;

public class HomeItemFunction extends AbsHomeItem {
    @SerializedName("data")
    private List<AppFunction> mFunctions;

    public HomeItemFunction() {

    }

    public HomeItemFunction(List<AppFunction> functions) {
        mFunctions = functions;
    }

    public List<AppFunction> getFunctions() {
        return mFunctions;
    }

    @Override
    public int getItemType() {
        return ITEM_FUNCTION;
    }

    @Override
    public boolean validate() {
        // Accepts one to four entries; an empty list, or a list of five, makes the whole item
        // invalid rather than being trimmed.
        return (!ObjectUtil.isEmpty(mFunctions) && mFunctions.size() <= 4);
    }

}
