/*
 * Probes an external URL to see whether it serves a PDF, then saves that same response stream as a
 * local file registered in the MyFavorites book list. canDownload(url, id) makes an asynchronous
 * OkHttp request, stores the probe result under id in mForeigns (keeping the open stream and first
 * bytes for a PDF), and posts a ForeignDownloadBean on EventBus when the probe ends either way.
 * Callers then check canDownload(id); addToDownloadList registers the item and calls
 * downloadForeign, which writes the stored bytes plus the rest of the stream on a new thread and
 * reports progress to the listener. close(id) drops an entry and closes any stream it still holds.
 * Until a probe for the id has stored an open stream, downloadForeign returns without doing
 * anything.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ForeignDownload
{
	/**
	 * Probe result for one id: open stream, declared length, first bytes read and how many of them
	 * are valid.
	 */
	private static class ForeignDownloadUrl
	{
		private boolean	bCanDownload;
		private String	sUrl;
		private InputStream	mContent;
		/**
		 * From contentLength, which OkHttp gives as -1 when the size is unknown; passed as total
		 * to progress callbacks.
		 */
		private long	mLength;
		private byte[]	mBuf;
		/**
		 * Count of valid bytes in mBuf; getLen and setLen use this, not mLength.
		 */
		private long mHeadLen;
		
		public byte[] getBuf()
		{
			return mBuf;
		}

		public void setBuf(byte[] buf)
		{
			this.mBuf = buf;
		}
		
		public long getLen()
		{
			return mHeadLen;
		}

		public void setLen(long len)
		{
			this.mHeadLen = len;
		}

		public boolean isCanDownload()
		{
			return bCanDownload;
		}
		
		public void setCanDownload(boolean bCanDownload)
		{
			this.bCanDownload = bCanDownload;
		}
		public String getUrl()
		{
			return sUrl;
		}
		public void setUrl(String mUrl)
		{
			this.sUrl = mUrl;
		}
		public InputStream getContent()
		{
			return mContent;
		}
		public void setContent(InputStream mContent)
		{
			this.mContent = mContent;
		}
		public long getLength()
		{
			return mLength;
		}
		public void setLength(long mLength)
		{
			this.mLength = mLength;
		}
	}
	
	private String		TAG = getClass().getSimpleName();
	/**
	 * Synchronized because OkHttp callbacks write entries on their own threads while other methods
	 * read them on callers' threads.
	 */
	private Map<String, ForeignDownloadUrl>	mForeigns = Collections.synchronizedMap(new HashMap<String, ForeignDownloadUrl>());	// 外文
	/**
	 * Read once when the instance is created.
	 */
	private OnForeignDownloadListener mListener = MyFavorites.getInstance().getForeignLisener();		// 下载状态监听器

	/**
	 * 检测是否能下载
	 *
	 * @param sUrlId
	 * @return
	 */
	public boolean canDownload(String sUrlId)
	{
		// False both for ids never probed and for ids whose probe has not stored an entry yet, so
		// callers wait for the ForeignDownloadBean event.
		ForeignDownloadUrl fdu = mForeigns.get(sUrlId);
		if (null != fdu)
			return fdu.bCanDownload;
		return false;
	}

	public static class ForeignDownloadBean
	{
		public boolean bRespond;
		public String id;
	}

	/**
	 * 开始尝试搜索下载
	 *
	 * @param sUrl
	 * @param id
	 */
	public void canDownload(final String sUrl, final String id)
	{
		MyLog.v(TAG, "url = " + sUrl);
		final OkHttpClient mOkHttpClient = MainActivity.getHttpClient();
		final Request.Builder builder = new Request.Builder();
		final ForeignDownloadUrl fdu = new ForeignDownloadUrl();
		fdu.setCanDownload(false);
		fdu.setUrl(sUrl);
		fdu.setContent(null);
		fdu.setCanDownload(false);
		final Request request = builder.url(sUrl).build();
		//new call
		Call call = mOkHttpClient.newCall(request);
		//请求加入调度
		call.enqueue(new Callback()
		{
			@Override
			public void onFailure(Request request, IOException e)
			{
				// A failed request still stores the entry, with bCanDownload false, and still
				// posts the event.
				mForeigns.put(id, fdu);
				ForeignDownloadBean fdb = new ForeignDownloadBean();
				fdb.bRespond = true;
				fdb.id = id;
				EventBus.getDefault().post(fdb);
			}

			@Override
			public void onResponse(Response response) throws IOException
			{
				// One read may return fewer than 15 bytes; the count actually read is kept with
				// the buffer.
				byte[] buf = new byte[15];
				long len = 0;
				fdu.setBuf(buf);
				fdu.setLen(len);
				try
				{
					InputStream is = response.body().byteStream();
					fdu.setLength(response.body().contentLength());
					len = is.read(buf);
					if (len != -1)
					{
						// A PDF stream stays open after the probe so downloadForeign can continue
						// reading it without a second request.
						fdu.setContent(is);
						fdu.setBuf(buf);
						fdu.setLen(len);
						String firstHead = new String(buf);
						// Lowercasing lets an upper-case header match too; the bytes are decoded
						// with the platform default charset.
						if (firstHead.toLowerCase().contains("%pdf-"))
						{
							fdu.setCanDownload(true);
						}
						MyLog.v(TAG, firstHead + firstHead.toLowerCase().contains("%pdf-"));
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				} finally
				{
					try
					{
						// Non-PDF responses drop the stream and close the body; PDF responses keep
						// it open until downloadForeign or close.
						if (!fdu.isCanDownload())
							fdu.setContent(null);
						mForeigns.put(id, fdu);
						if (!fdu.isCanDownload())
							response.body().close();
					} catch (Exception e)
					{

					}
					ForeignDownloadBean fdb = new ForeignDownloadBean();
					fdb.bRespond = true;
					fdb.id = id;
					EventBus.getDefault().post(fdb);
				}
			}
		});
	}

	/**
	 * 关闭资源
	 *
	 * @param sUrlId
	 */
	public void close(String sUrlId)
	{
		if (mForeigns.containsKey(sUrlId))
		{
			ForeignDownloadUrl fdu = mForeigns.remove(sUrlId);
			if (null != fdu && null != fdu.getContent())
			{
				try
				{
					fdu.getContent().close();
				} catch (IOException e)
				{

				}
			}
		}
	}

	/**
	 * 判断是否存在下载
	 *
	 * @param instance
	 * @return
	 */
	public boolean isExistDownload(String instance)
	{
		// Looks up the book manager by instance key, which addToDownloadList sets to sUrlId.
		CnkiTreeMap<String, Object> dataItem = MyFavorites.GetBooksManager().lookupBookByInstance(instance);
		if (dataItem != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * 把下载项添加到下载列表
	 *
	 * @param sUrlId
	 * @param status
	 * @param sUrl
	 * @param period
	 * @param title
	 * @param filesize
	 * @param author
	 */
	public void addToDownloadList(String sUrlId, String status, String sUrl, String period, String title, String filesize, String author)
	{
		// sUrlId serves as instance key, file name and MD5 field; it is also the base name of the
		// saved PDF.
		CnkiTreeMap<String, Object> dataItem = new CnkiTreeMap<String, Object>();
		dataItem.put("type", status);									// 存储类型
		dataItem.put("IsUserFile", true);
		dataItem.put("DownloadStatus", 1);
		dataItem.put("RecordType", 1);
		dataItem.put("Latest Read Time", "N/A");
		dataItem.put("CanSync", true);
		dataItem.put("fn", sUrlId);
		dataItem.put("instance", sUrlId);
		dataItem.put("Url", sUrl);										// 下载外部URL
		dataItem.put("FileMD5", sUrlId);
		dataItem.put("Name", title.replaceAll("#", "").replaceAll("\\$", ""));
		dataItem.put("FileName", sUrlId);
		dataItem.put("CanSync", false);
		if (!TextUtils.isEmpty(filesize))//文件大小可能为空
			dataItem.put("FileSize", filesize);
		dataItem.put("Author", author);
		// 先添加到下载列表
		MyFavorites.GetBooksManager().addBook(sUrlId, dataItem);
		MyFavorites.getInstance().mapAddItem(dataItem);
		MyFavorites.getInstance().updataClassList();
		MyFavorites.RefreshView();
		downloadForeign(sUrlId);
	}

	/**
	 * 开始下载
	 *
	 * @param id
	 */
	private void downloadForeign(final String id)
	{
		if (mForeigns.containsKey(id))
		{
			final ForeignDownloadUrl fdu = mForeigns.get(id);
			InputStream is = null;
			try
			{
				is = fdu.getContent();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			if (null == is)
				return;
			final InputStream fis = is;
			// Clears the stored stream before the thread starts, so a second call for the same id
			// returns early and close(id) no longer closes it.
			fdu.setContent(null);
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					FileOutputStream fos = null;
					try
					{
						File fpath = new File(MyCnkiAccount.getInstance().getUserDocumentsDir());
						if (!fpath.exists())		// 文件存储目录
							fpath.mkdir();
						String sPath = new File(MyCnkiAccount.getInstance().getUserDocumentsDir(), id + ".pdf").getAbsolutePath();			
						if (null != mListener)
							mListener.onBeforeDownload(id, sPath);
						MyLog.v(TAG, "foreignPath = " + sPath);
						File file = new File(sPath);
						fos = new FileOutputStream(file);
						byte[] buf = new byte[2048];
						int len = 0;
						long cur = 0;
						long total = fdu.getLength();
						// The probe bytes were already consumed from the stream, so they go first,
						// e.g. 15 probe bytes make cur start at 15 before the 2048-byte chunks.
						if (null != fdu.getBuf() && fdu.getLen() > 0)
						{
							fos.write(fdu.getBuf(), 0, Long.valueOf(fdu.getLen()).intValue());
							cur += Long.valueOf(fdu.getLen()).intValue();
						}
						while ((len = fis.read(buf)) != -1)
						{
							fos.write(buf, 0, len);
							cur += len;
							if (null != mListener)
								mListener.onDownload(id, cur, total);
							MyLog.v(TAG, "cur = " + cur + "\ttotlal = " + total);
						}
						// The complete event is posted only when a listener is set.
						if (null != mListener)
						{
							mListener.onDownloadComplete(id);
							EventBus.getDefault().post(new ForeignDownloadComplete(id, true));
						}
						fos.flush();
					} catch (Exception e)
					{
						e.printStackTrace();
					} finally
					{
						// Both streams are closed on success and on failure; the mForeigns entry
						// stays, holding no stream.
						try
						{
							if (null != fos)
								fos.close();
							if (null != fis)
								fis.close();
						} catch (IOException e)
						{

						}
					}
				}
			}).start();
		}
	}

	/**
	 * Posted on EventBus after a download loop ends, with bComplete true.
	 */
	public static class ForeignDownloadComplete
	{
		public boolean bComplete;
		public String mId;
		ForeignDownloadComplete(String id, boolean complete)
		{
			bComplete = complete;
			mId = id;
		}
	}

	/**
	 * Every callback is called on the download thread, not the main thread.
	 */
	public interface OnForeignDownloadListener
	{
		/**
		 * 在下载之前调用
		 *
		 * @param sId
		 * @param sPath
		 *            本地存储路径
		 */
		public void onBeforeDownload(String sId, String sPath);
		/**
		 * 当前下载进度
		 *
		 * @param sId
		 * @param cur
		 * @param total
		 */
		public void onDownload(String sId, long cur, long total);
		/**
		 * 下载后，在下载线程中被调用
		 *
		 * @param sId
		 */
		public void onDownloadComplete(String sId);
	}
}
