/*
 * Mutable holder for one snapshot of delay and packet-loss figures as floats, together with the
 * server address they belong to, with no checks on the values.
 */
package com.pelvano.library.model.domain;

/**
 * 当前延时与丢包数据
 *
 */
public class CurrentDelay {
	float delay;// 延时
	float lost;// 丢包
	String serverIp;
	public CurrentDelay(float delay,float lost,String serverIp) {
		super();
		this.serverIp =serverIp;
		this.delay = delay;
		this.lost = lost;
	}
	public float getDelay() {
		return delay;
	}
	public void setDelay(float delay) {
		this.delay = delay;
	}
	public float getLost() {
		return lost;
	}
	public void setLost(float lost) {
		this.lost = lost;
	}
	public String getServerIp() {
		return serverIp;
	}
	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}
}
