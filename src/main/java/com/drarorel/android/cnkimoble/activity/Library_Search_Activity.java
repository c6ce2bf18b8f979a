/*
 * Shows the books held by the favorites' BooksManager in a list and filters them as the user types
 * or taps the search label. Each text change, the search label and the clear icon all lead to
 * performSearch, which empties mCurBooks, refills it either with every book (initBooks) or with
 * the matches (searchBooks), sorts it and tells the adapter to redraw. The adapter is handed
 * mCurBooks once in init, so that vector is the list's data from then on. Tapping a row opens that
 * book for reading through MyFavorites.
 */
package com.drarorel.android.cnkimoble.activity;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.BookClassObject;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimobile.library.oper.BookListAdapter;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class Library_Search_Activity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Static, so it is shared by every instance of this activity; it is set in init before any
	 * lookup reads book data from it.
	 */
	private static BooksManager msBooksManager = null;
	
	private ImageView mBack;
	private TextView mSearch;
	private EditText mEditSearch;
	private ListView mListView;
	private BookListAdapter         mBookListAdapter;
	
	/**
	 * Only ever assigned here; nothing in this activity reads it.
	 */
	private boolean cancel_btn = false;
	private boolean close_input = false;                       //delete the search content in the EditView
	
	/**
	 * Refilled in place by performSearch rather than replaced, so the adapter that was given it
	 * keeps seeing the current results.
	 */
	private Vector<CnkiTreeMap<String, Object>> mCurBooks = new Vector<CnkiTreeMap<String, Object>>();
	private BookClassRoot           mClassTree;
	private BookClassObject         mCurClass = null;
	
	
	TextWatcher searchbox_text_watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
			
			}
			// Runs after every edit, including one that leaves the box empty, so deleting all the
			// text restores the full book list.
			performSearch(s.toString());
		}
	};
	
	View.OnTouchListener searchbox_touch_listener = new
			View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mEditSearch.setFocusableInTouchMode(true);
					boolean ret = false;
					Drawable[] d = mEditSearch.getCompoundDrawables();
					// a touch on the right-hand drawable clears the search box
					if (d[2] != null) {
						// The hit area runs from the right compound padding to the right edge and
						// is vertically centred at the icon's height; for example, with w=600,
						// padding=80, h=100 and an icon 40 high it is (520,30)-(600,70), so a
						// touch at (550,50) clears the box.
						int padding = mEditSearch.getCompoundPaddingRight();
						int h = v.getHeight();
						int w = v.getWidth();
						Rect r = new Rect(d[2].getBounds());
						Rect r1 = new Rect();
						
						r1.left = w - padding;
						r1.top = (h - r.height()) / 2;
						r1.right = w;
						r1.bottom = r1.top + r.height();
						if (r1.contains((int) event.getX(0), (int) event.getY(0))) {
							ret = true;
							clearSearch();
							return ret;
						}
					}
					// After clearSearch, the next touch that misses the icon is consumed once and
					// the flag is reset.
					if (close_input == true) {
						close_input = false;
						ret = true;
					}
					return ret;
				}
			};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_library_search);
		init();
	}
	
	/**
	 * Appends every book that the lookup passes in and does not clear first, so callers must empty
	 * mCurBooks beforehand.
	 */
	private void initBooks() {
		CnkiTreeMap<String, CnkiTreeMap<String, Object>> localBooks = msBooksManager.getBookData();
		localBooks.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {
			@Override
			public boolean onCallBack(String s, CnkiTreeMap<String, Object> item, Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> it) {
				mCurBooks.add(item);
				return false;
			}
			
			@Override
			public void set() {
			
			}
			
			@Override
			public <T> T get() {
				return null;
			}
		});
	}
	
	private void init() {

		msBooksManager = MyFavorites.GetBooksManager();
		initBooks();
		// Whatever initBooks added is removed here, so the list is empty when the screen opens and
		// fills on the first search or text change.
		if (mCurBooks != null)
			mCurBooks.clear();

		mBack = (ImageView) findViewById(R.id.activity_libaray_search_back);
		mSearch = (TextView) findViewById(R.id.activity_library_text_search);
		mSearch.setOnClickListener(this);
		mEditSearch = (EditText) findViewById(R.id.activity_library_edit_search);
		mEditSearch.addTextChangedListener(searchbox_text_watcher);
		mEditSearch.setOnTouchListener(searchbox_touch_listener);
		
		mListView = (ListView) findViewById(R.id.activity_library_search_listview);
		mBookListAdapter = new BookListAdapter(this);
		mBookListAdapter.setListData(mCurBooks);
		mBack.setOnClickListener(this);
		
		mListView.setAdapter(mBookListAdapter);
		mListView.setOnItemClickListener(new MyBookListViewOnItemClickListener());
		// The search icon becomes the box's right-hand drawable, squared to search_img_size; the
		// touch listener measures its hit area from this drawable.
		Drawable drawable = getResources().getDrawable(R.mipmap.search_icon);
		if (drawable != null) {
			int size = getResources().getDimensionPixelSize(R.dimen.search_img_size);
			drawable.setBounds(0, 0, size, size);
			mEditSearch.setCompoundDrawables(null,
					null,
					drawable,
					null);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_libaray_search_back:
				finish();
				break;
			case R.id.activity_library_text_search:
				String content = mEditSearch.getText().toString();
				// An empty box only shows a toast; otherwise the search runs and a second toast
				// reports when nothing matched.
				if (content.isEmpty()) {
					Toast.makeText(this, R.string.input_is_empty, Toast.LENGTH_SHORT).show();
					break;
				}
				performSearch(content);
				if (mCurBooks.size() < 1) {
					Toast.makeText(this, R.string.no_data_found, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}
	
	public void clearSearch() {
		if (mEditSearch != null) {
			// Setting the text to empty also fires the text watcher, which reloads the whole list.
			mEditSearch.setTextKeepState("");
			close_input = true;
		}
	}
	
	private void performSearch(String key) {
		
		mCurBooks.clear();
		if (key == null || key.length() == 0) {
			initBooks();
		} else {
			searchBooks(key);
		}
		// The ordering comes from SortBooks, an inner comparator of the MyFavorites instance, and
		// is applied to both the full list and the search results.
		Collections.sort(mCurBooks, MyFavorites.getInstance().new SortBooks());
		mBookListAdapter.notifyDataSetChanged();
				
	}

	private void searchBooks(String p_key) {
		// The key is lowercased once and matched as a substring of the lowercased Name followed by
		// the lowercased Author, so the match can span both; for example, Name "Java" and Author
		// "Li" give "javali", which matches the key "ali".
		final String key = p_key.toLowerCase();

		CnkiTreeMap<String, CnkiTreeMap<String, Object>> books = msBooksManager
				.getBookData();
		books.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {
			@Override
			public boolean onCallBack(String fn,
					CnkiTreeMap<String, Object> dataItem,
					Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> it) {
				String s =  new String((String)(dataItem.get("Name")));
				s = s.toLowerCase();
				String s1 = (String)(dataItem.get("Author"));
				if (s1 != null)
					s = s.concat(s1.toLowerCase());
				if (s.indexOf(key) >= 0 ) {
					mCurBooks.add(dataItem);
				}
				return false;
			}

			@Override
			public void set() {

			}

			@Override
			public <T> T get() {
				return null;
			}
		});

	}

	/**
	 * Opens the tapped book through MyFavorites in READ mode, then redraws the list.
	 */
	private class MyBookListViewOnItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position <= mCurBooks.size()) {
				CnkiTreeMap<String, Object> dataItem = mCurBooks
						.get(position);
				
				MyFavorites.getInstance().openbook(dataItem,
						MyFavorites.READDOWNLOAD.READ, false);
				mBookListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
}
