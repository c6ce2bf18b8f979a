/*
 * Holds what is needed to share a book item: its display name, its file path and whether the file
 * may be shared. setShareFile fills these from a book map, and the getters read them back.
 */
package com.drarorel.android.cnkimobile.library.oper.reader;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

import java.io.File;
import java.io.Serializable;

public class ShareObject implements Serializable{
    private String mPath;
    private String mName;
    private boolean mCanShareFile;

    public ShareObject()
    {
       
    }
    public boolean canShare()
    {
    	// Always returns false, whatever setShareFile recorded.
    	return false;
    }
	public void setShareFile(CnkiTreeMap<String, Object> item)
    {
        boolean isdownloadcomplete = BooksManager.isDownloadComplete(item); 
        Object titleObject = item.get("Name");
        if (titleObject != null) {
            mName = titleObject.toString();
        } else {
            mName = "";
        }
        
        if(!isdownloadcomplete)
        {
            mCanShareFile = false;
        } 
        
        // mCanShareFile ends up true only when the download is complete, the path is non-empty and
        // the file exists. mPath is set only in that existing-file case; on any other outcome it
        // keeps its earlier value, which is null on a new object.
        String path = BooksManager.getPath(item);
        if(!TextUtils.isEmpty(path))
        {
        	File f = new File(path);
        	if(!f.exists())
        	{
                mCanShareFile = false;
                return;
        	}
        	else
        	{
        		mPath = path;
        		mCanShareFile = isdownloadcomplete;
        	}
        }
        else
        {
            mCanShareFile = false;
        }
    }
    public boolean canShareFile()
    {
        return mCanShareFile;
    }
    public String getPath()
    {
    	return mPath;
    }
    public String getFileName()
    {
        return mName;
    }
}
