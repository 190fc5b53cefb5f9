/*
 * Receives CurrencyPresenter results on the main thread: the body text on success, or only the
 * requestId on failure.
 */
package com.app.dongdukeji.studentsreading.currency.mvp;

/**
 * 通用网络请求回调
 */
public interface CurrencyView {
    void requestCurrencyView(int requestId, String result);

    void requestCurrencyViewFailed(int requestId);
}
