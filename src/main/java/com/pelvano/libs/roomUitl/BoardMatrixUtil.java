/*
 * Keeps the board's zoom state in static fields and converts it between a Matrix and the offsetX,
 * offsetY and zoomRate strings carried in control messages. sendZoomCommand reads translation and
 * scale out of a local Matrix and sends them. On the receiving side, applyMatrixFromIntent calls
 * parseIntentContent, which sets mode, then rebuilds a Matrix and stores it in zoomRate and
 * currentMatrix. The other helpers measure two-finger gestures, resize or capture bitmaps, and
 * decide whether a non-teacher may draw with a tool.
 */
package com.pelvano.libs.roomUitl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;

import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.LessonUserCache;
import com.pelvano.library.model.domain.MessageInfo;
import com.pelvano.library.model.enums.RoomEventKeys;
import com.pelvano.libs.draws.CanvasPainter;
import com.pelvano.libs.draws.shape.DrawPoint;
import com.pelvano.libs.draws.shape.SpecialShape;
import com.pelvano.libs.draws.tool.DrawTool;
import com.pelvano.libs.im.messaging.RemoteDrawHandler;
import com.pelvano.libs.im.model.enums.ControlCommand;
import com.pelvano.libs.rooms.CloudBoardView;
import com.pelvano.libs.rooms.RoomManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 工具类
 */
public class BoardMatrixUtil {
	/**
	 * Set through setMode: parseIntentContent passes 0 when the message has no offset and a rate
	 * of 1, and 1 otherwise.
	 */
	private static int mode = 0;
	/**
	 * Written by applyMatrixFromIntent. Both fields are public and static, so every reader shares
	 * the same objects and any caller can replace them.
	 */
	public static float zoomRate = 1.0f;
	public static Matrix currentMatrix = new Matrix();

	public static int getMode() {
		return mode;
	}

	public static void setMode(int mode) {
		BoardMatrixUtil.mode = mode;
	}

	public static Matrix getCurrentMatrix() {
		return currentMatrix;
	}

	/**
	 * Installs an identity matrix but, unlike setBoardMatrix, does not request a redraw.
	 */
	public static void resetMatrix(CloudBoardView view) {
		view.setMatrix(new Matrix());
	}

	/**
	 * 根据几何变换来缩放位图
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap) {
		// The target width comes from screenHeight and the target height from screenWidth, and
		// each axis is scaled separately, so the aspect ratio is not kept. Example: a 400x300
		// bitmap with screenHeight 1920 and screenWidth 1080 gets scales 4.8 and 3.6 and comes out
		// 1920x1080.
		double tempWidth = AppContext.screenHeight;
		double tempHeight = AppContext.screenWidth;
		float originWidth = bitmap.getWidth();
		float originHeigh = bitmap.getHeight();
		Matrix matrix = new Matrix();// 创建操作图片用的matrix对象
		matrix.postScale((float) tempWidth / originWidth,
				(float) tempHeight / originHeigh);// 缩放图片

		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				(int) originWidth, (int) originHeigh, matrix, true);
		return resizedBitmap;
	}

	/**
	 * 计算两指之间的距离
	 * 
	 * @param event
	 * @return
	 */
	public float getPointerDistance(MotionEvent event) {
		// Needs at least two pointers in the event. Pointers at (0,0) and (3,4) give 5.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 计算中点
	 * 
	 * @param point
	 * @param event
	 */
	public static void computeMidpoint(PointF point, MotionEvent event) {
		// Writes into the caller's point instead of allocating one. Pointers at (100,200) and
		// (300,400) give (200,300).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Calculate the degree to be rotated by.
	 * 
	 * @param event
	 * @return Degrees
	 */
	public float getPointerAngle(MotionEvent event) {
		// Angle of the vector from pointer 1 to pointer 0, in degrees between -180 and 180.
		// Pointer 0 at (10,10) and pointer 1 at (0,0) give 45.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.toDegrees(Math.atan2(y, x));
	}

	/**
	 * Gives the same value as getPointerDistance, because the reversed difference is cancelled by
	 * squaring.
	 */
	public float getPointerGap(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 判断学生是否允许画
	 * 
	 * @param paint
	 * @return 如果允许画，则返回true，否则返回false
	 */
	public boolean canDrawWith(DrawTool paint) {
		// Returns true only for a non-teacher using a SpecialShape tool. A teacher always gets
		// false and also resets the RoomEventKeys state to defaultLimit.
		if (isSpecialDraw(paint) && !LessonUserCache.isTeacher()) {
			return true;
		} else if (LessonUserCache.isTeacher()) {
			RoomEventKeys.setState(RoomEventKeys.defaultLimit);
			return false;
		} else {
			return false;
		}
	}

	public boolean isSpecialDraw(DrawTool paint) {
		return paint instanceof SpecialShape;
	}

	public static Bitmap captureViewSized(View view, int width,
			int height) {
		Bitmap bitmap;
		// Teachers get a width-by-height bitmap, and everyone else gets the two sizes swapped.
		// Each ARGB_8888 pixel takes four bytes.
		if (LessonUserCache.isTeacher()) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(height,
					width, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	public static Bitmap captureScreen(View view) {
		// screenHeight is passed as the width, so after the swap in captureViewSized only
		// non-teachers get a screenWidth-by-screenHeight capture.
		int width = AppContext.screenHeight;
		int height = AppContext.screenWidth;
		return captureViewSized(view, width, height);
	}

	public static void setBoardMatrix(CloudBoardView view, Matrix matrix) {
		// postInvalidate queues a redraw and may be called off the UI thread.
		view.setMatrix(matrix);
		view.postInvalidate();
	}

	/**
	 * 获取目前画布上面的放大倍率(矩阵)
	 * 
	 * @param intent
	 * @return
	 */
	public static Matrix applyMatrixFromIntent(Intent intent) {
		// A missing key makes Float.parseFloat throw. Translating by the offset and then scaling
		// about that same offset maps x to zoomRate*x+offsetX. With offsetX 10 and zoomRate 2, x 5
		// becomes 20.
		Map<String, String> content = parseIntentContent(intent);
		Matrix matrix = new Matrix();
		matrix.postTranslate(Float.parseFloat(content.get("offsetX")),
				Float.parseFloat(content.get("offsetY")));
		matrix.postScale(Float.parseFloat(content.get("zoomRate")),
				Float.parseFloat(content.get("zoomRate")),
				Float.parseFloat(content.get("offsetX")),
				Float.parseFloat(content.get("offsetY")));

		zoomRate = Float.parseFloat(content.get("zoomRate"));
		// The matrix object itself is stored, so later changes to the returned matrix also change
		// currentMatrix.
		currentMatrix = matrix;
		return matrix;

	}

	@SuppressWarnings("unchecked")
	public static Map<String, String> parseIntentContent(Intent intent) {
		Bundle data = intent.getBundleExtra("message");
		MessageInfo info = (MessageInfo) data.getSerializable("info");
		// The cast is unchecked, so a content map holding non-String values fails only when the
		// first value is read.
		Map<String, String> content = (Map<String, String>) info.getContent();
		// Multiplying by 1000 and truncating toward zero makes anything smaller than 0.001 count
		// as zero. For example, offsetX 0.0004 with zoomRate 1.0009 still gives mode 0.
		int moveX = (int) (Float.parseFloat(content.get("offsetX")) * 1000);
		int moveY = (int) (Float.parseFloat(content.get("offsetY")) * 1000);
		int zoomRate = (int) (Float.parseFloat(content.get("zoomRate")) * 1000);
		// 无偏移且倍率为1时视为未缩放
		if (moveX == 0 && moveY == 0 && zoomRate == 1000) {
			BoardMatrixUtil.setMode(0);
		} else {
			BoardMatrixUtil.setMode(1);
		}
		return content;
	}

	public static void sendZoomCommand(Matrix matrix) {
		// With no RoomManager instance, nothing is sent and nothing is reported.
		if (RoomManager.instance != null) {

			// Matrix values are row-major: indexes 2 and 5 hold the x and y translation, and index
			// 0 holds the x scale. Index 0 equals the zoom rate only while the matrix has no
			// rotation or skew.
			float[] values = new float[9];
			matrix.getValues(values);
			float moveX = values[2];
			float moveY = values[5];
			float zoomRate = values[0];
			// 画笔的位置
			DrawPoint paPoint = new DrawPoint((int) moveX, (int) moveY,
					new CanvasPainter(), RoomManager.instance.getBoard()
							.getLayers()[0]);
			// The offsets are truncated to ints, and the values sent are what DrawPoint's getX and
			// getY return for that point on the board's first layer, not the raw translation.
			moveX = (float) paPoint.getX();
			moveY = (float) paPoint.getY();
			// These keys match the ones parseIntentContent and applyMatrixFromIntent read.
			ArrayMap<String, String> params = new ArrayMap<String, String>();
			params.put("offsetX", String.valueOf(moveX));
			params.put("offsetY", String.valueOf(moveY));
			params.put("zoomRate", String.valueOf(zoomRate));
			RemoteDrawHandler.sendControlCommand(
					ControlCommand.zoomInOut.name(), params);
		}
	}

	@SuppressLint("NewApi")
	public static void sendCursorCommand(float moveX, float moveY) {
		if (RoomManager.instance != null) {
			// Coordinates go through the same int truncation and DrawPoint conversion on layer 0
			// as in sendCursorCommand's zoom counterpart, and are sent under the RoomEventKeys x
			// and y keys.
			DrawPoint paPoint = new DrawPoint((int) moveX, (int) moveY,
					new CanvasPainter(), RoomManager.instance.getBoard()
							.getLayers()[0]);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(RoomEventKeys.xKey, paPoint.getX() + "");
			params.put(RoomEventKeys.yKey, paPoint.getY() + "");
			RemoteDrawHandler.sendControlCommand(
					ControlCommand.cursor.name(), params);
		}
	}

}
