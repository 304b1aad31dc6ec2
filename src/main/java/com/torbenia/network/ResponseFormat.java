/*
 * Chooses how NetworkRequestTask turns a response body into an ApiResponse; ApiRequest defaults to
 * Json.
 */
package com.torbenia.network;

public enum ResponseFormat {
	Json, Xml, Html, PlainText, Binary
}
