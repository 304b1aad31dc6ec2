/*
 * Dismisses the delete confirmation dialog when its negative button is pressed, leaving the shown
 * list and stored favorites unchanged.
 */
package com.torbenia.fragment;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final ContentListFragment fragment;

    CancelDeleteListener(ContentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
