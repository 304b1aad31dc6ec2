/*
 * Applies a choice from the font-size dialog. Index 0, 1 or 2 maps to "16px", "18px" or "20px";
 * the choice updates the row's text, the shared SEWApplication.fontSize and the "_SETTING_DATA_SP"
 * preference, then closes the dialog.
 */
package com.torbenia.ear.activity;

import android.content.DialogInterface;
import android.widget.TextView;

import com.torbenia.ear.common.SEWApplication;
import com.torbenia.util.PrefUtils;

import java.util.HashMap;

class FontSizeChoiceListener implements DialogInterface.OnClickListener {
	final PersonalCenterActivity activity;
	private final TextView itemText;
	FontSizeChoiceListener(PersonalCenterActivity activity,TextView itemText) {
		this.activity = activity;
		this.itemText = itemText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String newSize = "16px";
		// The label is read by the same index, so fontSizeNames must stay in the order of these
		// three branches.
		itemText.setText(activity.fontSizeNames[which]);
		if(which == 0) {
			newSize = "16px";
		}else if(which == 1) {
			newSize = "18px";
		}else if(which == 2) {
			newSize = "20px";
		}
		SEWApplication.fontSize = newSize;
		HashMap<String, Object> prefMap = new HashMap<String, Object>();
		prefMap.put("_SETTING_DATA_DETAIL_FONT_SIZE", newSize);
		PrefUtils.putValues(activity,"_SETTING_DATA_SP",prefMap);
		dialog.dismiss();
	}
}
