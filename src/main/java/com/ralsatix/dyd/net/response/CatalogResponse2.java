/*
 * Carries one CatalogModel as the data of a BaseResponse, just as CatalogResponse does. Its
 * toString still uses the CatalogResponse label, so log lines from the two look alike.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.CatalogModel;

public class CatalogResponse2 extends BaseResponse {
    CatalogModel data;

    public CatalogModel getData() {
        return data;
    }

    public void setData(CatalogModel data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CatalogResponse{" +
                "data=" + data +
                "} " + super.toString();
    }
}
