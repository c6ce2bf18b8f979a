/*
 * Identifies the device's ROM family. It loads build.prop from the system partition into
 * Properties and checks the MIUI keys first, then the EMUI keys. Only if neither set is present
 * does it read ro.build.display.id by reflection on android.os.SystemProperties and look for
 * "flyme". An IOException while reading build.prop leaves the result unknown and skips the Flyme
 * check. getDeviceHardwareInfo separately joins Build fields into one key=value string.
 */
package com.drarorel.android.cnkimoble.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public class SystemTypeUtil {
	private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
	private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
	public static final String SYS_MIUI = "sys_miui";

	private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
	private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
	private static final String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";
	public static final String SYS_EMUI = "sys_emui";
	public static final String SYS_UNKNOWN = "sys_unknown";
	public static final String SYS_FLYME = "sys_flyme";

	/**
	 * 返回手机系统类型
	 * @return
	 */
	public static String getSystem() {
		String SYS = SYS_UNKNOWN;

		try {
			// 加载系统属性文件，并实例化
			Properties prop = new Properties();
			// Environment.getRootDirectory() is the system partition root, so this opens
			// build.prop there. If the file cannot be opened or read, the catch below logs the
			// error and the method returns SYS_UNKNOWN.
			FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
			try {
				prop.load(in);
			} finally {
				// Closing in finally releases the stream even when load throws.
				in.close();
			}

			// Any one of the three keys is enough, and the null default makes an absent key read
			// as null.
			if (prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null) {
				// system is miui system
				SYS = SYS_MIUI;

			} else if (prop.getProperty(KEY_EMUI_API_LEVEL, null) != null || prop.getProperty(KEY_EMUI_VERSION, null) != null || prop.getProperty(KEY_EMUI_CONFIG_HW_SYS_VERSION, null) != null) {
				SYS = SYS_EMUI;
			} else if (getMeizuFlymeOSFlag().toLowerCase().contains("flyme")) {
				// Matching goes through toLowerCase, so any capitalisation of "flyme" in the
				// display id counts.
				return SYS_FLYME;
			}
		} catch (IOException e) {
			LogSuperUtil.i("app_statist","e="+e);
		}
		return SYS;
	}

	/** Meizu Flyme OS **/
	public static String getMeizuFlymeOSFlag() {
		// If the reflective lookup fails, the empty default comes back instead of null, so the
		// caller's toLowerCase does not throw.
		return getSystemProperty("ro.build.display.id", "");
	}

	private static String getSystemProperty(String propName, String defaultValue) {
		String value = defaultValue;
		Class<?> c = null;
		try {
			// SystemProperties is reached by name through reflection. Its get method is static, so
			// the receiver passed to invoke is ignored.
			c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			value = (String) (get.invoke(c, propName, defaultValue));
		} catch (Exception e) {
			// 反射失败时使用默认值
		}
		return value;
	}

	/** 获取手机硬件信息 **/
	public static String getDeviceHardwareInfo() {
		// Each field adds a comma before its pair, so the result starts with a comma, as in
		// ",board=X,brand=Y,...". TIME is the build time in milliseconds since the epoch.
		String info = "";
		// 主板：android.os.Build.BOARD ; 品牌 Build.BRAND ; cpu指令集 CPU_ABI
		// 设备参数 Build.DEVICE ; 显示屏参数 Build.DISPLAY
		// 唯一编号 Build.FINGERPRINT ; 编译主机 Build.HOST
		// 修订版本列表 Build.ID; 硬件制造商 Build.MANUFACTURER ;
		// 版本 Build.MODEL ; 产品名称 Build.PRODUCT ; 描述Build的标签 Build.TAGS ;
		// 编译时间 Build.TIME ; Builder类型 Build.TYPE ; 用户名 Build.USER
		String board = android.os.Build.BOARD;
		info += ",board=" + board;
		String brand = android.os.Build.BRAND;
		info += ",brand=" + brand;
		String cpuABI = android.os.Build.CPU_ABI;
		info += ",cpuABI=" + cpuABI;
		String device = android.os.Build.DEVICE;
		info += ",device=" + device;
		String display = android.os.Build.DISPLAY;
		info += ",display=" + display;
		String fingerprint = android.os.Build.FINGERPRINT;
		info += ",fingerprint=" + fingerprint;
		String host = android.os.Build.HOST;
		info += ",host=" + host;
		String id = android.os.Build.ID;
		info += ",id=" + id;
		String manufacturer = android.os.Build.MANUFACTURER;
		info += ",manufacturer=" + manufacturer;
		String model = android.os.Build.MODEL;
		info += ",model=" + model;
		String product = android.os.Build.PRODUCT;
		info += ",product=" + product;
		String tags = android.os.Build.TAGS;
		info += ",tags=" + tags;
		long time = android.os.Build.TIME;
		info += ",time=" + time;
		String type = android.os.Build.TYPE;
		info += ",type=" + type;
		String user = android.os.Build.USER;
		info += ",user=" + user;
		return info;
	}
}
