/*
 * Background timer started for each page load. It sleeps in one-second steps until 21 seconds have
 * passed, then dismisses the activity's progress dialog. It also shows a timeout toast unless the
 * page finished loading in the meantime.
 */
package com.torbenia.ear.activity;

import android.widget.Toast;

class DetailTimeoutThread extends Thread{
	final DetailActivity activity;
	int time = 0;
	
	DetailTimeoutThread(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		do{
			System.out.println("run "+time);
			try {
				// The counter goes up before the sleep, so an interrupted sleep still counts as a
				// full second: 0 to 21000 is 21 passes.
				time += 1000;
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}while(time <= 20000);
		if(activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		if(!activity.initialized) {
			activity.showToast(Toast.LENGTH_LONG,"加载超时，请重试");
		}
	}
}
