package com.prilaren.common.res;

import android.content.Context;
import android.widget.Toast;

import com.prilaren.common.init.UtilsInitiator;

public class ToastUtil {
    private static final Context appContext = UtilsInitiator.instance.getContext();
    public static final ToastUtil INSTANCE = new ToastUtil();

    private ToastUtil() {
    }

    private Toast shortToast = Toast.makeText(appContext, "", Toast.LENGTH_SHORT);
    private Toast longToast = Toast.makeText(appContext, "", Toast.LENGTH_LONG);

    public void init() {
    }

    public void showShort(int content) {
        shortToast.setText(content);
        shortToast.show();
    }

    public void showShort(CharSequence content) {
        shortToast.setText(content);
        shortToast.show();
    }

    public Toast newToast() {
        return new Toast(appContext);
    }

    public void showLong(int content) {
        longToast.setText(content);
        longToast.show();
    }

    public void showLong(CharSequence content) {
        longToast.setText(content);
        longToast.show();
    }
}
