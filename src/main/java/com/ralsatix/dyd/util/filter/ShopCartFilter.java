/*
 * Predicate over cart goods, where accecpt returns true for goods the filter keeps.
 */
package com.ralsatix.dyd.util.filter;

import com.ralsatix.dyd.applicationclass.ShopGoods;

public interface ShopCartFilter {

    boolean accecpt(ShopGoods goods);

}
