/*
 * Encodes whiteboard and classroom actions into short comma-separated text commands and sends them
 * through a BaseMessager from room.fromUserName to room.toUserName. It also decodes incoming
 * commands back into board, page and presence changes on the CloudRoom. onEvent hands each
 * received message's content to the abstract process, which two nested subclasses implement: one
 * handles drawing, pages, authorization and reconnection during a lesson, and the other handles
 * the entry handshake. Incoming text of the form "name;time;command" is split on semicolons. While
 * the room reads cached text, live messages newer than room.lastLlineTime are queued in
 * list_cacher_data instead of being applied, and messages whose sender is the string "room" bypass
 * this queueing.
 */
package com.pelvano.libs.rooms.messagers;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.pelvano.libs.android.Listener;
import com.pelvano.libs.business.models.LessonData.ClassUserInfo;
import com.pelvano.libs.business.models.LessonData.ClassUserInfo.UserEnterState;
import com.pelvano.libs.draws.ICanvas;
import com.pelvano.libs.draws.shapes.Area;
import com.pelvano.libs.draws.shapes.BaseShape;
import com.pelvano.libs.draws.shapes.EraseShape;
import com.pelvano.libs.draws.shapes.ImageShape;
import com.pelvano.libs.draws.shapes.PathShape;
import com.pelvano.libs.draws.shapes.Position;
import com.pelvano.libs.im.BaseIMFactory;
import com.pelvano.libs.im.BaseMessager;
import com.pelvano.libs.rooms.CloudBoard;
import com.pelvano.libs.rooms.CloudRoom;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

/**
 * Base for both message handlers: the outgoing encoders live here, and subclasses supply only the
 * decoding in process.
 */
public abstract class CloudMessager20150512  extends CloudMessager implements Listener<BaseMessager.YMessage> {

	/**
	 * Sender name of the last semicolon-delimited message; only TeachingMessager writes it, and it
	 * keeps its old value when a later message has no semicolon.
	 */
	String name = null;
	/**
	 * The semicolon-split parts of the last message TeachingMessager processed: sender, time,
	 * command.
	 */
	String[] msg = null;

	/**
	 * The room is fixed for the object's lifetime, while the messager can later be replaced
	 * through setBaseMessager.
	 */
	public CloudMessager20150512(BaseMessager messager, CloudRoom room) {
		this.messager = messager;
		this.room = room;
	}
	private BaseMessager messager;
	/**
	 * 设置消息分发对象
	 * @param messager 消息分发对象
	 */
	public void setBaseMessager(BaseMessager messager) {
		// Every later send and sendNow goes through the new messager.
		this.messager = messager;
	}
	
	protected final CloudRoom room;
	@Override
	protected void innerSendEntering() {
		// Payload "INT,title,headPicture", which HandingMessager's INT branch reads back as t[1]
		// and t[2].
		this .messager.sendNow(new BaseMessager.YMessage(this.room.fromUserName,
				this.room.toUserName, "INT," + this.room.fromUserNameTitle + ","
						+ this.room.fromUserHeadPicture));
	}	
	@Override
	protected void innerSendBothEntering() {
		// Reply to an INT with the same field layout, so the partner's INTREV branch fires the
		// same entering event.
		this .messager.send(new BaseMessager.YMessage(this.room.fromUserName,
				this.room.toUserName, "INTREV," + this.room.fromUserNameTitle + ","
						+ this.room.fromUserHeadPicture));
		Log.i("yimi.libs", "[握手状态]对方已进入，双方握手成功: INTREV");
	}
	 /**
	  * Locale.US keeps the decimal separator a dot on any device, so the receiver's
	  * Double.parseDouble can read it; three decimals, so 0.12345 is sent as "0.123".
	  */
	 private static DecimalFormat decimalFormat = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));

	@Override
	protected void innerSendDrawShape(BaseShape shape, ICanvas canvas) {
		// Erase stroke as "E" followed by ",x,y" per point; two points (0.1, 0.25) and (0.3, 0.4)
		// give "E,0.100,0.250,0.300,0.400". An empty array sends a bare "E", which does not match
		// the receiver's "E," prefix.
		if (shape instanceof EraseShape) {
			String cTag = "E";
			Position[] points = ((EraseShape) shape).positions;
			StringBuilder sb = new StringBuilder();
			for (int index = 0; index < points.length; index++) {
				Position p = points[index];
				sb.append(",");
				sb.append(decimalFormat.format(p.getXBy1000()));
				sb.append(",");
				sb.append(decimalFormat.format(p.getYBy1000()));
			}
			this.messager
					.send(new BaseMessager.YMessage(this.room.fromUserName, this.room.toUserName, cTag
							+ sb.toString()));
		}else if (shape instanceof PathShape) {
			
			// Same layout as the eraser with tag "P"; the receiver pairs the values back into
			// Position objects.
			String cTag = "P";
			Position[] points = ((PathShape) shape).positions;
			StringBuilder sb = new StringBuilder();
			for (int index = 0; index < points.length; index++) {
				Position p = points[index];
				sb.append(",");
				sb.append(decimalFormat.format(p.getXBy1000()));
				sb.append(",");
				sb.append(decimalFormat.format(p.getYBy1000()));
			}
			this.messager
					.send(new BaseMessager.YMessage(this.room.fromUserName, this.room.toUserName, cTag
							+ sb.toString()));
		} else if (shape instanceof ImageShape) {
			// Format "UPLOADPIC,boardIndex-1,url,width,height". On board 3 with a target of 0.5 by
			// 0.25 this gives "UPLOADPIC,2,url,0.500,0.250". A null target sends ",1,1", so the
			// receiver still finds five fields.
			ImageShape c = (ImageShape) shape;
			
			this.messager.send(new BaseMessager.YMessage(this.room.fromUserName, this.room.toUserName,
					new StringBuilder().append("UPLOADPIC,")
							.append(this.room.getCurrentBoardIndex()-1).append(",")
							.append(c.url)
							.append(c.target == null ? ",1,1" : ("," + decimalFormat.format(c.target.getWidthBy1000()) + "," + decimalFormat.format(c.target.getHeightBy1000()))).toString()));
		} else {
			this.messager.send(new BaseMessager.YMessage(this.room.fromUserName, this.room.toUserName,
					"DRAW:" + BaseShape.serializeOne(shape)));
		}
	}

	@Override
	protected void innerSendLocalColor(int color) {
		// Four colors go by name and any other as its signed int. Color.YELLOW becomes "C,-256",
		// which the receiver's Integer.parseInt reads back exactly.
		if (color == Color.BLACK) {
			this.messager.send(new BaseMessager.YMessage(this.room.fromUserName, this.room.toUserName, "C,black"));
		} else if (color == Color.BLUE) {
			this.messager.send(new BaseMessager.YMessage(this.room.fromUserName, this.room.toUserName, "C,blue"));
		} else if (color == Color.GREEN) {
			this.messager.send(new BaseMessager.YMessage(this.room.fromUserName, this.room.toUserName, "C,green"));
		} else if (color == Color.RED) {
			this.messager.send(new BaseMessager.YMessage(this.room.fromUserName, this.room.toUserName, "C,red"));
		} else {
			this.messager.send(new BaseMessager.YMessage(this.room.fromUserName, this.room.toUserName, "C," + color));
		}
	}

	@Override
	protected void innerSendCancel() {
		// The receiver removes the most recent remote shape drawn under the sender's name.
		this.messager.send(new BaseMessager.YMessage(this.room.fromUserName, this.room.toUserName, "U,0"));
	}

	@Override
	protected void innerSendAuth(boolean isAuth, String mobileNo) {
		// The receiver takes the text after the last comma and acts only when it equals its own
		// mobile number.
		this.messager.send(new BaseMessager.YMessage(this.room.fromUserName, this.room.toUserName, isAuth ? ("AUT," + mobileNo)
				: ("UNAUT," + mobileNo)));
	}
	@Override
	protected void innerSendExt() {
		this.messager.sendNow(new BaseMessager.YMessage(this.room.fromUserName, this.room.toUserName, "EXT"));
	}
   /**
    * 发送结束上课
    */
	@Override
	protected void innerSendFinish() {
		// On receipt, the partner sets its lesson-ended flag, which also stops any later reconnect
		// attempts there.
		this.messager.sendNow(new BaseMessager.YMessage(this.room.fromUserName, this.room.toUserName, "FINISH"));
	}
	@Override
	protected void innerSendAddBoard(int currentPage) {
		// The page number travels as text; a receiver that cannot parse it drops the command
		// through its NumberFormatException handler.
		this.messager.send(new BaseMessager.YMessage(this.room.fromUserName, this.room.toUserName, "ADD," + currentPage));
	}

	@Override
	protected void innerSendRemoveBoard(int currentPage) {
		this.messager.send(new BaseMessager.YMessage(this.room.fromUserName, this.room.toUserName, "DEL," + currentPage));
	}

	@Override
	protected void innerSendMove2Board(int index) {
		this.messager.send(new BaseMessager.YMessage(this.room.fromUserName, this.room.toUserName, "MOVE," + index));
	}

	@Override
	protected void innerSendFullscreenImages(int startPageIndex, String ...urls) {
		// Format "W,startPage,url1,url2,..."; with no urls the message is "W,2", which the
		// receiver logs as outdated because it needs at least one url.
		StringBuilder sb = new StringBuilder();
		sb.append("W,");
		sb.append(startPageIndex);
		for (String url : urls) {
			sb.append(',');
			sb.append(url);
		}
		this.messager.send(new BaseMessager.YMessage(this.room.fromUserName, this.room.toUserName, sb.toString()));
	}

	@Override
	protected void innerSendClearBoards() {
		this.messager.send(new BaseMessager.YMessage(this.room.fromUserName, this.room.toUserName, "CLR"));
	}
	/**
	 * 瞄课发出的消息
	 */
	@Override
	protected void innerSendStartMuteLesson() {
		this.messager.send(new BaseMessager.YMessage(this.room.fromUserName, this.room.toUserName, "START_MUTE"));
	}
	/**
	 * 拒绝学生授权
	 */
	@Override
	protected void innerSendReject() {
		this.messager.send(new BaseMessager.YMessage(this.room.fromUserName, this.room.toUserName, "REJECT"));
	}
	/**
	 * 当服务器有消息过来的时候，触发这个方法
	 * @param sender 消息发送者
	 * @param message  消息内容
	 */
	@Override
	public void onEvent(Object sender, BaseMessager.YMessage message) {
		// Only the content string is decoded; the sender object is passed through so process can
		// recognise replayed cache lines.
		process(sender, message.content);
	}
	/**
	 * 处理消息事件
	 * @param sender 发送者，来自缓存回放时为 "room"
	 * @param log String类型的消息
	 */
	protected abstract void process(Object sender, String log);

	/**
	 * 判断消息时间是否晚于缓存中最后一行的时间
	 * @param room 教室
	 * @param time 消息中的时间
	 */
	private static boolean isAfterLastLine(CloudRoom room, String time) {
		// Strict comparison: a time equal to the last cached line counts as not after. A
		// non-numeric time returns false, so that message is discarded.
		try {
			return room.lastLlineTime < Long.valueOf(time);
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	/**授课
	 * 
	 */
	public static class TeachingMessager extends CloudMessager20150512 {

		private final String TAG="TeachingMessager";
		public TeachingMessager(BaseMessager messager,
				CloudRoom room) {
			super(messager, room);
		}
		/**解析底层分发的消息
		 * 
		 */
		@Override
		protected void process(Object sender, String log) {
			// Without a semicolon the whole text is treated as the command and name keeps whatever
			// the previous message set.
			String msg=log;
			if (-1<log.indexOf(";")) {
				// "u1;1000;P,0.100,0.200" splits into name "u1", time "1000" and command
				// "P,0.100,0.200". Fewer than three parts rejects the message, and parts after the
				// third are ignored.
				this.msg=log.split(";");
				if (this.msg.length<3) {
					Log.i(TAG, "TeachingMessager[握手状态]无效命令: " + log);
					return;
				}
				msg=this.msg[2];
				name=this.msg[0];
				// Live messages that arrive while the cache file is being read are either queued
				// for later or dropped; they are never applied immediately.
				if (this.room.isReadText() &&  !"room".equals(sender)) {
					if (isAfterLastLine(this.room, this.msg[1])) {
						this.room.list_cacher_data.add(log);
						Log.i("yimi.libs", "TeachingMessager[握手状态]: 有效的命令》》》假如缓存 等待操作");	
					}else {
						Log.i(TAG, "TeachingMessager[握手状态]: 无效的命令》》》》忽略不计");
					}
					return;
				}
			}
			// Every numeric parse in the branches below can throw, and any such failure ends in
			// the single log at the bottom.
			try {
			// Only replayed lines from the room, and only for users whose type is neither T nor A,
			// trigger a download of the text after the first "URL:".
			if ("room".equals(sender) && msg.startsWith("SYSTEM:LESSON:URL:")
					&& !"T".equals(this.room.classUserInfo.type)
					&& !"A".equals(this.room.classUserInfo.type) ) {
				Log.i("yimi.libs", "[握手状态]课堂录播文件url: " + msg);
				if(msg.indexOf("URL:")>0){
					String url=msg.split("URL:")[1];
					this.room.downloadTxt(url);
				}	
			} else 
			
			
			
			if (msg.startsWith("P,")) {
				Log.i(TAG, "[授课状态]对方绘图: " + msg);
				// Values are paired in order; an odd trailing value is dropped by the integer
				// division, so "P,0.1,0.2,0.3" yields one point.
				String[] t = msg.substring(2).split(",");
				Position[] points = new Position[t.length / 2];
				for (int i = 0; i < points.length; i++) {
					points[i] = new Position(Double.parseDouble(t[i * 2]),
							Double.parseDouble(t[i * 2 + 1]));
				}
				// 按发送者设置画笔颜色
				BaseShape shapes = new PathShape(points, room.getRemoteColor(name), room.PATH_SHAPE_BUILDER.getFontSize());
				// Tagging the shape with the sender name lets a later undo from that sender remove
				// it.
				room.getCurrentBoard().addRemote(shapes, name);
				room.getCanvas().redraw(true);
			} else if (msg.startsWith("E,")) {
				Log.i(TAG, "[授课状态]对方擦除: " + msg);
				String[] t = msg.substring(2).split(",");
				Position[] points = new Position[t.length / 2];
				for (int i = 0; i < points.length; i++) {
					points[i] = new Position(Double.parseDouble(t[i * 2]),
							Double.parseDouble(t[i * 2 + 1]));
				}

				// Eraser strokes take only the eraser width; no sender color is applied.
				BaseShape shapes = new EraseShape(points,
						room.ERASE_SHAPE_BUILDER.getFontSize());
				room.getCurrentBoard().addRemote(shapes, name);
				room.getCanvas().redraw(true);
			} else if (msg.startsWith("U,") || msg.equals("U")) {
				Log.i(TAG, "[授课状态]撤销绘制: " + msg);
				// Undo affects only shapes stored under this sender's name on the current board.
				this.room.getCurrentBoard().cancelRemoteLastDraw(name);
				this.room.getCanvas().redraw(true);
			} else if (msg.startsWith("AUT,") || msg.equals("AUT")) {
				Log.i(TAG, "[授课状态]////对方授权: " + msg);
				setAut(msg, true);
			} else if (	msg.startsWith("UNAUT,") || msg.equals("UNAUT")) {
				Log.i(TAG, "[授课状态]对方//取消授权: " + msg);
				setAut(msg, false);
			} else if (msg.startsWith("C,")) {
				Log.i(TAG, "[授课状态]对方设置颜色: " + msg);
				// The checks use prefix matching, so "C,blueish" is read as blue.
				if (msg.startsWith("C,black")) {
					this.room.setRemoteColor(Color.BLACK,name);
				} else if (msg.startsWith("C,blue")) {
					this.room.setRemoteColor(Color.BLUE,name);
				} else if (msg.startsWith("C,green")) {
					this.room.setRemoteColor(Color.GREEN,name);
				} else {
					// "C,red" reaches here, fails Integer.parseInt, and falls back to Color.RED,
					// which is the intended color anyway.
					int color = Color.RED;
					try {
						color = Integer.parseInt(msg.substring(2).trim());
					} catch (NumberFormatException e) {
						color = Color.RED;
					}
					this.room.setRemoteColor(color,name);
				}
			} else if (msg.startsWith("W,")) {
				// For "W,2,a,b", page 2 receives image a and page 3 receives image b, and the view
				// then returns to page 2.
				String[] t = msg.split(",");
				if (t.length > 2) {
					int pageIndex = Integer.parseInt(t[1]);
					Log.i(TAG, "[授课状态]对方插入课件: " + msg);
					for (int i = 2; i < t.length; i++) {
						// Each url gets its own new page, and the room switches to it so
						// getCurrentBoard below returns that page.
						this.room.addRemoteBoardPage(pageIndex);
						this.room.setRemoteBoardIndex(pageIndex);
						// A placeholder image covering the full 0-1000 area shows a receiving text
						// until the bitmap arrives.
						final ImageShape image = new ImageShape(this.room,
								t[i], "正在接收课件...", new Area(0, 0, 1000, 1000));
						// The board is captured so the callbacks update the page the image was
						// added to, even if the current page changes before loading finishes.
						final CloudBoard b = this.room.getCurrentBoard();
						b.addRemote(image);
						// The first listener receives the loaded bitmap and the second receives a
						// text that replaces the placeholder description.
						this.room.getImageCache().set(t[i], new Listener<Bitmap>() {
							@Override
							public void onEvent(Object sender,
									Bitmap eventArgs) {
								// Only a weak reference is stored, and the board then recomputes
								// the image area from it.
								image.setImage(new WeakReference<Bitmap>(eventArgs));
								b.calcBackgroundShapeArea(image);
								
								image.setDescription("");
								image.setDrawBackground(false);
								
								TeachingMessager.this.room.getCanvas().redraw(true);
							}
						}, new Listener<String>() {
							@Override
							public void onEvent(Object sender,
									String eventArgs) {
								image.setDescription(eventArgs);

								TeachingMessager.this.room.getCanvas().redraw(true);
							}
						});
						pageIndex++;
					}
					// Restores the first inserted page, because the loop left the last one
					// selected.
					this.room.setRemoteBoardIndex(Integer.parseInt(t[1]));
					this.room.getCanvas().redraw(true);
				} else {
					Log.i(TAG, "[授课状态]过时命令：" + msg);
				}
			} else if (msg.startsWith("CLR,") || msg.startsWith("CLR")) {
				msg.split(",");
				Log.i(TAG, "TeachingMessager[授课状态]清空云教室："+ msg);
				// Clears every remote board at once; any arguments after CLR are not used.
				this.room.clearRemoteBoards();
			}else if (msg.startsWith("ADD,")) {
				Log.i(TAG, "[授课状态]添加页: " + msg);
				String[] t = msg.split(",");
				if (t.length > 1) {
					// The page position comes from the sender; a bare "ADD" does not match the
					// "ADD," prefix and falls to the unknown-command log.
					this.room.addRemoteBoardPage(Integer.parseInt(t[1]));
				} else {
					Log.i(TAG, "[授课状态]过时命令：" + msg);
				}
			}else if (msg.startsWith("DEL,")) {
				Log.i(TAG, "[授课状态]删除当前页: " + msg);
				String[] t = msg.split(",");
				if (t.length > 1) {
					// Removes the page at the sent index; the sender transmits its own current
					// page.
					this.room.removeRemoteBoardPage(Integer.parseInt(t[1]));
				} else {
					Log.i(TAG, "[授课状态]过时命令：" + msg);
				}
			}else if (msg.startsWith("MOVE,")) {
				Log.i(TAG, "[授课状态]移动至页: " + msg);
				String[] t = msg.split(",");
				if (t.length > 1) {
					// Switches the displayed remote page to the sent index.
					this.room.setRemoteBoardIndex(Integer.parseInt(t[1]));
				} else {
					Log.i(TAG, "[授课状态]过时命令：" + msg);
				}
			} else if (msg.startsWith("UPLOADPIC,")) {
				//格式：UPLOADPIC,1,/sfsdf/dfdf.png
				//格式：UPLOADPIC,2,/sfsdf/dfdf.png,0.3,0.5
				String[] t = msg.split(",");
				// Five fields are required, so the older three-field form is logged as outdated.
				if (t.length > 4) {
					Log.i(TAG, "[授课状态]对方插图: " + msg);
					int index = Integer.parseInt(t[1]);
					// The page switch must come first so the image lands on the target page.
					this.room.setRemoteBoardIndex(index);
					
					final ImageShape image = new ImageShape(this.room,
							t[2], "正在接收图片...",
							new Area(0, 0, (int) (Double.parseDouble(t[3])*1000.0), (int) (Double.parseDouble(t[4])*1000.0)));
					
					final CloudBoard b = this.room.getCurrentBoard();
					// The image is stored under the sender name, like drawn strokes.
					b.addRemote(image, name);
					
					this.room.getImageCache().set(t[2],
							new Listener<Bitmap>() {
								@Override
								public void onEvent(Object sender,
										Bitmap eventArgs) {
									image.setImage(new WeakReference<Bitmap>(
											eventArgs));
									b.calcBackgroundShapeArea(image);
									image.setDescription("");
									image.setDrawBackground(false);
									TeachingMessager.this.room.getCanvas().redraw(true);
								}
							}, new Listener<String>() {
								@Override
								public void onEvent(Object sender,
										String eventArgs) {
									image.setDescription(eventArgs);
									TeachingMessager.this.room.getCanvas().redraw(true);
								}
							});
					this.room.getCanvas().redraw(true); 
				} else {
					Log.i(TAG, "[授课状态]过时命令：" + msg);
				}
		}else if (msg.startsWith("EXT,") || msg.startsWith("EXT")) {
			// The user who left is taken from the message header, not from the command text.
			ClassUserInfo info=this.room.getClassUserinfo(name);
			if (null != info) {
				info.enterState=UserEnterState.EnterState_2;
				info.isExit=false;
				info.callBackMessage=info.realName+"退出教室...";
				this.room.eventPartnerExt.fire(this, info);
				Log.i(TAG, "[授课状态]"+name+"已退出："+msg);
			}else{
				Log.i(TAG, "[授课状态]"+name+"已退出：没有获取到相应的ClassUserInfo" + msg);
			}   
		   }else if (msg.startsWith("SYSTEM:LECTURE:ENTER:")) { 
			   // The mobile number is the text after the last colon.
			   String _name=msg.substring( msg.lastIndexOf(":")+1);
			   //自己重新链接
			   if (room.classUserInfo.mobileNo.equals(_name)) {
				   
				   //开启消息器，设置自身状态
				   BaseIMFactory.getInstance().getMessager().start();
				   // A successful own reconnection resets the counter, so later drops get five
				   // fresh attempts.
				   reconnectNumber=0;
				   
				   // EnterState_1 marks the user as present again, and listeners of
				   // reconnectPartnerExt receive that info.
				   room.classUserInfo.enterState=UserEnterState.EnterState_1;
				   room.classUserInfo .callBackMessage=room.classUserInfo.realName+"重连成功...";
				   this.room.reconnectPartnerExt.fire(this, room.classUserInfo);
				   Log.i(TAG, "[授课状态]自己重新连接成功："+"重连成功...");
			   }else{
				   // Another user's reconnection is reported the same way; an unknown number is
				   // ignored without a log entry.
				   ClassUserInfo info=this.room.getClassUserinfo(_name);  
					if (null!=info) {
						info.enterState=UserEnterState.EnterState_1; 
						info .callBackMessage=info.realName+"进入教室...";
						this.room.reconnectPartnerExt.fire(this, info);
						Log.i(TAG, "[授课状态]其他人重新连接成功："+"");
					}
			   }    
		   }
		   else if (msg.startsWith("SYSTEM:EXIT") || msg.startsWith("SYSTEM:LECTURE:EXIT:")) {
			   // For the bare "SYSTEM:EXIT", the last colon is the one after SYSTEM, so the
			   // looked-up name is "EXIT".
			   String _name=msg.substring( msg.lastIndexOf(":")+1);
			   ClassUserInfo info=this.room.getClassUserinfo(_name);
				if (null != info) {
					info.enterState=UserEnterState.EnterState_2;
					info.isExit=false;
					info.callBackMessage=info.realName+"退出教室...";
					this.room.eventPartnerExt.fire(this, info);
					Log.i(TAG, "[授课状态]"+_name+"已退出："+msg); 
				}else{
					Log.i(TAG, "[授课状态]"+_name+"已退出：没有获取到相应的ClassUserInfo" + msg); 
				}  
		   }else if (msg.startsWith("FINISH,") || msg.startsWith("FINISH")) {
			   //结束上课
			   isEndLession=true;
			   // Unlike EXT, FINISH sets isExit to true and also stops future reconnect attempts.
			   ClassUserInfo info=this.room.getClassUserinfo(name);
				if (null != info) {
					info.enterState=UserEnterState.EnterState_2;
					info.isExit=true;
					info.callBackMessage=info.realName+"退出教室...";
					this.room.eventPartnerExt.fire(this, info);
					Log.i(TAG, "[授课状态]"+name+"已退出："+msg); 
				}else{
					Log.i(TAG, "[授课状态]"+name+"已退出：没有获取到相应的ClassUserInfo" + msg); 
				}  
		   }else if (msg.startsWith("SYSTEM:LECTURE:BREAK:")) {
			   // EnterState_4 marks a user whose connection broke and is waiting to reconnect.
			   String _name=msg.substring( msg.lastIndexOf(":")+1);
				ClassUserInfo info=this.room.getClassUserinfo(_name);
				if (null != info) {
					info.enterState=UserEnterState.EnterState_4;
					info.callBackMessage=info.realName+"网络不稳定，请等待重连..."+"BREAK";
					this.room.reconnectPartnerExt.fire(this, info); 
					Log.i(TAG, "[客户端]：链接问题");
				}else{
					Log.i(TAG, "客户端] 收到消息<<<<<<: 网络不稳定，请等待重连..."); 
				} 
		   }else if (msg.startsWith("SYSTEM:LISSION:RECONNECT:ERROR")) {
			   // This branch must come before the plain RECONNECT prefix below, which would
			   // otherwise also match these messages.
			   String _name=msg.substring( msg.lastIndexOf(":")+1);
				ClassUserInfo info=this.room.getClassUserinfo(_name);
				if (null != info) {
					info.enterState=UserEnterState.EnterState_2;
					info.callBackMessage=info.realName+"网络未连接，请先连接网络!!!"+"ERROR";
					this.room.reconnectPartnerExt.fire(this, info);
					Log.i(TAG, "[客户端]：链接问题");
				}else{
					Log.i(TAG, "[客户端]重新连接失败："); 
				}       
		   }else if (msg.startsWith("SYSTEM:LISSION:RECONNECT:")) {
			   // The sixth reconnect notice, after five attempts have raised the counter to 5, is
			   // reported as an exit, and so is any notice after FINISH.
			   String _name=msg.substring( msg.lastIndexOf(":")+1);
			   ClassUserInfo info = this.room.getClassUserinfo(_name);
			   Log.i(TAG, "[客户端]重新连接："+_name+"已断开："+msg);
			   if (null != info) {
				   if (isEndLession || 5<=reconnectNumber) {
					   info.enterState=UserEnterState.EnterState_2;
					   info.isExit=false;
					   info.callBackMessage=_name+"退出教室...";
					   this.room.eventPartnerExt.fire(this, info);
					   Log.i(TAG, "[客户端]重新连接失败："+_name+"已退出："+msg); 
				}else{
					
					// The counter grows before the attempt is made and is cleared only when this
					// user's own ENTER arrives.
					reconnectNumber++;
					BaseIMFactory.getInstance().getMessager().end();
					
					//流程：先断后，然后去重连
					this.room.ReconnectYiMiMessage();
					// EnterState_0 tells listeners that a reconnection is in progress.
					info.enterState=UserEnterState.EnterState_0;
					info.isExit=false;
					info.callBackMessage=info.realName+"网络不稳定，正在重连...";
					this.room.reconnectPartnerExt.fire(this, info);
					Log.i(TAG, "[授课状态]网络不稳定，正在重连...");
				}
			}		    
		   } else if ("SYSTEM:HEARTBEAT".equals(msg)) {
		   } else {
			   Log.i(TAG, "TeachingMessager[握手状态]无效命令: " + msg);
		   } 
			} catch (NumberFormatException e) {
				// A malformed number in any branch ends here, and the message is skipped.
				Log.i(TAG, "TeachingMessager[握手状态]无效命令: " + msg);
			}
		   
	}
	 //设置授权状态
		private void setAut(String msg, boolean isAut) {
			 // "AUT,u1" yields "u1", while a bare "AUT" yields "AUT" itself because lastIndexOf
			 // returns -1.
			 String   name=msg.substring( msg.lastIndexOf(",")+1);
				// Only authorization aimed at this device's own mobile number changes anything;
				// the matching user info is then flagged and eventPartnerSetEnable fires.
				if (this.room.classUserInfo.mobileNo.equals(name)) {
					ClassUserInfo info = this.room.getClassUserinfo(name);
					if (null!=info) {
						info.isAut=isAut;
						this.room.eventPartnerSetEnable.fire(this, info);
					}
			   }
		}
     /**
      * 是否结束上课
      */
private boolean isEndLession;
/**
 * 重连次数
 */
private int reconnectNumber=0;
	}
	/***握手
	 * 
	 */
	public static class HandingMessager extends CloudMessager20150512 {

		private final String TAG="HandingMessager";
		
		public HandingMessager(BaseMessager messager, CloudRoom room) {
			super(messager, room);
		}

		@Override
		protected void process(Object sender, String log) {
			// Locals shadow the base fields here, so name stays null for any message without a
			// semicolon.
			String name=null,msg=log;
			if (-1<log.indexOf(";")) {
				String[] msg2=log.split(";"); 
				if (msg2.length<3) {
					Log.i("yimi.libs", "HandingMessager[握手状态]无效命令: " + log);
					return;
				}
				msg=msg2[2];
				name=msg2[0];
				//是否从缓存中读取数据
				if (this.room.isReadText() &&  !"room".equals(sender)) {
					if (isAfterLastLine(this.room, msg2[1])) {
						this.room.list_cacher_data.add(log);
						Log.i("yimi.libs", "HandingMessager[握手状态]: 有效的命令》》》假如缓存 等待操作");	
					}else {
						Log.i("yimi.libs", "HandingMessager[握手状态]: 无效的命令》》》》忽略不计");
					}
					return;
				}
			}
			
			if (msg.startsWith("INT,")) {
				// "INT,".split gives only ["INT"], so that message is logged as outdated.
				// "INT,Amy" is padded to three fields, with a placeholder in place of the missing
				// picture.
				String[] t = msg.split(",");
				if (t.length>=2) {
					if (t.length<3) {
						t=Arrays.copyOf(t, 3);
						t[2]="http//";
					}
					Log.i(TAG, "[握手状态]对方INT进入，等待我确认: " + msg);
					this.room.eventPartnerEntering.fire(this, new String[] { name,
							t[1],t[2]  });
				}else {
					Log.i(TAG, "[握手状态]过时命令：" + msg);
				}
				
			} else if (msg.startsWith("INTREV,")) {
				String[] t = msg.split(",");
				Log.i(TAG, "[握手状态]对方INTREV已进入，双方握手成功: " + msg);
				if (t.length<3) {
					// Padding keeps t[2] valid for the event when the sender omitted its head
					// picture.
					t=Arrays.copyOf(t, 3);
					t[2]="http//";
				}
				this.room.eventPartnerEntering.fire(this, new String[] { name, t[1] ,t[2]});
			} else if (msg.startsWith("START_MUTE,") || msg.startsWith("START_MUTE")) {
				Log.i(TAG, "[握手状态]对方请求开始上课: " + msg);
				this.room.eventPartnerStartMuteLesson.fire(this, true);
			} else if (msg.startsWith("REJECT,") || msg.startsWith("REJECT") ) {
				Log.i(TAG, "[握手状态]对方禁止副学生进入教室: " + msg);
				// Users of type A or T ignore a rejection; only others receive a false start
				// event.
				if (!"A".equals(room.classUserInfo.type) &&
						!"T".equals(room.classUserInfo.type)) { 
					this.room.eventPartnerStartMuteLesson.fire(this, false);
				}
			}else if (msg.startsWith("SYSTEM:LECTURE:ENTER:")) { // 进入教室
				   // The name after the last colon identifies who entered; this device's own entry
				   // is only logged.
				   name=msg.substring( msg.lastIndexOf(":")+1); 
				   Log.i(TAG, "[握手状态]: "+name+" 进入教室"+msg);
				   if (this.room.classUserInfo.mobileNo.equals(name)) {
					    Log.i(TAG, "[握手状态]自己进入教室："+msg+"\n"+this.room.fromUserName);
				   }else{
					   ClassUserInfo info=this.room.getClassUserinfo(name);
						if (null!=info) {
							// A T user who sees an A user enter repeats its own INT, so the
							// newcomer receives the handshake.
							if ("T".equals(this.room.classUserInfo.type) && "A".equals(info.type)) {
								  sendEntering();
							}else {
								info.enterState=UserEnterState.EnterState_1;
								info .callBackMessage=info.realName+"进入教室...";	
								
								// Each arrival while others are still missing decrements
								// noLoginNum. With 2 pending, an A arriving leaves 1 and shows a
								// waiting text naming the toUserName user.
								if (!"A".equals(this.room.classUserInfo.type) && "A".equals(info.type) 
										 && 0<this.room.noLoginNum) {
									this.room.noLoginNum-=1;
									info .callBackMessage=String.format("正在等待%1$s进入...", this.room.getClassUserinfo(this.room.toUserName).realName);
								}
								
								if (!"A".equals(this.room.classUserInfo.type) && "T".equals(info.type) 
										 && null!=this .room.classUserInfo_A && 0<this.room.noLoginNum) {
									this.room.noLoginNum-=1;
									info .callBackMessage=String.format("正在等待%1$s进入...",this.room.classUserInfo_A.realName);
								}
								// Once no one is pending and an A user exists, the text names both
								// parties as entered.
								if (0==this.room.noLoginNum && null!=this.room.classUserInfo_A) {
									info .callBackMessage=this.room.getClassUserinfo(this.room.toUserName).realName+"和"+this.room.classUserInfo_A.realName+"已进入请稍后...";
								}
								
								// This overwrites the EnterState_1 set above, so listeners see
								// EnterState_3.
								info.enterState=UserEnterState.EnterState_3;
								this.room.eventPartnerExt.fire(this, info);
							}
						}else{
							Log.i(TAG, "[握手状态]: 没有找到相关学生信息 进入教室"+msg);
						}
				   } 
			   }else if (msg.startsWith("SYSTEM:LECTURE:EXIT:")) {// 退出教室
				   // Exit marks the user as EnterState_2 without setting isExit, unlike FINISH in
				   // TeachingMessager.
				   name=msg.substring( msg.lastIndexOf(":")+1);
				   ClassUserInfo info=this.room.getClassUserinfo(name);
					if (null != info) {
						info.enterState=UserEnterState.EnterState_2;
						info.callBackMessage=info.realName+"退出教室...";
						this.room.eventPartnerExt.fire(this, info);
						Log.i(TAG, "[握手状态]"+name+"已退出："+msg); 
					}else{
						Log.i(TAG, "[握手状态]"+name+"已退出：没有获取到相应的ClassUserInfo" + msg); 
					}  
			   }else if ("room".equals(sender) && msg.startsWith("SYSTEM:LESSON:URL:")
					   && !"T".equals(this.room.classUserInfo.type)
					&& !"A".equals(this.room.classUserInfo.type) ) {
				 Log.i("yimi.libs", "[握手状态]课堂录播文件url: " + msg);
				 if(msg.indexOf("URL:")>0){
					 String url=msg.split("URL:")[1];
					this.room.downloadTxt(url);
				}	 
			   }else if ("SYSTEM:HEARTBEAT".equals(msg)) {
			   } else {
				   // Heartbeats are ignored above; any other unrecognised command is logged here
				   // together with the local user name.
				   Log.i("yimi.libs", "HandingMessager[握手状态]无效命令: " + msg+"\n"+this.room.fromUserName);
			   }
		}
		
		
	}

}
