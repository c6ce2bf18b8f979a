/*
 * Node of a tree of book classes, each with a name, a uid and a lazily created child list;
 * addChild sets the parent link. getClassUid walks that link upward to build a colon-joined uid
 * path, which isClassByUid tests as a prefix. Factory methods give new nodes a random 16-hex-digit
 * uid, and saveItem and loadItem map a subtree to and from nested title, id and item XML elements.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.content.Context;

import com.drarorel.android.cnkimobile.R;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class BookClassObject
{
    /**
     * Display state read by the list adapter for each row.
     */
    public int bookCount = 0;
    public boolean checked = false;
    /**
     * Stays null until the first addChild; methods that read it treat null as no children.
     */
    protected List<BookClassObject> childs = null;
    private String name;// 书库名；
    private String uid;// 书库id
    BookClassObject parent;

    public boolean isUnclassified()
    {
        return uid != null && uid.equals("0");
    }

    public boolean isAll()
    {
        return uid != null && uid.equals("-1");
    }

    public void clear()
    {
        if (childs != null)
        {
            childs.clear();
        }
    }
    public BookClassObject()
    {

    }

    public BookClassObject(String uid, String name)
    {
        this.uid = uid;
        this.name = name;
    }

    /**
     * Example: a node with uid "b" under a parent with uid "a" has class uid "a:b"; target "a:b:c"
     * starts with it and gives true, while "a" is shorter and gives false.
     */
    public boolean isClassByUid(String targetUid)
    {
        String str = getClassUid();
        if (str == null || targetUid.length() < str.length())
        {
            return false;
        }

        return targetUid.startsWith(str);
    }

    /**
     * Recurses while the parent's uid is non-null: under a root with a null uid, child "a" returns
     * "a" and its child "b" returns "a:b".
     */
    public String getClassUid()
    {
        if (parent != null && parent.getUid() != null)
        {
            return parent.getClassUid() + ":" + uid;
        }
        return uid;
    }

    public String getClassOwnUid()
    {
        return uid;
    }

    /**
     * Sets only the new parent link; obj is not removed from any earlier parent's list.
     */
    public void addChild(BookClassObject obj)
    {
        if (childs == null)
        {
            childs = new ArrayList<BookClassObject>();
        }
        obj.setParent(this);
        childs.add(obj);
    }

    public int size()
    {
        return childs == null ? 0 : childs.size();
    }

    public void remove(int idx)
    {
        // An index at or beyond size is ignored rather than throwing.
        if (childs != null && childs.size() > idx)
        {
            childs.remove(idx);
        }
    }

    public int indexOf(BookClassObject obj)
    {
        return childs != null ? childs.indexOf(obj) : -1;
    }

    public BookClassObject get(int i)
    {
        // Returns null instead of throwing for any index outside the list.
        return childs != null && i > -1 && i < childs.size() ? childs.get(i) : null;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Object.setName()-设置书库名
     */
    public void setName(String name)
    {
        this.name = name;
    }

    public String getUid()
    {
        return uid;
    }

    public void setParent(BookClassObject parent)
    {
        this.parent = parent;
    }

    /**
     * Tries the resource text, a space and a counter from 0 until no node in root's subtree has
     * that name; if counters 0 and 1 are taken the name ends in 2. The node is not added to root.
     */
    public static BookClassObject newInstance(Context context, BookClassObject root)
    {
        BookClassObject obj = new BookClassObject();
        String s = context.getResources().getString(R.string
                .text_new_class);
        int n = 0;
        do
        {
            obj.name = s + " " + n;
            n++;
        } while (root.getClassWithName(obj.name) != null);

        obj.uid = randomString(16);

        return obj;
    }
    
    /**
     * Uses the given name with no duplicate check and a fresh random uid; the node is not added to
     * any tree.
     */
    public static BookClassObject newInstance(String classname, BookClassObject root)
    {
        BookClassObject obj = new BookClassObject();
        obj.name = classname;
        obj.uid = randomString(16);

        return obj;
    }

    /**
     * Depth-first: checks this node, then each child subtree in order, and returns the first match
     * or null.
     */
    public BookClassObject getClassWithName(String targetName)
    {
        BookClassObject obj = this;
        if (name == null || !name.equals(targetName))
        {
            if (childs != null)
            {
                for (int i = 0; i < childs.size(); i++)
                {
                    obj = childs.get(i).getClassWithName(targetName);
                    if (obj != null)
                    {
                        return obj;
                    }
                }
            }

            obj = null;
        }

        return obj;
    }

    /**
     * Writes title and id, then each child inside its own item element; the caller writes the
     * enclosing element. Exceptions are logged and rethrown, so the caller sees the failure.
     */
    public void saveItem(XmlSerializer serializer) throws IOException
    {
        try
        {
            serializer.startTag("", "title");
            serializer.text(name);
            serializer.endTag("", "title");

            serializer.startTag("", "id");
            serializer.text(uid);
            serializer.endTag("", "id");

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
            throw e;
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            throw e;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Reverse of saveItem: nested item elements become children loaded recursively, title and id
     * set name and uid, and other nodes such as whitespace text are skipped. Children are appended
     * to any already present.
     */
    public void loadItem(Node node)
    {
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            Node node1 = list.item(i);
            if (node1.getNodeName().equals("item"))
            {
                BookClassObject obj = new BookClassObject();
                obj.loadItem(node1);
                addChild(obj);
            }
            else if (node1.getNodeName().equals("title"))
            {
                name = node1.getTextContent();
            }
            else if (node1.getNodeName().equals("id"))
            {
                uid = node1.getTextContent();
            }
        }
    }
    /**
     * Draws len/2 random bytes and writes each, negative ones included, as two lowercase hex
     * digits, so len 16 gives 16 characters and an odd len gives one fewer. Returns null if the
     * SHA1PRNG algorithm is unavailable.
     */
    public static String randomString (int len)
    {
        String strUid = "";
        byte[] bytes = new byte[len/2];
        try
        {
            SecureRandom random = SecureRandom.getInstance ("SHA1PRNG");
            random.nextBytes (bytes);
            StringBuilder builder = new StringBuilder ();
            for (int i = 0; i < len/2; i++)
            {
                builder. append (String. format ("%02x", bytes[i]));
            }
            strUid = builder.toString ();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace ();
            strUid = null;
        }

        return strUid;
    }
}
