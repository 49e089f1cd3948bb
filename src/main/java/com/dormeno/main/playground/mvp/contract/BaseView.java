/*
 * Callbacks a presenter needs from its screen: a Context for requests, loading indicators and
 * error display.
 */
package com.dormeno.main.playground.mvp.contract;

import android.content.Context;

import com.dormeno.common.http.ServerModel;

public interface BaseView {

    Context getCircleContext();

    void showLoading();

    void hideLoading();

    void showError(ServerModel error);

    void showNoRes(String errorMsg);
}
