/*
 * Converts between JSON and objects with Gson, and maps lists of name/value records onto objects
 * or a text file. The callback variants hand either the result or the caught exception to a
 * CallBack. The plain variants log failures and return null or an empty string. parse2Class sets
 * declared fields by reflection, naming each field by a record's Name. parse2ExampleFile copies
 * record values into matching field beans, pads every line so the columns align, and writes the
 * text to a numbered file in the log directory.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ODataFieldBean;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GsonUtils
{
	
	
	/**
	 * 回调
	 *
	 * @param <T>
	 */
	public static interface CallBack<T>
	{
		void callBack(T data);
		void exception(Exception e);
	}
	
	/**
	 * json 转为bean
	 * @param json
	 * @param classOfT
	 * @param callBack
	 * @param <T>
	 */
	public static <T> void fromJson(String json,Class<T> classOfT,CallBack<T> callBack)
	{
		try
		{
			Gson gson = new Gson();
			// The callback runs inside the try, so an exception thrown by callBack itself is also
			// routed to exception().
			T t = gson.fromJson(json, classOfT);
			callBack.callBack(t);
		}
		catch (Exception e)
		{
			callBack.exception(e);
			e.printStackTrace();
		}
	}
	
	public static void toJson(Object obj, CallBack<String> callBack) {

		try {

			Gson gson = new Gson();
			String s =gson.toJson(obj);
			callBack.callBack(s);
			

		} catch (Exception e) {
			callBack.exception(e);
			e.printStackTrace();
		}
	}
	
	
	/**
	 * bean 转为json
	 * @param bean
	 * @param <T>
	 */
	public static <T> String tojson(T bean) {

		String resultjson = "";

		try {

			Gson gson = new Gson();
			resultjson = gson.toJson(bean);

		} catch (Exception e) {

			e.printStackTrace();
		}
		return resultjson;
	}

		

		
	public static <T> T fromJson(String json, Class<T> classOfT)
	{
		T t = null;
		try
		{
			Gson gson = new Gson();
			t = gson.fromJson(json, classOfT);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return t;
	}

	
	public static <T> T parse2Class(ArrayList<JournalListBean.JournalInfo> journalInfoList, Class<T> clazz)
	{
		T object = null;
		
		try
		{
					// This needs an accessible no-argument constructor; otherwise the outer catch
					// logs the error and null is returned.
					object = clazz.newInstance();
					for (JournalListBean.JournalInfo journalInfo : journalInfoList)
					{
						try
						{
							// The try is per record, so a missing field or a value the field's
							// type rejects skips only that record. The value is assigned
							// unchanged.
							Field field = clazz.getDeclaredField(journalInfo.Name);
							field.setAccessible(true);
							field.set(object,journalInfo.Value);
							
						}catch (Exception e)
						{
							LogSuperUtil.i("senior_search","filed error="+e);
						}
					}
		}catch (Exception e)
		{
			LogSuperUtil.i("senior_search","e="+e);
		}
		return object;
	}
	
	public static void parse2ExampleFile(ArrayList<JournalListBean.JournalInfo> journalInfoList, List<ODataFieldBean> fieldBeanList, int i)
	{
		//初始化
		for (int j=0;j<journalInfoList.size();j++)
		{
			JournalListBean.JournalInfo journalInfo = journalInfoList.get(j);
			for (int k=0;k<fieldBeanList.size();k++)
			{
				ODataFieldBean oDataFieldBean = fieldBeanList.get(k);
				// Only the first bean with a matching name is filled, because of the break.
				// Records with no match are ignored, and unmatched beans keep their previous
				// fieldValue.
				if(oDataFieldBean.fieldName.equals(journalInfo.Name))
				{
					oDataFieldBean.fieldValue=journalInfo.Value;
					break;
				}
			}
		}
		
		int maxFieldName = 0;
		int maxFiledDesc = 0;
		String split = "-";
		for (int k=0;k<fieldBeanList.size();k++)
		{
			ODataFieldBean oDataFieldBean = fieldBeanList.get(k);
			// This is the length of the "number-fieldName" label. For example, number 3 and
			// "Title" give "3-Title", which is 7 characters.
			int tempSplitLength =( oDataFieldBean.number+split+oDataFieldBean.fieldName).length();
			if(tempSplitLength>maxFieldName)
			{
				maxFieldName=tempSplitLength;
			}
			int tempdescLen = (oDataFieldBean.fieldDesc).length();
			if(tempdescLen>maxFiledDesc)
			{
				maxFiledDesc=tempdescLen;
			}
		}
		
		String exampleContent = "";
		//添加数据
		for (int k=0;k<fieldBeanList.size();k++)
		{
			ODataFieldBean oDataFieldBean = fieldBeanList.get(k);
			String fieldNameContent = (oDataFieldBean.number+split+oDataFieldBean.fieldName);
			int fNCL = fieldNameContent.length();
			// Each label is padded with '*' to the longest label. If the longest is 10 characters
			// and this one is 7, three stars are added.
			int starCount = maxFieldName-fNCL;
			String starContentStr = "";
			for (int l=0;l<starCount;l++)
			{
				starContentStr +="*";
			}
			
			
			//补足标题长度
			int filedDesclen =oDataFieldBean.fieldDesc.length();
			// Descriptions are padded with the full-width character to the longest description so
			// the brackets line up. A 2-character description against a longest of 4 gets two
			// characters.
			int cnStarCount = maxFiledDesc-filedDesclen;
			String cunStarContentStr = "";
			for (int l=0;l<cnStarCount;l++)
			{
				cunStarContentStr +="一";
			}
			
			
			String lineContent =fieldNameContent+starContentStr+"【"+oDataFieldBean.fieldDesc+cunStarContentStr+"】"+"->"+oDataFieldBean.fieldValue+"\n";
			exampleContent+=lineContent;
			// An extra newline leaves a blank line after every entry.
			exampleContent+="\n";
			
		}
		
		// i is zero-based, so i = 0 writes ODataFields_example1.txt.
		String logFilePath = LogSuperUtil.getLogDir() + File.separator+"ODataFields_example"+(i+1)+".txt";
		FileUtil.writeFile(logFilePath,exampleContent);
		
		
		
	}
		
		
		
}
