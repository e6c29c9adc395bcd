/*
 * Static wrappers that read and write Wi-Fi, mobile data, ringer and screen brightness state
 * through Android system services and Settings.System. Ringer state comes from two sources, the
 * AudioManager ringer mode and the vibrate_when_ringing setting, which getRingMode and setRingMode
 * combine into one RingMode. Brightness mode and level are separate settings; setBrightness writes
 * the mode first and the level only when manual.
 */
package com.hijoy.lock.util;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.hijoy.lock.model.RingMode;

/**
 * The system settings behind the quick settings panel.
 */
public class SettingsHelper {
	private static final String VIBRATE_WHEN_RINGING = "vibrate_when_ringing";

	private static WifiManager wifi(Context context) {
		// WifiManager is fetched from the application context, so the manager is not tied to an
		// activity's lifetime.
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static AudioManager audio(Context context) {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public static boolean isWifiEnabled(Context context) {
		return wifi(context).isWifiEnabled();
	}

	public static void enableWifi(Context context) {
		wifi(context).setWifiEnabled(true);
	}

	public static void disableWifi(Context context) {
		wifi(context).setWifiEnabled(false);
	}

	public static boolean isDigitalEnabled(Context context) {
		return telephony(context).isDataEnabled();
	}

	public static void setDigitalEnabled(Context context, boolean enabled) {
		telephony(context).setDataEnabled(enabled);
	}

	public static RingMode getRingMode(Context context) {
		// Normal mode splits on the vibrate setting: 1 gives MODEL_VIB_RING, and a missing or
		// other value gives MODEL_RING; any mode other than normal or vibrate reads as
		// MODEL_SLIENT.
		switch(audio(context).getRingerMode()) {
			case AudioManager.RINGER_MODE_NORMAL:
				return Settings.System.getInt(context.getContentResolver(), VIBRATE_WHEN_RINGING, 0) == 1
						? RingMode.MODEL_VIB_RING : RingMode.MODEL_RING;
			case AudioManager.RINGER_MODE_VIBRATE:
				return RingMode.MODEL_VIB;
			default:
				return RingMode.MODEL_SLIENT;
		}
	}

	public static void setRingMode(Context context, RingMode mode) {
		AudioManager am = audio(context);
		// The two ringing modes share the normal ringer mode and differ only in the vibrate
		// setting written after it; MODEL_SLIENT falls to default.
		switch(mode) {
			case MODEL_VIB_RING:
			case MODEL_RING:
				am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				Settings.System.putInt(context.getContentResolver(), VIBRATE_WHEN_RINGING, mode == RingMode.MODEL_VIB_RING ? 1 : 0);
				break;
			case MODEL_VIB:
				am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				break;
			default:
				am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
	}

	public static boolean isAutoBrightness(ContentResolver resolver) {
		// A missing mode setting reads as 0, the manual value, so the result is then false.
		return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0)
				== Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	public static int getBrightness(Context context) {
		// Reads 255 when the setting is absent.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	/**
	 * level 0 to 255, or -1 for automatic brightness.
	 */
	public static void setBrightness(Context context, int level) {
		ContentResolver resolver = context.getContentResolver();
		// Example: level 128 writes manual mode, then brightness 128; level -1 writes automatic
		// mode and leaves the stored level as it was. Other values are written without a range
		// check.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, level == -1
				? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		if(level != -1) {
			Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, level);
		}
	}
}
