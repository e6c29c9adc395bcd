/*
 * Reads the current local time once per run and passes it to JoyGame. Month is shifted to 1–12,
 * while day is Calendar's DAY_OF_WEEK, from 1 for Sunday to 7.
 */
package com.ralvavex.view;

import com.ralvavex.screen.JoyGame;

import java.util.Calendar;
import java.util.TimerTask;

class TimeUpdateTask extends TimerTask {

	@Override
	public void run() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int date = c.get(Calendar.DATE);
		int day = c.get(Calendar.DAY_OF_WEEK);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		JoyGame.GetInstance().updateTime(year, month, date, day, hour, minute, second);
	}

}
