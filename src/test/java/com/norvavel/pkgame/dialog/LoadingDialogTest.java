/*
 * Checks with Robolectric that LoadingDialog closes its spinner dialog on hide, even after its
 * horizontal bar was shown over the spinner, so no dialog stays on screen.
 */
package com.norvavel.pkgame.dialog;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

	@Test
	public void aBarShownOverTheSpinnerLeavesNoDialogWhenHidden() {
		LoadingDialog loading = new LoadingDialog(Robolectric.buildActivity(Activity.class).setup().get());
		loading.show();
		// The spinner is caught as the latest dialog before the bar is shown, so the assert checks
		// that dialog and not the bar's.
		Dialog spinner = ShadowDialog.getLatestDialog();
		loading.showHorizontal();
		loading.hide();
		assertFalse(spinner.isShowing());
	}
}
