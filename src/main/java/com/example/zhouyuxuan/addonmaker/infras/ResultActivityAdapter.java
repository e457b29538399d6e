/*
 * Gives each startActivityForResult call its own request code and listener, and hands the matching
 * result back to that listener once.
 */
package com.example.zhouyuxuan.addonmaker.infras;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

public class ResultActivityAdapter {
    private static final int REQUEST_CODE_BASE = 20000;

    public interface ResultActivityListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    private Activity activity;
    private SparseArray<ResultActivityListener> listeners = new SparseArray<>();
    private int requestCode = REQUEST_CODE_BASE;

    public ResultActivityAdapter(Activity activity) {
        this.activity = activity;
    }

    public void startForResult(Intent intent, ResultActivityListener listener) {
        // Codes start at 20001 and rise by one per call, so each pending request keeps its own
        // entry in the map.
        requestCode += 1;
        listeners.put(requestCode, listener);
        activity.startActivityForResult(intent, requestCode);
    }

    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        boolean rtn = false;
        ResultActivityListener listener = this.listeners.get(requestCode);
        if (listener != null) {
            listener.onResult(requestCode, resultCode, data);
            // The listener is removed after it runs, so a second result with the same code finds
            // nothing and returns false.
            this.listeners.remove(requestCode);
            rtn = true;
        }
        return rtn;
    }
}
