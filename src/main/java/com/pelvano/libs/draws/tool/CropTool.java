/*
 * Lets the user drag out a rectangle and, on release, crops that area from the board's first
 * layer. It saves the crop to the gallery, writes it as a JPEG into the doc cache and uploads it
 * to the configured layer. onStart records the anchor, onMove records the moving corner and clamps
 * it to the touch layer, draw previews the area and apply crops it. setCanvasAndLayer must run
 * before onMove or apply, because both dereference canvas.
 */
package com.pelvano.libs.draws.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.provider.MediaStore;

import com.android.mc.config.ResourceUtils;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.android.R;
import com.pelvano.libs.business.LessonFileUploader;
import com.pelvano.libs.draws.PaintSurface;
import com.pelvano.libs.im.messaging.RemoteDrawHandler;
import com.pelvano.libs.rooms.RoomManager;
import com.pelvano.libs.rooms.RoomReleaser;

/**
 * 截图控制器，截取选中区域的图片
 *
 */
public class CropTool extends DrawTool {

	private Point        startPoint;
	private Point        endPoint;
	private RoomManager canvas;
	private int          layer;

	public void setCanvasAndLayer(RoomManager canvas, int layer) {

		this.canvas = canvas;
		this.layer  = layer;
	}

	@Override
	protected void reset() {
		startPoint = null;
		endPoint = null;
	}

	@Override
	public void onStart(double x, double y) {
		startPoint = new Point((int) x, (int) y);
	}

	@Override
	protected void onMove(double x, double y) {

		endPoint = new Point((int) x, (int) y);

		int maxW = canvas.getBoard().getTouchLayer().getWidth();
		int maxH = canvas.getBoard().getTouchLayer().getHeight();

		// Example: with a touch layer 800 wide, x=850 becomes 800 and x=-5 becomes 0. The start
		// point is not clamped.
		if(endPoint.x > maxW) endPoint.x = maxW;
		if(endPoint.y > maxH) endPoint.y = maxH;
		if(endPoint.x < 0) endPoint.x = 0;
		if(endPoint.y < 0) endPoint.y = 0;
	}

	@Override
	public void draw(PaintSurface surface) {

		if(startPoint != null && endPoint != null) {

			int left, right, top, bottom;

			// Puts the corners in order whatever the drag direction: start (300,200) and end
			// (100,50) give left 100, right 300, top 50 and bottom 200.
			if(startPoint.x < endPoint.x) {
				left  = startPoint.x;
				right = endPoint.x;
			}
			else {
				left  = endPoint.x;
				right = startPoint.x;
			}

			if(startPoint.y < endPoint.y) {
				top    = startPoint.y;
				bottom = endPoint.y;
			}
			else {
				top    = endPoint.y;
				bottom = startPoint.y;
			}

			// Both sides must be at least 100 px; a 150×80 drag shows the warning text at the
			// start point instead of a frame.
			if(right - left >= 100 && bottom - top >= 100) {

				surface.drawRect(new Rect(left, top, right, bottom), Color.GREEN, 4);
			}
			else {
				surface.drawText("截图区域过小", startPoint.x, startPoint.y, 40, Color.GREEN);
			}
		}
	}

	@Override
	protected void apply() {

		if(startPoint != null && endPoint != null) {

			int left, right, top, bottom;

			if(startPoint.x < endPoint.x) {
				left = startPoint.x;
				right = endPoint.x;
			}
			else {
				left = endPoint.x;
				right = startPoint.x;
			}

			if(startPoint.y < endPoint.y) {
				top = startPoint.y;
				bottom = endPoint.y;
			}
			else {
				top = endPoint.y;
				bottom = startPoint.y;
			}

			// Uses the same 100 px rule as draw, so only an area previewed as a green frame gets
			// cropped.
			if(right - left >= 100 && bottom - top >= 100) {

				// Always crops from layer 0; the layer field only picks the upload target.
				Bitmap  cropImg = canvas.getBoard().getLayers()[0].cropBitmap(new Rect(left, top, right, bottom));

				MediaStore.Images.Media.insertImage(
					AppContext.context.getContentResolver(),
					cropImg,
					"", "");

				if(cropImg != null) {

					RoomReleaser.showNotice(R.drawable.test_upload_image, ResourceUtils.getString(R.string.test_upload_image_text));

					String dir = canvas.getDocCache().getPath();
					// The file name is appended with no separator, so the cache path must end with
					// one; every crop uses this same path.
					String path = dir + "temp.jpg";
					LessonFileUploader.saveBitmapAsJpeg(cropImg, path);
					// Decoded back from disk only to get the width and height passed to upload.
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					RemoteDrawHandler.applyCurrentTool();
					canvas.getFrameDrawer().upload(path, bitmap.getWidth(), bitmap.getHeight(), layer);
					canvas.objectQueue.fire(this, null);
				}
				else Logger.log("", "");
			}
		}
	}
}
