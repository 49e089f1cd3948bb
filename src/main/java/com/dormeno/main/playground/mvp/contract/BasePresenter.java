/*
 * Marker type for presenters; it declares no methods.
 */
package com.dormeno.main.playground.mvp.contract;

public interface BasePresenter {
}
