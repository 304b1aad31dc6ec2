/*
 * Ties cancelling the progress dialog to stopping a NetworkRequestTask: it aborts the HTTP
 * request, closes the dialog and cancels the task.
 */
package com.torbenia.network;

import android.content.DialogInterface;

class TaskCancelListener implements DialogInterface.OnCancelListener {

    final NetworkRequestTask task;
    TaskCancelListener(NetworkRequestTask task) {
    	this.task = task;
    }

    @Override
    public void onCancel(DialogInterface di) {
    	// Aborting first makes the blocked execute call on the background thread fail promptly.
    	this.task.network.abort();
        di.dismiss();
        this.task.cancel(true);
    }
}
