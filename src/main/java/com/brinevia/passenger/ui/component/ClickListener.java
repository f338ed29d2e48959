/*
 * A callback that hands the tapped item's position to whatever implements onClick.
 */
package com.brinevia.passenger.ui.component;

public interface ClickListener {
	public abstract void onClick(int position);
}
