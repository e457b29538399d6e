/*
 * Callbacks to popup ad list listeners; PopAdHandler reloads its list on both and also resets its
 * rotation indexes on onUpdated.
 */
package com.prilaren.adproject.update;

public interface PopUpdateListener {

    void onUpdated();
    void onRefreshed();
}
