/*
 * Packs a WriterBean's seven fields into one "_._" string in a fixed order and unpacks them in the
 * same order, so the two methods must keep that order in step.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimoble.bean.WriterBean;

public class VisitorUtil {

	public static String combineWriterBean(WriterBean writerBean){
		String name = writerBean.getName();
		String publish = writerBean.getPublish();
		String reference = writerBean.getReference();
		String download = writerBean.getDownload();
		String code = writerBean.getCode();
		String contributor = writerBean.getContributor();
		String invest = writerBean.getInvest();

		// A null field is written as the text "null" by string concatenation, and it reads back as
		// "null", not as null.
		return SearchRecordUtil.combineData(name,publish,reference,download,code,contributor,invest);
	}

	public static WriterBean  parse2WriterBean(String str){
		WriterBean writerBean=new WriterBean();
		String[] array = SearchRecordUtil.parse2Array(str);

		// The string must hold at least seven fields, or an index past the end of the array throws
		// ArrayIndexOutOfBoundsException.
		writerBean.setName(array[0]);
		writerBean.setPublish(array[1]);
		writerBean.setReference(array[2]);
		writerBean.setDownload(array[3]);
		writerBean.setCode(array[4]);
		writerBean.setContributor(array[5]);
		writerBean.setInvest(array[6]);

		return writerBean;
	}

}
