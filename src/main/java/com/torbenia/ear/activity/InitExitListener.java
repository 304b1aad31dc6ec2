/*
 * Dialog button listener that finishes InitActivity whichever button was pressed.
 */
package com.torbenia.ear.activity;

import android.content.DialogInterface;

class InitExitListener implements DialogInterface.OnClickListener {
	final InitActivity activity;


	InitExitListener(InitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();	
	}
}
