/*
 * Lets the user drag out a rectangle; on release it crops that area from the first canvas layer,
 * uploads it through the room's image uploader and fires the room's cut-done event. startMove
 * fixes one corner and each move sets the opposite corner. drawFrame previews the rectangle with
 * the corners put in order. setRoom must be called before a drag ends, because the end step reads
 * the room.
 */
package com.pelvano.libs.draws.touchers;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.pelvano.libs.draws.IFrame;
import com.pelvano.libs.rooms.CloudRoom;

public class ScreenCutter extends BaseToucher {
	private CloudRoom room;
	private int userId;

	public void setRoom(CloudRoom room, int userId) {
		this.room = room;
		this.userId = userId;
	}

	private Point start;
	private Point end;

	@Override
	protected void innerReset() {
		this.start = null;
		this.end = null;
	}

	@Override
	public void startMove(double x, double y) {
		this.start = new Point((int) x, (int) y);
	}

	@Override
	protected void moving(double x, double y) {
		this.end = new Point((int) x, (int) y);
	}

	@Override
	public void drawFrame(IFrame frame) {
		if (this.start != null && this.end != null) {
			int left, right;
			if (start.x < end.x) {
				left = start.x;
				right = end.x;
			} else {
				left = end.x;
				right = start.x;
			}
			int top, bottom;
			if (start.y < end.y) {
				top = start.y;
				bottom = end.y;
			} else {
				top = end.y;
				bottom = start.y;
			}
			// Both sides must be at least 100 pixels; a smaller drag shows a warning text at the
			// start point instead of the green outline.
			if (right - left >= 100 && bottom - top >= 100) {
				frame.drawRect(new Rect(left, top, right, bottom), Color.GREEN,
						4);
			} else {
				frame.drawText("截图区域过小", start.x, start.y, 40, Color.GREEN);
			}
		}
	}

	@Override
	protected void innerEndMove() {
		if (this.start != null && this.end != null) {
			int left, right;
			if (start.x < end.x) {
				left = start.x;
				right = end.x;
			} else {
				left = end.x;
				right = start.x;
			}
			int top, bottom;
			if (start.y < end.y) {
				top = start.y;
				bottom = end.y;
			} else {
				top = end.y;
				bottom = start.y;
			}
			// The same 100 pixel rule applies here as in the preview, so a drag that showed the
			// warning uploads nothing.
			if (right - left >= 100 && bottom - top >= 100) {
				Bitmap bmp = this.room.getCanvas().getLayers()[0].screenshot(new Rect(left, top, right, bottom));
				if(bmp != null) {
					// The crop is sent with the touch layer's width and height and with the user
					// id passed to setRoom.
					this.room.getImageUploader().uploadImage(bmp, this.room.getCanvas().getTouchLayer().getWidth(), this.room.getCanvas().getTouchLayer().getHeight(), this.userId);
					this.room.eventCutBackgroundImageDone.fire(this, null);
				}else{
					Log.i("yimi.draw", "截图失败！");
				}
			}
		}
	}

}
