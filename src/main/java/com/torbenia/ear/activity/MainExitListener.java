/*
 * Exit button listener: it dismisses the dialog, finishes MainActivity, then calls
 * SEWApplication's exitApp, in that order.
 */
package com.torbenia.ear.activity;

import android.content.DialogInterface;

import com.torbenia.ear.common.SEWApplication;

class MainExitListener implements DialogInterface.OnClickListener {
	final MainActivity activity;


	MainExitListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
		SEWApplication.getInstance().exitApp();
	}
}
