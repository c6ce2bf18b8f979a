/*
 * Static helpers shared across the app's screens: toasts, several near-identical dialog builders,
 * unit and date conversions, DES encryption to Base64, string-based Java serialization, and
 * queries on the device, package, locale and notification state. Most dialog builders follow one
 * order: inflate a layout, fill its text views, create a Dialog with R.style.dialog, show it,
 * attach click listeners that call the DialogListener or DialogSingleListener and then dismiss,
 * and finally set the window size. Two static fields hold state between calls. mToast is one
 * reused Toast. radioText is the last choice made in the sex dialog, which later calls read back.
 */
package com.drarorel.android.cnkimoble.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.drarorel.android.customview.DoubleDatePickerDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Every member is static, so mToast and radioText are shared by all callers in the process.
 */
public class CommonUtils {
    public static final String TAG = "CommonUtils";

    /**
     * 声明一个Toast
     */
    private static Toast mToast;

    /**
     * 判断是否允许模拟定位
     */
    public static boolean isAllowMockLocation(final Activity context) {
        // A missing setting falls back to 0 and counts as not allowed; any nonzero value counts as
        // allowed.
        boolean canMockPosition = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ALLOW_MOCK_LOCATION, //是否忽略模拟位置
                0) != 0;
        //Android 6.0以上版本不使用该设置
        if (canMockPosition && Build.VERSION.SDK_INT > 22) {
            // From API 23 on the result is forced to false, so no dialog appears and false is
            // returned whatever the setting holds.
            canMockPosition = false;
        }
        // The dialog shows only while the flag is still true. Its left button opens developer
        // settings, and its right button does nothing beyond the dismiss that showAlterDialog
        // already performs.
        if (canMockPosition) {
            showAlterDialog(context, "location failed", context.getString(R.string.located_fail),
                    context.getString(R.string.goto_setting), "canel", new DialogListener() {
                        @Override
                        public void leftClick(View v) {
                            context.startActivity(new Intent(
                                    Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                        }

                        @Override
                        public void rightClick(View v) {

                        }
                    });
        }
        // The return value is the setting after the API filter. It does not reflect anything the
        // user does in the dialog.
        return canMockPosition;
    }

    /**
     * 显示Toast信息
     *
     * @param ctx 上下文对象
     * @param msg 要显示的信息
     */
    public static void showToast(final Activity ctx, final String msg) {
        //Toast必须放到主线程中显示
        if ("main".equals(Thread.currentThread().getName())) {
            // The UI-thread test compares the current thread's name with the string main. Any
            // other name is routed through runOnUiThread.
            show(ctx, msg);
        } else {
            // Posting to the activity's UI thread makes the toast appear asynchronously, after
            // this method has returned.
            ctx.runOnUiThread(new Runnable() {
                public void run() {
                    show(ctx, msg);
                }
            });
        }
    }

    /**
     * 显示Toast信息
     *
     * @param ctx 上下文对象
     * @param msg 要显示的信息
     */
    public static void show(Context ctx, String msg) {
        // The first call builds the single shared Toast from the application context, so the
        // instance is not tied to ctx. Later calls reuse it and only replace its text, so a burst
        // of messages updates one toast instead of queuing several.
        if (mToast == null) {
            mToast = Toast.makeText(ctx.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        // show() runs on every call, for a new instance and a reused one alike.
        mToast.show();
    }

    /**
     * @param ctx 上下文对象
     * @param msg 要显示的信息
     */
    public static void show(Context ctx, int msg) {
        // The id is resolved through ctx's resources before delegating. An id with no matching
        // string makes getString throw Resources.NotFoundException.
        show(ctx, ctx.getResources().getString(msg));
    }

    public static void showNoNetwork(Context context) {
        show(context, context.getResources().getString(R.string.no_network));
    }


    /**
     * 根据手机分辨率从DIP的单位转成为PX(像素)
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10 dip at density 2.75 is 27.5, plus 0.5 gives 28.0, so 28 px; a plain cast would
        // truncate 27.5 to 27.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Removes every highlight marker ('#', '$') on its own, from the end, so the text between
     * marked runs and the spans already set stay.
     */
    public static void removeMarkers(android.text.SpannableStringBuilder text) {
        // Walking from the last index down means each delete only shifts characters already
        // visited, so no marker is skipped. For example, a#b$ loses index 3, then index 1, leaving
        // ab.
        for (int i = text.length() - 1; i >= 0; i--) {
            if (text.charAt(i) == '#' || text.charAt(i) == '$') {
                text.delete(i, i + 1);
            }
        }
    }

    public static boolean isNetworkConnected(Context context) {
        return NetUtil.hasNetWork(context);
    }

    /**
     * 用于描述：获取今天五年前的日期
     */

    public static String getDateFiveYearsAgo() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Five years is taken as 5 × 365 days, or 157,680,000,000 ms, so leap days in the span are
        // not added. The first four factors still fit in an int, and the trailing 1000L makes the
        // last multiply run in long. Formatting uses the default locale and time zone.
        String date = sDateFormat.format(System.currentTimeMillis() - 5 * 365 * 24 * 60 * 60 * 1000L);
        return date;

    }

    /**
     * 判断两个String列表是否相等
     */
    public static boolean judgeEqual(List<String> list1, List<String> list2) {
        // Lists of different sizes are unequal at once. Otherwise elements are compared pairwise
        // by index, so the same items in another order count as unequal. A null list, or a null
        // element in list1, throws NullPointerException.
        if (list1.size() == list2.size()) {
            for (int i = 0; i < list1.size(); i++) {
                if (!list1.get(i).equals(list2.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static boolean isInStack(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most five running tasks are examined. The match is on each task's base activity, so
        // MainActivity must be the root of a task, not merely somewhere in its back stack.
        List<ActivityManager.RunningTaskInfo> RunningTask = manager.getRunningTasks(5);
        if (RunningTask != null && RunningTask.size() > 0) {
            for (int i = 0; i < RunningTask.size(); i++) {
                // The class name is a fixed string, so renaming or moving MainActivity requires
                // updating it here.
                if ("com.drarorel.android.cnkimoble.activity.MainActivity".equals(RunningTask.get(i)
                        .baseActivity.getClassName())) {
                    return true;
                }
            }
        }
        return false;

    }

    public static PagerDirector_lBean changeBean(SearchResultBean bean) {
        // Properties are copied one getter/setter pair at a time. Any property of
        // PagerDirector_lBean not listed below keeps its default value.
        PagerDirector_lBean b = new PagerDirector_lBean();
        b.setTitle(bean.getTitle());
        b.setSummary(bean.getSummary());
        b.setFileName(bean.getFileName());
        b.setCreator(bean.getCreator());
        b.setPublishDate(bean.getPublishDate());
        b.setSourceCode(bean.getSourceCode());
        b.setPageRange(bean.getPageRange());
        b.setCitedTimes(bean.getCitedTimes());
        b.setDate(bean.getDate());
        b.setDownloadedTimes(bean.getDownloadedTimes());
        b.setISSN(bean.getISSN());
        b.setKeyWords(bean.getKeyWords());
        b.setPageCount(bean.getPageCount());
        b.setSource(bean.getSource());
        b.setFileSize(bean.getFileSize());
        b.setContributor(bean.getContributor());
        b.setYearIssue(bean.getYearIssue());
        b.setCreatorCode(bean.getCreatorCode());
        b.setType(bean.getType());
        b.setUpdateDate(bean.getUpdateDate());
        b.setId(bean.getId());
        b.setSubject(bean.getSubject());
        b.setTutor(bean.getTutor());

        b.setABS_LINK(bean.getABS_LINK());
        b.setPhysicalTableName(bean.getPhysicalTableName());

        return b;
    }

    /**
     * 加密
     *
     * @param data     要加密的数据
     * @param password 加密使用的key
     * @return 经过加密的数据
     */

    public static String DESEncrypt(String data, String password) {
        byte[] bytes = null;
        try {
            // A failure to encode the text as UTF-8 is printed and returns null before any
            // encryption is attempted.
            bytes = data.getBytes("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // NO_WRAP keeps the Base64 text on a single line with no line breaks.
        return Base64.encodeToString(DESEncrypt(bytes, password), Base64.NO_WRAP);
    }

    private static byte[] DESEncrypt(byte[] datasource, String password) {
        byte[] bs = null;
        try {
            SecureRandom random = new SecureRandom();
            // DESKeySpec uses the first 8 bytes of the password in the platform default charset,
            // and bytes past the eighth are ignored. A password shorter than 8 bytes throws
            // InvalidKeyException, which the catch below turns into a null result.
            DESKeySpec desKey = new DESKeySpec(password.getBytes());
            // 创建一个密匙工厂，然后把DESKeySpec转换成SecretKey
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKey);

            // The bare algorithm name DES leaves the cipher mode and padding to the provider's
            // defaults.
            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(Cipher.ENCRYPT_MODE, securekey, random);

            // 正式执行加密操作

            bs = cipher.doFinal(datasource);
        } catch (Throwable e) {

            // Any Throwable, errors included, is printed and swallowed, so callers see a null
            // array rather than an exception.
            e.printStackTrace();

        }
        return bs;

    }

    public static boolean isTopActivity(Activity activity) {
        ActivityManager activityManager = (ActivityManager) CnkiApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> activities = activityManager.getRunningTasks(1);
        // Only one task is requested. Its top activity's class name is compared with the runtime
        // class of activity, so a subclass instance matches only under its own name.
        ComponentName cn = activities.get(0).topActivity;
        return cn.getClassName().equals(activity.getClass().getName());
    }

    /**
     * 序列化
     */
    public static String serialize(Object obj) throws Exception {

        // The object graph is written into an in-memory buffer. obj and everything it references
        // must be Serializable, otherwise writeObject throws; that exception is logged and
        // rethrown.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);

        try {
            objectOutputStream.writeObject(obj);
        } catch (Exception e) {
            MyLog.v("savefile", e.getMessage());
            throw e;
        }

        // ISO-8859-1 maps each byte 0–255 to exactly one char, so the binary stream survives as a
        // String. URL-encoding then turns it into printable ASCII. unSerialize undoes both steps
        // in reverse order.
        String serStr = URLEncoder.encode(byteArrayOutputStream.toString("ISO-8859-1"), "UTF-8");

        objectOutputStream.close();

        byteArrayOutputStream.close();

        return serStr;

    }


    /**
     * 反序列化
     */

    public static Object unSerialize(String serStr) throws Exception {

        // Decoding must use UTF-8 to mirror the encoder. getBytes with ISO-8859-1 then turns each
        // char back into the byte it came from.
        String redStr = URLDecoder.decode(serStr, "UTF-8");

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));

        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);

        // The classes of the stored objects must be loadable here, or readObject throws. The
        // caller casts the returned Object to its expected type.
        Object obj = objectInputStream.readObject();

        objectInputStream.close();

        byteArrayInputStream.close();

        return obj;
    }

    /***
     * 用于获取CPU核数
     */
    public static int getCPUcount() {

        // The count starts at 1. If listing the directory fails, listFiles returns null, the
        // resulting exception is caught, and 1 is kept.
        int nCPUcount = 1;

        try {
            File dir = new File("/sys/devices/system/cpu/");

            class CpuFilter implements FileFilter {

                @Override
                public boolean accept(File pathname) {
                    // Pattern.matches must match the whole name, so cpu0 and cpu12 count while
                    // cpufreq and cpuidle do not. A readable directory with no matching entries
                    // yields 0, not 1.
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }

                    return false;
                }

            }

            File[] files = dir.listFiles(new CpuFilter());
            nCPUcount = files.length;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return nCPUcount;
    }

    /**
     * Two-button callback for the dialog helpers: leftClick fires for the first button and
     * rightClick for the second. Each helper dismisses its dialog right after calling back.
     */
    public interface DialogListener {
        void leftClick(View v);

        void rightClick(View v);
    }

    public static void showAlterDialog(Context context, DialogListener listener) {
        final DialogListener listenerInside = listener;
        View v = View.inflate(context, R.layout.personinfoview_dialog, null);
        TextView back = (TextView) v.findViewById(R.id.back);
        TextView guanlian = (TextView) v.findViewById(R.id.guanlian);
        // The dialog is shown before its click listeners are attached and before its window
        // attributes are changed. This shown-then-configured order repeats in every builder below.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so code inside it still sees the dialog
                // showing.
                listenerInside.leftClick(v);
                dialog.dismiss();

            }
        });
        guanlian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listenerInside.rightClick(v);
                dialog.dismiss();
            }
        });
        // Setting both dimensions to WRAP_CONTENT sizes the window to its inflated content. The
        // same three steps close most of the builders below.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        Window window = dialog.getWindow();
        window.setAttributes(p);
    }

    /**
     * Holds the label of the last checked radio button across calls, so a new sex dialog
     * preselects the earlier choice. Callers read it after the dialog closes, because the listener
     * callbacks do not carry it.
     */
    public static String radioText;

    public static void showSexDialog(Context context, DialogListener listener) {
        final DialogListener listenerInside = listener;
        View v = View.inflate(context, R.layout.personinfoview_sex_dialog, null);
        RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radioGroup);
        final RadioButton man = (RadioButton) v.findViewById(R.id.man);
        final RadioButton woman = (RadioButton) v.findViewById(R.id.woman);

        // On the very first call no button is checked. radioText is only seeded with the man
        // label, so a caller reading it after an untouched confirm gets that label.
        if (radioText == null) {
            radioText = man.getText().toString();
        } else {
            // Any stored value other than the man label checks woman.
            if (radioText.equals(man.getText().toString())) {
                man.setChecked(true);
            } else {
                woman.setChecked(true);
            }

        }

        TextView back = (TextView) v.findViewById(R.id.cancle);
        TextView guanlian = (TextView) v.findViewById(R.id.sure);

        // radioText changes as soon as a button is checked. The new choice is kept even when the
        // dialog is closed with the cancel button or by touching outside.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (R.id.man == checkedId) {
                    radioText = man.getText().toString();
                } else if (R.id.woman == checkedId) {
                    radioText = woman.getText().toString();
                }
            }
        });


        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listenerInside.leftClick(v);
                dialog.dismiss();

            }
        });
        guanlian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listenerInside.rightClick(v);
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        Window window = dialog.getWindow();
        window.setAttributes(p);
    }

    public static Dialog showAlterDialog(Context context, String tittle, String content, String left, String right, DialogListener listener) {
        final DialogListener listenerInside = listener;
        View v = View.inflate(context, R.layout.custom_dialog, null);
        TextView tv_tittle = (TextView) v.findViewById(R.id.title);
        TextView tv_content = (TextView) v.findViewById(R.id.content);
        TextView cancle = (TextView) v.findViewById(R.id.dialog_cancle);
        TextView sure = (TextView) v.findViewById(R.id.dialog_sure);
        // A null or empty title falls back to the text_prompt string. Null or empty content hides
        // the content view entirely.
        if (tittle != null && !tittle.equals("")) {
            tv_tittle.setText(tittle);
        } else {
            tv_tittle.setText(context.getResources().getString(R.string.text_prompt));
        }
        if (content != null && !content.equals("")) {
            tv_content.setText(content);
        } else {
            tv_content.setVisibility(View.GONE);
        }


        final Dialog dialogTmp = new Dialog(context, R.style.dialog);
        dialogTmp.setContentView(v);
        dialogTmp.setCanceledOnTouchOutside(true);
        dialogTmp.show();
        // A null or empty button label hides that button and gives it no click listener. Either
        // callback can therefore be left unreachable.
        if (left != null && !left.equals("")) {
            cancle.setText(left);
            cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listenerInside.leftClick(v);
                    dialogTmp.dismiss();

                }
            });
        } else {
            cancle.setVisibility(View.GONE);
        }
        if (right != null && !right.equals("")) {
            sure.setText(right);
            sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listenerInside.rightClick(v);
                    dialogTmp.dismiss();
                }
            });
        } else {
            sure.setVisibility(View.GONE);
        }
        WindowManager.LayoutParams p = dialogTmp.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        Window window = dialogTmp.getWindow();
        window.setAttributes(p);
        // The Dialog is returned so callers can dismiss it themselves or check whether it is
        // showing.
        return dialogTmp;
    }

    public static Dialog showAlterDialog(Context context, int tittle, int content, int left, int right, DialogListener listener) {
        final DialogListener listenerInside = listener;
        View v = View.inflate(context, R.layout.custom_dialog, null);
        TextView tv_tittle = (TextView) v.findViewById(R.id.title);
        TextView tv_content = (TextView) v.findViewById(R.id.content);
        TextView cancle = (TextView) v.findViewById(R.id.dialog_cancle);
        TextView sure = (TextView) v.findViewById(R.id.dialog_sure);
        // Resource id 0 means absent: the title falls back to text_prompt, and the content view or
        // button is hidden. This mirrors the null-or-empty checks of the String overload.
        if (tittle != 0) {
            tv_tittle.setText(context.getResources().getString(tittle));
        } else {
            tv_tittle.setText(context.getResources().getString(R.string.text_prompt));
        }
        if (content != 0) {
            tv_content.setText(context.getString(content));
        } else {
            tv_content.setVisibility(View.GONE);
        }


        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        if (left != 0) {
            cancle.setText(context.getString(left));
            cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listenerInside.leftClick(v);
                    dialog.dismiss();

                }
            });
        } else {
            cancle.setVisibility(View.GONE);
        }
        if (right != 0) {
            sure.setText(context.getString(right));
            sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listenerInside.rightClick(v);
                    dialog.dismiss();
                }
            });
        } else {
            sure.setVisibility(View.GONE);
        }
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        Window window = dialog.getWindow();
        window.setAttributes(p);
        return dialog;
    }

    public static Dialog showAlterDialog(Context context, int resId, int tittle, String content, int left,
                                         int right, DialogListener listener) {
        final DialogListener listenerInside = listener;
        // The caller's layout must contain views with the ids title, content, dialog_cancle and
        // dialog_sure. Otherwise findViewById returns null and the first setText on that view
        // throws.
        View v = View.inflate(context, resId, null);
        TextView tv_tittle = (TextView) v.findViewById(R.id.title);
        TextView tv_content = (TextView) v.findViewById(R.id.content);
        TextView cancle = (TextView) v.findViewById(R.id.dialog_cancle);
        TextView sure = (TextView) v.findViewById(R.id.dialog_sure);
        if (tittle != 0) {
            tv_tittle.setText(context.getResources().getString(tittle));
        } else {
            tv_tittle.setText(context.getResources().getString(R.string.text_prompt));
        }
        // TextUtils.isEmpty treats null and the empty string alike, so both hide the content view.
        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(content);
        } else {
            tv_content.setVisibility(View.GONE);
        }


        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        if (left != 0) {
            cancle.setText(context.getString(left));
            cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listenerInside.leftClick(v);
                    dialog.dismiss();

                }
            });
        } else {
            cancle.setVisibility(View.GONE);
        }
        if (right != 0) {
            sure.setText(context.getString(right));
            sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listenerInside.rightClick(v);
                    dialog.dismiss();
                }
            });
        } else {
            sure.setVisibility(View.GONE);
        }
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        Window window = dialog.getWindow();
        window.setAttributes(p);
        return dialog;
    }

    public static void showChargeDialog(boolean hasOrg, Context context, String tittle, String feeValue, String feemsgValue,
                                        String feemsg1Value, String feemsg2Value, String organ, String left, String right, DialogListener dialogListener) {

        final DialogListener listener = dialogListener;
        View view = View.inflate(context, R.layout.charges_prompt, null);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView fee = (TextView) view.findViewById(R.id.fee);
        TextView feemsg = (TextView) view.findViewById(R.id.fee_msg);

        TextView feemsg1 = (TextView) view.findViewById(R.id.fee_msg1);

        TextView feemsg2 = (TextView) view.findViewById(R.id.fee_msg2);

        TextView organBalance = (TextView) view.findViewById(R.id.current_organ);

        title.setText(tittle);
        organBalance.setText(organ);
        // hasOrg only toggles visibility. The organ text is set either way.
        organBalance.setVisibility(hasOrg ? View.VISIBLE : View.GONE);

        fee.setText(feeValue);

        feemsg.setText(feemsgValue);

        // feemsg1Value is parsed as HTML, and LinkMovementMethod makes its links clickable. The
        // other fee texts are set as plain text.
        feemsg1.setText(Html.fromHtml(feemsg1Value));

        feemsg1.setMovementMethod(LinkMovementMethod.getInstance());

        feemsg2.setText(feemsg2Value);


        TextView cancle = (TextView) view.findViewById(R.id.dialog_cancle);
        TextView sure = (TextView) view.findViewById(R.id.dialog_sure);

        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Button handling follows the String overload of showAlterDialog: a null or empty label
        // hides the button and attaches no listener.
        if (left != null && !left.equals("")) {
            cancle.setText(left);
            cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.leftClick(v);
                    dialog.dismiss();

                }
            });
        } else {
            cancle.setVisibility(View.GONE);
        }
        if (right != null && !right.equals("")) {
            sure.setText(right);
            sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.rightClick(v);
                    dialog.dismiss();
                }
            });
        } else {
            sure.setVisibility(View.GONE);
        }
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        Window window = dialog.getWindow();
        window.setAttributes(p);
    }


    /**
     * One-button callback. Each helper that takes it calls it and then dismisses its dialog.
     */
    public interface DialogSingleListener {
        void click(View v);
    }


    public static void showCopyDialog(Context context, String text, DialogSingleListener listener) {

        View view = View.inflate(context, R.layout.copy_dialog, null);

        TextView content = (TextView) view.findViewById(R.id.content);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        content.setText(text);

        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // listener is called without a null check, so it must be non-null whenever the OK
                // button can be pressed.
                listener.click(view);
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Unlike the two-button dialogs, this window takes MATCH_PARENT width, so it spans the
        // screen width.
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        Window window = dialog.getWindow();
        window.setAttributes(p);
    }

    /**
     * 文献库认领确定弹出框
     */
    public static void showAchieveLibClaimConfirmDialog(Context context,
                                                        int nameId,
                                                        int unitId,
                                                        DialogListener listener) {
        View view = View.inflate(context, R.layout.alert_achievelib_claim_confirm, null);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        TextView unit = (TextView) view.findViewById(R.id.tv_unit);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) view.findViewById(R.id.tv_ok);

        // Only positive ids are resolved. 0 or a negative value leaves the text the layout already
        // has.
        if (nameId > 0) {
            name.setText(context.getResources().getString(nameId));
        }

        if (unitId > 0) {
            unit.setText(context.getResources().getString(unitId));
        }

        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.leftClick(view);
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.rightClick(view);
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is fixed at 300 dip, converted to pixels by ViewUtils.dip2px, while the height
        // wraps the content.
        params.width = ViewUtils.dip2px(context, 300);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Window window = dialog.getWindow();
        window.setAttributes(params);
    }

    /**
     * 文献库认领成功弹出框
     */
    public static void showAchieveLibClaimSuccessDialog(Context context,
                                                        DialogListener listener) {
        View view = View.inflate(context, R.layout.alert_achievelib_claim_success, null);
        TextView claimContinue = (TextView) view.findViewById(R.id.tv_claim_continue);
        TextView complete = (TextView) view.findViewById(R.id.tv_complete);

        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        claimContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.leftClick(view);
                dialog.dismiss();
            }
        });

        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.rightClick(view);
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Same sizing as the confirm dialog: 300 dip wide, height wrapping the content.
        params.width = ViewUtils.dip2px(context, 300);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 申诉上传成功弹出框
     */
    public static void showAppealSuccessDialog(Context context, DialogSingleListener listener) {
        View view = View.inflate(context, R.layout.alert_appeal_success, null);
        TextView ok = (TextView) view.findViewById(R.id.tv_confirm);

        // Built without R.style.dialog, unlike the other helpers, so it takes the context's
        // default dialog theme.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.click(view);
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewUtils.dip2px(context, 300);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    public static List<String> getMetaInfChildFileName(Context c) {
        ApplicationInfo appinfo = c.getApplicationInfo();
        // sourceDir is the path of the installed APK file, which is a zip archive whose entries
        // can be enumerated.
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        List<String> array = new ArrayList<String>();
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (!TextUtils.isEmpty(entryName) && entryName.startsWith("META-INF")) {
                    // Only the first path segment after META-INF is kept, so META-INF/CERT.RSA
                    // yields CERT.RSA and META-INF/a/b.txt yields a. A bare META-INF/ entry splits
                    // into one part and is skipped, and several entries under one subfolder add
                    // its name more than once.
                    String[] n = entryName.split("/");
                    if (n.length > 1) {
                        array.add(n[1]);
                    }
                }
            }
        } catch (IOException e) {
            // On an I/O error the names gathered so far are returned, possibly none. The finally
            // block closes the archive on success and failure alike.
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    public static void showDateDialog(Context context, final EditText editText) {
        Calendar c = Calendar.getInstance();

        // The picker opens on today's date. Only the start date from the callback is written into
        // editText, and the end date is ignored.
        DoubleDatePickerDialog date = new DoubleDatePickerDialog(context, 3, new DoubleDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth, DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
                // DatePicker months are zero-based, so +1 gives the calendar month, and %02d pads
                // to two digits. Year 2020, month index 2 and day 5 become 2020-03-05.
                String textString = String.format("%d-%02d-%02d", startYear, startMonthOfYear + 1, startDayOfMonth);
                editText.setText(textString);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), true, R.string.fabiao_time_);

        date.show();
    }

    public static long getCurrentTimeAsSecond() {
        // The application's offset is added to currentTimeMillis, so it is taken in milliseconds.
        // Integer division then truncates to whole seconds: a device time of 1,500 ms plus an
        // offset of 600 gives 2,100 / 1,000 = 2.
        long current = (System.currentTimeMillis() + CnkiApplication.getInstance().getDiffLong()) / 1000;
        return current;
    }

    /**
     * 判断当前系统是否打开通知权限
     */

    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    public static boolean isNotificationEnabled(Context context) {
        boolean isOpened = true;
        // Below API 19 no check is made and isOpened stays true.
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;
            try {
                // checkOpNoThrow and the OP_POST_NOTIFICATION constant are looked up by
                // reflection. If either lookup or the call fails, the exception is printed and the
                // result is false.
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                        String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                // For a static field, Field.get ignores its argument. The field's int value is the
                // op code passed to checkOpNoThrow.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; every other mode gives false.
                isOpened = ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (Exception e) {
                e.printStackTrace();
                isOpened = false;
            }

        }
        return isOpened;
    }

    /*打开应用详情界面，选择开启权限*/
    public static void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-Activity context such as the
        // application.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later use the application-details action with a package URI for this app. The
        // other branch, for API 8 and below, names the settings component explicitly and passes
        // the package in an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(localIntent);
    }

    /**
     * 将等级的1，2，3，4，5，6，7转换为对应的等级
     *
     * @param level 返回的等级
     * @return 解析并翻译过的等级
     */
    public static String parseLevel(Context context, String level) {
        // Codes 1 to 7 map to string resources, and any other code returns the empty string. A
        // null level throws, because equals is called on it.
        String string = "";
        if (level.equals("1")) {
            string = context.getString(R.string.national_level);//国家级
        } else if (level.equals("2")) {
            string = context.getString(R.string.ministerial_level);//部委级
        } else if (level.equals("3")) {
            string = context.getString(R.string.non_research_project);//非研项目
        } else if (level.equals("4")) {
            string = context.getString(R.string.temporary_project);//暂缓项目
        } else if (level.equals("5")) {
            string = context.getString(R.string.province_level);//省级
        } else if (level.equals("6")) {
            string = context.getString(R.string.university_enterprise);//企、校
        } else if (level.equals("7")) {
            string = context.getString(R.string.international_project);//境外
        }
        return string;
    }

    /**
     * 判断是不是中文
     */
    public static boolean isChinese() {
        Locale locale;
        // From API 24 the first locale of the application's configuration is used. Earlier
        // versions use the JVM default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = CnkiApplication.getInstance().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String lang = locale.getLanguage() + "-" + locale.getCountry();
        MyLog.v(TAG, "local lan = " + lang);
        // Only the language part is tested, so zh-CN, zh-TW and zh-HK all count as Chinese. The
        // language-country string built above is only logged.
        if (locale.getLanguage().toLowerCase().startsWith("zh")) {
            return true;
        } else
            return false;
    }


    /**
     * 系统语言设置.
     */
    public static void setLanguage(Locale locale) {
        MyLog.v(TAG, "setLanguage = " + locale.toString());
        Resources resources = CnkiApplication.getInstance().getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // The application's Resources configuration is changed in place, so later string lookups
        // through that Resources object resolve in the new locale.
        config.setLocale(locale);
        resources.updateConfiguration(config, dm);
    }

    public static boolean isValidPhoneNumber(String phoneNumber) {
        // Null and empty strings are rejected before the pattern runs, so the matcher never sees
        // null.
        return TextUtils.isEmpty(phoneNumber) ? false : isValidPhoneNumberImp(phoneNumber);
    }

    private static boolean isValidPhoneNumberImp(String phoneNumber) {
        // 通过正则表达式判断手机号是否正确
        String regExp = "^[1]([3-9]|[0])[\\d]{9}$";
        // The pattern needs exactly 11 digits: a leading 1, then 0 or 3–9, then nine more digits.
        // 13800138000 passes, 12800138000 fails on its second digit, and any text with + or spaces
        // fails.
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    public static void startDismissAnimation(final ProgressBar progressBar, final int progress) {
        // The bar fades from opaque to transparent over 1.5 s with a decelerating curve.
        ObjectAnimator anim = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);
        anim.setDuration(1500);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Progress moves from the given value to 100 by the animated fraction. For
                // example, progress 40 at fraction 0.5 gives 40 + 60 × 0.5 = 70, then is cast to
                // int.
                float fraction = valueAnimator.getAnimatedFraction();
                int offset = 100 - progress;
                progressBar.setProgress((int) (progress + offset * fraction));
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end progress resets to 0 and the bar is hidden. Alpha is left at 0, so a
                // caller showing the bar again must restore alpha as well as visibility.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
            }
        });
        anim.start();
    }

    public static void startProgressAnimation(ProgressBar progressBar, int currentProgress, int newProgress) {
        // Animates through the bar's progress setter from currentProgress to newProgress over 300
        // ms. The bar's actual value is not read, so a currentProgress that differs from it makes
        // the bar jump first.
        ObjectAnimator animator =
                ObjectAnimator.ofInt(progressBar, "progress", currentProgress, newProgress);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }
}
