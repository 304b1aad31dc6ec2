/*
 * Handles the positive button of the delete dialog. It closes the dialog, drops the chosen item
 * from the fragment's shown list and refreshes the adapter, then removes the matching entry from
 * the stored favorites JSON.
 */
package com.torbenia.fragment;

import android.content.DialogInterface;

import com.torbenia.data.resp.ContentListResponse.Content;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final ContentListFragment fragment;
    private final Content content;

    ConfirmDeleteListener(ContentListFragment fragment, Content content) {
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.contents.remove(content);
        fragment.adapter.notifyDataSetChanged();
        fragment.removeFavorite(content);
    }
}
