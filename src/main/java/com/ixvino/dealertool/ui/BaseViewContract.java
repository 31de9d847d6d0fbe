/*
 * Loading-indicator calls a view must offer; BaseActivity implements both.
 */
package com.ixvino.dealertool.ui;

public interface BaseViewContract {
    void showLoading();
    void hideLoading();
}
