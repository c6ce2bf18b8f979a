/*
 * Drives the personal-information screen. It fills a nine-row list of label and value cells from
 * the logged-in account, opens an editor for the tapped row, and writes the edits back. Text
 * fields go to PersonInPutActivity, sex and birth date use in-place dialogs, the phone row opens
 * the binding screen, and the avatar row chains camera or gallery into a crop that writes head.jpg
 * in the user directory. Results arrive through onActivityResult, which updates the shown cell and
 * the shared account object. On back, the shown cells are compared with a snapshot taken in init,
 * and one save request is sent if any differ; its JSON reply comes back through handlerChangeInfo.
 */
package com.drarorel.android.cnkimobile.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.adapter.ListViewAdapter2;
import com.drarorel.android.cnkimobile.person.adapter.ListViewCell1;
import com.drarorel.android.cnkimobile.person.adapter.PersonInfoAdapter;
import com.drarorel.android.cnkimobile.person.adapter.SelectImageAdapter;
import com.drarorel.android.cnkimobile.person.fragment.PersonInPutFragmentRoot.VIEWTYPE;
import com.drarorel.android.cnkimobile.person.util.FilePathUtil;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.PersonInPutActivity;
import com.drarorel.android.cnkimoble.activity.PersonPhoneBandActivity;
import com.drarorel.android.cnkimoble.activity.Relevance_organ_activity;
import com.drarorel.android.cnkimoble.fragment.PersonFragment;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.customview.CnkiAlertDialog;
import com.drarorel.android.customview.DoubleDatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 *
 */
public class PersonInfoView extends Person_View {

    // 修改个人信息
    public static final int PERSONINFO = 31;
    /**
     * Result code an editor returns together with request code PERSONINFO. Only that pair makes
     * onActivityResult copy the returned "content" and "viewtype" extras into the cells.
     */
    public static final int RESULTINFO = 32;

    /**
     * Adapter for the first list; it renders mInfos, so every change to mInfos must be followed by
     * notifyDataSetChanged on it.
     */
    private PersonInfoAdapter mAdapter1;
    /**
     * Cells on screen, by fixed index: 0 head image, 1 user name, 2 real name, 3 sex, 4 birth
     * date, 5 phone (masked), 6 email, 7 company, 8 focus area. onClick, the row listener and
     * refreshinfo all rely on this order.
     */
    private ArrayList<ListViewCell1> mInfos = new ArrayList<ListViewCell1>();
    // 第二个listview的adapter
    private ListViewAdapter2 mAdapter2;
    /**
     * Snapshot of the account values taken in init, with the same layout as mInfos but the
     * unmasked phone. It holds separate cell objects, so in-place edits to mInfos leave it
     * untouched and the back comparison can detect them.
     */
    private List<ListViewCell1> mList = new ArrayList<ListViewCell1>();
    // 后退按钮
    private ImageView mBack;
    // 两个listview
    private ListView mListView1;
    /**
     * Only mListView1 is given an adapter in init.
     */
    private ListView mListView2;
    /**
     * These fields are copied from mInfos at every click, then read again by parseResult when the
     * server reply arrives. They are not locals because of that second read.
     */
    String realname = "";
    String sex = "";
    String birthday = "";
    String phone = "";
    String email = "";
    String unitname = "";
    String major = "";
    /**
     * Request codes for the avatar chain: camera, then gallery, then crop. They differ from
     * PERSONINFO (31), so onActivityResult can tell the avatar chain apart from editor results.
     */
    private static final int PHOTO_RESULT = 3;
    private static final int TAKE_PHOTO = 2;
    private static final int SELECT_PICTURE = 1;

    /**
     * Stores the activity and root view through Person_View; nothing is bound until init runs.
     */
    public PersonInfoView(BaseActivity activity, View rootView) {
        super(activity, rootView);
    }

    // 响应点击事件
    @Override
    public void onClick(View v) {
        // The token is fetched before the switch but is used only by the back branch.
        String token = MainActivity.GetSyncUtility().getToken();
        // Copies the current cell values into the fields, guarding each index by size. With the
        // nine cells built by init, every guard passes; a shorter list leaves the older field
        // values in place.
        if (mInfos != null) {
            int size = mInfos.size();
            if (size > 2)
                realname = mInfos.get(2).mContent;
            if (size > 3)
                sex = mInfos.get(3).mContent;
            if (size > 4)
                birthday = mInfos.get(4).mContent;
            if (size > 5)
                phone = mInfos.get(5).mContent;
            if (size > 6)
                email = mInfos.get(6).mContent;
            if (size > 7)
                unitname = mInfos.get(7).mContent;
            if (size > 8)
                major = mInfos.get(8).mContent;
        }
        // Branches on the view that was tapped.
        switch (v.getId()) {
            case R.id.next_step:

                // Real name, sex, birth date, phone and company must be non-null and non-empty to
                // continue; email and focus area may be blank. The phone value tested here is the
                // masked display text, e.g. "138****5678".
                if (realname != null && sex != null && birthday != null
                        && phone != null && unitname != null
                        && !realname.equals("") && !sex.equals("")
                        && !birthday.equals("") && !phone.equals("")
                        && !unitname.equals("")) {
                    Intent intent = new Intent(mActivity,
                            Relevance_organ_activity.class);
                    // REORDER_TO_FRONT brings an existing instance of the target activity forward
                    // instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    mActivity.startActivity(intent);
                } else {
                    CommonUtils.show(mActivity,
                            mActivity.getResources().getString(R.string.perfect_info));
                }
                break;
            case R.id.person_info_topbar_back:
                // Starts at 1 because row 0 (head image) has no text to compare. The bound by both
                // sizes matters when logged out: mList then holds only the head cell, so the loop
                // runs zero times and no request is sent.
                for (int i = 1; i < mInfos.size() && i < mList.size(); i++) {
                    String content = mInfos.get(i).mContent;
                    String re_content = mList.get(i).mContent;
                    // A null value is treated as empty before comparing, so a cleared cell
                    // compares as "" against the snapshot.
                    if (content == null) {
                        content = "";
                    }
                    // The first difference sends the whole set of captured fields in one request.
                    // The break leaves only the for loop, so at most one request is sent.
                    if (!content.equals(re_content)) {
                        UserData.changeUserInfo(handlerChangeInfo, token,
                                realname, sex, birthday, unitname, email, phone,
                                major);
                        break;
                    }
                }
                // The activity finishes right after the request is sent, without waiting for the
                // reply.
                mActivity.finish();
                break;
        }

    }

    /**
     * * Handler handlerChangeInfo 处理修改用户信息返回数据 *
     */

    private Handler handlerChangeInfo = new Handler() {

        // Runs on the thread whose looper created this handler when UserData posts the reply.
        // msg.obj is expected to be the raw JSON response text.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.obj.toString();
            parseResult(result);
        }
    };

    /**
     * Reads the boolean "result" and shows a save-failed or save-success toast. The toasts use the
     * application instance because the activity may already be finished by the time the reply
     * arrives.
     */
    private void parseResult(String result) {
        JSONObject jObject;
        try {

            jObject = new JSONObject(result);
            // getBoolean throws JSONException when "result" is missing or not a boolean. That
            // exception is caught below and only printed, so no toast and no account update
            // happen.
            Boolean b = jObject.getBoolean("result");
            if (!b) {
                CommonUtils.show(CnkiApplication.getInstance(),
                        R.string.personInfo_save_fail);
            } else {
                CommonUtils.show(CnkiApplication.getInstance(),
                        R.string.personInfo_save_success);

                // The account is updated from the fields captured when back was pressed, and only
                // after the server confirms the save. The phone (shown masked) is not among them:
                // it changes only by binding.
                MainActivity.getMyCnkiAccount().setRealName(realname);
                MainActivity.getMyCnkiAccount().setDistinction(sex);
                MainActivity.getMyCnkiAccount().setBirthday(birthday);
                MainActivity.getMyCnkiAccount().setEmail(email);
                MainActivity.getMyCnkiAccount().setMajor(major);
                MainActivity.getMyCnkiAccount().setUnitName(unitname);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds both lists from the account, wires the back and next-step buttons, and binds the
     * first list. Row listeners are attached here, so no row edit is possible before this runs.
     */
    @Override
    public void init() {
        super.init();
        // Clearing first keeps a repeated init from appending a second set of nine rows.
        mInfos.clear();
        mList.clear();
        // The head cell goes into both lists in every case, so mList always has at least one
        // entry.
        mInfos.add(new ListViewCell1(mActivity.getString(R.string.user_head_img), ""));
        mList.add(new ListViewCell1(mActivity.getString(R.string.user_head_img), ""));
        // When logged in, the value rows are filled from the account twice: once into mInfos for
        // display and once into mList as the comparison baseline.
        if (MainActivity.getMyCnkiAccount().isLogin()) {
            mInfos.add(new ListViewCell1(mActivity.getString(R.string.username), MainActivity.getMyCnkiAccount()
                    .getUserName()));
            mInfos.add(new ListViewCell1(mActivity.getString(R.string.real_name), MainActivity.getMyCnkiAccount()
                    .getRealName()));
            mInfos.add(new ListViewCell1(mActivity.getString(R.string.distinction), MainActivity.getMyCnkiAccount()
                    .getDistinction()));
            mInfos.add(new ListViewCell1(mActivity.getString(R.string.date_of_birth), MainActivity
                    .getMyCnkiAccount().getBirthday()));
            // The phone is shown masked but kept raw in the snapshot below.
            String phonenum = MainActivity.getMyCnkiAccount().getPhoneNum();
            String phone = "";
            // A number that fails CommonUtils.isValidPhoneNumber is shown as an empty string.
            if (CommonUtils.isValidPhoneNumber(phonenum)) {
                // The pattern keeps the first three and last four digits of an 11-digit run and
                // stars the middle four: "13812345678" becomes "138****5678".
                phone = phonenum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }
            mInfos.add(new ListViewCell1(mActivity.getString(R.string.phone_num), phone));
            mInfos.add(new ListViewCell1(mActivity.getString(R.string.email), MainActivity.getMyCnkiAccount()
                    .getEmail()));
            mInfos.add(new ListViewCell1(mActivity.getString(R.string.company_name), MainActivity.getMyCnkiAccount()
                    .getUnitName()));
            mInfos.add(new ListViewCell1(mActivity.getString(R.string.focus_area), MainActivity.getMyCnkiAccount()
                    .getMajor()));
            // These are new cells with the same values, not the mInfos objects.
            mList.add(new ListViewCell1(mActivity.getString(R.string.username), MainActivity.getMyCnkiAccount()
                    .getUserName()));
            mList.add(new ListViewCell1(mActivity.getString(R.string.real_name), MainActivity.getMyCnkiAccount()
                    .getRealName()));
            mList.add(new ListViewCell1(mActivity.getString(R.string.distinction), MainActivity.getMyCnkiAccount()
                    .getDistinction()));
            mList.add(new ListViewCell1(mActivity.getString(R.string.date_of_birth), MainActivity
                    .getMyCnkiAccount().getBirthday()));
            mList.add(new ListViewCell1(mActivity.getString(R.string.phone_num), MainActivity
                    .getMyCnkiAccount().getPhoneNum()));
            mList.add(new ListViewCell1(mActivity.getString(R.string.email), MainActivity.getMyCnkiAccount()
                    .getEmail()));
            mList.add(new ListViewCell1(mActivity.getString(R.string.company_name), MainActivity.getMyCnkiAccount()
                    .getUnitName()));
            mList.add(new ListViewCell1(mActivity.getString(R.string.focus_area), MainActivity.getMyCnkiAccount()
                    .getMajor()));
        } else {
            // Logged out: eight empty rows keep the nine-row layout intact, while mList stays at
            // one entry.
            mInfos.add(new ListViewCell1(mActivity.getString(R.string.username), ""));
            mInfos.add(new ListViewCell1(mActivity.getString(R.string.real_name), ""));
            mInfos.add(new ListViewCell1(mActivity.getString(R.string.distinction), ""));
            mInfos.add(new ListViewCell1(mActivity.getString(R.string.date_of_birth), ""));
            mInfos.add(new ListViewCell1(mActivity.getString(R.string.phone_num), ""));
            mInfos.add(new ListViewCell1(mActivity.getString(R.string.email), ""));
            mInfos.add(new ListViewCell1(mActivity.getString(R.string.company_name), ""));
            mInfos.add(new ListViewCell1(mActivity.getString(R.string.focus_area), ""));

        }
        mBack = (ImageView) mRootView.findViewById(R.id.person_info_topbar_back);
        mBack.setOnClickListener(this);

        TextView nextstep = (TextView) mRootView.findViewById(R.id.next_step);
        nextstep.setOnClickListener(this);
        // Checks the activity before reading its intent.
        if (mActivity != null && !mActivity.isFinishing()) {
            // Next step shows only when the launching intent's "source" extra equals
            // Person_home_view.REGISTER; a missing extra reads as -1 and hides the button.
            int src = mActivity.getIntent().getIntExtra("source", -1);
            if (src == Person_home_view.REGISTER) {
                nextstep.setVisibility(View.VISIBLE);
            } else
                nextstep.setVisibility(View.GONE);

        }

        // Both lists get click listeners here.
        mListView1 = (ListView) mRootView.findViewById(R.id.person_info_listview1);
        mListView2 = (ListView) mRootView.findViewById(R.id.person_info_listview2);
        mListView1.setOnItemClickListener(new MyListView1Listener());
        mListView2.setOnItemClickListener(new MyListView2Listener());
        // The adapters keep the same list objects, so later in-place edits appear after
        // notifyDataSetChanged.
        mAdapter1 = new PersonInfoAdapter(mActivity, mInfos);
        mAdapter2 = new ListViewAdapter2(mActivity, mList);
        mListView1.setAdapter(mAdapter1);

    }

    /**
     * * PersonInfoView个人信息中的listview1的监听事件 *
     */

    private class MyListView1Listener implements AdapterView.OnItemClickListener {


        private static final int OVERLAY_PERMISSION_REQ_CODE = 0x11;

        /**
         * The method is annotated as requiring API 23.
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent;
            // Positions match the mInfos indices listed on that field.
            switch (position) {
                case 0:// 点击头像,弹出选择框
                    selectImage2();

                    break;
                // Row 1 (user name) cannot be edited; tapping it only shows a notice.
                case 1:// 用户名，提示不可点击
                    CommonUtils.show(mActivity,
                            mActivity.getResources().getString(R.string.cannot_click));
                    break;

                case 2:// 真实姓名
                    startActivity(VIEWTYPE.REAL_NAME.ordinal(),
                            mInfos.get(position).mContent);
                    break;

                case 3:// 性别
                    // The sex choice is read from the static CommonUtils.radioText when the right
                    // button is pressed. The left button leaves the cell unchanged.
                    CommonUtils.showSexDialog(mActivity,
                            new CommonUtils.DialogListener() {

                                @Override
                                public void rightClick(View view) {

                                    // The cell is replaced rather than edited in place. The
                                    // snapshot in mList is unaffected either way.
                                    mInfos.set(3, new ListViewCell1(mActivity
                                            .getString(R.string.distinction),
                                            CommonUtils.radioText));
                                    mAdapter1.notifyDataSetChanged();
                                }

                                @Override
                                public void leftClick(View view) {

                                }
                            });
                    break;

                case 4:// 日期
                    // The picker opens at today's date.
                    Calendar c = Calendar.getInstance();
                    new DoubleDatePickerDialog(mActivity, 3,
                            new DoubleDatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker startDatePicker,
                                                      int startYear, int startMonthOfYear,
                                                      int startDayOfMonth, DatePicker endDatePicker,
                                                      int endYear, int endMonthOfYear, int endDayOfMonth) {
                                    // 选择过后
                                    String textString = String.format("%d-%02d-%02d",
                                            startYear, startMonthOfYear + 1,
                                            startDayOfMonth);
                                    // Only the start date is used. The month is zero-based, so it
                                    // is shifted by one: year 1990, month 0, day 5 becomes
                                    // "1990-01-05".
                                    mInfos.set(4, new ListViewCell1(mActivity
                                            .getString(R.string.date_of_birth), textString));
                                    mAdapter1.notifyDataSetChanged();
                                }
                            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                            c.get(Calendar.DAY_OF_MONTH), true,
                            R.string.date_of_birth).show();
                    break;

                case 5:// 手机号码
                    // Opens phone binding with request code PERSONINFO. The phone cell changes
                    // only if that screen returns RESULTINFO.
                    intent = new Intent(mActivity, PersonPhoneBandActivity.class);
                    mActivity.startActivityForResult(intent, PERSONINFO);

                    break;

                case 6:// 邮箱
                    startActivity(VIEWTYPE.E_MAIL.ordinal(),
                            mInfos.get(position).mContent);
                    break;

                case 7:// 公司名称
                    startActivity(VIEWTYPE.COMPANY_NAME.ordinal(),
                            mInfos.get(position).mContent);
                    break;

                case 8:// 专业
                    startActivity(VIEWTYPE.FOCUS_AREA.ordinal(),
                            mInfos.get(position).mContent);
                    break;

            }
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        private void selectImage2() {
            if (Build.VERSION.SDK_INT >= 23) {
                showSelectImageDialog();
            } else {
                showSelectImageDialog();
            }
        }


        private void showSelectImageDialog() {

            // Shows a three-row chooser: camera, gallery, cancel.
            CnkiAlertDialog.show(mActivity,
                    R.layout.layout_show_select_image, new CnkiAlertDialog.CallBack() {
                        @Override
                        public void callBack(View view, final AlertDialog alertDialog, int width) {
                            ListView listView = (ListView) view.findViewById(R.id.layout_select_image_listview);

                            // Row order here sets the positions handled in the switch below.
                            ArrayList<String> list = new ArrayList<>();
                            list.add(CnkiApplication.getInstance().getResources().getString(R.string.text_photo_from_camera));
                            list.add(CnkiApplication.getInstance().getResources().getString(R.string.text_photo_from_gallery));
                            list.add(CnkiApplication.getInstance().getResources().getString(R.string.alert_dialog_cancel));
                            SelectImageAdapter lva = new SelectImageAdapter(list, mActivity);
                            listView.setAdapter(lva);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    // The dialog is dismissed before any action. Cancel (position
                                    // 2) has no case, so dismissing is all it does.
                                    alertDialog.dismiss();
                                    Intent intent;
                                    switch (position) {
                                        case 0:
                                            // 从相机中取照片
                                            // 用于保存调用相机拍照后所生成的文件
                                            intent = new Intent(
                                                    MediaStore.ACTION_IMAGE_CAPTURE); // "android.media.action.IMAGE_CAPTURE"
                                            // The camera writes straight to head.jpg in the user
                                            // directory. The TAKE_PHOTO result is therefore read
                                            // from that file rather than from the returned intent.
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
                                                    new File(MainActivity.getMyCnkiAccount().getUserDir(),
                                                            "head.jpg"))); // 指定标准输出地址
                                            mActivity.startActivityForResult(intent, TAKE_PHOTO);
                                            break;
                                        case 1:
                                            // 从相册中取相片
                                            intent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
                                            // Limits the picker to image MIME types.
                                            intent.setType("image/*");
                                            Intent.createChooser(intent, null);
                                            intent.putExtra("outputFormat",
                                                    Bitmap.CompressFormat.JPEG.toString());
                                            // Wraps the request in a titled chooser. The picked
                                            // URI comes back in the result data under
                                            // SELECT_PICTURE.
                                            mActivity.startActivityForResult(
                                                    Intent.createChooser(intent, mActivity.getResources()
                                                            .getString(R.string.text_select_picture)),
                                                    SELECT_PICTURE); // 选择图片后，调用系统的剪切
                                            break;

                                    }
                                }
                            });
                        }
                    });

        }


    }

    /**
     * * PersonInfoView个人信息中的listview2的监听事件 *
     */
    private class MyListView2Listener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            switch (position) {
                case 0:// 工作单位
                    startActivity(VIEWTYPE.WORK_PLACE.ordinal(),
                            mList.get(position).mContent);
                    break;

                case 1:// 研究领域
                    startActivity(VIEWTYPE.RESEARCH_FIELD.ordinal(),
                            mList.get(position).mContent);
                    break;

                case 2:// 研究方向
                    startActivity(VIEWTYPE.RESEARCH_AREA.ordinal(),
                            mList.get(position).mContent);
                    break;
            }
        }

    }

    /**
     * 启动PersonInputActivity
     */

    private void startActivity(int index, String content) {
        // Opens the generic text editor with the field's VIEWTYPE ordinal and current value, for
        // example "viewtype" 2 when REAL_NAME is the third constant. The editor is expected to
        // send back the same two extras with RESULTINFO.
        Intent intent = new Intent(mActivity, PersonInPutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("viewtype", index);
        intent.putExtra("content", content);
        // Uses request code PERSONINFO, which onActivityResult matches together with RESULTINFO.
        mActivity.startActivityForResult(intent, PERSONINFO);
    }

    /**
     * 设置用户头像
     */

    @SuppressLint("NewApi")
    private void setUserHeadImage() {
        // Refreshes the avatar held by PersonFragment, then redraws this list so row 0 picks up
        // the change.
        PersonFragment.RefreshHeadImg();
        mAdapter1.notifyDataSetChanged();
    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    public void photoZoom(Uri uri) {
        Uri dstUri = Uri.parse("file://" + getPath(uri));
        // Uses the crop action string "com.android.camera.action.CROP".
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(dstUri, "image/*");
        intent.putExtra("crop", "true");
        // The 1:1 aspect ratio and 250 by 250 output give a square avatar.
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250); // 输出图片大小
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);
        // The crop writes to head.jpg as well. After the camera path, it reads and writes the same
        // file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(MainActivity.getMyCnkiAccount().getUserDir(), "head.jpg")));
        // The crop result returns under PHOTO_RESULT, which ends the chain in setUserHeadImage.
        mActivity.startActivityForResult(intent, PHOTO_RESULT); // 剪切
    }

    /**
     * 获取uri对应的文件路径
     *
     * @param uri
     * @return
     */
    private String getPath(Uri uri) {
        String res;

        // Chooses the FilePathUtil helper by API level, one for 19 and above and one for below 19.
        if (Build.VERSION.SDK_INT >= 19) {
            res = FilePathUtil.getPath_above19(mActivity, uri);
        } else {
            res = FilePathUtil.getFilePath_below19(mActivity, uri);
        }
        return res;

    }

    // onActivityResult接收照相和相册返回的图片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, gallery or crop screen falls through without touching head.jpg.
        if (resultCode == Activity.RESULT_OK) {
            // Avatar chain: camera or gallery, then crop, then refresh. Each step starts the next
            // only on RESULT_OK.
            switch (requestCode) {
                case TAKE_PHOTO:
                    photoZoom(Uri.fromFile(new File(MainActivity.getMyCnkiAccount().getUserDir(), "head.jpg")));
                    break;
                // The gallery path uses the URI returned in data, so it needs a non-null result
                // intent.
                case SELECT_PICTURE:
                    photoZoom(data.getData());
                    break;
                // The cropped image is not read from the intent here; setUserHeadImage only
                // triggers a refresh.
                case PHOTO_RESULT:
                    data.getExtras();
                    setUserHeadImage();
                    break;
            }
        }

        // Separate from the block above: RESULTINFO (32) is not RESULT_OK (-1), so editor results
        // reach only this check.
        if (requestCode == PERSONINFO && resultCode == RESULTINFO) {

            String content = data.getStringExtra("content");
            // A missing "viewtype" reads as -1, which refreshinfo ignores.
            int index = data.getIntExtra("viewtype", -1);
            refreshinfo(index, content);
        }
    }

    /**
     * 刷新buffer中的信息
     */
    private void refreshinfo(int index, String content) {
        // Skips results that carry no field type.
        if (-1 == index) {
            return;
        }

        // Maps the ordinal back to a VIEWTYPE. An ordinal outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        switch (VIEWTYPE.values()[index]) {
            case REAL_NAME:
                if (mInfos != null && mInfos.size() > 2) {
                    // Each case edits the cell in place and updates the account at once, before
                    // any server save. The back comparison with mList then sees the change and
                    // sends it.
                    mInfos.get(2).mContent = content;
                    mAdapter1.notifyDataSetChanged();
                    MainActivity.getMyCnkiAccount().setRealName(content);
                }

                break;


            case DISTINCTION:
                if (mInfos != null && mInfos.size() > 3) {
                    mInfos.get(3).mContent = content;
                    mAdapter1.notifyDataSetChanged();
                    MainActivity.getMyCnkiAccount().setDistinction(content);
                }

                break;

            case POSTAL_ADDRESS:
                if (mInfos != null && mInfos.size() > 4) {
                    mInfos.get(4).mContent = content;
                    mAdapter1.notifyDataSetChanged();
                    MainActivity.getMyCnkiAccount().setAddress(content);
                }

                break;

            case TELEPHONE:
                if (mInfos != null && mInfos.size() > 5) {
                    mInfos.get(5).mContent = content;
                    mAdapter1.notifyDataSetChanged();
                    MainActivity.getMyCnkiAccount().setTelephone(content);
                }

                break;

            case E_MAIL:
                if (mInfos != null && mInfos.size() > 6) {
                    mInfos.get(6).mContent = content;
                    mAdapter1.notifyDataSetChanged();
                    MainActivity.getMyCnkiAccount().setEmail(content);
                }

                break;

            case COMPANY_NAME:
                if (mInfos != null && mInfos.size() > 0) {
                    mInfos.get(7).mContent = content;
                    mAdapter1.notifyDataSetChanged();
                    MainActivity.getMyCnkiAccount().setUnitName(content);
                }

                break;

            case FOCUS_AREA:
                if (mInfos != null && mInfos.size() > 0) {
                    mInfos.get(8).mContent = content;
                    mAdapter1.notifyDataSetChanged();
                    MainActivity.getMyCnkiAccount().setMajor(content);
                }

                break;

            case WORK_PLACE:
                if (mList != null && mList.size() > 0) {
                    mList.get(0).mContent = content;
                    mAdapter2.notifyDataSetChanged();
                    MainActivity.getMyCnkiAccount().setWorkPlace(content);
                }

                break;

            case RESEARCH_FIELD:
                if (mList != null && mList.size() > 1) {
                    mList.get(1).mContent = content;
                    mAdapter2.notifyDataSetChanged();
                    MainActivity.getMyCnkiAccount().setResearchField(content);
                }

                break;

            case RESEARCH_AREA:
                if (mList != null && mList.size() > 2) {
                    mList.get(2).mContent = content;
                    mAdapter2.notifyDataSetChanged();
                    MainActivity.getMyCnkiAccount().setResearchArea(content);
                }

                break;

        }

    }
}
