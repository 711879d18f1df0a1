/*
 * Uploads a local image for the lesson. On success it decodes and scales the same file, caches the
 * bitmap under the returned URL and draws it as an image item on the board. LessonFileUploader
 * runs the request and reports back through one of two consumers: the first receives a URL, the
 * second an UploadError. Every callback path clears the uploading flag, shows a status, pushes an
 * item and redraws the board. Starting an upload while one is in progress first cancels the
 * pending requests on the shared HTTP client.
 */
package com.pelvano.libs.rooms;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.mc.config.ResourceUtils;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.android.Consumer;
import com.pelvano.libs.android.R;
import com.pelvano.libs.business.LessonFileUploader;
import com.pelvano.libs.business.UploadError;
import com.pelvano.libs.draws.FrameDrawer;
import com.pelvano.libs.draws.PaintSurface;
import com.pelvano.libs.draws.shape.DrawRegion;
import com.pelvano.libs.draws.shape.ImageItem;
import com.pelvano.event.EventBusHelper;
import com.pelvano.event.KeyValue;
import com.pelvano.library.model.enums.MessageTypes;

public class ImageUploader implements FrameDrawer {
	/**
	 * Set by upload and cleared on every callback path; drawOn reads it on each frame.
	 */
	private boolean uploading = false;//判断当前是否在上传状态中
	private final RoomManager room;//RoomManager实例
	/**
	 * Holds the decoded image only while a success callback scales, caches and recycles it, and is
	 * set back to null afterwards.
	 */
	Bitmap bitmap;

	//构造函数
	public ImageUploader(RoomManager room) {
		this.room = room;
	}

	/**
	 * 发送图片的方法
	 * 
	 * @param fileName 文件名
	 * @param maxWidth 上传时图片宽度
	 * @param maxHeight 上传时图片高度
	 * @param operateType 操作标志
	 */
	public void upload(final String fileName, final int maxWidth, final int maxHeight, final int operateType) {
		// Cancels every request on the shared uploader client before the new upload starts,
		// including any earlier upload still in flight.
		if (uploading) {
			if(LessonFileUploader.httpClient != null){
				LessonFileUploader.httpClient.cancelAllRequests(true);
			}
		}
		Logger.log("yimi.libs", "正在发送图片给对方 ...");
		uploading = true;//开始上传，状态切换为正在上传状态

		LessonFileUploader.uploadLessonImage(
				new Consumer<String>() {
					private ImageItem item;

					@Override
					@SuppressLint("NewApi")
					public void accept(String url) {//当图片上传成功，将该图片返回
						Logger.log("SSSS","ICallback");
						Logger.log("SSSS","filename=="+fileName);
						uploading = false; //结束上传状态
						try {//将图片显示到自己的画布上
							bitmap = BitmapFactory.decodeFile(fileName);
							// The region size depends on the file name. For a file ending in
							// /temp1.jpg the region matches the scaled bitmap. For any other file
							// it is capped at both the max size and the touch layer's size, so
							// maxWidth 800 on a touch layer 600 wide gives a width of 600.
							bitmap = BitmapSaver.scaleDown(bitmap, maxWidth, maxHeight);//处理让图片变小点
							if(fileName.endsWith("/temp1.jpg")){
								item = new ImageItem(room, url, "图片错误", new DrawRegion(0,
										0,
										bitmap.getWidth(),
										bitmap.getHeight(),
										room.getBoard()
												.getTouchLayer(),
										room.getBoard().getLayers()[0]));
							}else{
								item = new ImageItem(
										room,
										url,
										"图片错误",
										new DrawRegion(
												0,
												0,
												Math.min(maxWidth,
														room.getBoard()
																.getTouchLayer()
																.getWidth()),
												Math.min(maxHeight,
														room.getBoard()
																.getTouchLayer()
																.getHeight()),
												room.getBoard().getTouchLayer(),
												room.getBoard().getLayers()[0]));
							}
							Logger.log("SSSS","getImageCache");
							RoomReleaser.showStatus(R.drawable.test_upload_image_succeed, ResourceUtils.getString(R.string.test_upload_image_succeed));
							// Keyed by the item's url, which is the same key ImageDownloader
							// passes to the document cache's load.
							room.getDocCache().put(item.url, bitmap);//图片缓存
							if (!bitmap.isRecycled()) {
								bitmap.recycle();
								System.gc();
							}
							bitmap = null;
							Logger.log("SSSS","绘图");
							// The item is pushed onto whatever getCurrentBoard returns after
							// appendBoard, and then the whole board is redrawn.
							room.appendBoard();
							room.getCurrentBoard().pushDraw(item);//BoardShape,增加
							room.getBoard().redraw(true);

							EventBusHelper.post(new KeyValue(MessageTypes.uiMessage,""));
							RoomReleaser.dismissStatus();

						} catch(OutOfMemoryError e1){
							e1.printStackTrace();
							RoomReleaser.showStatus(R.drawable.test_upload_image_fail, ResourceUtils.getString(R.string.test_upload_image_fail));
							uploading = false;
							Logger.log("SSSS","uploadImage.OutOfMemoryError");
							ImageItem i = new ImageItem(room, "error_pic", "网络错误，图片上传失败，请重试...", null);
							room.appendBoard();
							room.getCurrentBoard().pushDraw(i);
							room.getBoard().redraw(true);
							RoomReleaser.dismissStatus();
							
						}catch (Exception e) {
							e.printStackTrace();
							uploading = false;
							RoomReleaser.showStatus(R.drawable.test_upload_image_fail, ResourceUtils.getString(R.string.test_upload_image_fail));
							Logger.log("SSSS","uploadImage.Exception");
							ImageItem i = new ImageItem(room, "error_pic", "网络错误，图片上传失败，请重试...", null);
							room.appendBoard();
							room.getCurrentBoard().pushDraw(i);
							room.getBoard().redraw(true);
							RoomReleaser.dismissStatus();
							EventBusHelper.post(new KeyValue(MessageTypes.uiMessage,""));
						}
					}
				},
				new Consumer<UploadError>() {
					@Override
					public void accept(UploadError errorMessage) {//当图片上传失败就显示错误信息"网络错误，图片上传失败，请重试..."
						RoomReleaser.showStatus(R.drawable.test_upload_image_fail, ResourceUtils.getString(R.string.test_upload_image_fail));
						Logger.log("SSSS","uploadImage.callback");
						uploading = false; //结束上传中的状态

						ImageItem i = new ImageItem(room, "error_pic",
								"网络错误，图片上传失败，请重试....", null);
						// The failure callback inserts a board at the current page with
						// addBoardAt, where the success and exception paths call appendBoard, and
						// then pushes the error item there.
						room.addBoardAt(room.getCurrentPage());
						room.getCurrentBoard().pushDraw(i);
						room.getBoard().redraw(true);
						RoomReleaser.dismissStatus();
						EventBusHelper.post(new KeyValue(MessageTypes.uiMessage,""));

					}
				}, fileName, room.lessonId,operateType);
		// Redraws once the request has been handed to the uploader, apart from the redraws the
		// callbacks do themselves.
		room.getBoard().redraw(true);//重绘画板
	}

	@Override
	public void drawOn(PaintSurface surface) {
		// Sets the global AppContext.debugEnabled on each frame drawn while the uploading flag is
		// true; this class never sets it back.
		if (uploading)
			AppContext.debugEnabled = true;//上传中的状态时，debugEnabled = true
	}
}
