/*
 * Dialog button listener for MainActivity that only dismisses its dialog and leaves the activity
 * running.
 */
package com.torbenia.ear.activity;

import android.content.DialogInterface;

class MainDismissListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	MainDismissListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();	
	}
}
