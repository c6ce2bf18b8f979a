/*
 * Writes crash reports to external storage and reads a bundled field list from the app's assets.
 * saveCrashInfo2File builds a report from the app name, a timestamp and the stack traces of the
 * throwable and each of its causes. It writes the report under the crash directory and then
 * broadcasts the text through sendBrodcast so a listening page can show it. parseODataFields is
 * independent and builds one ODataFieldBean per asset line.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.drarorel.android.cnkimoble.bean.ODataFieldBean;
import com.huawei.pushtest.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 处理崩溃信息的工具类
 * 
 */
public class CrashLogUtil {

	/**
	 * 保存系统出现崩溃前的崩溃信息到本地文件中
	 * @param context
	 * @param ex
	 * @return 崩溃文件的名称
	 */
	public static String saveCrashInfo2File(Context context, Throwable ex) {

		LogSuperUtil.i(Constant.LogTag.crash, "saveCrashInfo2File");
		// Both the millisecond count and the formatted time go into the file name. The name
		// therefore differs for two crashes in the same second unless they share the same
		// millisecond.
		long timetamp = System.currentTimeMillis();
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		String time = formatter.format(new Date());

		StringBuffer sb = new StringBuffer();
		String appName = context.getResources().getString(R.string.app_name);
		sb.append(appName + "---" + time + "\n");

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while(cause!=null){
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}

		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		String strErrorMessage = sb.toString();
		String strFileName = null;
		try {
			// The name follows crash-<time>@<appName>-<millis>.log. If storage is not mounted,
			// nothing is written and no broadcast goes out, yet this name is still returned. Only
			// an exception resets it to null.
			strFileName = "crash-" + time + "@" + appName + "-" + timetamp + ".log";
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){

				String path = Environment.getExternalStorageDirectory().toString() + "/crash/" + Constant.Crash.subDir;
				LogSuperUtil.i(Constant.LogTag.crash, "path="+path);
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				// The stream is closed in finally, so a failed write still releases the file. The
				// exception then reaches the outer catch and no broadcast is sent.
				FileOutputStream fos = new FileOutputStream(path + strFileName);
				try {
					fos.write(strErrorMessage.getBytes());
				} finally {
					fos.close();
				}

				// 日志写入成功后通知页面弹出错误信息
				sendBrodcast(context, strErrorMessage);
			}
		} catch (Exception e) {
			LogSuperUtil.i(Constant.LogTag.crash, "e="+e);
			strFileName = null;
		}

		return strFileName;
	}

	private static void sendBrodcast(Context context, String strErrorMessage) {
		Intent intent = new Intent();
		intent.putExtra(Constant.Crash.KEY_ERROR, strErrorMessage);
		intent.setAction(Constant.Crash.ACTION_ERROR_HAPPEN);
		context.sendBroadcast(intent);
	}

	/**
	 *read odata fileds
	 * @param context
	 * @return
	 */
	public static List<ODataFieldBean> parseODataFields(Context context){
		List<ODataFieldBean> fieldBeanList = new ArrayList<ODataFieldBean>();
		InputStream inputStream = null;
		BufferedReader bufferedReader = null;
		String line = null;
		ODataFieldBean fieldBean = null;
		String[] splitStrings = null;
		try {
			inputStream = context.getAssets().open("ODataFields.txt");
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			while((line=bufferedReader.readLine())!=null){
				fieldBean = new ODataFieldBean();
				// Each line must hold at least three space-separated tokens. A shorter line throws
				// out of the loop, which ends the read but keeps the beans added so far. Tokens
				// after the third are dropped.
				splitStrings= line.split(" ");
				fieldBean.number = splitStrings[0].trim();
				fieldBean.fieldName = splitStrings[1].trim();
				fieldBean.fieldDesc = splitStrings[2].trim();
				fieldBeanList.add(fieldBean);
				LogSuperUtil.i(Constant.LogTag.project_attention, "line="+line);
			}
		} catch (Exception e) {
			LogSuperUtil.i(Constant.LogTag.project_attention, "e="+e);
		} finally {
			try {
				// Closing the reader also closes the wrapped asset stream. The stream is closed
				// directly only when the reader was never built.
				if (bufferedReader != null) {
					bufferedReader.close();
				} else if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				LogSuperUtil.i(Constant.LogTag.project_attention, "e="+e);
			}
		}
		return fieldBeanList;
	}

}
