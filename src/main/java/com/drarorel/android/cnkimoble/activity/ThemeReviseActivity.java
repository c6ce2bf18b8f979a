/*
 * Lets the user edit one saved search pattern, received as JSON in the "revise" intent extra.
 * initData parses the JSON into a SearchPattern, and initPatternReviseView fills the screen from
 * it: the database spinner, the pattern name and one condition row per stored entry. The original
 * pattern is kept as the tag of the name field so its id is at hand when saving. On OK,
 * getSearchPattern collects the non-empty rows and rejects the result if no rows are filled or
 * another stored pattern for the same database has identical conditions. Otherwise it passes the
 * rows to SearchPatternManager.updatePattern under the original id and closes the screen. Each
 * database lookup goes through getClassSpinnerId, whose -1 result stops the caller.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern;
import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern.PatternContent;
import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern.SearchPattern;
import com.drarorel.android.cnkimobile.searchpattern.SearchPatternManager;
import com.drarorel.android.server.CnkiServerDataSearchConditionSet.SearchCondition;
import com.drarorel.android.cnkimobile.seniorsearch.ListLayout;
import com.drarorel.android.cnkimobile.seniorsearch.MySpinner;
import com.drarorel.android.cnkimobile.seniorsearch.SearchOrderPopupWindowListAdapter;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchActivity;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchUtil;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.adapter.ThemeAttentionAdapter;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ExcepUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 修改主题关注的检索模式
 */
public class ThemeReviseActivity extends CommonBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Pairs one condition row's text with an operator index; getSearchContent fills
     * SeniorSearchActivity's class of the same shape.
     */
    public static class SearchContent {
        public String content;
        public int operator;
    }

    private Context context;

    // 当前选择的数据库类型
    private MySpinner mSpninnerDataBase;
    private int mIntHideId;
    // 取消、确认按钮
    private Button mBtnPatternCancle, mBtnPatternOk;
    // 检索模式命名框
    private EditText mEditPatternName;
    // 具体检索条件布局
    private ListLayout listLayout;
    // 排序弹出列表的适配器
    private SearchOrderPopupWindowListAdapter mSearchOrderAdapter = null;

    // 出版起始时间
    private EditText mEtTimeFrom;
    // 出版终止时间
    private EditText mEtTimeTo;

    /**
     * Operation code handed to getSearchPattern from the OK button; its switch acts only on this
     * value.
     */
    public static final int REVISEPATTERN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_revise);

        setDefaultInit();

    }

    @Override
    public void initView() {

        // 保存检索模式的EditText
        mEditPatternName = (EditText) findViewById(R.id.seniorsearch_pattern_edit);

        // 取消
        mBtnPatternCancle = (Button) findViewById(R.id.search_senior_btn_cancel);

        // 确认保存
        mBtnPatternOk = (Button) findViewById(R.id.search_senior_btn_ok);

        // 下拉箭头
        Drawable drawable = getResources().getDrawable(
                R.mipmap.down_triangle_gray);
        // One square size is used for the arrow drawable, which is shared by the spinner and both
        // date fields.
        int size = getResources().getDimensionPixelSize(R.dimen.down_arrow_size);
        // setCompoundDrawables draws a drawable with its own bounds, so without this the arrow
        // would have no size and would not show.
        drawable.setBounds(0, 0, size, size);

        // 数据库类型选择
        mSpninnerDataBase = (MySpinner) findViewById(R.id.search_type_select_spinner);
        mSpninnerDataBase.setCompoundDrawables(null, null, drawable, null);
        // The databases in getAllTypes order: initPatternReviseView selects by that index.
        mSpninnerDataBase.setListData(SearchParmJsonUtils.getInstance().getAllTitles().toArray(new String[0]), null);

        listLayout = (ListLayout) findViewById(R.id.list_conditions);
        mEtTimeFrom = (EditText) findViewById(R.id.publish_time_from);
        mEtTimeTo = (EditText) findViewById(R.id.publish_time_to);
        mEtTimeFrom.setCompoundDrawables(null, null, drawable, null);
        mEtTimeTo.setCompoundDrawables(null, null, drawable, null);
        mEtTimeFrom.setOnClickListener(this);
        mEtTimeTo.setOnClickListener(this);

        // 禁止EditText使用输入法的方式输入
        mEtTimeFrom.setFocusable(false);
        mEtTimeTo.setFocusable(false);
    }

    @Override
    public void initData() {

        // Kept for the Toast and date-dialog calls, which take a Context.
        context = this;

        Intent intent = getIntent();
        // 检索模式Json
        String json = intent.getStringExtra("revise");

        LogSuperUtil.i("theme_attention", "json" + "=" + json);

        // 设置标题
        setCommonTitleLeft(getString(R.string.custom_them_modify));

        // A null or malformed JSON string, or any failure while filling the rows, ends here. The
        // screen then keeps whatever state it had reached, possibly with no original pattern
        // tagged on the name field.
        try {
            // 初始化检索模式实体
            SearchPattern searchPattern = GsonUtils.fromJson(json,
                    SearchPattern.class);

            initPatternReviseView(searchPattern);
        } catch (Exception e) {
            ExcepUtil.handleRuntimeException(e);
        }

    }

    @Override
    public void initListener() {
        // 输入法弹出时平移窗口
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // 取消
        mBtnPatternCancle.setOnClickListener(this);
        // 确定
        mBtnPatternOk.setOnClickListener(this);

        // 增加检索条件
        findViewById(R.id.search_senior_btn_add).setOnClickListener(this);
        // 减少检索条件
        findViewById(R.id.search_senior_btn_sub).setOnClickListener(this);

        // 设置标题返回监听
        setCommonTitleBackListener();

        // Changing the database rebuilds the rows for that database's fields while keeping the
        // typed content.
        mSpninnerDataBase
                .setOnItemSelectedListener(new MySpinner.OnItemSelectedListener() {

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // Read before listLayout.initial replaces the rows, so the entered text
                        // and relation choices can be handed to the new rows.
                        List<SeniorSearchActivity.SearchContent> listContent = getSearchContent();

                        // 此处的id在列表中，而不是在CnkiApplication中
                        int pos = mSpninnerDataBase.getCurId();
                        // 检索范围
                        int inx = getClassSpinnerId(pos);
                        // Without a class index there is no field list to build rows from, so the
                        // old rows stay as they are.
                        if (-1 == inx) {
                            return;
                        }

                        if (listContent == null || listContent.size() < 1) {
                            listLayout.initial(inx);
                        } else {
                            listLayout.initial(inx, listContent);
                        }
                    }
                });
    }

    // 初始化修改布局
    private void initPatternReviseView(SearchPattern searchPattern) {

        // Looked up by the same id as mSpninnerDataBase, so selecting here changes what
        // mSpninnerDataBase.getCurId later returns.
        MySpinner sp = (MySpinner) findViewById(R.id.search_type_select_spinner);

        Map<String, List<PatternContent>> map = searchPattern
                .getContentMap();

        // Only the first key is used, so a pattern is edited as belonging to a single database. If
        // the map held several keys, its iteration order would decide which one is chosen.
        Iterator<String> it = map.keySet().iterator();

        String key = null;
        if (it.hasNext())
            key = it.next();

        // An empty map or blank key leaves the default screen. The name field is then not tagged,
        // so OK saves nothing but still closes the screen.
        if (key == null || key.isEmpty()) {
            return;
        }
        // 设置数据库
        int index = SearchParmJsonUtils.getInstance().getAllTypes().indexOf(
                key);
        // The key must be one of getAllTypes; the spinner was filled in that same order, so the
        // list index is also the spinner position.
        if (index != -1) {
            sp.setSelection(index);
        } else {
            return;
        }
        // 检索条件名
        mEditPatternName.setText(searchPattern.getFormal());
        // 通过Tag保存原检索模式
        mEditPatternName.setTag(searchPattern);
        // The tag is set before this point, so a null list still allows OK to update the pattern
        // with whatever rows remain.
        List<PatternContent> patternContentList = map.get(key);

        if (patternContentList == null) {
            return;
        }
        // 添加内容
        listLayout.removeAllViews();
        // addField appends one row per stored entry after the rows are cleared, so child i is the
        // row for entry i.
        for (int i = 0; i < patternContentList.size(); i++) {

            // Rows are added for the database selected above, so each row's field spinner lists
            // that database's fields.
            addField();
            View childView = listLayout.getChildAt(i);

            // 检索内容
            EditText etContent = (EditText) childView
                    .findViewById(R.id.search_condition_content);
            // 检索字段
            MySpinner propertySpinner = (MySpinner) childView
                    .findViewById(R.id.search_senior_type_select);
            // 检索关系
            MySpinner relationSpinner = (MySpinner) childView
                    .findViewById(R.id.search_senior_relation_select);

            // 设置检索内容
            String content = patternContentList.get(i).getSeaval();

            etContent.setText(content);
            // Places the cursor after the restored text.
            etContent.setSelection(content.length());

            // 设置检索关系
            int retationIndex = this.getIdOper(patternContentList.get(i).getSearlation(), relationSpinner);
            if (-1 != retationIndex) {
                relationSpinner.setSelection(retationIndex);
            }

            // 设置检索类型
            // 此处的id在列表中，而不是在CnkiApplication中
            int pos = mSpninnerDataBase.getCurId();
            // Re-read on every entry, but the database does not change inside this loop.
            int index2 = getClassSpinnerId(pos);
            if (-1 == index2) {
                return;
            }
            // 设置具体检索字段
            int propertyIndex = SearchParmJsonUtils
                    .getInstance().getSearchpropertyNameByIndex(index2)
                    .indexOf(patternContentList.get(i).getTypeen());
            if (-1 != propertyIndex) {
                propertySpinner.setSelection(propertyIndex);
            }
        }
    }

    private int getIdOper(String oper, MySpinner spinner) {
        String cnOper = ThemeAttentionAdapter.oper2Chinese(oper);
        // Without a current text the spinner is treated as having no list, and -1 tells the caller
        // to keep the default selection.
        if (null != spinner.getText()) {
            List<?> l = spinner.getAlltext();
            // indexOf compares with equals, so only an exact label match gives a position.
            return l.indexOf(cnOper);
        } else {
            return -1;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 增加检索条件
            case R.id.search_senior_btn_add:
                addField();
                break;

            // 删减检索条件
            case R.id.search_senior_btn_sub:
                subField();
                break;
            // 日期起点
            case R.id.publish_time_from:

                // The old date is cleared before the dialog opens, so the field shows only what
                // the dialog writes back.
                mEtTimeFrom.setText("");
                CommonUtils.showDateDialog(context, mEtTimeFrom);
                // 禁止EditText使用输入法的方式输入
                mEtTimeFrom.setFocusable(false);

                break;

            // 日期终点
            case R.id.publish_time_to:

                mEtTimeTo.setText("");
                CommonUtils.showDateDialog(context, mEtTimeTo);
                // 禁止EditText使用输入法的方式输入
                mEtTimeTo.setFocusable(false);

                break;

            // 取消
            case R.id.search_senior_btn_cancel:
                finish();
                break;

            // 更新检索条件
            case R.id.search_senior_btn_ok:
                // The name is taken as typed; the boolean result is not needed here because
                // getSearchPattern shows its own toasts and finishes the activity itself.
                getSearchPattern(mEditPatternName.getText().toString(), REVISEPATTERN);
                break;

            default:
                break;
        }

    }

    /**
     * 获取检索内容
     *
     * @return
     */
    private List<SeniorSearchActivity.SearchContent> getSearchContent() {

        // One entry per row, including rows with empty text, so row positions line up with the
        // rows that listLayout.initial rebuilds.
        List<SeniorSearchActivity.SearchContent> searchContentList = new ArrayList<SeniorSearchActivity.SearchContent>();

        for (int i = 0; i < listLayout.getChildCount(); i++) {
            View view = listLayout.getChildAt(i);

            // 检索内容
            EditText etContent = (EditText) view
                    .findViewById(R.id.search_condition_content);
            // 检索字段
            MySpinner property = (MySpinner) view
                    .findViewById(R.id.search_senior_type_select);
            // 检索关系
            MySpinner retation = (MySpinner) view
                    .findViewById(R.id.search_senior_relation_select);

            property.getCurId();

            SeniorSearchActivity.SearchContent sc = new SeniorSearchActivity.SearchContent();
            sc.content = etContent.getText().toString();
            // The relation is stored as its spinner position, not its label.
            sc.operator = retation.getCurId();
            searchContentList.add(sc);
        }
        return searchContentList;
    }

    /**
     * 获取检索Filter
     *
     * @return
     */
    private String getFilter() {
        StringBuilder sb = new StringBuilder();
        List<SearchCondition> searchConditionList = new ArrayList<SearchCondition>();

        // Empty rows are skipped, so a screen where every row is empty yields "".
        for (int i = 0; i < listLayout.getChildCount(); i++) {
            View view = listLayout.getChildAt(i);

            // 检索内容
            EditText etContent = (EditText) view
                    .findViewById(R.id.search_condition_content);
            // 获取检索内容
            String searchCotent = etContent.getText().toString();
            // 当检索内容为空的时候
            if (searchCotent.isEmpty()) {
                continue;
            }

            // 检索字段
            MySpinner property = (MySpinner) view
                    .findViewById(R.id.search_senior_type_select);
            // 检索关系
            MySpinner retation = (MySpinner) view
                    .findViewById(R.id.search_senior_relation_select);

            int id = property.getCurId();

            SearchCondition sc = new SearchCondition();
            sc.content = searchCotent;

            // 此处的id在列表中，而不是在CnkiApplication中
            int pos = mSpninnerDataBase.getCurId();
            // 检索范围
            int index = getClassSpinnerId(pos);
            // A database without a class index abandons the whole filter, even if earlier rows
            // were already collected.
            if (-1 == index) {
                return "";
            }
            // getCurId of the field spinner indexes the database's filter templates, which are in
            // the same order as the field list.
            sc.type = SearchParmJsonUtils.getInstance()
                    .getSearchpropertyFilterByIndex(index).get(id);
            // Removes the quoted keyword placeholder from the template so the typed content can
            // follow it.
            sc.type = sc.type.replace("\'#keyword#\'", "");
            sc.operator = retation.getCurText();
            searchConditionList.add(sc);
        }

        // Each condition adds "type content". Between conditions, the previous row's relation is
        // added in English. For two rows T1/c1 with relation R and T2/c2, this gives "T1 c1  R' T2
        // c2 ", where R' is oper2English(R) surrounded by spaces. The last row's relation is never
        // written.
        for (int j = 0; j < searchConditionList.size(); j++) {
            SearchCondition temp = searchConditionList.get(j);
            sb.append(temp.type).append(" " + temp.content + " ");
            if (j < (searchConditionList.size() - 1)) {
                sb.append(
                        " " + SeniorSearchUtil.oper2English(temp.operator) + " ");
            }

        }
        return sb.toString();
    }

    /**
     * 获取检索模式
     *
     * @param patternName
     * @param operate
     * @return
     */
    private boolean getSearchPattern(String patternName, int operate) {
        boolean result = false;

        // Here the filter is used only to test whether any condition was entered.
        String filter = getFilter();

        if (filter == null || filter.isEmpty()) {
            Toast.makeText(
                    context,
                    getString(R.string.please_input_search_condition),
                    Toast.LENGTH_SHORT).show();
        } else {
            String dataBase = null;

            // 具体检索条件
            List<SearchCondition> listSearchCondition = getSearchCondition();

            // Null means the database has no class index; the method then reports success without
            // saving or closing.
            if (listSearchCondition == null) {
                return true;
            }
            switch (operate) {
                case REVISEPATTERN:

                    Object obj = null;
                    obj = mEditPatternName.getTag();
                    // The tag holds the pattern parsed in initPatternReviseView; without it, the
                    // switch saves nothing but the screen still closes.
                    if (obj != null && obj instanceof SearchPattern) {
                        // A duplicate keeps the screen open and returns false, so the user can
                        // change the conditions.
                        if (this.duplicateExist()) {
                            Toast.makeText(CnkiApplication.getInstance(),
                                    R.string.search_pattern_existed,
                                    Toast.LENGTH_SHORT).show();
                            return result;
                        } else {
                            // 检索类型
                            dataBase = SeniorSearchUtil
                                    .dataBase2En(mSpninnerDataBase.getText()
                                            .toString());

                            SearchPattern searchPattern = (SearchPattern) obj;
                            // The update keeps the original id, so the edited pattern replaces the
                            // stored one instead of being added as a new one.
                            SearchPatternManager.INSTANCE.updatePattern(searchPattern.getId(),
                                    listSearchCondition, patternName,
                                    dataBase);
                        }
                    }

                    break;

                default:
                    break;
            }
            // Reached for every non-duplicate save.
            finish();
            result = true;
        }
        return result;
    }

    /**
     * Builds the same rows as getFilter but in storage form: type is the field's property name
     * rather than its filter template, and each row's relation is converted to English here.
     */
    private List<SearchCondition> getSearchCondition() {
        List<SearchCondition> arrayList = new ArrayList<SearchCondition>();

        for (int i = 0; i < listLayout.getChildCount(); i++) {
            View view = listLayout.getChildAt(i);

            // 检索内容
            EditText etContent = (EditText) view
                    .findViewById(R.id.search_condition_content);
            // 获取检索内容
            String searchContent = etContent.getText().toString();

            // 当检索内容为空的时候
            if (searchContent.isEmpty()) {
                continue;
            }

            SearchCondition sc = new SearchCondition();

            // 检索字段
            MySpinner property = (MySpinner) view
                    .findViewById(R.id.search_senior_type_select);
            // 检索关系
            MySpinner retation = (MySpinner) view
                    .findViewById(R.id.search_senior_relation_select);

            int id = property.getCurId();

            // 此处的id在列表中，而不是在CnkiApplication中
            int pos = mSpninnerDataBase.getCurId();
            // 检索范围
            int inx = getClassSpinnerId(pos);
            // Null signals the missing class index to getSearchPattern and duplicateExist.
            if (-1 == inx) {
                return null;
            }
            sc.type = SearchParmJsonUtils.getInstance()
                    .getSearchpropertyNameByIndex(inx).get(id);
            sc.content = searchContent;
            sc.operator = SeniorSearchUtil.oper2English(retation.getCurText());
            arrayList.add(sc);
        }
        return arrayList;
    }

    private boolean duplicateExist() {
        SearchPatternManager manager = SearchPatternManager.INSTANCE;
        DownSearchPattern dsp = manager.getSearchPattern();

        // With no stored patterns there is nothing to match.
        if (dsp.getCount() < 1 ) {
            return false;
        }


        // Built once and compared against every stored pattern.
        List<SearchCondition> listSearchCondition = this.getSearchCondition();
        // No stored pattern is skipped by id, so any pattern with the same conditions counts,
        // whichever pattern it is.
        for (int i = 0; i < dsp.getData().size(); ++i) {
            Map<String, List<PatternContent>> map = dsp.getData().get(i)
                    .getContentMap();
            if (map.size() < 1) {
                continue;
            }

            Iterator<String> iterator = map.keySet().iterator();

            // 此处的id在列表中，而不是在CnkiApplication中
            int pos = mSpninnerDataBase.getCurId();
            // 检索范围
            int index = getClassSpinnerId(pos);
            // Without a class index nothing can be compared, so the save is allowed.
            if (-1 == index) {
                return false;
            }
            String currentDataBase = SearchParmJsonUtils.getInstance()
                    .getAllTypes().get(index);

            while (iterator.hasNext()) {
                String dataBase = iterator.next();

                // Only patterns stored under the database currently selected are compared.
                if (!currentDataBase.equals(dataBase)) {
                    continue;
                }


                if (this.duplicatePatternItem(map.get(dataBase),
                        listSearchCondition)) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean duplicatePatternItem(List<PatternContent> list,
                                         List<SearchCondition> listSearchCondition) {
        // Copies the three fields that stored entries carry, so both lists can be serialized the
        // same way.
        List<PatternContent> newPatternlist = new ArrayList<PatternContent>();
        for (SearchCondition sc : listSearchCondition) {
            PatternContent pc = new PatternContent();
            pc.setTypeen(sc.type);
            pc.setSeaval(sc.content);
            pc.setSearlation(sc.operator);
            newPatternlist.add(pc);
        }

        Gson gson = new Gson();
        try {
            // The JSON strings match only when both lists have the same entries in the same order
            // with equal values. Any field set on a stored entry but not copied above makes them
            // differ.
            String pattern = gson.toJson(list).toString();
            String newPattern = gson.toJson(newPatternlist).toString();

            if (pattern.equals(newPattern)) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 减少检索内容布局
     */
    private void subField() {
        // listLayout removes its last row; the rows above it keep their content.
        listLayout.subFromLast();
    }

    /**
     * 添加检索内容布局
     */
    private void addField() {
        // 此处的id在列表中，而不是在CnkiApplication中
        int pos = mSpninnerDataBase.getCurId();
        // 检索范围
        int index = getClassSpinnerId(pos);
        // Rows are built from the selected database's field list, so no row is added while that
        // database has no class index.
        if (-1 != index) {
            listLayout.addToLast(index);
        }
    }

    /**
     * 获取数据库在ClassList总的位置
     *
     * @param pos 数据库在dataList总的位置
     * @return 数据库在ClassList中的位置
     */
    private int getClassSpinnerId(int pos) {
        // The spinner stores each database's class index as the second value of its list pair.
        List<Pair<String, Object>> dataList = mSpninnerDataBase.getDataList();
        if (dataList == null) {
            return -1;
        } else {
            // pos is a position in the spinner's list; the Integer is unboxed to the class index
            // that ListLayout and SearchParmJsonUtils use.
            return (Integer) dataList.get(pos).second;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Drawable drawable;
        int n;

        switch (parent.getId()) {
            // 排序方式选择
            case R.id.listView1:
                // Re-clicking the highlighted entry calls changeOrder on it. Any other entry
                // becomes highlighted, and its image is shown at the right of the order button.
                if (position == mSearchOrderAdapter.getHightId()) {
                    mSearchOrderAdapter.changeOrder(position);
                } else {
                    mSearchOrderAdapter.setHighLightId(position);
                    Button btn = (Button) findViewById(R.id.btn_order_senior_search);
                    drawable = mSearchOrderAdapter.getImageNormal(position, 0);
                    n = getResources().getDimensionPixelSize(R.dimen.order_edge_size);
                    // The icon is sized as a square from a dimen resource, since
                    // setCompoundDrawables draws the drawable within these bounds.
                    drawable.setBounds(0, 0, n, n);
                    btn.setCompoundDrawables(null, null, drawable, null);
                }

                break;
            default:
                break;
        }

    }
}
