/*
 * Keeps an ordered list of strokes (PaintInfo: a Path plus a paint type) and renders them into an
 * offscreen bitmap that onDraw copies to the screen. onDrawPath and onDrawEraser build a stroke
 * from point lists, append it and draw it at once, while undoPath and stopDragPath rebuild the
 * bitmap from the list. Paint types map 0 to black, 1 to red, 2 to blue and 3 to an eraser, and
 * paintType holds the colour for the local user's next stroke.
 */
package com.pelvano.rab.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.LessonUserCache;
import com.pelvano.library.model.domain.EraserInfo;
import com.pelvano.library.model.domain.PaintInfo;
import com.pelvano.library.model.domain.PointInfo;
import com.pelvano.library.model.domain.RecordedCanvas;
import com.pelvano.rab.playback.RecordingPaths;

import java.util.ArrayList;
import java.util.List;

public class RecordedCanvasView extends ImageView{

	/**
	 * Last element is what undo removes; replaying the list in order over a fresh bitmap
	 * reproduces the picture.
	 */
	private List<PaintInfo> paintInfos;
	private Path path;
	private Paint blackPaint;
	private Paint redPaint;
	private Paint bluePaint;
	private Paint eraserPaint;
	// 画笔颜色 0黑色,1红色
	private int paintType = 0;
	private Canvas canvas;
	private Bitmap bitmap;
	Context context;
	/**
	 * Never reassigned in this class, so onDraw copies the bitmap instead of redrawing the list.
	 */
	private boolean bitmapMode = true;
	
	public RecordedCanvasView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		initPaints();
		initCanvas();
	}
	/**
	 * 初始化画笔
	 */
	private void initPaints(){
		paintInfos = new ArrayList<PaintInfo>();
		blackPaint = new Paint();
		blackPaint.setAntiAlias(true);
		blackPaint.setDither(true);
		// 画笔颜色
		blackPaint.setColor(Color.BLACK);
		// 画笔模式-空心
		blackPaint.setStyle(Paint.Style.STROKE);
		// 设置拐角风格
		blackPaint.setStrokeJoin(Paint.Join.ROUND);
		blackPaint.setStrokeCap(Paint.Cap.ROUND);
		//画笔宽度
		blackPaint.setStrokeWidth(2);

		redPaint = new Paint();
		redPaint.setAntiAlias(true);
		redPaint.setDither(true);
		// 画笔颜色
		redPaint.setColor(Color.RED);
		// 画笔模式-空心
		redPaint.setStyle(Paint.Style.STROKE);
		// 设置拐角风格
		redPaint.setStrokeJoin(Paint.Join.ROUND);
		redPaint.setStrokeCap(Paint.Cap.ROUND);
		//画笔宽度
		redPaint.setStrokeWidth(2);

		bluePaint = new Paint();
		bluePaint.setAntiAlias(true);
		bluePaint.setDither(true);
		// 画笔颜色
		bluePaint.setColor(Color.BLUE);
		// 画笔模式-空心
		bluePaint.setStyle(Paint.Style.STROKE);
		// 设置拐角风格
		bluePaint.setStrokeJoin(Paint.Join.ROUND);
		bluePaint.setStrokeCap(Paint.Cap.ROUND);
		//画笔宽度
		bluePaint.setStrokeWidth(2);
		

		// CLEAR makes covered pixels fully transparent whatever the paint colour, and the eraser
		// stroke is 10 wide against 2 for the pens.
		Xfermode paintEraser = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

		eraserPaint = new Paint();
		eraserPaint.setAntiAlias(true);
		eraserPaint.setDither(true);
		// 画笔颜色
		eraserPaint.setColor(Color.WHITE);
		// 画笔模式-空心
		eraserPaint.setStyle(Paint.Style.STROKE);
		// 设置拐角风格
		eraserPaint.setStrokeJoin(Paint.Join.ROUND);
		eraserPaint.setStrokeCap(Paint.Cap.ROUND);
		//画笔宽度
		eraserPaint.setStrokeWidth(10);
		
		eraserPaint.setXfermode(paintEraser);

		
	}
	/**
	 * 初始化画布
	 */
	public void initCanvas() {
		// Both sides use the screen width, giving a square bitmap; drawing beyond it is clipped.
		bitmap = Bitmap.createBitmap(AppContext.getScreenWidth(context), AppContext.getScreenWidth(context), Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		canvas.drawColor(0);
	}
	/**
	 * 设置画笔颜色模式
	 * red,blue,black,white
	 * @param paintColor
	 */
	public void setPaintInfo(String paintColor){
		// Unknown names leave paintType unchanged; a null argument throws because equals is called
		// on it.
		if(paintColor.equals("red")){
			paintType = 1;
		}else if(paintColor.equals("blue")){
			paintType = 2;
		}else if(paintColor.equals("black")){
			paintType = 0;
		}else if(paintColor.equals("white")){
			paintType = 3;
		}
	}
	/**
	 * add/清空画布
	 */
	public void clearAllPath() {
		paintInfos.clear();
		initCanvas();
		invalidate();
	}
	/**
	 * 回退操作
	 */
	public void undoPath() {
		int i = paintInfos.size();
		if(i!=0){
			// Removes the last record, then redraws the bitmap from the records that remain.
			paintInfos.remove(i-1);
			initCanvas();
			for (PaintInfo info : paintInfos) {
				canvas.drawPath(info.getPath(), paintForType(info.getPaintType()));
			}
		}
		invalidate();
	}
	/**
	 * Any type other than 1, 2 or 3 falls back to black.
	 */
	private Paint paintForType(int type) {
		if (type == 1) return redPaint;
		if (type == 2) return bluePaint;
		if (type == 3) return eraserPaint;
		return blackPaint;
	}
	/**
	 * 根据传递过来的数据
	 * 绘制路径
	 * @param mList
	 * @param currentUser(名称:老师/学生)
	 */
	public void onDrawPath(List<PointInfo> mList,String currentUser){ 
		// The first point starts the path and each later one adds a straight segment, e.g.
		// (0,0),(5,0),(5,5) gives an L of two segments; an empty list yields an empty path.
		path = new Path();
		PaintInfo paintInfo = new PaintInfo();
		Paint p = null;
		for (int i = 0; i < mList.size(); i++) {
			if(i == 0){
				path.moveTo(mList.get(i).getPointX(), mList.get(i).getPointY());
			}else{
				path.lineTo(mList.get(i).getPointX(), mList.get(i).getPointY());
			}
		}
		paintInfo.setPath(path);

		// The local user's stroke takes paintType, one matching userRole is stored and drawn blue,
		// and any other sender keeps PaintInfo's own type and is drawn black below.
		if (currentUser.equals(LessonUserCache.userName)) {
			paintInfo.setPaintType(paintType);
			if (paintType == 0) {
				p = blackPaint;
			}else if (paintType == 1) {
				p = redPaint;
			}else if (paintType == 2) {
				p = bluePaint;
			}else if (paintType == 3) {
				p = eraserPaint;
			}
		}else if (currentUser.equals(LessonUserCache.userRole)) {
			paintInfo.setPaintType(2);
			p = bluePaint;
		}

		paintInfos.add(paintInfo);
		// 该方法主要用于画线条的轮廓
		if (p == null) {
			p = blackPaint;
		}
		// This only changes the bitmap; invalidate makes onDraw copy it to the screen.
		canvas.drawPath(path, p);

		invalidate();
	}
	/**
	 * 根据传递过来的数据
	 * 绘制路径
	 * @param mList
	 * @param currentUser(名称:老师/学生)
	 */
	public void onDrawPath(List<PointInfo> mList,String currentUser ,String color){ 
		path = new Path();
		PaintInfo paintInfo = new PaintInfo();
		Paint p = null;
		for (int i = 0; i < mList.size(); i++) {
			if(i == 0){
				path.moveTo(mList.get(i).getPointX(), mList.get(i).getPointY());
			}else{
				path.lineTo(mList.get(i).getPointX(), mList.get(i).getPointY());
			}
		}
		paintInfo.setPath(path);

		// The colour argument both picks the pen and overwrites paintType, which later calls
		// reuse; colours other than black and red leave paintType as it was and are drawn black.
		if (currentUser.equals(LessonUserCache.userName)) {
			if (color.equals("black")) {
				p = blackPaint;
				paintType = 0;
			}else if(color.equals("red")){
				p = redPaint;
				paintType = 1;
			}
			paintInfo.setPaintType(paintType);
		}else if (currentUser.equals(LessonUserCache.userRole)) {
			paintInfo.setPaintType(2);
			p = bluePaint;
		}

		paintInfos.add(paintInfo);
		// 该方法主要用于画线条的轮廓
		if (p == null) {
			p = blackPaint;
		}
		canvas.drawPath(path, p);

		invalidate();
	}
	/**
	 * 橡皮擦
	 * @param mList
	 */
	public void onDrawEraser(List<EraserInfo> mList){ 
		path = new Path();
		PaintInfo paintInfo = new PaintInfo();
		for (int i = 0; i < mList.size(); i++) {
			if(i == 0){
				path.moveTo(mList.get(i).getEraserX(), mList.get(i).getEraserY());
			}else{
				path.lineTo(mList.get(i).getEraserX(), mList.get(i).getEraserY());
			}
		}
		paintInfo.setPath(path);

		// Records the eraser type, matching the eraserPaint the stroke is drawn with.
		paintInfo.setPaintType(3);

		paintInfos.add(paintInfo);

		// 该方法主要用于画线条的轮廓

		canvas.drawPath(path, eraserPaint);

		invalidate();
	}
	/**
	 * 播放的时候调用
	 * @param mList
	 */
	public void stopDragPath(List<RecordedCanvas> mList) {
		// Replays a recorded event list: the loop only edits paintInfos and paintType, and the
		// bitmap is drawn once at the end from the strokes that remain.
		clearAllPath();
		for (int i = 0; i < mList.size(); i++) {
			// Appending "" turns a null type into "null", which matches no branch instead of
			// throwing.
			String type = mList.get(i).getType() + "";
			if (type.equals("paint")) {
				String color = mList.get(i).getPaint_color();
				// paint events change paintType for the point events that follow, so event order
				// matters.
				setPaintInfo(color);
			}else if (type.equals("add")) {
				clearAllPath();
			}else if (type.equals("point")) {
				String currentUser = mList.get(i).getCurrentUser()+"";
				List<PointInfo> pointInfoDate = mList.get(i).getPointInfoDate();
				path = new Path();
				PaintInfo paintInfo = new PaintInfo();
				for (int j = 0; j < pointInfoDate.size(); j++) {
					if (j == 0) {
						path.moveTo(pointInfoDate.get(j).getPointX(), pointInfoDate.get(j).getPointY());
					}else{
						path.lineTo(pointInfoDate.get(j).getPointX(),pointInfoDate.get(j).getPointY());
					}
				}
				paintInfo.setPath(path);
				if (currentUser.equals(RecordingPaths.getCurrentPath())) {
					paintInfo.setPaintType(paintType);
				}else if (currentUser.equals(RecordingPaths.getCurrentTitle())) {
					paintInfo.setPaintType(2);
				}
				paintInfos.add(paintInfo);
			}else if (type.equals("eraser")) {
				path = new Path();
				List<EraserInfo> eraserPath =  mList.get(i).getEraserInfoDate();
				PaintInfo paintInfo = new PaintInfo();
				for (int j = 0; j < eraserPath.size(); j++) {
					if (j == 0) {
						path.moveTo(eraserPath.get(j).getEraserX(),eraserPath.get(j).getEraserY());
					}else{
						path.lineTo(eraserPath.get(j).getEraserX(),eraserPath.get(j).getEraserY());
					}
				}
				paintInfo.setPath(path);
				paintInfo.setPaintType(3);
				paintInfos.add(paintInfo);
			}else if (type.equals("undo")) {
				// Removes the most recent stroke, eraser strokes included; an empty list ignores
				// the event.
				int index = paintInfos.size();
				if(index!=0){
					paintInfos.remove(index-1);
				}
			}else if (type.equals("clr")) {
				// Empties only the list, but the bitmap is already blank because the method began
				// with clearAllPath.
				paintInfos.clear();
			}else if (type.equals("uploadpic")) {// 上传图片
				clearAllPath();
			}
		}
		Paint p = null;
		// Example: events paint red, point A, point B, undo by the current path user leave only A,
		// drawn red.
		for (int i = 0; i < paintInfos.size(); i++) {
			int paintType = paintInfos.get(i).getPaintType();
			if (paintType == 0) {
				p = blackPaint;
			}else if(paintType == 1){
				p = redPaint;
			}else if(paintType == 2){
				p = bluePaint;
			}else if(paintType == 3){
				p = eraserPaint;
			}
			canvas.drawPath(paintInfos.get(i).getPath(), p);
		}

		invalidate();
	}

	/**
	 * 根据传递过来的数据绘制直线
	 * @param mRecorded
	 */
	public void onDrawLine(RecordedCanvas mRecorded){ 
		path = new Path();
		// Uses the current paintType, not anything in mRecorded, and redraws the growing path
		// after each point; the stroke is not added to paintInfos, so undo and replay never see
		// it.
		Paint p = paintForType(paintType);
		mRecorded.getCurrentUser();
		List<PointInfo> pointInfoDate = mRecorded.getPointInfoDate();
		if(pointInfoDate != null){
			for (int i = 0; i < pointInfoDate.size(); i++) {
				if (i == 0) {
					path.moveTo(pointInfoDate.get(i).getPointX(), pointInfoDate.get(i).getPointY());
				}else{
					path.lineTo(pointInfoDate.get(i).getPointX(),pointInfoDate.get(i).getPointY());
				}
				canvas.drawPath(path, p);
				invalidate();
			}
		}
	}
	/**
	 * 绘制橡皮擦路径
	 * @param mEraser
	 */
	public void onDrawLine(List<EraserInfo> mEraser){ 
		path = new Path();
		for (int i = 0; i < mEraser.size(); i++) {
			if (i == 0) {
				path.moveTo(mEraser.get(i).getEraserX(), mEraser.get(i).getEraserY());
			}else{
				path.lineTo(mEraser.get(i).getEraserX(), mEraser.get(i).getEraserY());
			}
			invalidate();
		}
	}
	/**
	 * 画布绘制图片
	 */

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(!bitmapMode){
			Paint p = null;
			for (int i = 0; i < paintInfos.size(); i++) {
				int paintType = paintInfos.get(i).getPaintType();
				if (paintType == 0) {
					p = blackPaint;
				}else if(paintType == 1){
					p = redPaint;
				}else if(paintType == 2){
					p = bluePaint;
				}else if(paintType == 3){
					p = eraserPaint;
				}
				canvas.drawPath(paintInfos.get(i).getPath(), p);
			}
		}else{
			// Copies the bitmap at the view's top-left without scaling.
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
	}
}
