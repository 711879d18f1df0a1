/*
 * Applies a recorded zoom to the board view. The message content is re-serialized to JSON and read
 * as ZoomInfo, and its offsets are screen fractions scaled to pixels. The matrix scales before it
 * translates, so the offset itself is not scaled.
 */
package com.pelvano.rab.playback;

import android.content.Context;
import android.graphics.Matrix;

import com.pelvano.json.JsonUtils;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.model.domain.MessageInfo;
import com.pelvano.library.model.domain.ZoomInfo;
import com.pelvano.rab.view.RabRecordeLayout;

/**
 * 应用缩放
 */
public class ZoomApplier {

	public static void applyZoom(MessageInfo message, RabRecordeLayout boardView, Context context){
		ZoomInfo info = JsonUtils.fromJson(JsonUtils.toJson(message.getContent()), ZoomInfo.class);
		Matrix zoomMatrix = new Matrix();
		// For example, offsetX 0.25 on a 1080-pixel-wide screen moves 270 pixels; a non-numeric
		// field throws NumberFormatException to the caller.
		float realX = Float.parseFloat(info.getOffsetX()) * AppContext.getScreenWidth(context);
		float realY = Float.parseFloat(info.getOffsetY()) * AppContext.getScreenHeight(context);
		float zoomNum = Float.parseFloat(info.getZoomRate());
		zoomMatrix.setScale(zoomNum, zoomNum);
		zoomMatrix.postTranslate(realX, realY);
		boardView.redraw(zoomMatrix);
	}

}
