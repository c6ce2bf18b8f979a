/*
 * Screen for editing the book categories held in UserData's class tree. On creation it copies each
 * tree entry's name and uid into a list of ClassifyDataCell rows, and ClassifyListViewAdapter
 * shows those rows. The bottom bar toggles selection of all rows, opens a popup for adding a
 * category, and removes checked rows from the list. A category added in the popup is written into
 * the tree and synced to the cloud at once. Deletions and renames reach the tree only when the
 * complete button rebuilds it from the list and syncs it, and both the back and complete buttons
 * finish with result EDITFINISH.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.customview.MyRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassifyActitity extends Activity implements
		View.OnClickListener, MyRelativeLayout.OnSoftKeyBoardListener {
	private String TAG = "ClassifyActitity";
	private View mBottomMenu;
	private TextView mAll;
	private TextView mNew;
	private TextView mDelete;
	/**
	 * Rows shown in the list. The adapter holds this same list object, so it is only changed in
	 * place, followed by notifyDataSetChanged.
	 */
	private List<ClassifyDataCell> mData = new ArrayList<ClassifyDataCell>();
	private ClassifyListViewAdapter mClassAdapter;
	private ImageView mBack;
	private TextView mComplete;
	private ListView mListView;
	private PopupWindow mWindows;
	private MyRelativeLayout myRelativeLayout;
	private Map<String, Boolean> mMap;
	private List<MyString> mList;
	/**
	 * Value the next press of the select-all button writes into every row. It flips after each
	 * press, so presses alternate between checking and unchecking all rows.
	 */
	private boolean mSelectedAll = true;
	/**
	 * Shared category tree. The list is built from it in onCreate and written back to it on
	 * complete.
	 */
	private BookClassRoot mClassTree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_add_classify);
		init();
		mClassTree = UserData.getBookClassRoot();
		for (int i = 0; i < mClassTree.size(); i++) {
			mData.add(new ClassifyDataCell(mClassTree.get(i).getName(),
					mClassTree.get(i).getUid()));
		}

		// The adapter was attached in init while the list was still empty, so it must be told the
		// rows now exist.
		mClassAdapter.notifyDataSetChanged();
	}

	private void init() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mBottomMenu = findViewById(R.id.library_edit_all_class_bottom_bar);
		mAll = (TextView) mBottomMenu.findViewById(R.id.first);
		mNew = (TextView) mBottomMenu.findViewById(R.id.second);
		mDelete = (TextView) mBottomMenu.findViewById(R.id.three);
		mListView = (ListView) findViewById(R.id.library_edit_all_class);
		mBack = (ImageView) findViewById(R.id.library_top_bar_back);
		mComplete = (TextView) findViewById(R.id.libray_classify_topbar_edit);
		myRelativeLayout = (MyRelativeLayout) findViewById(R.id.root_layout);
		myRelativeLayout.setOnSoftKeyBoardListener(this);

		mAll.setOnClickListener(this);
		mNew.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mComplete.setOnClickListener(this);

		mAll.setText(getResources().getString(R.string.text_all));
		mNew.setText(getResources().getString(R.string.text_new));
		mDelete.setText(getResources().getString(R.string.text_delete));

		// Passes mData itself, which is what lets later in-place edits to the list reach the list
		// view.
		mClassAdapter = new ClassifyListViewAdapter(this, mData);
		mListView.setAdapter(mClassAdapter);
		// The popup's OK and cancel buttons report to this activity's onClick, which is why its
		// switch also handles their ids.
		mWindows = new PopupAddClassify(this);
		View view = mWindows.getContentView();
		view.findViewById(R.id.library_add_classify_pop_ok).setOnClickListener(
				this);
		view.findViewById(R.id.library_add_classify_pop_cancel)
				.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.library_top_bar_back:
			// Leaves without writing list deletions or renames into the tree; only categories
			// already added through the popup have been saved.
			Intent intent = getIntent();
			// Both ways out return EDITFINISH with the launching intent unchanged.
			setResult(TopEdit.EDITFINISH, intent);
			finish();
			break;
		case R.id.libray_classify_topbar_edit:
			// 保存数据
			// 清空数据本地
			mClassTree.clear();
			for (int i = 0; i < mData.size(); i++) {
				// BookClassObject takes uid then name, the reverse of the ClassifyDataCell
				// constructor.
				mClassTree.addChild(new BookClassObject(mData.get(i)
						.getUid(), mData.get(i).getName()));
			}

			mClassTree.setModified(true);
			MainActivity.GetSyncUtility().doUpdateClassficationLocalToCloud(
					mClassTree);

			Intent intent2 = getIntent();
			setResult(TopEdit.EDITFINISH, intent2);
			finish();

			break;
		case R.id.first:

			// With mSelectedAll true, the first press checks every row and sets the flag to false;
			// the next press unchecks them all.
			for (int i = 0; i < mData.size(); i++) {
				mData.get(i).setChecked(mSelectedAll);
			}
			mSelectedAll = !mSelectedAll;
			mClassAdapter.notifyDataSetChanged();
			break;
		case R.id.second:
			MyLog.v(TAG, "second");
			mWindows.showAtLocation((View) findViewById(R.id.root_layout),
					Gravity.BOTTOM, 0, 0);
			mWindows.setOutsideTouchable(false);
			mWindows.setFocusable(true);
			break;
		case R.id.three:
			// Keeps the unchecked rows in their order, then refills mData in place; with rows A, B
			// (checked), C the list becomes A, C. The tree is left alone until complete is
			// pressed.
			List<ClassifyDataCell> bk = new ArrayList<ClassifyDataCell>();
			for (int i = 0; i < mData.size(); i++) {
				if (!mData.get(i).getChecked()) {
					bk.add(mData.get(i));
				}

			}
			mData.clear();
			for (int j = 0; j < bk.size(); j++) {
				mData.add(bk.get(j));
			}
			mClassAdapter.notifyDataSetChanged();
			break;
		case R.id.library_add_classify_pop_cancel:
			if (mWindows != null)
				mWindows.dismiss();
			break;
		case R.id.library_add_classify_pop_ok:
			EditText eText = (EditText) mWindows.getContentView().findViewById(
					R.id.class_name);
			String string = eText.getText().toString();
			// the same id is used for the list entry and the class tree
			String uid = BookClassObject.randomString(16);
			// An empty name shows a toast and leaves the popup open with its text, so nothing is
			// added to the list or the tree.
			if (TextUtils.isEmpty(string)) {
				Toast.makeText(
						CnkiApplication.getInstance(),
						CnkiApplication
								.getInstance()
								.getResources()
								.getString(R.string.text_name_cannot_empty),
						Toast.LENGTH_SHORT).show();
				break;
			} else
				mData.add(new ClassifyDataCell(string, uid));
			mClassAdapter.notifyDataSetChanged();

			// Cleared so the popup starts empty the next time it opens.
			eText.setText("");
			if (mWindows != null)
				mWindows.dismiss();

			// 将新增分类保存
			mClassTree.addChild(new BookClassObject(uid, string));
			// A new category is saved and synced right away, under the same uid as its list row,
			// so a later rebuild on complete keeps that id.
			mClassTree.setModified(true);
			MainActivity.GetSyncUtility().doUpdateClassficationLocalToCloud(
					mClassTree);

			break;

		default:
			break;
		}

	}

	/**
	 * 获取Activity的顶级view
	 * 
	 * @return ViewGroup
	 */
	private ViewGroup getContentView() {
		return (ViewGroup) this.getWindow().getDecorView();
	}

	@Override
	public void OnSoftKeyBoardShow() {
		// INVISIBLE rather than GONE, so the bar keeps its space in the layout while the keyboard
		// shows.
		mBottomMenu.setVisibility(View.INVISIBLE);
	}

	@Override
	public void OnSoftKeyBoardHide() {
		mBottomMenu.setVisibility(View.VISIBLE);
	}
}
