/*
 * Submits the hot-count survey when its dialog button is clicked. It stores a marker in the
 * "_SP_SERVER" preferences, reads the two text fields, and passes a survey URL with the device id
 * and both values to InitActivity.sendSurvey.
 */
package com.torbenia.ear.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.torbenia.util.DeviceInfo;
import com.torbenia.util.PrefUtils;

import java.net.URLEncoder;
import java.util.HashMap;

class HotSurveyClickListener implements DialogInterface.OnClickListener {
	final InitActivity activity;
    private final EditText et;
    private final EditText etr;
	HotSurveyClickListener(InitActivity activity,EditText et,EditText etr) {
		this.activity = activity;
		this.et = et;
		this.etr = etr;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		final HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("_SP_SERVER_HOT", "_SP_SERVER_HOT");
		PrefUtils.putValues(activity, "_SP_SERVER", map);
		// Device info is initialised here so that getDeviceId has a value when the query is built.
		DeviceInfo.initDeviceInfo(activity);
		String hotCount=et.getText().toString();
		String recreate=etr.getText().toString();
		// Example: hot count "5" and recreate "yes" give
		// "&device_meid=<id>&hot_count=5&recreate=yes"; only the two typed values are URL-encoded.
		String param="&device_meid="+DeviceInfo.getDeviceId()+"&hot_count="+URLEncoder.encode(hotCount)+"&recreate="+URLEncoder.encode(recreate);
		activity.sendSurvey("http://www.site.example/admin/HotSurvey.aspx?product_id=1"+param);
	}
}
