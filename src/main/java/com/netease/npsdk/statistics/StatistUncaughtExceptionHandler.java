/*
 * Records each distinct crash or reported error once per process as a user event, keyed by the
 * summary text from StatisticUtils.getStringFromThrowable. Crashes are then passed on to the
 * handler that was the default when this one was constructed.
 */
package com.netease.npsdk.statistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatistUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{

	/**
	 * Captured at construction, so a handler installed afterwards chains to the previous one
	 * rather than to itself.
	 */
	private Thread.UncaughtExceptionHandler defaultUncaughtException = Thread.getDefaultUncaughtExceptionHandler();
	/**
	 * Static, so deduplication is shared by every handler instance and by addExcepion, on their
	 * different threads.
	 */
	private static List<String> mExceptionList = Collections.synchronizedList(new ArrayList<String>());
	private int mEventType;
	
	public StatistUncaughtExceptionHandler(int eventType){
		mEventType = eventType;
	}
	
	@Override
	public void uncaughtException(final Thread t, final Throwable e) {
		String exception = StatisticUtils.getStringFromThrowable(e);
		try{
			if(!mExceptionList.contains(exception)){
				DataAcquisitionUtils.insertUser(mEventType, exception, System.currentTimeMillis());
				mExceptionList.add(exception);
			}
		}catch(Throwable ee){}
		// Forwarding happens even when recording the event failed.
		if(defaultUncaughtException!=null){
			defaultUncaughtException.uncaughtException(t, e);
		};
	}
	
	public static void addExcepion(final Throwable e)
	{
		try{
			final String summary = StatisticUtils.getStringFromThrowable(e);
			// The check and insert run through NPSLooper, not on the caller's thread.
			NPSLooper.instance().invoke(new Runnable(){
			@Override
			public void run()
			{
				if(!mExceptionList.contains(summary)){
					DataAcquisitionUtils.insertUser(StatisticDataBaseTableHelper.AppEventTypeIdleError, summary, System.currentTimeMillis());
					mExceptionList.add(summary);
				}
			}
			},100);
		}catch(Throwable ee){}
	}
}
