/*
 * Runs one background thread with its own Android Looper and lets any thread queue work on it
 * through a Handler. prepare starts the thread once. run builds the Handler on that thread and
 * queues the injected runnable first. The invoke overloads post either a plain Runnable as message
 * what 0 or a LooperRunnable with its int and object arguments as what 1. Work sent before the
 * Handler exists, or after quit, is dropped with a log line.
 */
package com.netease.npsdk.statistics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.LogHelper;

/**
 * Loop循环实现类
 */
public class NPSLooper implements Runnable
{
	private static NPSLooper instance = null;
	private Runnable runnable = null;

	public static synchronized NPSLooper instance()
	{
		if (instance == null)
		{
			instance = new NPSLooper();
		}
		return instance;
	}

	// / singleton pattern

	private NPSLooper()
	{
	}

	/** 创建线程和注入要执行的代码（非sdk线程的代码） */
	public synchronized void prepare(Runnable aRunnable)
	{
		// A non-null runnable means a thread is already running, so repeat calls are ignored until
		// run clears the field after the loop ends.
		if (runnable != null)
		{
			return;
		}
		runnable = aRunnable;
		Thread mThread = new Thread(this);
		// Errors that escape the thread are reported under the idle-error event type.
		mThread.setUncaughtExceptionHandler(new StatistUncaughtExceptionHandler(StatisticDataBaseTableHelper.AppEventTypeIdleError));
		mThread.start();
	}

	/**
	 * Volatile because the loop thread writes it while callers on other threads read it; null
	 * means the thread is not ready yet or has quit.
	 */
	private volatile Handler handler = null;

	/** 线程run入口 */
	@Override
	public void run()
	{
		Looper.prepare();
		AndroidUtils.log("handler");
		// The no-argument Handler binds to the Looper just prepared on this thread, so every
		// message is handled here.
		handler = new Handler()
		{
			@Override
			// / 在线程中被调用
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 0: // 直接Runnable子类型
				{
					if (msg.obj==null) {
						LogHelper.log("msg.obj == null");
					}else{
						// Each task's exception is logged and swallowed, so one failing task does
						// not end the loop.
						try
						{
							Runnable runnable = (Runnable) msg.obj;
							if(runnable != null)
								runnable.run();
							
						} catch (Throwable e)
						{
							AndroidUtils.log(e);
						}
					}
				}
					break;
				case 1: // MessageData
				{
					try
					{
						MessageData md = (MessageData) msg.obj;
						md.run.run(md.what, md.obj);
					} catch (Throwable e)
					{
						AndroidUtils.log(e);
					}
				}
					break;
				}
			}
		};
		// / 处理注入的runnable
		invoke(runnable);
		// Blocks until quit stops the looper; only then does the code below run.
		Looper.loop();
		// Clearing the field lets a later prepare start a fresh thread.
		runnable = null;
		AndroidUtils.log("quit");
	}

	/** MessageData方式 */
	public void invoke(LooperRunnable aRun, int what, Object obj, long aMillis)
	{
		// Read once, so a quit() on another thread cannot null it between the check and the send.
		Handler handler = this.handler;
		if (handler == null) // 如果线程没有就绪
		{
			AndroidUtils.log("handler == null");
			return;
		}
		MessageData md = new MessageData();
		md.run = aRun;
		md.what = what;
		md.obj = obj;
		Message msg = handler.obtainMessage();
		msg.obj = md;
		msg.what = 1;
		handler.sendMessageDelayed(msg, aMillis); // 发送消息
	}

	/** Runnable方式 */
	public void invoke(Runnable aRun, long aMillis)
	{
		Handler handler = this.handler;
		if (handler == null) // 如果线程没有就绪
		{
			AndroidUtils.log("handler == null");
			return;
		}
		Message msg = handler.obtainMessage();
		msg.obj = aRun;
		msg.what = 0;
		handler.sendMessageDelayed(msg, aMillis);
	}

	/**
	 * 触发
	 * 
	 * @param aRun 如何处理在线程中的事件
	 * @param obj 透传参数
	 * @param what 整型参数
	 */
	public void invoke(LooperRunnable aRun, int what, Object obj)
	{
		invoke(aRun, what, obj, 0);
	}

	/** 异步触发 */
	public void invoke(Runnable aRun)
	{
		invoke(aRun, 0);
	}

	/**
	 * Stops the loop and clears the handler, so later invoke calls are dropped and messages still
	 * queued are not run.
	 */
	public synchronized void quit()
	{
		if (handler != null)
		{
			handler.getLooper().quit();
			handler = null;
		}
	}

	public Handler getHandler()
	{
		return handler;
	}

	public boolean hitTest() // 线程是否就绪
	{
		return handler != null;
	}

	public class MessageData
	{
		public LooperRunnable run;
		public int what;
		public Object obj;
	}
}
