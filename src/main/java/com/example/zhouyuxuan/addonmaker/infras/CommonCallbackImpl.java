/*
 * No-op xUtils common callback, so callers override only the events they need, such as onSuccess.
 */
package com.example.zhouyuxuan.addonmaker.infras;

import org.xutils.common.Callback;

public class CommonCallbackImpl<T> implements Callback.CommonCallback<T> {
    @Override
    public void onSuccess(T result) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
