/*
 * Callback that PopAdWindow invokes when its close button is tapped.
 */
package com.prilaren.adproject.popad;

public interface OnPopAdWindowCloseListener {
    void onClose();
}
