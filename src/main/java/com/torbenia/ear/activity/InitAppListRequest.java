/*
 * Network task for the app-list request that yields an AppListResponse. Construction forwards the
 * context, request, response class and network to NetworkRequestTask and keeps the owning
 * InitActivity.
 */
package com.torbenia.ear.activity;

import android.content.Context;

import com.torbenia.data.resp.AppListResponse;
import com.torbenia.network.ApiRequest;
import com.torbenia.network.BasicNetwork;
import com.torbenia.network.NetworkRequestTask;

class InitAppListRequest extends NetworkRequestTask<ApiRequest, AppListResponse> {
	final InitActivity activity;

	InitAppListRequest(InitActivity activity, Context context, ApiRequest req,
			Class respCls, BasicNetwork network) {
		super(context, req, respCls, network);
		this.activity = activity;
	}
}
