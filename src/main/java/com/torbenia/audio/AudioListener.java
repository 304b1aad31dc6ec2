/*
 * Callback that receives the absolute path of a finished download.
 */
package com.torbenia.audio;

/**
 * 下载完成后接收保存的文件路径
 */
public interface AudioListener {
	void onDownloaded(String path);
}
