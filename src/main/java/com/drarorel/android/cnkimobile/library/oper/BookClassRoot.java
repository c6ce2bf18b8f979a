/*
 * Root of the book class tree that adds a modified flag and update and sync times, each kept as a
 * string and as milliseconds. load replaces the children and reads the millisecond times from the
 * element's attributes; save writes only the children. Renaming and duplicate checks look only at
 * direct children.
 */
package com.drarorel.android.cnkimobile.library.oper;

import com.drarorel.android.cajreader.utils.GeneralUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class BookClassRoot extends BookClassObject
{
    /**
     * The string and millisecond forms are set separately: setModified changes only the update
     * string, setUpdateTime(long) sets both, and load sets only the millisecond values.
     */
    private String updateTime;
    private String syncTime;
    private long mUpdateTime = 0;
    private long mSyncTime = 0;
    public final static String UPDATE_TEXT = "updatetime";
    public final static String SYNC_TEXT = "synctime";
    boolean changed;

    public void setModified(boolean modi)
    {
        // Assigns modi to changed and branches on it: true stamps today's string from GeneralUtil,
        // false clears the update string; mUpdateTime is left alone.
        if (changed = modi)
        {
            updateTime = GeneralUtil.getTodayString();
        }
        else
        {
            updateTime = null;
        }
    }

    public boolean isChanged()
    {
        return changed;
    }

    public void setSyncTime(String syncTime)
    {
        this.syncTime = syncTime;
    }

    public boolean isRepeated(String name)
    {
        boolean bRepeated = false;
        for( BookClassObject o: childs )
        {
            if( o.getName().equals(name) )
            {
                bRepeated = true;
                break;
            }
        }

        return bRepeated;
    }

    public boolean setName(String name, int pos)
    {
        boolean bRepeated = false;
        // pos must be a valid index, since List.get throws otherwise.
        BookClassObject bookClass = childs.get(pos);

        for( BookClassObject o: childs )
        {
            // Skipping the child itself lets a rename to its current name succeed.
            if( o != bookClass && o.getName().equals(name) )
            {
                bRepeated = true;
                break;
            }
        }

        if( !bRepeated )
        {
            bookClass.setName(name);
            setModified(true);
        }

        return !bRepeated;
    }

    public String getUpdateTime()
    {
        return updateTime;
    }

    public String getSyncTime()
    {
        return syncTime;
    }

    public long getUpdateTimeLong()
    {
        return mUpdateTime;
    }

    public long getSyncTimeLong()
    {
        return mSyncTime;
    }

    public void setUpdateTime(long t)
    {
        mUpdateTime = t;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        updateTime = format.format(t);
    }

    public void setSyncTime(long t)
    {
        mSyncTime = t;
    }

    /**
     * Writes only the child items, not the times; exceptions are printed and not rethrown, so the
     * caller cannot tell that a write failed.
     */
    public void save(XmlSerializer serializer)
    {
        try
        {
            if (childs != null)
            {
                for (int i = 0; i < childs.size(); i++)
                {
                    serializer.startTag("", "item");
                    childs.get(i).saveItem(serializer);
                    serializer.endTag("", "item");
                }
            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }
    
    @Override
    public void clear()
    {
        // Resets the millisecond times and the children; the string times and the changed flag are
        // kept.
        mSyncTime = 0;
        mUpdateTime = 0;
        super.clear();
    }

    public void load(Node node)
    {
        // Dropping the old list makes load replace the children rather than append to them.
        childs = null;
        Element ele = (Element) node;
        String s = ele.getAttribute(UPDATE_TEXT);
        // A missing attribute reads as an empty string, which keeps the earlier value; a
        // non-numeric value throws NumberFormatException.
        if (!s.isEmpty())
        {
            mUpdateTime = Long.valueOf(s);
        }

        s = ele.getAttribute(SYNC_TEXT);
        if (!s.isEmpty())
        {
            mSyncTime = Long.valueOf(s);
        }

        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            Node node1 = list.item(i);
            // Only item children are read; the root takes no title or id.
            if (node1.getNodeName().equals("item"))
            {
                BookClassObject obj = new BookClassObject();
                obj.loadItem(node1);
                addChild(obj);
            }
        }
    }

}
