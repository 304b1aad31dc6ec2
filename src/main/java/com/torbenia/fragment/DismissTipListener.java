package com.torbenia.fragment;

import android.content.DialogInterface;

/**
 * The "show again" button: it only closes the dialog, so the tip will appear after the next
 * successful load.
 */
class DismissTipListener implements android.content.DialogInterface.OnClickListener {
    final ContentListFragment fragment;

    DismissTipListener(ContentListFragment contentlistfragment) {
        fragment = contentlistfragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
