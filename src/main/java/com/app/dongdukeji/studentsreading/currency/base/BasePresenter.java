/*
 * Holds its view only between attachView and detachView. After detaching, the view is null, so any
 * asynchronous result must check it before use.
 */
package com.app.dongdukeji.studentsreading.currency.base;

/**
 * 持有界面（View），界面销毁时解除
 */
public class BasePresenter<V> {
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }
}
