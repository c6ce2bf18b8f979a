/*
 * Looks up the detail record of one literature item and opens its detail screen. getDetailInfo
 * maps a type code to a query kind and stores it in mQueryType. It then shows the progress dialog
 * and starts a fetch, handing it mpHandler and the QUERY code. A message with that code reaches
 * gotoDetail(Message), which dismisses the dialog and parses the "result" text according to the
 * stored kind. Each parse walks the "Rows" array, builds a bean from each row's "Cells" with the
 * static create methods, and passes the last row's type and id to CheckLiteratureType. init must
 * run first for the dialog to exist, and mQueryType must still hold the pending query's kind when
 * its message arrives.
 */
package com.drarorel.android.cnkimobile.person;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.watch.Watcher;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.bean.BaoZhi_DetailBean;
import com.drarorel.android.cnkimoble.bean.BoShi_DetailBean;
import com.drarorel.android.cnkimoble.bean.HuiYi_DetailBean;
import com.drarorel.android.cnkimoble.bean.NianJian_DetailBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Registered as a click listener and a Watcher, but every one of those callbacks has an empty body
 * here.
 */
public class Person_View implements View.OnClickListener, Watcher {
	protected BaseActivity mActivity;

	protected View mRootView;

	/**
	 * Built from the runtime class, so a subclass instance logs under its own simple name.
	 */
	protected String TAG = getClass().getSimpleName();

	public final static String PERSON_DATA = "person_data";

	/**
	 * Query kinds with consecutive values 0 through 14. getDetailInfo assigns JOURNAL, MASTER,
	 * DOCTOR, PAPER, CONFERENCE, ALMANAC, OTHER, XSKB_WWWX, BASICEDU and CHKD, and
	 * gotoDetail(Message) switches on that same set.
	 */
	public static final int JOURNAL = 0;
	public static final int MASTER = JOURNAL + 1;
	public static final int DOCTOR = MASTER + 1;
	public static final int PAPER = DOCTOR + 1;
	public static final int CONFERENCE = PAPER + 1;
	public static final int ALMANAC = CONFERENCE + 1;
	public static final int OTHER = ALMANAC + 1;
	public static final int XSKB_WWWX = OTHER + 1;
	public static final int BASICEDU = XSKB_WWWX + 1;
	public static final int CHKD = BASICEDU + 1;
	public static final int CAPJ = CHKD + 1;
	public final static int SCSD = CAPJ + 1;
	public final static int ACHIEVEMENT = SCSD + 1;
	public final static int SCPD = ACHIEVEMENT + 1;
	public final static int CRFD = SCPD + 1;
	/**
	 * Decides whether an empty result shows a dialog. Only 0 does, so the default of 1 keeps empty
	 * lookups silent unless init(int) is given 0.
	 */
	private int mWay = 1;

	protected ProgressDialog mProgressDialog;

	/**
	 * Kind of the query in flight, written by getDetailInfo before the fetch starts. -1 matches no
	 * case, so a message arriving before any lookup only dismisses the dialog and logs the text.
	 */
	protected int mQueryType = -1;
	/**
	 * Message code handed to every fetch and the only code mpHandler acts on; messages with any
	 * other code are ignored.
	 */
	public final static int QUERY = 0;

	public Person_View(BaseActivity activity, View rootView) {
		mActivity = activity;
		mRootView = rootView;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Builds a cancelable dialog showing the loading string. Without this call mProgressDialog
	 * stays null, and getDetailInfo and gotoDetail then skip showing and dismissing it.
	 */
	public void init() {
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage(mActivity.getString(R.string.loading));
		mProgressDialog.setCancelable(true);
	}

	/**
	 * 
	 * @param way
	 *            为 0 时，查询无结果会弹出提示框
	 */
	public void init(int way) {
		mWay = way;
		init();
	}

	/**
	 * Closes the host activity itself rather than stepping back within this view.
	 */
	public void onBackPressed() {
		mActivity.finish();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Created with the no-argument Handler constructor, so it binds to the looper of the thread
	 * that constructs this object, and handleMessage runs on that thread.
	 */
	public Handler mpHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QUERY:
				gotoDetail(msg);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Always returns the same handler instance, so every fetch reply is routed into mpHandler.
	 */
	public Handler getParentHandler() {
		return mpHandler;
	}

	@Override
	public void update() {

	}

	@Override
	public void update(int parameter) {

	}

	/**
	 * Upper-cases the code first, so "cjfd" and "CJFD" match alike; a null code throws here before
	 * anything is fetched. Example: "cmfd" becomes "CMFD", which sets MASTER and calls
	 * getMaterDetailByName. Any code not listed falls through to OTHER. Exceptions thrown by the
	 * fetch calls are printed and swallowed.
	 */
	public void getDetailInfo(String sType, String fileId, String sTitle) {
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}
		sType = sType.toUpperCase();
		// CJFD and CAPJ share the journal query and the journal parse, and that parse later fills
		// a missing type with "CJFD" for both of them.
		if (sType.equals("CJFD") || sType.equals("CAPJ")) {
			mQueryType = JOURNAL;
			try {
				JournalData.getPagerDetailDataByName(getParentHandler(), fileId,
						QUERY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (sType.equals("CDFD")) {
			mQueryType = DOCTOR;
			try {
				JournalData.getDoctorDetailByName(getParentHandler(), fileId,
						QUERY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (sType.equals("CMFD")) {
			mQueryType = MASTER;
			try {
				JournalData.getMaterDetailByName(getParentHandler(), fileId,
						QUERY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (sType.equals("CCND")) {
			mQueryType = PAPER;
			try {
				JournalData.getPaperDetailByName(getParentHandler(), fileId,
						QUERY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (sType.equals("CPFD")) {
			mQueryType = CONFERENCE;
			try {
				JournalData.getConferenceDetailByName(getParentHandler(),
						fileId, QUERY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (sType.equals("CYFD")) {
			mQueryType = ALMANAC;
			try {
				JournalData.getAlmanacDetailByName(getParentHandler(), fileId,
						QUERY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (sType.equals("XSKB_WWWX")) {
			mQueryType = XSKB_WWWX;
			try {
				LiteratureDetailData.getForeignData(getParentHandler(), fileId,
						sType, QUERY);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (sType.equals("BASICEDU")) {
			mQueryType = BASICEDU;
			try {
				JournalData.getOtherDetailByName(getParentHandler(), sType,
						fileId, QUERY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (sType.equals("CHKD")) {
			mQueryType = CHKD;
			try {
				JournalData.getOtherDetailByName(getParentHandler(), sType,
						fileId, QUERY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mQueryType = OTHER;
			try {
				JournalData.getOtherDetailByName(getParentHandler(), sType,
						fileId, QUERY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void gotoDetail(Message msg) {
		// Dismissed before parsing, so the dialog closes even when the reply cannot be parsed or
		// holds no rows.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		JSONArray jsonArray = null;
		// The reply text is read from the "result" key of the message's data bundle and logged
		// before parsing.
		String result = msg.getData().getString("result");
		MyLog.json("detail", result);
		JSONTokener json = null;
		JSONObject jObject = null;
		PagerDirector_lBean listBean = null;
		JSONArray sArray = null;
		// type and id start empty and are overwritten by each row in turn, so only the last row's
		// pair reaches gotoDetail. An empty pair opens no screen.
		String type = "";
		String id = "";
		String physicalName = "";
		BoShi_DetailBean boShi_DetailBean = null;
		SearchResultBean bean = null;
		switch (mQueryType) {
		case JOURNAL:
			json = new JSONTokener(result);
			try {
				// Text that is not a JSON object makes the cast or the "Rows" lookup throw. The
				// catch then toasts the raw result text.
				jObject = (JSONObject) json.nextValue();
				if (jObject != null) {
					jsonArray = jObject.getJSONArray("Rows");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							sArray = ((JSONObject) jsonArray.get(i))
									.getJSONArray("Cells");
							listBean = createJournalObject(sArray);
							// createJournalObject never sets a type, so this fills in "CJFD"
							// unless the bean carries a type of its own.
							if (listBean.getType() == null) {
								listBean.setType("CJFD");
							}
							type = listBean.getType();
							id = listBean.getId();
						}
						// Called once, after the loop. Earlier rows are parsed, but their values
						// are overwritten by later rows.
						gotoDetail(type, id);
					} else {
						// An empty Rows array leads to the no-result dialog, which appears only
						// when mWay is 0.
						showAlertDialog();
					}
				}
			} catch (Exception e) {
				showerror(result);
			}
			break;
		case MASTER:
		case DOCTOR:
			json = new JSONTokener(result);
			try {
				jObject = (JSONObject) json.nextValue();
				if (jObject != null) {
					jsonArray = jObject.getJSONArray("Rows");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							sArray = ((JSONObject) jsonArray.get(i))
									.getJSONArray("Cells");
							boShi_DetailBean = createMasterObject(sArray);
							// createMasterObject sets no type, so the kind that started the query
							// picks one: DOCTOR gives "CDFD" and MASTER gives "CMFD".
							if (boShi_DetailBean.getType() == null) {
								if (DOCTOR == mQueryType)
									boShi_DetailBean.setType("CDFD");
								if (MASTER == mQueryType)
									boShi_DetailBean.setType("CMFD");
							}
							type = boShi_DetailBean.getType();
							id = boShi_DetailBean.getId();
						}
						gotoDetail(type, id);
					} else {
						showAlertDialog();
					}
				}

			} catch (Exception e) {
				showerror(result);
			}
			break;
		case PAPER:
			json = new JSONTokener(result);
			try {
				jObject = (JSONObject) json.nextValue();
				if (jObject != null) {
					jsonArray = jObject.getJSONArray("Rows");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							sArray = ((JSONObject) jsonArray.get(i))
									.getJSONArray("Cells");
							BaoZhi_DetailBean baoZhi_DetailBean = createPaperDetailObject(sArray);
							// createPaperDetailObject reads no type cell, so a null type becomes
							// "CCND".
							if (baoZhi_DetailBean.getType() == null) {
								baoZhi_DetailBean.setType("CCND");
							}
							type = baoZhi_DetailBean.getType();
							id = baoZhi_DetailBean.getId();
						}
						gotoDetail(type, id);
					} else {
						showAlertDialog();
					}
				}
			} catch (Exception e) {
				showerror(result);
			}
			break;
		case CONFERENCE:
			json = new JSONTokener(result);
			try {
				jObject = (JSONObject) json.nextValue();
				if (jObject != null) {
					jsonArray = jObject.getJSONArray("Rows");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							sArray = ((JSONObject) jsonArray.get(i))
									.getJSONArray("Cells");
							HuiYi_DetailBean huiYiDetailBean = createConferenceDetailObject(sArray);
							// As in the other kinds, the conference bean gets no type from its
							// cells and falls back to "CPFD".
							if (huiYiDetailBean.getType() == null) {
								huiYiDetailBean.setType("CPFD");
							}
							type = huiYiDetailBean.getType();
							id = huiYiDetailBean.getId();
						}
						gotoDetail(type, id);
					} else {
						showAlertDialog();
					}
				}
			} catch (Exception e) {
				showerror(result);
			}
			break;
		case ALMANAC:
			json = new JSONTokener(result);
			try {
				jObject = (JSONObject) json.nextValue();
				if (jObject != null) {
					jsonArray = jObject.getJSONArray("Rows");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							sArray = ((JSONObject) jsonArray.get(i))
									.getJSONArray("Cells");
							NianJian_DetailBean nianJian_DetailBean = createAlmanacDetailObject(sArray);
							// A null type on the almanac bean falls back to "CYFD".
							if (nianJian_DetailBean.getType() == null) {
								nianJian_DetailBean.setType("CYFD");
							}
							type = nianJian_DetailBean.getType();
							id = nianJian_DetailBean.getId();
						}
						gotoDetail(type, id);
					} else {
						showAlertDialog();
					}
				}
			} catch (Exception e) {
				showerror(result);
			}
			break;
		case OTHER:
			json = new JSONTokener(result);
			try {
				jObject = (JSONObject) json.nextValue();
				if (jObject != null) {
					// sType collects the "Type" value of every row in order, and a row without one
					// is skipped by the empty catch. While type is still empty, on the first row,
					// the bean takes that collected text, and each later row reuses the previous
					// type. Example: rows typed "A" then "B" end with type "A".
					StringBuffer sType = new StringBuffer();
					jsonArray = jObject.getJSONArray("Rows");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jObject2 = ((JSONObject) jsonArray
									.get(i));
							try {
								sType.append(jObject2.get("Type"));
							} catch (Exception e) {
							}
							sArray = jObject2.getJSONArray("Cells");
							bean = createOtherDetailObject(sArray);
							PagerDirector_lBean pb = CommonUtils
									.changeBean(bean);
							if (type.toString().isEmpty()) {
								pb.setType(sType.toString());
							} else {
								pb.setType(type.toString());
							}
							type = pb.getType();
							id = pb.getId();
						}
						gotoDetail(type, id);
					} else {
						showAlertDialog();
					}
				}
			} catch (Exception e) {
				showerror(result);
			}
			break;
		case XSKB_WWWX:
			json = new JSONTokener(result);
			try {
				jObject = (JSONObject) json.nextValue();
				if (jObject != null) {
					// Here a type from an earlier row overrides the bean's own. On the first row
					// the bean keeps whatever type changeBean gave it, and an empty one falls back
					// to the Type values collected so far, which later rows then carry over.
					StringBuffer sType = new StringBuffer();
					jsonArray = jObject.getJSONArray("Rows");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jObject2 = ((JSONObject) jsonArray
									.get(i));
							try {
								sType.append(jObject2.get("Type"));
							} catch (Exception e) {
							}
							sArray = jObject2.getJSONArray("Cells");
							bean = createOtherDetailObject(sArray);
							PagerDirector_lBean pb = CommonUtils
									.changeBean(bean);
							if (!type.toString().isEmpty()) {
								pb.setType(type.toString());
							}
							type = pb.getType();
							if (TextUtils.isEmpty(type)) {
								type = sType.toString();
							}
							id = pb.getId();
						}
						gotoDetail(type, id);
					} else {
						showAlertDialog();
					}
				}
			} catch (Exception e) {
				showerror(result);
			}
			break;
		case BASICEDU:
			json = new JSONTokener(result);
			try {
				jObject = (JSONObject) json.nextValue();
				if (jObject != null) {
					jsonArray = jObject.getJSONArray("Rows");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							sArray = ((JSONObject) jsonArray.get(i))
									.getJSONArray("Cells");
							bean = createOtherDetailObject(sArray);
							if (bean.getType() == null) {
								bean.setType("BASICEDU");
							}
							type = bean.getType();
							id = bean.getId();
							// Keeps only the first four characters of a longer physical table
							// name, so "ABCDE" becomes "ABCD". A name of four characters or fewer
							// leaves physicalName at its previous value, which is empty on the
							// first row; the three-argument gotoDetail then opens nothing. A
							// missing name makes length() throw, which ends in the toast.
							if (bean.getPhysicalTableName().length() > 4) {
								physicalName = bean.getPhysicalTableName()
										.substring(0, 4);
							}
							MyLog.v("detail", "physicalName = " + physicalName);
						}
						gotoDetail(type, id, physicalName);
					} else {
						showAlertDialog();
					}
				}
			} catch (Exception e) {
				showerror(result);
			}
			break;
		case CHKD:
			json = new JSONTokener(result);
			try {
				jObject = (JSONObject) json.nextValue();
				if (jObject != null) {
					jsonArray = jObject.getJSONArray("Rows");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							sArray = ((JSONObject) jsonArray.get(i))
									.getJSONArray("Cells");
							bean = createOtherDetailObject(sArray);
							if (bean.getType() == null) {
								bean.setType("CHKD");
							}
							type = bean.getType();
							id = bean.getId();
							// CHKD passes the whole physical table name, not a four-character
							// prefix.
							physicalName = bean.getPhysicalTableName();
						}
						gotoDetail(type, id, physicalName);
					} else {
						showAlertDialog();
					}
				}
			} catch (Exception e) {
				showerror(result);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens nothing when type or id is empty. Otherwise it hands the activity, id and type to
	 * CheckLiteratureType and prints any exception that call throws.
	 */
	private void gotoDetail(String type, String id) {
		try {
			if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
				CheckLiteratureType.checkType(mActivity, id, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like the two-value form, but it also requires a non-empty physical name and passes it along
	 * with a fixed 0 argument.
	 */
	private void gotoDetail(String type, String id, String physicalName) {
		try {
			if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)
					&& !TextUtils.isEmpty(physicalName)) {
				CheckLiteratureType.checkType(mActivity, id, type, 0,
						physicalName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns without showing anything when the activity is gone, is finishing, or mWay is not 0.
	 * Otherwise it shows the home_dialog layout and closes it from the home_alert_ok button.
	 */
	private void showAlertDialog() {
		if (mActivity != null && !mActivity.isFinishing()) {
			if (mWay != 0) {
				return;
			}
			View layout = LayoutInflater.from(mActivity).inflate(
					R.layout.home_dialog, null, false);
			Button btn = (Button) layout.findViewById(R.id.home_alert_ok);

			final AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
					.setView(layout).create();
			// A transparent window background lets only the inflated layout show, without the
			// default dialog frame behind it.
			alertDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			alertDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_APPLICATION);
			alertDialog.show();
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			});
		}

	}

	/**
	 * Toasts the raw response text, so after a parse failure the user sees whatever the fetch
	 * returned.
	 */
	private void showerror(String result) {
		Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds a journal bean from one row's cells, each an object with "Name" and "Value". Unknown
	 * names are ignored, and a later duplicate name overwrites an earlier one. A cell that is not
	 * an object, or lacks either key, is skipped by the empty catch. Title, FileName, SourceCode,
	 * YearIssue, TableName and Id lose every '#' and '$', so "#A1$" becomes "A1". No cell sets the
	 * type.
	 */
	public static PagerDirector_lBean createJournalObject(
			JSONArray sArray) {
		PagerDirector_lBean pb = new PagerDirector_lBean();
		for (int j = 0; j < sArray.length(); j++) {
			try {
				JSONObject jsonObject3 = (JSONObject) sArray.get(j);
				String name = jsonObject3.getString("Name");
				String value = jsonObject3.getString("Value");
				if ("Title".equals(name)) {
					pb.setTitle(value.replace("#", "").replace("$", ""));
				} else if ("Summary".equals(name)) {
					pb.setSummary(value);
				} else if ("FileName".equals(name)) {
					pb.setFileName(value.replace("#", "").replace("$", ""));
				} else if ("Creator".equals(name)) {
					pb.setCreator(value);
				} else if ("PublishDate".equals(name)) {
					pb.setPublishDate(value);
				} else if ("SourceCode".equals(name)) {
					pb.setSourceCode(value.replace("#", "").replace("$", ""));
				} else if ("PageRange".equals(name)) {
					pb.setPageRange(value);
				} else if ("CitedTimes".equals(name)) {
					pb.setCitedTimes(value);
				} else if ("Date".equals(name)) {
					pb.setDate(value);
				} else if ("DownloadedTimes".equals(name)) {
					pb.setDownloadedTimes(value);
				} else if ("ISSN".equals(name)) {
					pb.setISSN(value);
				} else if ("KeyWords".equals(name)) {
					pb.setKeyWords(value);
				} else if ("PageCount".equals(name)) {
					pb.setPageCount(value);
				} else if ("Source".equals(name)) {
					pb.setSource(value);
				} else if ("FileSize".equals(name)) {
					pb.setFileSize(value);
				} else if ("Contributor".equals(name)) {
					pb.setContributor(value);
				} else if ("YearIssue".equals(name)) {
					pb.setYearIssue(value.replace("#", "").replace("$", ""));
				} else if ("TableName".equals(name)) {
					pb.setTableName(value.replace("#", "").replace("$", ""));
				} else if ("Id".equals(name)) {
					pb.setId(value.replace("#", "").replace("$", ""));
				}
			} catch (Exception e) {
			}
		}
		return pb;
	}

	/**
	 * Walks the cells the same way for the MASTER and DOCTOR kinds. Title, FileName, SourceCode,
	 * Id and Tutor lose every '#' and '$'. No type is set, so gotoDetail fills it from the query
	 * kind.
	 */
	public static BoShi_DetailBean createMasterObject(JSONArray sArray) {
		BoShi_DetailBean bd = new BoShi_DetailBean();
		for (int j = 0; j < sArray.length(); j++) {
			try {
				JSONObject jsonObject3 = (JSONObject) sArray.get(j);
				String name = jsonObject3.getString("Name");
				String value = jsonObject3.getString("Value");
				if ("Title".equals(name)) {
					bd.setTitle(value.replace("#", "").replace("$", ""));
				} else if ("Summary".equals(name)) {
					bd.setSummary(value);
				} else if ("FileName".equals(name)) {
					bd.setFileName(value.replace("#", "").replace("$", ""));
				} else if ("Creator".equals(name)) {
					bd.setCreator(value);
				} else if ("SourceCode".equals(name)) {
					bd.setSourceCode(value.replace("#", "").replace("$", ""));
				} else if ("CitedTimes".equals(name)) {
					bd.setCitedTimes(value);
				} else if ("Date".equals(name)) {
					bd.setDate(value);
				} else if ("DownloadedTimes".equals(name)) {
					bd.setDownloadedTimes(value);
				} else if ("KeyWords".equals(name)) {
					bd.setKeyWords(value);
				} else if ("PageCount".equals(name)) {
					bd.setPageCount(value);
				} else if ("Source".equals(name)) {
					bd.setSource(value);
				} else if ("FileSize".equals(name)) {
					bd.setFileSize(value);
				} else if ("Id".equals(name)) {
					bd.setId(value.replace("#", "").replace("$", ""));
				} else if ("Tutor".equals(name)) {
					bd.setTutor(value.replace("#", "").replace("$", ""));
				}
			} catch (Exception e) {
			}
		}
		return bd;
	}

	/**
	 * Same cell walk for the CONFERENCE kind. Only Title, FileName and Id are stripped; TableName
	 * is kept verbatim here, unlike in the journal walk.
	 */
	public static HuiYi_DetailBean createConferenceDetailObject(JSONArray sArray) {
		HuiYi_DetailBean hydb = new HuiYi_DetailBean();
		for (int j = 0; j < sArray.length(); j++) {
			try {
				JSONObject jsonObject3 = (JSONObject) sArray.get(j);
				String name = jsonObject3.getString("Name");
				String value = jsonObject3.getString("Value");
				if ("Title".equals(name)) {
					hydb.setTitle(value.replace("#", "").replace("$", ""));
				} else if ("Summary".equals(name)) {
					hydb.setSummary(value);
				} else if ("FileName".equals(name)) {
					hydb.setFileName(value.replace("#", "").replace("$", ""));
				} else if ("Creator".equals(name)) {
					hydb.setCreator(value);
				} else if ("CitedTimes".equals(name)) {
					hydb.setCitedTimes(value);
				} else if ("Date".equals(name)) {
					hydb.setDate(value);
				} else if ("DownloadedTimes".equals(name)) {
					hydb.setDownloadedTimes(value);
				} else if ("KeyWords".equals(name)) {
					hydb.setKeyWords(value);
				} else if ("Source".equals(name)) {
					hydb.setSource(value);
				} else if ("TableName".equals(name)) {
					hydb.setTableName(value);
				} else if ("Id".equals(name)) {
					hydb.setId(value.replace("#", "").replace("$", ""));
				} else if ("Subject".equals(name)) {
					hydb.setSubject(value);
				} else if ("ConferenceName".equals(name)) {
					hydb.setConferenceName(value);
				} else if ("Sponsor".equals(name)) {
					hydb.setSponsor(value);
				} else if ("Contributor".equals(name)) {
					hydb.setContributor(value);
				}
			} catch (Exception e) {
			}
		}
		return hydb;
	}

	/**
	 * Same cell walk for the PAPER kind. Title, Subject, Id and FileName lose every '#' and '$'.
	 */
	public static BaoZhi_DetailBean createPaperDetailObject(JSONArray sArray) {
		BaoZhi_DetailBean bzdb = new BaoZhi_DetailBean();
		for (int j = 0; j < sArray.length(); j++) {
			try {
				JSONObject jsonObject3 = (JSONObject) sArray.get(j);
				String name = jsonObject3.getString("Name");
				String value = jsonObject3.getString("Value");
				if ("FileSize".equals(name)) {
					bzdb.setFileSize(value);
				} else if ("PageCount".equals(name)) {
					bzdb.setPageCount(value);
				} else if ("UpdateDate".equals(name)) {
					bzdb.setUpdateDate(value);
				} else if ("Title".equals(name)) {
					bzdb.setTitle(value.replace("#", "").replace("$", ""));
				} else if ("Subject".equals(name)) {
					bzdb.setSubject(value.replace("#", "").replace("$", ""));
				} else if ("Creator".equals(name)) {
					bzdb.setCreator(value);
				} else if ("Id".equals(name)) {
					bzdb.setId(value.replace("#", "").replace("$", ""));
				} else if ("Contributor".equals(name)) {
					bzdb.setContributor(value);
				} else if ("Source".equals(name)) {
					bzdb.setSource(value);
				} else if ("SourceCode".equals(name)) {
					// Removes only whole runs of three. For "##A$$$", the first replace finds no
					// "###" and changes nothing, and the second drops "$$$", giving "##A".
					bzdb.setSourceCode(value.replace("###", "").replace("$$$",
							""));
				} else if ("TableName".equals(name)) {
					bzdb.setTableName(value);
				} else if ("FileName".equals(name)) {
					bzdb.setFileName(value.replace("#", "").replace("$", ""));
				} else if ("Summary".equals(name)) {
					bzdb.setSummary(value);
				} else if ("DownloadedTimes".equals(name)) {
					bzdb.setDownloadedTimes(value);
				} else if ("CitedTimes".equals(name)) {
					bzdb.setCitedTimes(value);
				} else if ("KeyWords".equals(name)) {
					bzdb.setKeyWords(value);
				}
			} catch (Exception e) {
			}
		}

		return bzdb;
	}

	/**
	 * Same cell walk for the ALMANAC kind. Title is kept as is, and Source, like the PAPER
	 * SourceCode, loses only "###" and "$$$" runs.
	 */
	public static NianJian_DetailBean createAlmanacDetailObject(JSONArray sArray) {
		NianJian_DetailBean njdb = new NianJian_DetailBean();
		for (int j = 0; j < sArray.length(); j++) {
			try {
				JSONObject jsonObject3 = (JSONObject) sArray.get(j);
				String name = jsonObject3.getString("Name");
				String value = jsonObject3.getString("Value");
				if ("Title".equals(name)) {
					njdb.setTitle(value);
				} else if ("Summary".equals(name)) {
					njdb.setSummary(value);
				} else if ("FileName".equals(name)) {
					njdb.setFileName(value.replace("#", "").replace("$", ""));
				} else if ("Creator".equals(name)) {
					njdb.setCreator(value);
				} else if ("CitedTimes".equals(name)) {
					njdb.setCitedTimes(value);
				} else if ("Date".equals(name)) {
					njdb.setDate(value);
				} else if ("DownloadedTimes".equals(name)) {
					njdb.setDownloadedTimes(value);
				} else if ("KeyWords".equals(name)) {
					njdb.setKeyWords(value);
				} else if ("Source".equals(name)) {
					njdb.setSource(value.replace("###", "").replace("$$$", ""));
				} else if ("TableName".equals(name)) {
					njdb.setTableName(value);
				} else if ("Id".equals(name)) {
					njdb.setId(value.replace("#", "").replace("$", ""));
				} else if ("Subject".equals(name)) {
					njdb.setSubject(value);
				} else if ("Contributor".equals(name)) {
					njdb.setContributor(value);
				}
			} catch (Exception e) {
			}
		}
		return njdb;
	}

	/**
	 * Bean shared by the OTHER, XSKB_WWWX, BASICEDU and CHKD parses. Only Title, Id and
	 * PhysicalTableName are stripped of '#' and '$'; FileName, SourceCode and YearIssue are stored
	 * verbatim. No cell sets the type, so callers fall back to row Type values or the query code.
	 */
	public static SearchResultBean createOtherDetailObject(JSONArray sArray) {
		SearchResultBean srb = new SearchResultBean();
		for (int j = 0; j < sArray.length(); j++) {
			try {
				JSONObject jsonObject3 = (JSONObject) sArray.get(j);
				String name = jsonObject3.getString("Name");
				String value = jsonObject3.getString("Value");
				if ("Title".equals(name)) {
					srb.setTitle(value.replace("#", "").replace("$", ""));
				} else if ("CitedTimes".equals(name)) {
					srb.setCitedTimes(value);
				} else if ("DownloadedTimes".equals(name)) {
					srb.setDownloadedTimes(value);
				} else if ("Creator".equals(name)) {
					srb.setCreator(value);
				} else if ("Source".equals(name)) {
					srb.setSource(value);
				} else if ("UpdateDate".equals(name)) {
					srb.setUpdateDate(value);
				} else if ("Summary".equals(name)) {
					srb.setSummary(value);
				} else if ("Year".equals(name)) {
					srb.setYear(value);
				} else if ("FileName".equals(name)) {
					srb.setFileName(value);
				} else if ("PublishDate".equals(name)) {
					srb.setPublishDate(value);
				} else if ("SourceCode".equals(name)) {
					srb.setSourceCode(value);
				} else if ("PageRange".equals(name)) {
					srb.setPageRange(value);
				} else if ("Date".equals(name)) {
					srb.setDate(value);
				} else if ("ISSN".equals(name)) {
					srb.setISSN(value);
				} else if ("KeyWords".equals(name)) {
					srb.setKeyWords(value);
				} else if ("PageCount".equals(name)) {
					srb.setPageCount(value);
				} else if ("FileSize".equals(name)) {
					srb.setFileSize(value);
				} else if ("Contributor".equals(name)) {
					srb.setContributor(value);
				} else if ("YearIssue".equals(name)) {
					srb.setYearIssue(value);
				} else if ("Id".equals(name)) {
					srb.setId(value.replace("#", "").replace("$", ""));
				} else if ("PhysicalTableName".equals(name)) {
					srb.setPhysicalTableName(value.replace("#", "").replace(
							"$", ""));
				}
			} catch (Exception e) {
			}
		}
		return srb;
	}

}
