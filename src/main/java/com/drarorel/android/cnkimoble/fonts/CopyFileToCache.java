/*
 * Streams an input into a named file inside an app-private directory and records in EpubFonts
 * whether any bytes were written. The font chain uses that flag to skip files it has already
 * saved. Both streams are closed on every path.
 */
package com.drarorel.android.cnkimoble.fonts;

import android.content.Context;

import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 复制文件到cache目录
 */
public final class CopyFileToCache implements IFileToAppCache {
	private String TAG = getClass().getSimpleName();

	@Override
	public boolean toCache(InputStream in, Context context, String fontsName,
			String fileName) {
		FileOutputStream out = null;
		byte[] temp = new byte[2048];
		try {
			File file = new File(context.getDir(fontsName,
					Context.MODE_PRIVATE), fileName);
			out = new FileOutputStream(file);
			int readCount = 0;
			long sum = 0;
			while ((readCount = in.read(temp)) != -1) {
				out.write(temp, 0, readCount);
				sum += readCount;
			}
			out.flush();
			MyLog.v(TAG, "dir = " + file.getAbsolutePath());
			MyLog.v(TAG, "sum = " + sum + " sourceName = " + fontsName + " destName "+fileName);
			// A stream with zero bytes counts as failure. The flag is stored as false and false is
			// returned, although an empty file is still left on disk.
			if(sum > 0) {
				EpubFonts.setDownloadStatus(fileName, true);
				MyLog.v(TAG, fileName + "download complete");
				return true;
			}else{
				EpubFonts.setDownloadStatus(fileName, false);
				return false;
			}
		} catch (Exception e) {
			// An exception returns false without writing the flag, so any earlier stored value
			// remains.
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
					in = null;
				}
			} catch (Exception e) {
			}
			try {
				if (out != null) {
					out.close();
					out = null;
				}
			} catch (Exception e) {
			}
		}
	}

}
