/*
 * Callback reporting whether a request to remove ads succeeded.
 */
package com.prilaren.adproject.billing;

public interface OnRemoveAdListener {
    void onRemoveAdResult(boolean success);
}
