/*
 * Network task for the survey request that yields a generic ApiResponse. Construction forwards the
 * context, request, response class and network to NetworkRequestTask and keeps the owning
 * InitActivity.
 */
package com.torbenia.ear.activity;

import android.content.Context;

import com.torbenia.network.ApiRequest;
import com.torbenia.network.ApiResponse;
import com.torbenia.network.BasicNetwork;
import com.torbenia.network.NetworkRequestTask;

class InitSurveyRequest extends NetworkRequestTask<ApiRequest, ApiResponse>  {
	final InitActivity activity;

	InitSurveyRequest(InitActivity activity, Context context, ApiRequest req,
			Class respCls, BasicNetwork network) {
		super(context, req, respCls, network);
		this.activity = activity;
	}
}
