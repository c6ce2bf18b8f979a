/*
 * Presenter for GeneralSimilarActivity: it reads the id, type and page from the activity, hands
 * them to a GeneralSimilarModel as a JSON object, and shows the returned list on the UI thread.
 */
package com.drarorel.android.cnkimobile.person.similar;

import com.drarorel.android.cnkimobile.library.interfaces.IModel;
import com.drarorel.android.cnkimobile.library.re.Presenter;
import com.drarorel.android.cnkimobile.person.ModelEx;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralSimilarPresent extends Presenter<GeneralSimilarActivity> {
    /**
     * Building the model here starts its service binding as soon as the presenter is created.
     */
    private ModelEx mModel = new GeneralSimilarModel();

    public GeneralSimilarPresent() {
    }

    @Override
    public void fetch() {
        String id = get().getId();
        String type = get().getType();
        int page = get().getPage();
        // Recreates the model if it was set to null, which also binds the service again.
        if (null == mModel) mModel = new GeneralSimilarModel();
        getData(type, id, page);
    }

    @Override
    public void fetch(int index) {
    }

    private void getData(String type, String id, int page) {
        JSONObject json = new JSONObject();
        try {
            // These keys must match the ones GeneralSimilarModel.setData reads: id, type and page.
            json.put("id", id);
            json.put("type", type);
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mModel.setData(json);
        mModel.getData(new IModel.OnCompleteListener<ArrayList<SimilarInfo>, Object>() {
            @Override
            public void onComplete(final ArrayList<SimilarInfo> list, final Object obj) {
                get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted through runOnUiThread so that show runs on the UI thread whatever
                        // thread delivered the result.
                        MyLog.v("test", Thread.currentThread().getName());
                        get().show(list, obj);
                    }
                });
            }
        });
    }

    @Override
    public void clear() {
        super.clear();
        // Unbinds the service the model bound in its constructor.
        mModel.destroy();
    }
}
