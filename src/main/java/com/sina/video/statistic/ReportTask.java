/*
 * Runnable that carries one batch of log lines and a Context, and on run passes a non-null batch
 * to FileUtil.write2File.
 */
package com.sina.video.statistic;

import android.content.Context;

import java.util.ArrayList;

/**
 * report task
 *
 */
public class ReportTask implements Runnable {

	private ArrayList<String> data;
	private Context ctt;

	public ReportTask(ArrayList<String> _data,Context cttt) {
		this.data = _data;
		this.ctt = cttt;
	}

	@Override
	public void run() {
		if (data != null) {
			FileUtil.write2File(data,ctt);
		}
	}

}
