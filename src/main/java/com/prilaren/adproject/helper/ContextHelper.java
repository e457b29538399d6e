/*
 * Finds the Activity behind a context by unwrapping ContextWrapper layers. It returns null once it
 * reaches a context that is not a wrapper, such as an application's base context.
 */
package com.prilaren.adproject.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ContextHelper {

    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
