/*
 * Tracks how long the app has stayed installed by listening for system time broadcasts and
 * reporting stay milestones to CollectManager. Only minute ticks reach report, which acts on one
 * tick in ten. report compares a time fetched by reflection in getTime with a first-seen time kept
 * in CollectSharedPreferences, and saves that first time on the first successful run. From the gap
 * between the two times it fires a next-day callback and the longest stay tier reached, and it
 * unregisters itself once the gap reaches sixty days.
 */
package com.norlatro.messagecollect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

public class CollectTimerReceiver extends BroadcastReceiver {


    /**
     * Shared by every call: registerReceiver overwrites mContext each time, and a non-null
     * mTimerReceiver is the only sign of registration that the other static methods check.
     */
    private static Context mContext;
    private static CollectTimerReceiver mTimerReceiver;

    /**
     * mElapsedTime starts equal to the interval, so the first tick raises it to 11 and runs a full
     * report; the reset to 0 then delays the next report by ten more ticks.
     */
    private static int mElapsedTime = 10;
    private static float mIntervalTime = 10;

    public static boolean hasRegisterReceiver() {
        return mTimerReceiver != null;
    }

    /**
     * Only a call made while unregistered creates a receiver, so repeated calls never register
     * twice; they just replace mContext.
     */
    public static void registerReceiver(Context context) {
        mContext = context;
        if (mTimerReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            context.registerReceiver(mTimerReceiver = new CollectTimerReceiver(), intentFilter);
        }
    }

    /**
     * Clearing the static field lets a later registerReceiver register again; with a null context
     * or no registration this does nothing.
     */
    public static void unregisterReceiver(Context context) {
        if (mTimerReceiver != null && context != null) {
            context.getApplicationContext().unregisterReceiver(mTimerReceiver);
            mTimerReceiver = null;
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Time zone and clock change actions pass the filter but fall through to break, and any
        // exception from report is swallowed.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case Intent.ACTION_TIME_TICK:
                try {
                    report();
                } catch (Exception ignore) {
                }
                break;
            case Intent.ACTION_TIMEZONE_CHANGED:
            case Intent.ACTION_TIME_CHANGED:
            default:
                break;
        }
    }

    private void report() {
        mElapsedTime++;
        if (mElapsedTime < mIntervalTime) {
            return;
        }
        mElapsedTime = 0;

        long oldTimeStamp = CollectSharedPreferences.getInstance(mContext).loadLongKey(CollectSharedPreferences.APP_ACTIVE_FIRST_TIME, 0);
        long newTimeStamp = getTime();

        // A stored 0 means no first time yet; a fetched time of 0 or less, which getTime returns
        // on failure, leaves it unset for a later tick.
        if (oldTimeStamp == 0) {
            if (newTimeStamp <= 0) {
                return;
            }
            CollectSharedPreferences.getInstance(mContext).saveLongKey(CollectSharedPreferences.APP_ACTIVE_FIRST_TIME, newTimeStamp);
            return;
        }

        // Skipping non-later times also keeps delTimeStamp positive below.
        if (newTimeStamp <= oldTimeStamp) {
            return;
        }

        long delTimeStamp = newTimeStamp - oldTimeStamp;
        // 5184000000 ms is sixty days of 86400000 ms; at that gap the receiver unregisters and
        // sends no stay event.
        if (delTimeStamp >= 5184000000L) {
            unregisterReceiver(mContext);
            return;
        }

        Calendar oldCalendar = Calendar.getInstance();
        oldCalendar.setTime(new Date(oldTimeStamp));
        int oldDay = oldCalendar.get(Calendar.DAY_OF_MONTH);

        Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTime(new Date(newTimeStamp));
        int newDay = newCalendar.get(Calendar.DAY_OF_MONTH);

        // For example, a first time of 23:50 and a new time of 00:10 on the next day give a 20
        // minute gap and a different day of month, so onNextDayStay fires.
        if (newDay != oldDay && delTimeStamp <= 86400000L && delTimeStamp > 0) {
            CollectManager.getInstance().onNextDayStay();
        }

        // 从最长的停留时长开始判断，只上报达到的最长一档
        if (delTimeStamp >= 2592000000L) {
            // For example, a gap of 8 days is at least 604800000 ms (7 days) but below 1209600000
            // ms (14 days), so only onWeekStay fires.
            CollectManager.getInstance().on30dayStay();
        } else if (delTimeStamp >= 1209600000L) {
            CollectManager.getInstance().on14dayStay();
        } else if (delTimeStamp >= 604800000L) {
            CollectManager.getInstance().onWeekStay();
        } else if (delTimeStamp >= 518400000L) {
            CollectManager.getInstance().on6dayStay();
        } else if (delTimeStamp >= 432000000L) {
            CollectManager.getInstance().on5dayStay();
        } else if (delTimeStamp >= 345600000L) {
            CollectManager.getInstance().on4dayStay();
        } else if (delTimeStamp >= 259200000L) {
            CollectManager.getInstance().on3dayStay();
        } else if (delTimeStamp >= 172800000L) {
            CollectManager.getInstance().on2dayStay();
        } else if (delTimeStamp >= 86400000L) {
            CollectManager.getInstance().on24hStay();
        }
    }

    /**
     * Loads MixSDK by name, creates it with its no-argument constructor and invokes getNewTime; on
     * any failure it logs and returns 0, which report treats as no time.
     */
    private long getTime() {
        long time = 0;
        try {
            //反射加载目标类
            Class<?> sdkClass = Class.forName("com.norlatro.layout.main.MixSDK");
            //创建实例
            Object sdk = sdkClass.newInstance();
            //获取需要调用的方法
            Method method = sdkClass.getDeclaredMethod("getNewTime");
            //调用method对应的方法
            time = (long) method.invoke(sdk);
        } catch (Exception e) {
            Log.e("CollectTimerReceiver", "com.norlatro.layout.main.MixSDK.getNewTime method call exception");
        }

        return time;
    }

}
