/*
 * Keeps one process-wide history of viewed items in a TreeMap keyed by time string, with a MapCell
 * as each value. addRecord and clear hand the live map to the single registered listener.
 * saveRecord writes the map as XML to files.plist under external storage. Each bean is
 * Java-serialized and URL-encoded into its item's text, and the previous file is kept as a backup
 * that is put back if writing fails. readRecord parses that file back and replaces the map
 * contents. Access goes through getInstance.
 */
package com.drarorel.android.cnkimobile.person.scanrecord;

import android.os.Environment;
import android.util.Xml;

import com.drarorel.android.cnkimoble.bean.ParentBean;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Scanrecord 扫描历史记录
 */
public class Scanrecord {
	private static String TAG = "Scanrecord";
	
	/**
	 * Path relative to the external storage root; saveRecord and readRecord both create it if it
	 * is missing.
	 */
	protected String mPath = "/TTKN/CnkiMobile/FootPrint";

	/**
	 * The JVM initializes this holder class on the first getInstance call, so the instance is
	 * created once and lazily.
	 */
	private static class ScanrecordHolder {
		private static final Scanrecord instance = new Scanrecord();
	}
	
	public interface OnDataChangeListener {
		void OnDataChanged(TreeMap<String, MapCell> data);
	}

	/**
	 * 用于xml生成
	 */
	private static String Record = "Record", dict = "dict", item = "item", time = "time", type = "type";

	/**
	 * Keys in "yyyy-MM-dd HH:mm:ss" form sort as strings in time order, e.g. "2020-01-02 09:00:00"
	 * before "2020-01-10 08:00:00"; the comparator is plain String order.
	 */
	protected TreeMap<String, MapCell> mData = new TreeMap<String, MapCell>(new Comparator<String>() {

		@Override
		public int compare(String lhs, String rhs) {
			return lhs.compareTo(rhs);
		}
	});
	protected OnDataChangeListener mListener;

	/***
	 * Map的数据类型
	 */
	public enum TYPE {
		/* --------------------------------------------------------------------------
		 * Reader JOURNAL 期刊
		 * --------------------------------------------------------------------------
		 *  NEWPAPER报纸
		 * --------------------------------------------------------------------------
		 *  DOCTOR 博士
		 * --------------------------------------------------------------------------
		 *  MASTER 硕士
		 * --------------------------------------------------------------------------
		 *  CONFERENCE 会议
		 * --------------------------------------------------------------------------
		 *  YEARBOOK 年鉴
		 * --------------------------------------------------------------------------
		 *  REFERENCEBOOK 工具书
		 *  ----------------------------------------------------------------------
		 */
		JOURNAL, NEWPAPER, DOCTOR, MASTER, CONFERENCE, YEARBOOK, REFERENCEBOOK
	}

	/**
	 * Two adds within the same second produce the same key, and the later one replaces the
	 * earlier.
	 */
	public void addRecord(ParentBean obj, TYPE type) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		MapCell mapCell = new MapCell(obj, type);
		mData.put(df.format(new Date()), mapCell);
		if (mListener != null) {
			mListener.OnDataChanged(mData);
		}
	}

	/**
	 * The time is used as the key unchanged; a string in any other format will not sort by date
	 * among the others.
	 */
	public void addRecord(ParentBean obj, TYPE type, String time) {
		MapCell mapCell = new MapCell(obj, type);
		mData.put(time, mapCell);
		if (mListener != null) {
			mListener.OnDataChanged(mData);
		}
	}

	public void clear() {
		mData.clear();
		if (mListener != null)
			mListener.OnDataChanged(mData);
	}
	
	/**
	 * Returns the live map, so changes made through it reach saveRecord but do not notify the
	 * listener.
	 */
	public TreeMap<String, MapCell> getHistory(){
		return mData;
	}

	public void setOnDataChangedListener(OnDataChangeListener lis) {
		mListener = lis;
	}

	/**
	 * 保存历史记录
	 */
	public void saveRecord() {

		String s = Environment.getExternalStorageDirectory() + mPath;
		File filep = new File(s);
		if (!filep.exists())
			filep.mkdirs();
		File file = new File(s, "files.plist");
		File fileBackup = new File(s, "files.bak.plist");
		// Rotation: drop the old backup, move the current file to the backup name, then write a
		// new file; if no current file exists, renameTo just returns false.
		if (fileBackup.exists())
			fileBackup.delete();
		file.renameTo(fileBackup);
		OutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);
			XmlSerializer xmlSerializer = Xml.newSerializer();
			xmlSerializer.setOutput(outStream, "UTF-8");
			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag(null, Record);
			Iterator iterator = mData.keySet().iterator();
			while (iterator.hasNext()) {
				String date = iterator.next().toString();
				xmlSerializer.startTag(null, item);
				xmlSerializer.attribute(null, time, date);
				// Writes time first and type second; readRecord reads them by position 0 and 1, so
				// this order must stay.
				xmlSerializer.attribute(null, type, mData.get(date).second.name());
				xmlSerializer.text(serialize(mData.get(date).first));
				xmlSerializer.endTag(null, item);
			}
			xmlSerializer.endTag(null, Record);
			xmlSerializer.endDocument();
			outStream.flush();
			outStream.close();
		} catch (Exception e) {
			MyLog.v("savefile", "error = " + e.getMessage());
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception ignored) {
				}
			}
			// On any failure the partly written file is replaced by the backup, so the last
			// complete save survives.
			if (fileBackup.exists()) {
				file.delete();
				fileBackup.renameTo(file);
			}
		}
	}

	/**
	 * 读取xml文件到mData中
	 */
	public void readRecord() {
		String s = Environment.getExternalStorageDirectory() + mPath;
		File filep = new File(s);
		if (!filep.exists()) {
			filep.mkdirs();
		}
		File file = new File(s, "files.plist");
		FileInputStream inStream = null;
		try {
			inStream = new FileInputStream(file);
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(inStream, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlPullParser.getName();
				MyLog.i(TAG, tag + "====>");
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The map is cleared only once parsing starts; if the file cannot be opened,
					// mData keeps its current contents.
					mData.clear();
					break;
				case XmlPullParser.START_TAG:
					if (item.equals(tag)) {
						String atime = null;
						String atype = null;
						// Relies on the attribute order that saveRecord writes.
						String attrname = xmlPullParser.getAttributeName(0);
						if (attrname.equals(time)) {
							atime = xmlPullParser.getAttributeValue(0);
						}
						if (xmlPullParser.getAttributeName(1).equals(type)) {
							atype = xmlPullParser.getAttributeValue(1);
						}
						// nextText returns the encoded bean. A bad entry throws and stops the
						// read, but entries already put stay in the map.
						ParentBean first = (ParentBean) unSerialize(xmlPullParser.nextText());
						MapCell mc = new MapCell(first, TYPE.valueOf(atype));
						mData.put(atime, mc);
					}
					break;
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.getStackTrace();
			MyLog.v(TAG, e.getMessage());
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * 序列化
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	public static String serialize(Object obj) throws Exception {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
		try {
			objectOutputStream.writeObject(obj);
		} catch (Exception e) {
			MyLog.v("savefile", e.getMessage());
		}

		// ISO-8859-1 maps each byte to a single char from 0 to 255, so the bytes survive the round
		// trip; URL-encoding turns them into printable text for the XML element.
		String serStr = byteArrayOutputStream.toString("ISO-8859-1");
		serStr = URLEncoder.encode(serStr, "UTF-8");
		objectOutputStream.close();
		byteArrayOutputStream.close();
		return serStr;
	}

	/**
	 * 反序列化
	 * @param serStr
	 * @return
	 * @throws Exception
	 */
	public static Object unSerialize(String serStr) throws Exception {
		// Reverses serialize: URL-decode the text, then turn the ISO-8859-1 chars back into the
		// original bytes.
		String redStr = URLDecoder.decode(serStr, "UTF-8");
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
		ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream) {
			// The record holds literature beans only: any other class in the file is refused.
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				Class<?> c = super.resolveClass(desc);
				if (!ParentBean.class.isAssignableFrom(c)) {
					throw new InvalidClassException(desc.getName(), "not a record bean");
				}
				return c;
			}
		};
		Object obj = objectInputStream.readObject();
		objectInputStream.close();
		byteArrayInputStream.close();
		return obj;
	}
	
	public class P implements Serializable {
		private static final long serialVersionUID = 6735280268464489593L;
	}
	
	public static Scanrecord getInstance() {
		return ScanrecordHolder.instance;
	}
}
