/*
 * Describes one media item. Duration and size are kept as strings.
 */
package com.pelvano.libs.business.models;

public class MediaInfo {
	public String title;
	public String url;
	public String cover;
	public String duration;
	public String size;
	public int type;
}
