/*
 * Collects device, network, storage, display and app facts, mostly as strings ready for reporting.
 * Many getters keep their result in a static field and recompute only while that field is empty,
 * so a read that yields "" or null is retried on the next call, while a non-empty value is kept
 * for the life of the process. Most readers check the needed permission through hasPermission
 * first, catch any Throwable, log it and return an empty default. Memory and storage sizes are
 * reported as "available/total" in units of 1,000,000 bytes.
 */
package com.tencent.odk.player.client.repository;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import bili.HelperUtils;
import bili.PrivacyHookHelper;

import com.tencent.gamehelper.utils.DevicePrivacyInfoUtils;
import com.tencent.odk.player.client.prefs.CpuInfo;
import com.tencent.odk.player.client.prefs.DeviceCheck;
import com.tencent.odk.player.client.prefs.Logger;
import com.tencent.odk.player.client.prefs.StreamUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfo {
	/**
	 * Empty means not yet read; getMacAddress keeps retrying until a non-empty value is found.
	 */
	private static volatile String macAddress = "";
	/**
	 * Holds the MAC address string, filled by initMacAddress or getDeviceId.
	 */
	private static String deviceId = "";
	private static String ipAddress = "";
	/**
	 * Last value read by getPhoneValue; returned as a fallback when the telephony service is
	 * missing.
	 */
	private static long phoneValue = 0L;
	/**
	 * Total RAM in bytes from /proc/meminfo; -1 until the first read. A failed read stores 1,
	 * which counts as cached.
	 */
	private static long totalMemory = -1L;
	/**
	 * Cache used inside computeDiskUsage, separate from the diskUsage field that getDiskUsage
	 * fills.
	 */
	private static String diskUsageCache = null;
	private static String deviceInfo = null;
	/**
	 * -1 means not checked yet; afterwards 1 for an emulator, 0 otherwise.
	 */
	private static long emulatorFlag = -1L;
	private static String timeZone;
	private static String networkType;
	private static String memoryUsage;
	private static String language = null;
	private static String sdkVersion = null;
	private static String sensorList = null;
	private static String manufacturer = null;
	private static String hardwareId = null;
	private static String packageName = null;
	private static String wifiDetail = null;
	private static String cellInfo = null;
	private static String screenDpi = null;
	private static String cpuInfo = null;
	private static String sdcardUsage = null;
	private static String appSignature = null;
	private static String processName = null;
	private static String subscriberId = null;
	private static String launcherPackage = null;
	private static String diskUsage = null;
	private static String simOperator = null;
	private static String screenSize = null;
	/**
	 * Reflective handle to SystemProperties.get, looked up once and reused by
	 * getWifiInterfaceName.
	 */
	static volatile Method systemPropertiesGetter;

	/**
	 * Returns null without ACCESS_WIFI_STATE, when the service is missing, or when the lookup
	 * throws.
	 */
	public static WifiInfo getWifiInfo(Context context) {
		if (hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
			Context appContext = context.getApplicationContext();
			try {
				WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
				if (wifiManager != null)
					return PrivacyHookHelper.hookConnectionInfo(wifiManager, "com.tencent.odk.player.client.repository.a.A");
			} catch (Throwable e) {
				Logger.error("getWifiInfo", e);
			}
		}
		return null;
	}

	/**
	 * On Android M and later the MAC comes from the wifi network interface; earlier it comes from
	 * WifiInfo. An empty result is not treated as cached, so later calls try again.
	 */
	public static String getMacAddress(Context context) {
		if (!TextUtils.isEmpty(macAddress))
			return macAddress;

		if (isAndroidMOrLater())
			macAddress = getMacAddressFromInterface();
		else {
			macAddress = readWifiMacAddress(context);
		}
		return macAddress;
	}

	public static String getSystemMemory(Context context) {
		try {
			// Integer division by 1,000,000; e.g. 1,500,000,000 available and 3,900,000,000 total
			// give "1500/3900". Any error yields null.
			long avail = getAvailMemory(context) / 1000000L;
			long total = getTotalMemory() / 1000000L;
			return String.valueOf(avail) + "/" + String.valueOf(total);
		} catch (Throwable e) {
			Logger.error("getSystemMemory", e);
		}
		return null;
	}

	public static long getAvailMemory(Context context) {
		// No guard here; getSystemMemory catches anything this throws.
		ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}

	/**
	 * Returns "" when the permission is absent, the telephony service is missing, or anything
	 * throws.
	 */
	public static String getSimOperator(Context context) {
		try {
			if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
				if (hasPhoneStatePermission(context)) {
					TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					if (telephonyManager != null)
						return telephonyManager.getSimOperator();
				}
			} else
				Logger.warn(String.format("Could not get permission of %s", "android.permission.READ_PHONE_STATE"));
		} catch (Throwable throwable) {
			Logger.error(throwable.getMessage(), throwable);
		}
		return "";
	}

	public static boolean hasPhoneStatePermission(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String pkgName = context.getPackageName();
		// 0 is PackageManager.PERMISSION_GRANTED. Unlike hasPermission, this does not catch
		// exceptions.
		return packageManager.checkPermission("android.permission.READ_PHONE_STATE", pkgName) == 0;
	}

	public static JSONObject getCpuInfo(Context context) {
		// Keys: n is the core count; na is the name, added only if non-empty; fx and fn are the
		// max and min frequency divided by 1,000,000, each added only if positive. E.g. a max of
		// 2,400,000,000 gives fx 2400. A failure partway returns the fields added so far.
		JSONObject json = new JSONObject();
		try {
			json.put("n", CpuInfo.getCoreCount());
			String name = CpuInfo.getName();
			if ((name != null) && (name.length() > 0))
				json.put("na", name);
			int maxFrequency = CpuInfo.getMaxFrequency();
			if (maxFrequency > 0)
				json.put("fx", maxFrequency / 1000000);
			int minFrequency = CpuInfo.getMinFrequency();
			if (minFrequency > 0)
				json.put("fn", minFrequency / 1000000);
		} catch (Throwable e) {
			Logger.error("get cpu error", e);
		}
		return json;
	}

	public static String readNetworkType(Context context) {
		String result = "";
		try {
			// Needs both INTERNET and ACCESS_NETWORK_STATE. The result stays "" if either is
			// missing, if no network is connected, or on error.
			if ((hasPermission(context, "android.permission.INTERNET")) && (hasPermission(context, "android.permission.ACCESS_NETWORK_STATE"))) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if ((networkInfo != null) && (networkInfo.isConnected())) {
					String typeName = networkInfo.getTypeName();
					String extraInfo = PrivacyHookHelper.hookExtraInfo(networkInfo, "com.tencent.odk.player.client.repository.a.H");
					if (typeName != null)
						result = typeName.equalsIgnoreCase("WIFI") ? "WIFI" : typeName.equalsIgnoreCase("MOBILE") ? "MOBILE" : (extraInfo != null) && (extraInfo.trim().length() > 0) ? extraInfo : typeName;
				}
			} else
				Logger.warn(String.format("can not get the permission of %s", "android.permission.ACCESS_WIFI_STATE"));
		} catch (Throwable e) {
			Logger.error(e.getMessage(), e);
		}
		return result;
	}

	public static String readSensorTypes(Context context) {
		try {
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			if (sensorManager != null) {
				// Joins every sensor's type code with commas; e.g. sensors of types 1, 4 and 2
				// give "1,4,2". Returns "" when the service or list is missing, or on error.
				List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
				if (sensors != null) {
					// The ten-characters-per-sensor capacity only sizes the buffer up front.
					StringBuilder builder = new StringBuilder(sensors.size() * 10);
					for (int i = 0; i < sensors.size(); i++) {
						builder.append(sensors.get(i).getType());
						if (i != sensors.size() - 1)
							builder.append(",");
					}
					return builder.toString();
				}
			}
		} catch (Throwable e) {
			Logger.error(e.getMessage(), e);
		}
		return "";
	}

	public static String getWifiBssid(Context context) {
		try {
			// null when WifiInfo is unavailable or the read throws; getWifiSsid below follows the
			// same rules.
			WifiInfo wifiInfo = getWifiInfo(context);
			if (wifiInfo != null)
				return DevicePrivacyInfoUtils.getMacBSSID(wifiInfo, "com.tencent.odk.player.client.repository.a.J");
		} catch (Throwable e) {
			Logger.error("encode error", e);
		}
		return null;
	}

	public static String getWifiSsid(Context context) {
		try {
			WifiInfo wifiInfo = getWifiInfo(context);
			if (wifiInfo != null)
				return DevicePrivacyInfoUtils.getMacSSID(wifiInfo, "com.tencent.odk.player.client.repository.a.K");
		} catch (Throwable e) {
			Logger.error("encode error", e);
		}
		return null;
	}

	public static String readSdcardUsage(Context context) {
		try {
			// Requires WRITE_EXTERNAL_STORAGE and a "mounted" state; otherwise returns null.
			if (!hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
				Logger.info(String.format("can not get the permission of %s", "android.permission.WRITE_EXTERNAL_STORAGE"));
				return null;
			}
			String state = Environment.getExternalStorageState();
			if ((state == null) || (!state.equals("mounted")))
				return null;

			String path = Environment.getExternalStorageDirectory().getPath();
			if (path != null) {
				StatFs statFs = new StatFs(path);
				// The cast applies before the multiplication, so block count times block size is
				// computed in long and cannot overflow int.
				long total = ((long) statFs.getBlockCount() * statFs.getBlockSize() / 1000000L);
				long avail = getSdcardAvail(context);
				return String.valueOf(avail) + "/" + String.valueOf(total);
			}
		} catch (Throwable e) {
			Logger.error(e.getMessage(), e);
		}
		return null;
	}

	public static long getSdcardAvail(Context context) {
		try {
			// Repeats the permission and mount checks so it can be called on its own. Every
			// failure path returns 0.
			if (!hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
				Logger.info(String.format("can not get the permission of %s", "android.permission.WRITE_EXTERNAL_STORAGE"));
				return 0L;
			}
			String state = Environment.getExternalStorageState();
			if ((state == null) || (!state.equals("mounted")))
				return 0L;

			String path = Environment.getExternalStorageDirectory().getPath();
			if (path != null) {
				StatFs statFs = new StatFs(path);
				return (long) statFs.getAvailableBlocks() * statFs.getBlockSize() / 1000000L;
			}
		} catch (Throwable e) {
			Logger.error(e.getMessage(), e);
		}
		return 0L;
	}

	public static String readCurProcessName(Context context) {
		// Matches this pid against the running-process list. If that list is null, it falls back
		// to parsing ps output. Returns "" when no entry matches or an exception occurs.
		int myPid = android.os.Process.myPid();
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = DevicePrivacyInfoUtils.getRunningAppProcesses(activityManager, "com.tencent.odk.player.client.repository.a.N");
			if (processes == null) {
				return getProcessNameByShell(context, String.valueOf(myPid));
			}
			for (ActivityManager.RunningAppProcessInfo info : processes)
				if (info.pid == myPid)
					return info.processName;
		} catch (Exception e) {
			Logger.error("getCurProcessName", e);
		}
		return "";
	}

	public static String getSubscriberId(Context context) {
		// Only a non-empty result is kept; null or "" is read again on the next call.
		if (TextUtils.isEmpty(subscriberId)) {
			subscriberId = readSubscriberId(context);
		}
		return subscriberId;
	}

	public static String readSubscriberId(Context context) {
		try {
			// Returns "" without the permission or on error. Returns null when the permission is
			// granted but no id comes back.
			if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
				String result = null;
				if (hasPhoneStatePermission(context)) {
					TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					result = HelperUtils.getSubscriberId(telephonyManager, "com.tencent.odk.player.client.repository.a.P");
				}
				if (result != null)
					return result;
				return null;
			}
		} catch (Throwable e) {
			Logger.error(e.getMessage(), e);
		}
		return "";
	}

	public static String getLauncherPackageName(Context context) {
		// A null result is not cached, so the launcher lookup runs again on the next call.
		if (TextUtils.isEmpty(launcherPackage)) {
			launcherPackage = readLauncherPackageName(context);
		}
		return launcherPackage;
	}

	public static String readLauncherPackageName(Context context) {
		if (context == null)
			return null;
		try {
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.HOME");
			// Resolves the default handler for the MAIN/HOME intent.
			ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
			if (resolveInfo == null)
				return null;

			if (resolveInfo.activityInfo == null) {
				return null;
			}

			// A package of "android" is the system's own chooser answering, not a single default
			// launcher, so null is returned.
			if (resolveInfo.activityInfo.packageName.equals("android"))
				return null;

			return resolveInfo.activityInfo.packageName;
		} catch (Throwable e) {
			Logger.warn("getLauncherPackageName", e);
		}
		return null;
	}


	public static final String getScreenDpi(Context context) {
		try {
			// Caches "xdpi*ydpi" from the default display; both are floats, e.g. "420.0*420.0". On
			// failure the current cached value is returned, which may be null.
			if (TextUtils.isEmpty(screenDpi)) {
				DisplayMetrics metrics = new DisplayMetrics();
				((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
				screenDpi = metrics.xdpi+"*"+metrics.ydpi;
			}
		} catch (Throwable e) {
			Logger.warn("getDpi", e);
		}
		return screenDpi;
	}

	public static String getAppSignature(Context context) {
		if (TextUtils.isEmpty(appSignature)) {
			appSignature = computeAppSignature(context);
		}
		return appSignature;
	}

	public static String computeAppSignature(Context context) {
		Context appContext = context.getApplicationContext();
		try {
			// Flag 64 is PackageManager.GET_SIGNATURES, which fills packageInfo.signatures.
			PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 64);
			if (packageInfo == null) {
				Logger.warn("packageInfo is null ");
				return "";
			}

			Signature[] signatures = packageInfo.signatures;
			if ((signatures == null) || (signatures.length == 0)) {
				Logger.warn(String.format("signatures is null", new Object[0]));
				return "";
			}

			byte[] signatureBytes = signatures[0].toByteArray();
			// SHA-1 of the first signing certificate, written as upper-case hex bytes joined by
			// colons; e.g. digest bytes 0x0A and 0xFF give "0A:FF". Returns "" on any failure.
			byte[] digest = MessageDigest.getInstance("SHA1").digest(signatureBytes);
			int length = digest.length;
			StringBuffer buffer = new StringBuffer();
			for(int i = 0; i<length; i++) {
				String hex = Integer.toHexString(digest[i] & 0xFF).toUpperCase(Locale.US);
				// Pads single-digit bytes so each always shows two hex characters.
				if (hex.length() == 1) {
					buffer.append("0");
				}
				buffer.append(hex);
				if (i != length - 1)
					buffer.append(":");
			}
			return buffer.toString();
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("getCurAppSHA1Signature", e);
		} catch (NoSuchAlgorithmException e) {
			Logger.error("getCurAppSHA1Signature", e);
		} catch (Throwable e) {
			Logger.error("getCurAppSHA1Signature", e);
		}
		return "";
	}

	public static String getProcessName(Context context) {
		// PlayerPrefs appends this name to every key, so an empty read here changes the keys it
		// builds until a later call succeeds.
		if (TextUtils.isEmpty(processName)) {
			processName = readCurProcessName(context);
		}
		return processName;
	}




	private static String readWifiMacAddress(Context context) {
		// Used only before Android M. Returns "" when context is null, the permission is missing,
		// WifiInfo is null or the address is null. An exception is logged as a permission problem.
		String result = "";
		if (context == null) {
			return result;
		}
		try {
			if (hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
				WifiInfo wifiInfo = getWifiInfo(context);
				if (wifiInfo == null) {
					return result;
				}
				result = DevicePrivacyInfoUtils.getMacAddr(wifiInfo, "com.tencent.odk.player.client.repository.a.V");
				if (result == null) {
					result = "";
				}
			}
		} catch (Throwable e) {
			Logger.info(String.format("Could not get permission of %s",
					new Object[] { "android.permission.ACCESS_WIFI_STATE" }));
		}

		return result;
	}


	/**
	 * 预先初始化deviceId
	 */
	public static void initMacAddress(Context context) {
		// Has the same effect as getDeviceId but returns nothing; the id is the MAC address.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = getMacAddress(context);
		}
	}

	public final static String getDeviceId(Context context) {
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = getMacAddress(context);
		}
		return deviceId;
	}

	public final static String getIpAddress(Context context) {
		if (TextUtils.isEmpty(ipAddress)) {
			WifiInfo wifiInfo = getWifiInfo(context);
			if (wifiInfo != null) {
				int ipInt = wifiInfo.getIpAddress();
				if (ipInt == 0)
					return "0.0.0.0";
				ipAddress = (ipInt & 0xFF) + "." + ((ipInt >> 8) & 0xFF) + "." + ((ipInt >> 16) & 0xFF) + "."
						+ ((ipInt >> 24) & 0xFF);
			}
		}
		return ipAddress;
	}

	public static final long getUnitValue(Context context) {
		return 1L;
	}

	public final static long getPhoneValue(Context context) {
		// Not cached: re-reads the telephony network type on every call. If the service is
		// missing, the previous value is returned; if the read throws, 0 is stored and returned.
		try {
			TelephonyManager manager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			if (manager == null) {
				return phoneValue;
			} else {
				phoneValue = PrivacyHookHelper.hookNetworkType(manager, "com.tencent.odk.player.client.repository.a.d");
				return phoneValue;
			}
		} catch (Throwable e) {
			phoneValue = 0;
		}
		return phoneValue;
	}

	public static long getStorageTotal() {
		// Total bytes of the data partition. The long locals make the product long. Exceptions are
		// not caught here.
		StatFs dir = new StatFs(Environment.getDataDirectory().getPath());
		long Block = dir.getBlockSize();
		long Blocks = dir.getBlockCount();
		return Block * Blocks;
	}

	public final static String getOsVersion(Context context) {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public final static String getDiskUsage(Context context) {
		// Two caches are involved: this field, and diskUsageCache inside computeDiskUsage.
		if (TextUtils.isEmpty(diskUsage)) {
			diskUsage = computeDiskUsage();
		}
		return diskUsage;
	}

	public final static String getCachedSimOperator(Context context) {
		if (TextUtils.isEmpty(simOperator)) {
			simOperator = getSimOperator(context);
		}
		return simOperator;
	}

	public final static String getScreenSize(Context context) {

		try {
			// Caches "width*height" in pixels, e.g. "1080*2340". On failure the current cached
			// value is returned.
			if (TextUtils.isEmpty(screenSize)) {
				DisplayMetrics metrics = new DisplayMetrics();
				((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
				screenSize = metrics.widthPixels + "*" + metrics.heightPixels;
			}
		} catch (Throwable e) {
			Logger.warn("getSr", e);
		}
		return screenSize;
	}


	public final static String getCpuInfoJson(Context context) {
		// getCpuInfo always returns an object, so even "{}" is non-empty and stays cached.
		if (TextUtils.isEmpty(cpuInfo)) {
			JSONObject json = getCpuInfo(context);
			cpuInfo = json.toString();
		}
		return cpuInfo;
	}


	public final static String getDeviceInfo(Context context) {
		// Keeps the DeviceIdUtils result once it is non-empty.
		if (TextUtils.isEmpty(deviceInfo)) {
			deviceInfo = DeviceIdUtils.getDeviceInfo(context);
		}
		return deviceInfo;
	}

	/**
	 * 是否为android m以上
	 */
	public static boolean isAndroidMOrLater() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
	}

	public static String computeDiskUsage() {
		// Data-partition usage, cached after the first call; e.g. 12,345,678,901 bytes free and
		// 64,000,000,000 total give "12345/64000".
		if (!TextUtils.isEmpty(diskUsageCache)) {
			return diskUsageCache;
		}
		long total = getStorageTotal() / 1000000L;
		diskUsageCache = String.valueOf(getDataAvailable()) + "/" + String.valueOf(total);
		return diskUsageCache;
	}

	public static long getDataAvailable() {
		StatFs stats = new StatFs(Environment.getDataDirectory().getPath());
		// The cast makes the multiplication long before dividing.
		return (long) stats.getBlockSize() * stats.getAvailableBlocks() / 1000000L;
	}

	/**
	 * 获取wifi设备名称
	 */
	static String getWifiInterfaceName() {
		try {
			// Looks up SystemProperties.get(String, String) by reflection only once. If the lookup
			// fails, invoking the null handle throws, that is swallowed, and "wlan0" is kept.
			if (systemPropertiesGetter == null) {
				Class c = Class.forName("android.os.SystemProperties");
				systemPropertiesGetter = c.getMethod("get", String.class,
						String.class);
			}
		} catch (Throwable e) {

		}

		String result = "wlan0";
		try {
			result = (String) systemPropertiesGetter.invoke(null, "wifi.interface", "wlan0");
		} catch (Throwable e) {
		}

		return result;
	}

	/**
	 * 通过NetworkInterface获取mac地址
	 */
	private static String getMacAddressFromInterface() {
		// Reads the hardware address of the interface named by the wifi.interface property. It is
		// written as colon-separated, zero-padded, upper-case hex; e.g. bytes 0x0A and 0x1B give
		// "0A:1B". Returns "" when the interface or address is missing, or on error.
		String interfaceName = getWifiInterfaceName();
		try {
			NetworkInterface networkInterface = NetworkInterface
					.getByName(interfaceName);
			if (networkInterface == null) {
				return "";
			}
			byte[] mac = HelperUtils.getHardwareAddress(networkInterface, "com.tencent.odk.player.client.repository.a.g");
			if (mac == null) {
				return "";
			}

			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0, len = mac.length; i < len; i++) {
				String hex = Integer
						.toHexString(0xFF & mac[i]);
				if (hex.length() == 1) {
					hex = "0" + hex;
				}
				stringBuffer.append(hex);

				if (i != len - 1) {
					stringBuffer.append(":");
				}
			}

			return stringBuffer.toString().toUpperCase(Locale.US);
		} catch (Throwable e) {
			Logger.warn("getMacAddressOnAndroidM", e);
		}
		return "";
	}

	private static long getTotalMemory() {
		// Parses the kB figure and multiplies by 1024; e.g. "MemTotal: 3900000 kB" gives
		// 3,993,600,000 bytes. Once any positive value is stored, including the 1 stored on
		// failure, the file is never read again.
		if (totalMemory > 0) {
			return totalMemory;
		}
		long result = 1;
		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fr, 8192);
			String line = br.readLine();
			if (line != null) {
				// first line is "MemTotal: <kB> kB"
				String[] fields = line.split("\\s+");
				result = (Integer.valueOf(fields[1])) * 1024L;
			}
			br.close();
		} catch (Exception e) {
			Logger.error("getTotalMemory", e);
		}

		totalMemory = result;

		return result;
	}


	public static long getFreeMemory() {
		// Free heap of this JVM process, not device RAM.
		return Runtime.getRuntime().freeMemory();
	}

	/**
	 * 通过shell获取进程名
	 */
	private static String getProcessNameByShell(Context context, String myPid) {
		// The package name is the result when ps fails or no line matches.
		String packageName = context.getPackageName();
		Process process = null;
		BufferedReader bufferedReader = null;
		try {
			process = Runtime.getRuntime().exec("ps");
			bufferedReader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String content;
			// Takes the first ps line whose PID column equals the pid and uses its last
			// whitespace-separated field as the name. If no line matches, the package name is
			// returned.
			while ((content = bufferedReader.readLine()) != null) {
				String[] fields = content.trim().split("\\s+");
				// Column index 1 is compared as the PID; lines with fewer than two fields are
				// skipped.
				if (fields.length > 1 && fields[1].equals(myPid)) {
					int index = content.lastIndexOf(" ");
					// Taking the text after the last space and trimming it yields the final field.
					packageName = content.substring(index).trim();
					break;
				}
			}
		} catch (Throwable e) {
			Logger.error("getCurProcessNameByShell", e);
		} finally {
			// Runs whether or not parsing succeeded: destroys the ps process and closes its
			// reader.
			if (null != process) {
				process.destroy();
			}
			StreamUtils.closeQuietly(bufferedReader);
		}
		return packageName;
	}

	public static boolean hasPermission(Context context, String permission) {
		try {
			String pkgName = context.getPackageName();
			PackageManager packageManager = context.getPackageManager();
			// Any throw, such as from a null context, is logged and makes the result false.
			return packageManager.checkPermission(permission, pkgName) == 0;
		} catch (Throwable e) {
			Logger.error("checkPermission error", e);
		}
		return false;
	}
	public static JSONArray getCellInfoArray(Context context, int limit) {
		return null;
	}

	public final static long getEmulatorFlag(Context context) {
		// The emulator check runs only once.
		if (emulatorFlag < 0) {
			emulatorFlag = DeviceCheck.isEmulator() ? 1 : 0;
		}
		return emulatorFlag;
	}

	public final static String getTimeZone(Context context) {
		if (TextUtils.isEmpty(timeZone)) {
			// Cached zone id, e.g. "Europe/Berlin".
			TimeZone defaultTimeZone = TimeZone.getDefault();
			timeZone = defaultTimeZone.getID();
		}
		return timeZone;
	}

	public final static String getNetworkType(Context context) {
		// Re-reads on every call; the field keeps only the latest result.
		networkType = readNetworkType(context);
		return networkType;
	}

	public final static String getMemoryUsage(Context context) {
		if (TextUtils.isEmpty(memoryUsage)) {
			memoryUsage = getSystemMemory(context);
		}
		return memoryUsage;
	}

	public final static String getDeviceKey(Context context) {
		return HelperUtils.getDeviceModel("com.tencent.odk.player.client.repository.a.p");
	}

	public final static String getLanguage(Context context) {
		Locale locale = Locale.getDefault();
		// Read fresh on every call; getSdkVersionName, getManufacturer and getPackageName also
		// overwrite their field each time.
		language = locale.getLanguage();
		return language;
	}

	public final static String getSdkVersionName(Context context) {
		sdkVersion = "4.2.7";
		return sdkVersion;
	}

	public final static String getSensorTypes(Context context) {
		if (TextUtils.isEmpty(sensorList)) {
			sensorList = readSensorTypes(context);
		}
		return sensorList;
	}

	public final static String getManufacturer(Context context) {
		String result = Build.MANUFACTURER;
		manufacturer = result;
		return result;
	}

	public final static String getHardwareId(Context context) {
		if (TextUtils.isEmpty(hardwareId)) {
			// Keeps the DeviceIdUtils result once it is non-empty.
			hardwareId = DeviceIdUtils.getHardwareId(context);
		}
		return hardwareId;
	}

	public final static String getPackageName(Context context) {
		packageName = context.getApplicationContext().getPackageName();

		return packageName;
	}

	public final static String getWifiDetail(Context context) {
		String networktype = getNetworkType(context);
		// Builds {"bs": BSSID, "ss": SSID} only on WIFI. putOpt skips null values, so if both are
		// null the object stays empty and the previous wifiDetail is returned unchanged. On other
		// networks the last stored value is returned too.
		if (TextUtils.equals(networktype, "WIFI"))
			try {
				JSONObject json = new JSONObject();
				json.putOpt("bs", getWifiBssid(context));
				json.putOpt("ss", getWifiSsid(context));
				if (json.length() > 0)
					wifiDetail = json.toString();
			} catch (Throwable e) {
				Logger.error(e.getMessage(), e);
			}
		return wifiDetail;
	}

	public final static String getCellInfo(Context context) {
		if (TextUtils.isEmpty(cellInfo)) {
			int limit = 10;
			// getCellInfoArray returns null, so cellInfo stays null.
			JSONArray cells = getCellInfoArray(context, limit);
			if ((cells != null) && (cells.length() > 0))
				cellInfo = cells.toString();
		}
		return cellInfo;
	}

	public final static String getSdcardUsage(Context context) {
		// A null result is not cached, so the storage read runs again on the next call.
		if (TextUtils.isEmpty(sdcardUsage)) {
			sdcardUsage = readSdcardUsage(context);
		}
		return sdcardUsage;
	}
}
