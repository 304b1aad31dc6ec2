/*
 * Closes the help tip dialog and stores a non-empty marker under the key that showHelpTip checks,
 * so the tip stops appearing after later loads. The fragment reference provides the Activity
 * needed for preferences.
 */
package com.torbenia.fragment;

import android.content.DialogInterface;

import com.torbenia.util.PrefUtils;

import java.util.HashMap;
import java.util.Map;

class HelpTipListener implements DialogInterface.OnClickListener {
    final ContentListFragment fragment;

    HelpTipListener(ContentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("_SP_HELP_SHOW_TIP", "TIP");
        PrefUtils.putValues(fragment.getActivity(), "_SP_HELP", map);
    }
}
