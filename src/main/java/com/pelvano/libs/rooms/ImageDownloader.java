/*
 * Queues image items and fetches them on one background thread, refreshing the room's current page
 * and board after each fetch. Callers enqueue items and then call startDownload. The worker thread
 * polls the shared queue until it finds it empty. drawOn runs for each frame and shows how many
 * items still wait. reset clears the flag so the loop ends at its next check, and it drops queued
 * items and listeners.
 */
package com.pelvano.libs.rooms;

import android.graphics.Color;

import com.pelvano.event.BroadcastActions;
import com.pelvano.event.EventBusHelper;
import com.pelvano.event.KeyValue;
import com.pelvano.libs.android.Events;
import com.pelvano.libs.draws.FrameDrawer;
import com.pelvano.libs.draws.PaintSurface;
import com.pelvano.libs.draws.shape.ImageItem;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.enums.MessageTypes;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.Queue;

public class ImageDownloader implements FrameDrawer {
	/**
	 * A concurrent queue, because enqueue and drawOn run on callers' threads while the worker
	 * thread polls.
	 */
	private Queue<ImageItem> queue = new ConcurrentLinkedQueue<ImageItem>();
	/**
	 * Volatile, so that reset on another thread can end the worker loop and so that startDownload
	 * sees the current state.
	 */
	private volatile boolean downloading = false;//是否正在下载中
	public final Events<ImageItem> listeners = new Events<>();//保存图像下载后的事件
	private final RoomManager room;//RoomManager实例

	//构造方法
	public ImageDownloader(RoomManager room) {
		this.room = room;
	}

	/**
	 * 重置图片下载器
	 */
	public void reset() {
		Logger.log("yimi.libs", "重置图片下载器");
		downloading = false;//下载器为不下状态
		queue.clear();//清空下载队列
		listeners.clear();//清空保存图像下载后的事件
	}

	/**
	 * 入队列，将图片item入队列
	 */
	public void enqueue(ImageItem item) {
		queue.offer(item);
	}

	/**
	 * 开始下载图片
	 */
	public void startDownload() {
		// Prevents a second worker thread. A call made during an active download returns here, and
		// the running loop still picks up items enqueued meanwhile.
		if(downloading) {
			Logger.log("yimi.libs", "正在下载，请勿重复调用!");
			return;
		}
		downloading = true; //开启下载状态
		new Thread(new Runnable() {
			@Override
			public void run() {
				//循环处理下载队列，下载图片
				do {
					ImageItem item = queue.poll();//取出一个ImageItem
					if(item == null) { //没有数据下载，结束下载
						Logger.log("yimi.libs", "所有图片下载完成.");
						listeners.clear();
						downloading = false;//下载状态变为不下载
						// Checks again after clearing the flag: an item enqueued between the empty
						// poll and this point would otherwise wait until the next startDownload
						// call.
						if(!queue.isEmpty()) {
							startDownload();
						}
						return;
					}
					try {//获取的item使用图片加载器加载该值
						room.getDocCache().load(item.url);
						room.goToPage(RoomManager.instance.getCurrentPage());//跳转到当前页
						room.getBoard().redraw(true);
						EventBusHelper.post(new KeyValue(MessageTypes.uiMessage,BroadcastActions.refreshUi));
						} catch (Exception e) {
						// A failed load records the message on the item, and the loop moves on to
						// the next item.
						item.setErrorMessage(e.getMessage());
					}
				} while(downloading); //继续下载
			}
		}).start();
	}


	@Override
	public void drawOn(PaintSurface surface) {
		if(queue.size() > 0) {
			surface.drawText("剩余下载图片数 " + queue.size() + " ...", 20, surface.getHeight() - 80, 25, Color.RED);
		}
	}
}
