/*
 * Wraps a map from string keys to lists of GoodsCatalog entries.
 */
package com.ralsatix.dyd.applicationclass;

import java.util.HashMap;
import java.util.List;

public class GoodsCatalogGroup {
    /**
     * Package-private and null until setData stores the given map itself, not a copy.
     */
    HashMap<String, List<GoodsCatalog>> data;

    public HashMap<String, List<GoodsCatalog>> getData() {
        return data;
    }

    public void setData(HashMap<String, List<GoodsCatalog>> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GoodsCatalogGroup{" +
                "data=" + data +
                '}';
    }
}
