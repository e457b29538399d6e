/*
 * Single-method callback that hands one value of type T to the listener.
 */
package com.prilaren.adproject.helper;

public interface Callback<T> {
    void onCallback(T t);
}
