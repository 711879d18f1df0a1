/*
 * Queues outgoing messages and sends them from one background thread. After start, that thread
 * polls the queue every 300 ms and passes each message to the subclass's innerSend. If no message
 * is sent for more than 5 seconds, it sends a heartbeat addressed like the last message. drawFrame
 * shows how many queued messages are still waiting.
 */
package com.pelvano.libs.im;

import android.graphics.Color;
import android.util.Log;

import com.pelvano.libs.android.EventSlot;
import com.pelvano.libs.draws.IFrame;
import com.pelvano.libs.draws.IFrameDrawer;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseMessager  implements IFrameDrawer{
	public static class YMessage{
		public final String fromUserName;
		public final String toUserName;
		public final String content;
		public YMessage(String fromUserName, String toUserName, String content){
			this.fromUserName = fromUserName;
			this.toUserName = toUserName;
			this.content = content;
			// Every message built here, heartbeats included, becomes the shared lastYMessage, and
			// heartbeats take their sender and receiver from it.
			lastYMessage = this;
		}
	}
	
	protected abstract void innerSend(YMessage message);
	private final Queue<YMessage> messages = new ConcurrentLinkedQueue<YMessage>();
	private final Thread thread;
	private long lastSendTime = System.currentTimeMillis();
	private static YMessage lastYMessage;
	private volatile boolean isRunning = false;
	public final EventSlot<YMessage> eventMessageReceived = new EventSlot<>();
	public final EventSlot<String> eventMessageSended = new EventSlot<>();
	
	public boolean isStopSocket;
	protected BaseMessager(String fromUserName) {
		this.fromUserName = fromUserName;
		this.thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (isRunning) {
					YMessage m = messages.poll();
					if (m != null) {
						innerSend(m);
						lastYMessage = m;
						// Resetting the time after each send pushes the next heartbeat back by
						// another 5 seconds.
						lastSendTime = System.currentTimeMillis();
					}else if (lastYMessage != null && System.currentTimeMillis() - lastSendTime > 5000) {
						// 空闲时发送心跳
						YMessage mheartbeat = new YMessage(lastYMessage.fromUserName, lastYMessage.toUserName, "SYSTEM:HEARTBEAT");
						innerSend(mheartbeat);
						lastSendTime = System.currentTimeMillis();
					}
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
					}
					
				}
				
			}
		});
	}
	
	public void send( YMessage message){
		messages.add(message);
	}
	
	public void sendNow( YMessage message){
		// Skips the queue and sends right away on the calling thread.
		innerSend(message);
	}
	
	public void start(){
		if (this.isRunning) {
			Log.i("yimi.im", "消息发送已经启动，请勿重复启动！");
		}else{
			this.isRunning = true;
			this.thread.start();
		}
		
	}
	
	public void end(){
		this.isRunning = false;
	}
	
	@Override
	public void drawFrame(IFrame frame){
		// More than 10 pending messages show a red slow-down warning 80 pixels above the bottom; 1
		// to 10 show a grey count 50 pixels up; an empty queue draws nothing.
		if(this.messages.size() > 10)frame.drawText("请慢一些书写或操作:)，剩余 "+ messages.size() + " 操作正在同步 ...", 20, frame.getHeight() - 80, 25, Color.RED);
		else if(this.messages.size() > 0)frame.drawText("剩余 "+ messages.size() + " 操作正在同步 ...", 20, frame.getHeight() - 50, 25, Color.GRAY);
	}
	

	
	public abstract void setTimeout(int timeout);
	
	public final String fromUserName;

}
