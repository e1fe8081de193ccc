/*
 * Single-method contract for getting a ReturnGoodsProcess model from an implementer.
 */
package com.ralsatix.dyd.views.orderrights;

import com.ralsatix.dyd.applicationclass.ReturnGoodsProcess;

public interface IProcessViewGetModel {
    ReturnGoodsProcess getViewModel();
}
