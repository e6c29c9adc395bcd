/*
 * A panel view with quick toggles for Wi-Fi, the digital setting, ring mode and brightness, plus a
 * memory progress bar and label. Each toggle keeps a package-visible field caching its current
 * state next to its icon. The refresh methods load those fields from SettingsHelper, and the click
 * listeners in this package read and overwrite them directly. The panel rereads every setting when
 * it is built and each time it is made visible, so changes made elsewhere while it was hidden show
 * up.
 */
package com.ralvavex.main.floatpoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.funny.touch.locker.R;
import com.hijoy.lock.model.RingMode;
import com.hijoy.lock.util.SettingsHelper;

public class MyFloatWindow extends RelativeLayout {
	boolean wifiOn;
	ImageView wifiIcon;
	
	boolean digitalOn;
	ImageView digitalIcon;
	
	RingMode voiceMode;
	ImageView voiceIcon;
	
	/**
	 * -1 means automatic brightness; otherwise it holds the manual level from SettingsHelper,
	 * which the icons split at 60, 120 and 180.
	 */
	int lightLevel;
	ImageView lightIcon;
	private ProgressBar memoryProgress;
	private TextView memoryText;

	public MyFloatWindow(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.float_window, this, true);
		findViewById(R.id.linearLayout1).setOnTouchListener(new FloatTouchListener(this));
		wifiIcon = (ImageView)findViewById(R.id.float_wifi);
		digitalIcon = (ImageView)findViewById(R.id.float_digital);
		voiceIcon = (ImageView)findViewById(R.id.float_voice);
		lightIcon = (ImageView)findViewById(R.id.float_light);
		memoryText = (TextView)findViewById(R.id.float_memory_num);
		memoryProgress = (ProgressBar)findViewById(R.id.float_memory_progress);
		// The cached fields are filled before the listeners are bound, because each listener picks
		// the next state from these cached values.
		refreshAll();
		bindClickListeners();
	}

	private void bindClickListeners() {
		wifiIcon.setOnClickListener(new WifiClickListener(this));
		digitalIcon.setOnClickListener(new DigitalClickListener(this));
		voiceIcon.setOnClickListener(new VoiceClickListener(this));
		lightIcon.setOnClickListener(new LightClickListener(this));
	}
	
	private void refreshWifi() {
		wifiOn = SettingsHelper.isWifiEnabled(getContext());
		wifiIcon.setImageResource(wifiOn ? R.drawable.wifi_1 : R.drawable.wifi_2);
	}
	
	private void refreshDigital() {
		digitalOn = SettingsHelper.isDigitalEnabled(getContext());
		digitalIcon.setImageResource(digitalOn ? R.drawable.digital_1 : R.drawable.digital_2);
	}
	
	private void refreshVoice() {
		voiceMode = SettingsHelper.getRingMode(getContext());
		if(voiceMode == RingMode.MODEL_VIB_RING) {
			voiceIcon.setImageResource(R.drawable.voice_1);
		} else if(voiceMode == RingMode.MODEL_RING) {
			voiceIcon.setImageResource(R.drawable.voice_2);
		} else if(voiceMode == RingMode.MODEL_VIB) {
			voiceIcon.setImageResource(R.drawable.voice_3);
		} else {
			voiceIcon.setImageResource(R.drawable.voice_4);
		}
	}
	
	private void refreshLight() {
		// Automatic mode wins over any stored level; the level is read only in manual mode. For
		// example, 150 falls in the 121–180 bucket and shows light_4.
		boolean automatic = SettingsHelper.isAutoBrightness(getContext().getContentResolver());
		if(automatic) {
			lightLevel = -1;
			lightIcon.setImageResource(R.drawable.light_1);
		} else {
			lightLevel = SettingsHelper.getBrightness(getContext());
			if(lightLevel <= 60) {
				lightIcon.setImageResource(R.drawable.light_2);
			} else if(lightLevel <= 120) {
				lightIcon.setImageResource(R.drawable.light_3);
			} else if(lightLevel <= 180) {
				lightIcon.setImageResource(R.drawable.light_4);
			} else {
				lightIcon.setImageResource(R.drawable.light_5);
			}
		}
	}
	
	public void refreshAll() {
		refreshWifi();
		refreshDigital();
		refreshVoice();
		refreshLight();
	}
	
	public ProgressBar getMemoryProgress() {
		return memoryProgress;
	}
	
	public void setText(CharSequence txt) {
		memoryText.setText(txt);
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Only VISIBLE triggers a reload; hiding the panel keeps the cached values.
		if(visibility == View.VISIBLE) {
			refreshAll();
		}
	}
}
