package com.pelvano.libs.rooms;

/**
 * Holds one setting's index, label and its enabled, visible and granted flags as plain mutable
 * values. enabled and visible start false and label starts empty, while granted and index keep
 * Java defaults (false and 0) until set.
 */
public class RoomSettings {
	
	private int index; //设置项
	private boolean enabled = false;//是否已开启
	private boolean visible = false; //是否显示
	private String label = "";//标题
	private boolean granted;//是否被授权
	
	public int getIndex(){ return this.index; }
	public void setIndex(int index){ this.index=index; }
	public boolean getEnabled() { return this.enabled; }
	public void setEnabled(boolean enabled){ this.enabled = enabled; }
	public boolean getVisible(){ return this.visible; }
	public void setVisible(boolean visible){ this.visible=visible; }
	public String getLabel() { return this.label; }
	public boolean getGranted(){ return this.granted; }
	public void setGranted(boolean granted){ this.granted = granted; }
	public void setLabel(String label) {
		this.label = label;
	}

}
