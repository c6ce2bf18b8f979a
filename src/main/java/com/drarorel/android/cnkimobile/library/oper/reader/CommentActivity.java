/*
 * Hosts a comments fragment. onCreate inflates the fragment container layout and creates a
 * CommentsFragment. It passes the fragment the ArticleComments carried in the launching intent
 * under "CommentObject", then adds the fragment to fragment_group.
 */
package com.drarorel.android.cnkimobile.library.oper.reader;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.CommentsFragment;
import com.drarorel.android.server.comments.ArticleComments;

import java.io.Serializable;

public class CommentActivity extends FragmentActivity {
	private CommentsFragment mCommentsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_load);

		mCommentsFragment = new CommentsFragment();

		Serializable obj = getIntent().getSerializableExtra("CommentObject");
		// A missing extra, or one of another type, is skipped, and the fragment is still added
		// without comments.
		if (obj instanceof ArticleComments) {
			mCommentsFragment.setAticleComments((ArticleComments) obj);
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		fragmentTransaction.add(R.id.fragment_group, mCommentsFragment);
		// commitAllowingStateLoss lets the add go through even after the activity's state has been
		// saved.
		fragmentTransaction.commitAllowingStateLoss();
	}
}
