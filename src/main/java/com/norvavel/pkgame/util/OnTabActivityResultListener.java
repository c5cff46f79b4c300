package com.norvavel.pkgame.util;

import android.content.Intent;

/** A tab's screen that takes the result its host activity got. */
public interface OnTabActivityResultListener {
	void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
