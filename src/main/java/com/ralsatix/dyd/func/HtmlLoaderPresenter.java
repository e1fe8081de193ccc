/*
 * View callbacks for the page title, close view and loading progress.
 */
package com.ralsatix.dyd.func;

public interface HtmlLoaderPresenter {
    void updatePageTitle(String title);
    void showCloseView();
    void showLoadingProgress();
    void dismissLoadingProgress();
}
