package com.drarorel.android.cnkimobile.person.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 信息输入页父类
 */
public class PersonInPutFragmentRoot extends Fragment {
    /** 父布局*/
    public View mRootView;


    /**
     * 返回事件
     */
    public void onBack() {

    }

    /**
     * 返回值
     * @return
     */
    public String getResult() {

        // The default result is empty; subclasses return the user's input.
        return "";
    }

    /**
     * The ordinal is passed as "viewtype" and read back with values()[i], so reordering constants
     * changes which type is meant.
     */
    public enum VIEWTYPE {
        DISTINCTION,// 性别
        POSTAL_ADDRESS,//通讯地址
        REAL_NAME, //姓名
        DATE_OF_BIRTH,  //出生日期
        TELEPHONE, //手机
        E_MAIL, //电子邮箱
        COMPANY_NAME,  //单位名称
        WORK_PLACE, // 所在地区
        FOCUS_AREA, //所属专区
        RESEARCH_FIELD, //研究领域
        RESEARCH_AREA; //研究地区
    }
}
