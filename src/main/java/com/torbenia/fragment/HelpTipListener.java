package com.torbenia.fragment;

import android.content.DialogInterface;

import com.torbenia.util.PrefUtils;

import java.util.HashMap;
import java.util.Map;

class HelpTipListener implements android.content.DialogInterface.OnClickListener {
    final ContentListFragment fragment;

    HelpTipListener(ContentListFragment contentlistfragment) {
        fragment = contentlistfragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Writing any non-empty value under this key stops showHelpTip from showing the dialog
        // again.
        dialogInterface.dismiss();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("_SP_HELP_SHOW_TIP", "TIP");
        PrefUtils.putValues(fragment.getActivity(), "_SP_HELP", map);
    }
}
