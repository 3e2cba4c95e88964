/*
 * Schedules a one-shot wake-up alarm that starts AlarmBadgeService with the package name, main
 * class and badge count, and reschedules it after the device boots.
 */
package com.obvono.worldmightypiggy;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;

public class AlarmBadgeReceiver {
	public static void AlarmServiceOn(Context context , String a_Mode ,int a_delay_sec , int a_cnt)
	{
		Intent myIntent = null;
		
		if(a_Mode.equals("BadgeTime"))
		{
			myIntent = new Intent(context, AlarmBadgeService.class);

			myIntent.putExtra("pkgName", context.getPackageName());
			myIntent.putExtra("className", MightyPiggy.class.getName());
			
			Log.e("TEST", "bcount : " + a_cnt);
			myIntent.putExtra("badgeCount", a_cnt);
		}
		
		// Request code 0 means every call shares one pending intent, so a new alarm replaces the
		// previous one; FLAG_UPDATE_CURRENT puts the new count in it.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The trigger time is now plus a_delay_sec, so a_delay_sec = 10 fires ten seconds later.
		calendar.add(Calendar.SECOND, a_delay_sec);
		
		// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}
	
	public static class BootReceiver extends BroadcastReceiver {
		
		/**
		 * Instance fields, so every broadcast gets a fresh receiver starting from 0.
		 */
		private long current_time = 0;
		private long badge_time = 0;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if ( action != null && action.equals(Intent.ACTION_BOOT_COMPLETED)) {

				current_time = System.currentTimeMillis();

				SharedPreferences pref = context.getSharedPreferences("ObvonoBadgeAlram", 0);
				// If nothing is stored, badge_time stays 0 and the gap becomes the whole time
				// since the epoch, so set_time is negative and no alarm is set.
				badge_time = pref.getLong("AddBadgeTime", badge_time);

				// 배지 추가 후 지난 시간을 체크
				long time_gap = Math.round(current_time - badge_time) / 1000;
				// Clamps the gap at 0 in case the stored time is later than the current clock.
				if(time_gap < 0) time_gap = 0;  

				// For example, a badge added one day ago gives 259200 - 86400 = 172800 seconds
				// left, so the alarm is set for 10 seconds later with a count of 1.
				int set_time = 3 * 24 * 60 * 60 - (int) time_gap;  // 3일 기준 남은 시간
				if(set_time > 0){
					AlarmServiceOn(context , "BadgeTime", 10, 1);
				}
			}
		}
	}
}
