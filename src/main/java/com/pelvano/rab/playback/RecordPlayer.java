/*
 * Parses a recording directory on a background thread and opens the matching playback screen.
 * scanRecords picks the highest-numbered N.txt, takes its first line as RoomManager.baseUrl and
 * hands each line to parseLine. parseLine tracks the audio path from playAudio lines and turns
 * "[user:time]#json" lines into messages. Once a startClass message sets the start timestamp,
 * bufferMessage files messages by second into one map per audio segment, each segment continuing
 * the previous one's seconds. On the UI thread, launchActivity publishes these maps to
 * PlaybackCache and starts RabActivity or PlayRecordedActivity.
 */
package com.pelvano.rab.playback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.android.mc.config.ListUtils;
import com.android.mc.file.FileUtils;
import com.android.mc.util.StringUtils;
import com.pelvano.json.JsonUtils;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.im.model.domain.UserMessageInfo;
import com.pelvano.libs.im.model.enums.ControlCommand;
import com.pelvano.libs.im.model.enums.DomainCommand;
import com.pelvano.libs.im.model.enums.ServerCommand;
import com.pelvano.libs.roomUitl.ContorlState;
import com.pelvano.libs.rooms.RoomManager;
import com.pelvano.rab.view.PlayRecordedActivity;
import com.pelvano.rab.view.RabActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 解析录播文件并打开回放界面
 */
public class RecordPlayer{
	 /**
	  * Per-second messages of the segment being filled; created on the first buffered message and
	  * handed to recordsByKey when the audio path changes or parsing ends.
	  */
	 Map<Integer, List<UserMessageInfo>> secondMessages;
	/** 录播文件信息 */
	Map<String, Map<Integer, List<UserMessageInfo>>> recordsByKey;
	/** 开始时间戳 */
	Long startTimestamp = 0L;
	/** 当前秒值 */
	int currentSecond = 0;
	/** 录音路径 */
	String recordPath = null;
	/** 编号最大的txt文件 */
	String latestTxtPath = null;

	/** 是否是第一个课程片段 */
	boolean firstSegment = true;
	/** 当前片段的路径 */
	String currentRecordKey = null;
	/** 上一次的最后秒值 */
	int lastSecond = 0;
	/** 记录是否完成 */
	boolean finished = false;
	
	private Context context;
	 Activity activity;
	/**
	 * Static, so it holds the room from the latest loadRoomInfo call of any instance.
	 */
	private static RoomManager roomManager;
	
	/** 当前回放的本地路径和文件名 */
	public static String [] currentPathAndTitle;
	public static String [] pendingPathAndTitle;
	
	/**
	 * 初始化
	 * @param context
	 */
	public RecordPlayer(Context context) {
		this.context = context;
		recordsByKey = new TreeMap<String, Map<Integer, List<UserMessageInfo>>>();
		currentSecond = 0;
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		activity = (Activity) context;
	}
	
	/**
	 * Fires the room event even when the room has no board; returns true only when a room with a
	 * board was created.
	 */
	public boolean loadRoomInfo(){
		roomManager = RoomManager.createPlaybackRoom(context, Boolean.valueOf(true));
		
		if (roomManager != null) {
			ContorlState.getInstances().enevetCloudRoomInfo.fire(this, roomManager);
			if (roomManager.getBoard() != null) return true;
		}
		return false;
	}
	/**
	 * The first argument is the recording directory and an optional second one is the title. The
	 * task writes this player's parse fields, so run one playback per instance at a time.
	 */
	public void startPlayback(String... pathAndTitle){
		new LoadRecordTask(pathAndTitle).execute();
		
		
	}
	/**回放任务*/
	class LoadRecordTask extends AsyncTask<Void, Void, Boolean> {
		String[] pathAndTitle = null;
		
		/** 文件不存在*/
		boolean missingDirectory = false;
		
		public LoadRecordTask(String...strStrings){
			this.pathAndTitle = strStrings;
		};
		@Override
		protected void onPostExecute(Boolean result) {
			openPlayback(result);
		}


		@Override
		protected Boolean doInBackground(Void... params) {
			return scanRecords(params);
		}
		/**扫描文件列表*/
		protected Boolean scanRecords(Void... params){
			String appScenceUrl = pathAndTitle[0];  
			latestTxtPath = null;

			//找到编号最大的txt文档
		
				File[] files = FileUtils.listFiles(appScenceUrl);
			
			// Highest txt number so far. The strict > keeps the first of equal numbers and never
			// picks 0 or below, so 1.txt, 3.txt, 2.txt picks 3.txt.
			int count = 0;
			boolean isNoteBoard = false;
			
			if(files == null){
				missingDirectory = true;
				// A missing directory returns true, but missingDirectory makes openPlayback return
				// without starting any activity.
				return true;
			}else{
			for(int i = 0; i < files.length; i++){
				
				//取编号最大的txt文件[1.txt,2.txt ......]
				if(files[i].getPath().contains(".txt") 
						&& StringUtils.parseIntSafe(StringUtils.removeSuffix(files[i].getName(), ".txt")) > count ){
					latestTxtPath = files[i].getPath(); 
					count =  StringUtils.parseIntSafe(StringUtils.removeSuffix(files[i].getName(), ".txt"));
					
				}
			}
			
			
			List<String> list = FileUtils.readLines(latestTxtPath);
			
			if(ListUtils.isNotEmpty(list)){
				
				// The loop below starts at index 0, so this line is also given to parseLine. Any
				// single-part line without version:2.3 or playAudio ends the scan as a non-board
				// file.
				RoomManager.baseUrl = list.get(0);//appscene
				//逐行解析录播消息
				boolean last = false;
				for(int i = 0 ; i < list.size(); i++){
					
					String str = list.get(i);
					
					if(StringUtils.isNotEmpty(str)){
						// last is set only when the final line is non-empty; the save after the
						// loop covers a blank final line.
						if(i == list.size() - 1)last = true;
						isNoteBoard = parseLine(str, last);
						if(isNoteBoard){
							// Returning here skips the final segment save; true selects
							// PlayRecordedActivity.
							return isNoteBoard;
						}
						
					}
					
					
				}
				
				//保存最后一个课程片段
				if(StringUtils.isNotEmpty(currentRecordKey) && secondMessages != null){
					// bufferMessage stores a segment only when the next one begins or on the last
					// line, so the final segment is saved here. A repeat put just overwrites the
					// same values.
					lastSecond = currentSecond;
					recordsByKey.put(currentRecordKey, secondMessages);
					PlaybackCache.putPathIndex(currentRecordKey, lastSecond);
				}
			 }
			}
			return isNoteBoard;
		}
		
		/**
		 * 根据解析结果打开回放界面
		 * @param result
		 */
		protected void openPlayback(Boolean result) {
			super.onPostExecute(result);
			if(missingDirectory)return;
			
			// false, the board format, opens RabActivity; true opens PlayRecordedActivity.
			if(!result)launchActivity(RabActivity.class, pathAndTitle);
			else launchActivity(PlayRecordedActivity.class, pathAndTitle);
			
		}

		/**
		 * 解析每条消息
		 * @param str
		 * @return
		 */
		public boolean parseLine(Object str, boolean lastLine){
			try {
				String[] strs = StringUtils.split((String) str, "#");
				boolean isNotBoard = false;
				UserMessageInfo message = null;
				// Holds only when the line has exactly one '#'-separated part.
				if(strs.length <= 1 && strs != null && strs.length == 1){
						String temp1 = strs[0];
						if(!temp1.contains("version:2.3") && !temp1.contains(ServerCommand.playAudio.name())){//老版本的的路径要做判断

							isNotBoard = true;
							return isNotBoard;
						}else if(temp1.startsWith(ServerCommand.playAudio.name())){//播放录音指令，记录录音路径
							String[] audioParts = StringUtils.split(strs[0], ":");
							startTimestamp = 0L;
							recordPath = audioParts[1];
						}
					}
					
					if(strs.length == 2){
						
						String info = strs[0];
						// Drops the header's first and last characters, so "[u7:5000]" becomes
						// "u7:5000", giving the user id and timestamp.
						String userAndTime = info.substring(1, info.length()-1);
						String[] userAndTimeParts = StringUtils.split(userAndTime, ":");
						
						message = JsonUtils.fromJson(strs[1], UserMessageInfo.class);
						message.setUserId(userAndTimeParts[0]);
						message.setTimestamp(userAndTimeParts[1]);
					}
					
					if (message != null) {
						message.setRab(true);
						if (message.getCommand().equals(ServerCommand.startClass.name())){//开始上课消息
							
                           // Setting the start before buffering puts the startClass message itself
                           // at second 0 of its segment.
                           startTimestamp = Long.parseLong(message.getTimestamp().trim());
							
						}
						if(startTimestamp != 0)bufferMessage(recordPath, message, lastLine);//加载消息
					}else {//不是正常消息
						// A null message is not stored, because bufferMessage gives it -1, but on
						// the last line the call still saves the current segment.
						if(startTimestamp != 0)bufferMessage(recordPath, message, lastLine);//加载消息
					}
					
				return isNotBoard;
			} catch (Exception e) {
				Logger.d("dyc", "解析录播文件异常：" + e.getMessage());
				return false;
			}
		}
		

	}
	/**启动 录播界面*/
	private void launchActivity(Class<?> cls,String[] pathAndTitle) {
		PlaybackCache.setMessages(recordsByKey);
		Map<String, String> sortedPathIndex = copyWithMp3Order(PlaybackCache.getPathIndex());
		if (sortedPathIndex != null) PlaybackCache.setPathIndex(sortedPathIndex);
		Intent intent = new Intent(context, cls);
		Bundle bundle = new Bundle();
		bundle.putStringArray("pathAndTitle", pathAndTitle);
		// "sdCard" is the chosen txt path without its extension, so /x/3.txt becomes /x/3. "title"
		// is null when only a directory was passed.
		bundle.putString("sdCard", StringUtils.removeSuffix(latestTxtPath, ".txt"));
		bundle.putString("sdCardPath", pathAndTitle[0]);
		bundle.putString("title", pathAndTitle.length > 1 ? pathAndTitle[1] : null);
		intent.putExtras(bundle);
		
		context.startActivity(intent);
	}
	/**
	 * 消息 按课程 存储
	 * @param appUrl
	 * @param message
	 */
	private void bufferMessage(String appUrl, UserMessageInfo message, boolean lastLine){ 
		Long now = null;
		
		// Nothing is stored until a startClass timestamp and a playAudio path are both known.
		if (startTimestamp != 0 && !StringUtils.isBlank(appUrl)){ 
			now = message == null ? -1L : Long.parseLong(message.getTimestamp().trim()) - startTimestamp ;//距开始的毫秒数

			//首次记录时初始化当前片段
			if(StringUtils.isEmpty(currentRecordKey)){
				secondMessages = new TreeMap<Integer, List<UserMessageInfo>>();
				currentRecordKey = appUrl;
				firstSegment = true;
			}else if(!appUrl.equals(currentRecordKey)){//第二节课开始
				finished = false;
				lastSecond = currentSecond;
				recordsByKey.put(currentRecordKey, secondMessages);
				PlaybackCache.putPathIndex(currentRecordKey, lastSecond);
				secondMessages = new TreeMap<Integer, List<UserMessageInfo>>();
				currentRecordKey = appUrl;
				firstSegment = false;
			}

			//当秒值小于零时，不存入缓存
			if (now >= 0 && !finished) {
			
				// Integer division truncates, so 2999 ms falls in second 2.
				currentSecond = (int) (now / 1000);
				
				//不是第一个课程片段时累加上一段的秒数
				if(!firstSegment){
					  currentSecond += lastSecond;
				}
				
				//记录秒下所有的消息
				List<UserMessageInfo> msgList = secondMessages.get(currentSecond);
				
				if (secondMessages != null && ListUtils.isNotEmpty(msgList)) {

					msgList.add(message);
					secondMessages.put(currentSecond,msgList);
					
				} else {

					List<UserMessageInfo> list = new ArrayList<UserMessageInfo>();
					list.add(message);
					secondMessages.put(currentSecond, list);
					
				}
			}
			
			//最后一行或已完成时保存当前片段
			if (lastLine || finished) {
				lastSecond = currentSecond;
				recordsByKey.put(currentRecordKey, secondMessages);
				PlaybackCache.putPathIndex(currentRecordKey, lastSecond);
			}
		}
	}
	
	/**
	 * 过滤不用播放的指令
	 * @param message
	 * @return
	 */
	public boolean isPlayableMessage(UserMessageInfo message){
		// Drops system and server messages and control cursor messages; a null domain throws
		// NullPointerException.
		boolean isPlayable = true;
		if (message.getDomain().equals(DomainCommand.system.name())
				|| message.getDomain().equals(DomainCommand.server.name())
                || (message.getDomain().equals(DomainCommand.control.name())
				&& message.getCommand().equals(ControlCommand.cursor.name()))){
			
			isPlayable = false;
		}
		return isPlayable;
	}
	
	/**
	 * 对Map排序
	 * @param map
	 * @return
	 */
	public static Map<String, String> copyWithMp3Order(Map<String, String> map){
		// Null or empty input gives null, so launchActivity keeps the old map. Keys are ordered by
		// number, which puts 2.mp3 before 10.mp3 where string order would not.
		Map<String, String> newMap = null;
		if (map != null && !map.isEmpty()) {  
			newMap = new TreeMap<String, String>(new Mp3NameComparator());  
			newMap.putAll(map);  
		}
		return newMap;
	}
	
	/**
	 * Each key must be a number followed by .mp3, otherwise Integer.parseInt throws
	 * NumberFormatException. Names with equal numbers, such as 03.mp3 and 3.mp3, compare equal, so
	 * the TreeMap keeps only one of them.
	 */
	static class Mp3NameComparator implements Comparator{

		
		public int compareMp3Names(String mp3Name1, String mp3Name2){
			return (Integer.parseInt(StringUtils.removeSuffix(mp3Name1, ".mp3")) - Integer.parseInt(StringUtils.removeSuffix(mp3Name2, ".mp3")));
			
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareMp3Names((String)lhs, (String)rhs);
		}
		
	}
}
