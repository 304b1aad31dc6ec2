/*
 * Base for response classes: Gson fills declared fields from a JSON body, while the transient
 * rawResult and binaryStream, skipped by Gson, are set by NetworkRequestTask.
 */
package com.torbenia.network;

import java.io.InputStream;

public class ApiResponse {

    public String result;

    public transient InputStream binaryStream;

    public transient String rawResult;

}
