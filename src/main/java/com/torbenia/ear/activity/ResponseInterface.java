/*
 * Keeps a reference to its DetailActivity and holds no other state.
 */
package com.torbenia.ear.activity;

class ResponseInterface {
	final DetailActivity activity;
	ResponseInterface(DetailActivity activity) {
		this.activity = activity;
	}
}
