package com.sina.video.statistic;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Writes the player's statistic lines to a local file; nothing is uploaded.
 */
public class FileUtil {

	public static final String LOG_FILE_NAME = "video_statistic.log";

	/**
	 * Appends each line, followed by a line break, to the log file in the app's files directory.
	 */
	public static synchronized void write2File(ArrayList<String> data, Context ctt) {
		if (data == null || ctt == null) {
			return;
		}
		File file = new File(ctt.getFilesDir(), LOG_FILE_NAME);
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			for (String line : data) {
				writer.write(line);
				writer.write("\n");
			}
			writer.flush();
		} catch (IOException e) {
			Log.e("file", "write2File --> " + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
