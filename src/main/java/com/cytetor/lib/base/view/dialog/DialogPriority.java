package com.cytetor.lib.base.view.dialog;

/**
 * {@link BaseDialog} 的优先级：值越大越优先。显示中的对话框优先级更高时，低优先级的对话框不再弹出
 */
public class DialogPriority {

    public static final int MEDIUM = 5;

    public static final int HIGHEST = 10;
}
