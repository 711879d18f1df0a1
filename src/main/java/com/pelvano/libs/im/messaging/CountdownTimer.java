/*
 * Counts down from a starting number once a second: a java.util.Timer thread posts message 1 to a
 * Handler, and the Handler reports each tick and the finish to the listeners. Setting either
 * listener starts the countdown, and stop() cancels it.
 */
package com.pelvano.libs.im.messaging;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer
{
	// 计时器
	Timer timer = null;

	TimerTask timerTask = null;

	String label;
	// 计时结束倒数；剩余数量
	int remaining = 0;

	// 计时终止响应
	CountdownCallback finishListener;

	// 计时器计时事件交互
	CountdownErrorCallback tickListener;

	// 构造器
	public CountdownTimer(int remaining)
	{
		this.remaining = remaining;
	}

	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that builds this
	 * object; that thread must have one.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int i = msg.what;
			try
			{
				if (i == 1)
				{
					if (tickListener != null)
						tickListener.onTick(remaining);
					// With remaining 3 and a tick listener, ticks come as 3 at start, then 2, 1
					// and 0 a second apart; at 0 the finish fires and the timer stops.
					if (remaining <= 0)
					{
						// Only one finish callback runs, and the finish listener takes precedence
						// over the tick listener's onFinish.
						if (finishListener != null)
							finishListener.onFinish();
						else if (tickListener != null)
							tickListener.onFinish();
						stop();
					}
					else
					{
						remaining--;
					}
				}
				;
			}
			catch (Exception e)
			{
				stop();
				e.printStackTrace();
			}

		}
	};

	private void startTimer()
	{
		// Only the first listener setter starts the timer; later setters just replace the
		// listener.
		if (timer == null && timerTask == null)
		{
			timer = new Timer();
			timerTask = new TimerTask()
			{
				@Override
				public void run()
				{
					handler.sendEmptyMessage(1);
				}

			};
			// 开始子计时
			timer.schedule(timerTask, 1000, 1000);
			if (tickListener != null)
			{
				tickListener.onTick(remaining);
				if (remaining > 0)
					remaining--;
			}

		}
	}

	public void setFinishListener(CountdownCallback finishListener)
	{
		this.finishListener = finishListener;
		startTimer();
	}

	public void setTickListener(CountdownErrorCallback tickListener)
	{
		this.tickListener = tickListener;
		startTimer();
	}

	public void stop()
	{
		if (timer != null && timerTask != null)
		{
			timer.cancel();
			timerTask.cancel();
			timer = null;
			timerTask = null;
		}
	}

	// 倒计时结束回调接口
	public static interface CountdownCallback
	{
		public void onFinish();
	}

	public static interface CountdownErrorCallback
	{
		public void onFinish();

		public void onTick(int reminding);

	}

}
