/*
 * Mirrors a seek bar into an EditText: every progress change, from the user or from code, writes
 * the integer as text, e.g. 42 becomes "42". Touch start and stop are ignored.
 */
package com.torbenia.ear.activity;

import android.widget.EditText;
import android.widget.SeekBar;

class HotCountSeekListener implements SeekBar.OnSeekBarChangeListener {
	final InitActivity activity;
	private final EditText et;
	HotCountSeekListener(InitActivity activity,EditText et) {
		this.activity = activity;
		this.et =et;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		et.setText(progress+"");
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
