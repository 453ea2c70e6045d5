package com.altato.pocketassisteddoc.base;

/**
 * MVP 中 Presenter 的基础接口
 */
public interface BasePresenter {

    void start();

}
