/*
 * Draws the image stored under a url in the room's image cache. While that bitmap is not cached,
 * it draws grey alt text, or a loading text, at the target position instead. It produces no
 * serialized content.
 */
package com.pelvano.libs.draws.shapes;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.pelvano.libs.draws.ILayer;
import com.pelvano.libs.rooms.CloudRoom;

public class ImageShape extends BaseShape {

	private final CloudRoom room;
	public final String url;
	private String altText;
	public final Area target;
	
	public String getAltText() {
		return altText;
	}

	public void setAltText(String altText) {
		this.altText = altText;
	}

	public ImageShape(CloudRoom room, String url, String altText, Area target) {
		super(System.currentTimeMillis(), 0);
		this.room = room;
		this.url = url;
		this.altText = altText;
		this.target = target;
	}

	@Override
	protected String serialize() {
		return null;
	}

	@Override
	protected void deserialize(String content) {
		
	}

	@Override
	public void draw(ILayer layer) {
		// The cache is checked on every draw, so the next redraw after the image is cached shows
		// the image in place of the text.
		Bitmap b = this.room.getImageCache().get(this.url);
		if(b == null){
			layer.drawText(this.altText == null?"正在加载图片...":this.altText, this.target == null?null : this.target.getPosition(), 25, Color.GRAY);
		}else{
			layer.drawImage(b, target);
		}
	}
	


}
