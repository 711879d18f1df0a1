/*
 * Holds one user's audio quality sample with plain getters and setters: an int uid, a quality
 * value, bitrate, delay, loss and creation time.
 */
package com.pelvano.library.model.domain;

/**
 * 个人音频质量
 *
 */
public class AudioQuality {

	/**
	 * Sets every field except bitrate, which stays 0 until setBitrate is called.
	 */
	public AudioQuality(int uid, int quality, short delay, short lost,
			int createdTime) {
		super();
		this.uid = uid;
		this.quality = quality;
		this.delay = delay;
		this.lost = lost;
		this.createdTime = createdTime;
	}
	int uid;
	int quality;
	int bitrate;
	/**
	 * delay and lost are shorts, so their values must fit in -32768..32767.
	 */
	short delay;
	short lost;
	int createdTime;
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getQuality() {
		return quality;
	}
	public void setQuality(int quality) {
		this.quality = quality;
	}
	public int getBitrate() {
		return bitrate;
	}
	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}
	public short getDelay() {
		return delay;
	}
	public void setDelay(short delay) {
		this.delay = delay;
	}
	public short getLost() {
		return lost;
	}
	public void setLost(short lost) {
		this.lost = lost;
	}
	public int getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(int createdTime) {
		this.createdTime = createdTime;
	}
	
}
