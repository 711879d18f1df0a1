/*
 * Preloads image URLs in the background and redraws the board after each one. addUrl collects
 * unique URLs; start submits each URL not yet started to a single-thread executor whose thread
 * stops after 60 idle seconds, so downloads run one at a time in order. Each URL is submitted at
 * most once per instance, whatever the outcome.
 */
package com.pelvano.libs.rooms;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 课件图片预加载(后台逐张下载到图片缓存，每张完成后重绘白板)，并负责清除教鞭
 */
public class PointDrawer {

	private final RoomManager room;
	private final List<String> urls = new ArrayList<String>();
	private final Set<String> started = new HashSet<String>();
	private final ExecutorService executor = newExecutor();

	private static ExecutorService newExecutor() {
		ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		pool.allowCoreThreadTimeOut(true);
		return pool;
	}

	public PointDrawer(RoomManager room) {
		this.room = room;
	}

	public synchronized void addUrl(String url) {
		if (!urls.contains(url)) {
			urls.add(url);
		}
	}

	/** 开始下载尚未下载的图片 */
	public synchronized void start() {
		for (final String url : urls) {
			// started.add returns false for URLs already submitted, so repeated start calls queue
			// only new ones.
			if (started.add(url)) {
				executor.execute(new Runnable() {
					@Override
					public void run() {
						new ImageLoadTask(url).run();
						if (room.getBoard() != null) {
							room.getBoard().redraw(true);
						}
					}
				});
			}
		}
	}

	/** 翻页等之后：继续下载，并重绘 */
	public void refresh() {
		start();
		if (room.getBoard() != null) {
			room.getBoard().redraw(true);
		}
	}

	/** 清除教鞭 */
	public void clear() {
		room.toolSettings.cancel();
		if (room.getBoard() != null) {
			room.getBoard().redraw(false);
		}
	}
}
