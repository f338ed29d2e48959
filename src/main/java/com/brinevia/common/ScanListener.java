/*
 * Callback that receives a scan result as an Intent.
 */
package com.brinevia.common;

import android.content.Intent;

public interface ScanListener {
	public void onResultCallBack(Intent intent);
}
