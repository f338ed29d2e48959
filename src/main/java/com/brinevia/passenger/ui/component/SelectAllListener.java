/*
 * Callbacks for when all items are selected or the selection is cleared.
 */
package com.brinevia.passenger.ui.component;

public interface SelectAllListener {

    public void onAllSelect();
    public void onUnselect();
}
