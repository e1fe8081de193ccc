/*
 * Carries one CatalogModel as the data of a BaseResponse, with toString putting the base class's
 * own text after the data.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.CatalogModel;

public class CatalogResponse extends BaseResponse {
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
