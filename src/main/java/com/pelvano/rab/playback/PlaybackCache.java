/*
 * Static cache shared by the playback classes. messages maps each recording key to its per-second
 * message lists, pathIndex maps mp3 file names to a second value stored as a decimal string, and
 * totalDuration holds the summed audio length. RecordPlayer fills pathIndex through putPathIndex
 * while parsing, then swaps in a copy ordered by mp3 number. findIndex and findNextFile read it,
 * with buildMp3Name deriving neighbouring names.
 */
package com.pelvano.rab.playback;

import com.android.mc.config.MapUtils;
import com.android.mc.file.FileUtils;
import com.android.mc.util.StringUtils;
import com.pelvano.libs.im.model.domain.UserMessageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PlaybackCache {

	public static String version = "2.3.2";
	
	/** 房间信息以及消息缓存  消息放在List<UserMessageInfo>中 */
	private static Map<String, Map<Integer, List<UserMessageInfo>>> messages =  new TreeMap<String, Map<Integer, List<UserMessageInfo>>>();
	/** 录音文件路径（完整的）以及对应起始秒数 */
	private static Map<String, String> pathIndex = new TreeMap<String, String>();
	
	public static double totalDuration;
	
	public static Map<String, Map<Integer, List<UserMessageInfo>>> getMessages() {
		return messages;
	}
	/**
	 * Replaces the reference rather than copying, so after RecordPlayer.launchActivity the cache
	 * and that player share one map.
	 */
	public static void setMessages(
			Map<String, Map<Integer, List<UserMessageInfo>>> messages) {
		PlaybackCache.messages = messages;
	}

	public static Map<String, String> getPathIndex() {
		return pathIndex;
	}

	public static double getTotalDuration() {
		return totalDuration;
	}
	public static void setTotalDuration(double totalDuration) {
		PlaybackCache.totalDuration = totalDuration;
	}
	public static void setPathIndex(Map<String, String> pathIndex) {
		PlaybackCache.pathIndex = pathIndex;
	}
	/**
	 * Empties the current map in place, so anyone holding the reference from getPathIndex sees it
	 * empty; messages and totalDuration are left as they are.
	 */
	public static void clear(){
		// copyWithMp3Order returns null for an empty map, but launchActivity then keeps the old
		// map, so pathIndex is not null here.
		if(pathIndex != null)pathIndex.clear();//清除路径索引列表
	}
	/**
	 * A repeated path overwrites its earlier value; a null second is stored as the string "null".
	 */
	public static void putPathIndex(String path, Integer second){
		pathIndex.put(path, second + "");
	}
	/**
	 * 根据文件名返回对应的起始秒数
	 * @param file
	 * @return
	 */
	public static String findIndex(String file){
		try {
			// An unknown name gives null and a null name gives "0". A lookup that throws, such as
			// the number-ordered map failing to parse a name, also gives "0".
			return  file != null ? pathIndex.get(file) : "0";
		} catch (Exception e) {
			return "0";
		}
	}
	/**
	 * 根据当前播放的秒数查找对应的路径
	 */
	public static String findNextFile(String currentPath){
		// currentPath is parsed as a second count, and entries are tried in map order until one
		// case matches. For example, with {1.mp3: 0, 2.mp3: 120}, 0 gives 1.mp3, while both 60 and
		// 120 give 2.mp3 from the first entry. The last case reads
		// RecordPlayer.currentPathAndTitle[0], which must be set by then.
		for(Map.Entry<String, String> entry : pathIndex.entrySet()){
			//取出当前的
			int start = StringUtils.parseIntSafe(entry.getValue());
			int playAt = StringUtils.parseIntSafe(currentPath);
			//取出下一个位置
			String nextpath = PlaybackCache.buildMp3Name(entry.getKey(), 1);
			int next = StringUtils.parseIntSafe(PlaybackCache.pathIndex.get(nextpath));
			
			//取出第一个的Mp3地址
			int first = StringUtils.parseIntSafe(getPathIndex().get(RecordPlayer.currentPathAndTitle[0]));
			
			//当前的mp3位置
			if (playAt == start) {
				return entry.getKey();
			}else if(playAt == next){//当前已经是下一个了
				return nextpath;
			}else if(playAt > start && playAt < next ){
				return nextpath;
			}else if(playAt < first)return RecordPlayer.currentPathAndTitle[0];
		}
		// Reached when no entry matches, including when the index is empty.
		return null;
	}
	
	/**
	 * Strips .mp3, adds offset to the number and re-adds the suffix: ("4.mp3", 1) gives "5.mp3". A
	 * sum of 0, as with ("1.mp3", -1), gives null.
	 */
	public static String buildMp3Name(String path, int offset){
		if((StringUtils.parseIntSafe(StringUtils.removeSuffix(path, ".mp3")) + offset )!= 0){
			return (StringUtils.parseIntSafe(StringUtils.removeSuffix(path, ".mp3")) + offset) + ".mp3";
		}else 
		return null;
		
	}
	
	/**
	 * 根据当前的Mp3路径找出在Map中的下一个Mp3路径
	 * @param current
	 * @return
	 */
	private String lookupNext(String current){
		
		String[] keys = MapUtils.keysToArray(getPathIndex());
		
		for(int i = 0; i < PlaybackCache.pathIndex.size(); i++){
			if(keys[i].equals(current + "")){
				return keys[i + 1];
			}
		}
		return null;
	}
	
	/**
	 * 扫描路径，计算MP3文件的总时长
	 * @param appUrl 录音文件根目录
	 * @return 返回总时长
	 */
	public static int scanDirectory(String appUrl){
		// Any path containing .mp3 anywhere counts. A null listing returns 0 and leaves
		// totalDuration unchanged.
		double totalSecond = 0;
		
		File[] files = FileUtils.listFiles(appUrl);
		if(files == null)return 0;
		List<String> pathList = new ArrayList<String>();
		int maxSecond = 0;
		for(int i = 0; i < files.length; i++){
			
			if(files[i].getPath().contains(".mp3")){
				totalSecond += FileUtils.getAudioDuration(files[i].getPath());//计算totalcount
				String mp3Name = StringUtils.removeSuffix(files[i].getPath().replace(files[i].getParent() + "/", ""), ".mp3");
				pathList.add(files[i].getPath());
				
				//文件名中的编号
				int count = StringUtils.parseIntSafe(mp3Name);
                //最大的是最后一个片段
				if(count > maxSecond)maxSecond = count;
			}
		}

		setTotalDuration(totalSecond);//设置总时长
		
		// The cast drops any fraction, while totalDuration keeps it.
		return (int) totalSecond;
	}
	/**
	 * 累计MP3文件时长，返回的映射为空
	 * @param list
	 * @return
	 */
	public static Map<String, String> sortMp3Names(String[] list){
		int tempDuration = 0;
		TreeMap<String, String> map = new TreeMap<String, String>();
		List<String> pathList = new ArrayList<String>();
		for(int i = 0 ; i < list.length; i++){
			if(list[i].contains(".mp3")){
				pathList.add(list[i]);
			}
		}
		for(int i = 0; i < pathList.size(); i++){
			
			tempDuration += FileUtils.getAudioDuration(list[i]);
		}
		
		return map;
	}
	
}
