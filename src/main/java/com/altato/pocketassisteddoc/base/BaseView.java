package com.altato.pocketassisteddoc.base;

/**
 * MVP 中 View 的基础接口
 */
public interface BaseView<T> {

    void setPresenter(T presenter);

}
