/*
 * Supplies the library's local book list and per-class book counts. One BooksManager is shared by
 * every instance through a lazily created static. getLocalBooks clones that manager's data and
 * merges duplicate entries with removeDuplicate. getData then hands the list, together with the
 * class tree from UserData, to the listener. computeBooksCount checks the same list against the
 * class tree to fill each class's bookCount.
 */
package com.drarorel.android.cnkimobile.library.re;

import com.drarorel.android.cnkimobile.library.interfaces.IModel;
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.oper.BookClassObject;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimobile.library.oper.BooksManager;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public final class Books implements IModel {

    /**
     * volatile, so the double-checked creation in GetBooksManager publishes a fully set-up manager
     * to other threads.
     */
    private static volatile BooksManager msBooksManager = null;
    private BookClassRoot mClassTree;

    /**
     * Makes sure the shared manager exists; getLocalBooks uses it without a null check.
     */
    public Books() {
        msBooksManager = GetBooksManager();
    }

    @Override
    public void getData(OnCompleteListener lis) {
        Vector<Map<String, Object>> list = getLocalBooks();
        removeDuplicate(list);
        // With a null listener the list is built and then discarded.
        if (null != lis) {
            lis.onComplete(list, UserData.getBookClassRoot());
        }
    }

    @Override
    public <T> void setData(T t) {

    }

    public static BooksManager GetBooksManager() {
        if (msBooksManager != null) {
            return msBooksManager;
        }
        // The second null check inside the lock stops two threads that both saw null from creating
        // two managers. initial() runs before the manager is published, so no reader sees one that
        // has not been set up.
        synchronized (Books.class) {
            if (msBooksManager == null) {
                BooksManager manager = new BooksManager();
                manager.initial(MyCnkiAccount.getInstance());
                msBooksManager = manager;
            }
        }
        return msBooksManager;
    }

    public void getAllBooks() {

    }

    public Vector<Map<String, Object>> getLocalBooks() {
        Vector<Map<String, Object>> localBooks = msBooksManager.getBookDataClone();
        removeDuplicate(localBooks);
        return localBooks;
    }

    /**
     * The total for the "all" class counts each book whose RecordType is not 2; a missing
     * RecordType counts as -1, so that book is included. The total is added up only while j is 0,
     * so each book counts once. A class gains a book when the book's Class string equals the class
     * uid string and does not parse to 0; a Class that is not a number stays -100 and can still
     * match. The unclassified class gets the total minus all matches; for example 10 books with 3
     * matches gives 7.
     */
    private void computeBooksCount() {
        mClassTree = UserData.getBookClassRoot();
        if (null == mClassTree || null == msBooksManager) {
            return;
        }

        Vector<Map<String, Object>> localBooks = getLocalBooks();

        BookClassObject All = null;
        BookClassObject UnClassify = null;
        BookClassObject cl;
        int Allcount = 0;
        int ClassifyCount = 0;

        // The counts are reset because the loop below only increments them.
        clearBookCount();

        for (int j = 0; j < mClassTree.size(); j++) {
            cl = mClassTree.get(j);
            if (cl.isAll()) {
                All = cl;
            }
            if (cl.isUnclassified()) {
                UnClassify = cl;
            }
            String c;
            for (int i = 0; i < localBooks.size(); i++) {
                int recordType = -1;
                Object objRt = localBooks.get(i).get("RecordType");
                if (objRt != null) {
                    // A RecordType that is not an Integer throws ClassCastException here.
                    recordType = (Integer) objRt;
                }
                if (j == 0 && recordType != 2) {
                    Allcount++;
                }
                Map<String, Object> dataItem = localBooks.get(i);
                Object obj = dataItem.get("Class");
                if (null == obj) {
                    c = "";
                } else {
                    c = obj.toString();
                }
                int index = -100;
                try {
                    index = Integer.parseInt(c);
                } catch (Exception e) {

                }
                if (c.equals(cl.getClassUid().toString()) && index != 0) {
                    ClassifyCount++;
                    cl.bookCount++;
                }
            }
        }
        if (null != All) {
            All.bookCount = Allcount;
        }

        if (null != UnClassify) {
            UnClassify.bookCount = Allcount - ClassifyCount;
        }
    }


	/**
	 * Rewrites each entry in place and keeps one entry per key. The key is the second
	 * underscore-separated segment of fn, or the whole fn when it has no underscore; without fn,
	 * the same rule applies to instance split on a colon. A later entry with the same key replaces
	 * an earlier one. For example, fn "ab_X12" becomes fn "x12", because the split branch
	 * lowercases, with type typeOdata1ToOdata2("ab"). The list is refilled in HashMap order, so
	 * the original order is lost. A null list is left untouched.
	 */
	public static void removeDuplicate(Vector<Map<String, Object>> lst) {
		HashMap<String, Map<String, Object>> map = new HashMap<String, Map<String, Object>>();
		if(null != lst && lst.size() >= 0) {
			for(int i=0; i<lst.size(); i++) {
				Object key = lst.get(i).get("fn");
				if(key != null && (!key.toString().isEmpty())) {
					String[] ins = key.toString().toLowerCase().split("_");
					if(ins.length > 1) {
						ins[0] = ArticleHolder.typeOdata1ToOdata2(ins[0].trim());
						lst.get(i).put("fn", ins[1]);
						lst.get(i).put("type", ins[0]);
						key = ins[1];
					}else {
						lst.get(i).put("fn", key);
					}
					map.put(key.toString(), lst.get(i));
					Object oldfn = lst.get(i).get("old_fn");
					// old_fn gets the key when newFlashFn accepts it; otherwise an existing
					// non-empty old_fn is kept, and a missing or empty one becomes "". Entries
					// keyed through instance get no old_fn handling.
					if (newFlashFn(key.toString())) {
						lst.get(i).put("old_fn", key);
					} else {
						if (oldfn == null || oldfn.toString().isEmpty()) {
							lst.get(i).put("old_fn", "");
						}
					}
				}else {
					Object objIns = lst.get(i).get("instance");
					String sIns = "";
					if(objIns != null) {
						sIns = objIns.toString();
					}
					// Entries that have neither fn nor instance all share one key, so only the
					// last of them survives.
					String[] arrIns = sIns.split(":");
					if(arrIns.length > 1) {
						arrIns[0] = ArticleHolder.typeOdata1ToOdata2(arrIns[0].trim());
						lst.get(i).put("fn", arrIns[1]);
						lst.get(i).put("type", arrIns[0]);
						key = arrIns[1];
					}else {
						lst.get(i).put("fn", sIns);
						key = sIns;
					}
					map.put(key.toString(), lst.get(i));
				}
			}
			
			Iterator it = map.keySet().iterator();
			String key;
			lst.clear();
			while(it.hasNext()) {
				key = it.next().toString();
				lst.add(map.get(key));
			}
			
			
			
		}
	}

    /**
     * Case-insensitive test for any of six fixed substrings.
     */
    private static boolean newFlashFn(String fn) {
        String tempFn = fn.toUpperCase();
        if (tempFn.contains("CJFD") || tempFn.contains("CAPJ")
                || tempFn.contains("CCND") || tempFn.contains("CMFD")
                || tempFn.contains("CPFD") || tempFn.contains("CYFD")) {
            return true;
        }
        return false;
    }

    /**
     * Called only after computeBooksCount has checked that mClassTree is not null.
     */
    private void clearBookCount() {
        for (int i = 0; i < mClassTree.size(); i++) {
            mClassTree.get(i).bookCount = 0;
        }
    }
}
