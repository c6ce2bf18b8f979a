/*
 * Groups the app's string and boolean constants into nested interfaces by purpose: configuration
 * switches, crash handling, log tags, shared preference keys and intent extra keys. Fields
 * declared in an interface are implicitly public, static and final, so the mixed modifiers here
 * change nothing. Each value is a compile-time constant inlined into the code that reads it, so
 * changing one needs the callers to be recompiled. Callers refer to them by path, such as
 * Constant.LogTag.leader_manager in CheckLiteratureType or Constant.Crash.KEY_ERROR in
 * CrashLogUtil. The tags hw_push and umeng_push hold one shared value, so filtering logs by it
 * shows both.
 */
package com.drarorel.android.cnkimoble.util;

/**
 * 常量
 * 
 */
public interface Constant {

	/**
	 * App配置
	 */
	interface AppConfig {

		/** 是否是Debug模式 */
		static final boolean isDebugMode=false;

		/** 是否开启log */
		static final boolean isLogEnable = false;

	}

	/**
	 * 崩溃
	 */
	interface Crash {
		/**出错了异常弹框*/
		final static boolean ISSHOWERROR = true;
		/** 捕获异常发送的页面广播 */
		final static String ACTION_ERROR_HAPPEN = "ACTION_ERROR_HAPPEN";
		/** 收集错误的 */
		final static String KEY_ERROR = "error";

		/**
		 * CrashLogUtil appends this after "/crash/" under the external storage root and then puts
		 * the log file name directly after it. The trailing slash is therefore what separates the
		 * directory from the file name. Without it, the two would run together into one path
		 * segment.
		 */
		final static String subDir = "cnkimobile/";
	}

	/**
	 * 日志
	 */
	interface LogTag {
		/** 账号相关 */
		final static String account = "useraccount";
		/** 登录相关 */
		final static String login = "mylogin";
		/** 滚动 */
		final static String myscroll = "myscroll";
		/** 相机 */
		final static String camera = "mycamera";
		/** 崩溃 */
		final static String crash = "mycrash";
		/** URL */
		final static String url = "myurl";
		/** 我的资源的日志 */
		final static String mylibrary = "mylibrary";
		/**领导人日志*/
		final static String leader_manager = "leadermanager";
		/**写日志*/
		final static String writelog = "writelog";
		/**项目关注*/
		final static String project_attention = "project_attention";
		/**作者关注*/
		final static String writer_attention = "writer_attention";
		/**会议关注*/
		final static String meet_attention = "meet_attention";
		/**专题*/
		final static String theme_attention = "theme_attention";
		/**知网快讯*/
		final static String fastnews = "fastnews";
		/**关注*/
		final static String allattention = "allattention";
		/**统计接口*/
		final static String app_statist = "app_statist";
		/**新消息处理聊天接口*/
		final static String message_chat = "message_chat";
		/**old源文件的key*/
		public final static String html_from = "html_from";
		/**阅读一篇文章时间统计*/
		public final static String cost_time = "cost_time";
		/**期刊订阅*/
		public final static String journal_subscribe = "journal_subscribe";
		/**选题推荐*/
		public final static String theme_recommand = "themerecommand";
		/**华为push*/
		public final static String hw_push = "commonpush";
		/**友盟*/
		public static final String umeng_push = "commonpush";
		/**读文章请求的API*/
		public final static String read_article = "read_article";
		/**微信支付日志*/
		public final static String weixin_pay = "weixin_pay";
		/**讨论相关*/
		public final static String relate = "relate";
		/**热点话题*/
		public final static String hot_topic = "hot_topic";
		/**高级检索*/
		public final static String senior_search = "senior_search";
	}

	// Sharepreference保存的字段
	interface SPKey {
		/**应用的versionCode*/
		final static String version_code = "version_code";
		/**应用新包的总长度*/
		final static String new_app_total_length = "new_app_total_length";
		/**同步开关是否开着*/
		final static String is_synchronize_closed = "is_synchronize_closed";
		/**暂不更新忽略升级提醒时间*/
		public final static String time_remind_close_version_update = "time_remind_close_version_update";
		/**暂不更新忽略升级提醒间隔*/
		public final static String remind_intervale_version_update = "remind_intervale_version_update";
		/**选题关注json*/
		public final static String json_theme_attention = "json_theme_attention";
		/**选题搜索值*/
		public final static String id_search_pattern = "id_search_pattern";
	}
	
	/** IntentKey */
	interface IntentKey {
		/** 判断，是否已经登陆 */
		final static String is_login = "is_login";
		/** 充值金额 */
		final static String recharge_money = "recharge_money";
		/** 广播小文件请求失败传回的错误码 */
		final static String error_code = "error_code";
		/** 标志更新的业务数据 */
		final static String UPDATE_INFO = "update_info";
		/** 用来标志从哪个url进来的 */
		public final static String URL_POSITION = "url_position";
		/** MyLibrary一级页面 的位置 */
		public final static String position_my_library = "position_my_library";
		/** 项目Bean */
		public final static String project_item_bean = "project_item_bean";
		/** 项目ID */
		public final static String project_item_bean_id = "project_item_bean_id";
		/** 项目详情 */
		public final static String project_detail_bean = "project_detail_bean";
		
	}
}
