/*
 * Listener with one no-argument callback for a click on the popup ad window.
 */
package com.prilaren.adproject.popad;

public interface OnPopAdWindowAdClickListener {
    void onPopAdWindowClick();
}
