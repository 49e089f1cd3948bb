package com.dormeno.main.playground.mvp.modle;

/**
 * Single success callback with the result typed as Object.
 */
public interface IDataRequestListener {
    /**
     * 加载成功
     * @param Object  返回对象
     */
    void loadSuccess(Object Object);

}
