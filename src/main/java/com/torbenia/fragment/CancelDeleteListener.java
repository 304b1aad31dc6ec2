package com.torbenia.fragment;

import android.content.DialogInterface;

/**
 * The "no" choice for deleting a favorite: it closes the dialog and changes nothing.
 */
class CancelDeleteListener implements android.content.DialogInterface.OnClickListener {
    final ContentListFragment fragment;

    CancelDeleteListener(ContentListFragment contentlistfragment) {
        fragment = contentlistfragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
