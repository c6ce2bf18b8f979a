/*
 * Shows the comments held by one ArticleComments object and lets the user post a new one. The host
 * must pass that object through setAticleComments before the view is built; onCreateView then
 * registers this fragment as its listener and asks it for comments. Each callback is reposted to
 * the main looper, and the list is rebuilt from the ArticleComments by index into mRows, which the
 * ArrayAdapter wraps directly.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.server.comments.ArticleComments;
import com.drarorel.android.server.comments.Comments;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of the document open in the reader (CommentActivity): the list the ArticleComments
 * fetches, and a box to add one (score 5). ArticleComments answers on its worker threads; the
 * page is updated on the main thread.
 */
public class CommentsFragment extends Fragment implements ArticleComments.ComentsListener, View.OnClickListener {

    private ArticleComments mComments;
    private final List<String> mRows = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;
    private EditText mEdit;
    private TextView mEmpty;
    /**
     * Callbacks are reposted through this handler so that views and toasts are only touched on the
     * UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Must be called before onCreateView; without it the title falls back to the generic string,
     * no fetch starts and the list stays empty.
     */
    public void setAticleComments(ArticleComments comments) {
        mComments = comments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.library_comments, container, false);
        TextView title = (TextView) root.findViewById(R.id.library_comments_title);
        title.setText(mComments != null && mComments.getTitle() != null ? mComments.getTitle() : getString(R.string.related_comments));
        // The adapter wraps mRows itself, so showRows only has to refill that list and call
        // notifyDataSetChanged.
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mRows);
        ((ListView) root.findViewById(R.id.library_comments_list)).setAdapter(mAdapter);
        mEmpty = (TextView) root.findViewById(R.id.library_comments_empty);
        mEdit = (EditText) root.findViewById(R.id.library_comments_edit);
        root.findViewById(R.id.library_comments_send).setOnClickListener(this);
        // The listener is set before getComments so that the reply has somewhere to go.
        if (mComments != null) {
            mComments.setListener(this);
            mComments.getComments();
        }
        // Shows whatever is already held, or the empty label, until the first reply arrives.
        showRows();
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.library_comments_send && mComments != null) {
            String content = mEdit.getText().toString().trim();
            // After trim, text made only of spaces counts as empty and nothing is sent.
            if (content.isEmpty()) {
                Toast.makeText(getActivity(), R.string.please_enter_content, Toast.LENGTH_SHORT).show();
                return;
            }
            mComments.addComments("5", content);
        }
    }

    private void showRows() {
        mRows.clear();
        if (mComments != null) {
            for (int i = 0; i < mComments.size(); i++) {
                Comments.Comment c = mComments.get(i);
                // Each row is the user name, two spaces and the time on one line, then the content
                // on the next.
                mRows.add(c.username + "  " + c.time + "\n" + c.content);
            }
        }
        mAdapter.notifyDataSetChanged();
        mEmpty.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void OnAddComments(final boolean result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached before the runnable runs, and getActivity
                // would then have no activity for the toast.
                if (!isAdded()) {
                    return;
                }
                // On failure nothing is shown and the typed text stays in the box.
                if (result) {
                    mEdit.setText("");
                    Toast.makeText(getActivity(), R.string.add_comments_succeed, Toast.LENGTH_SHORT).show();
                    mComments.getNewComment();
                }
            }
        });
    }

    @Override
    public void OnGetComments(boolean result) {
        // The result flag is ignored: the list is rebuilt from whatever ArticleComments now holds.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    showRows();
                }
            }
        });
    }

    @Override
    public void OnGetCommentsCount(int count) {
    }
}
