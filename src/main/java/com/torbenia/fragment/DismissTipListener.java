/*
 * Closes the help tip dialog for its "tip again" button without saving anything, so the tip shows
 * again after the next load.
 */
package com.torbenia.fragment;

import android.content.DialogInterface;

class DismissTipListener implements DialogInterface.OnClickListener {
    final ContentListFragment fragment;

    DismissTipListener(ContentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
