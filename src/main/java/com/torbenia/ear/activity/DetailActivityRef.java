package com.torbenia.ear.activity;

class DetailActivityRef {
	final DetailActivity activity;
	DetailActivityRef(DetailActivity activity) {
		this.activity = activity;
	}
}
