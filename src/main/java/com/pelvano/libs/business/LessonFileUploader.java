/*
 * Prepares and uploads lesson files over one shared asynchronous HTTP client, reporting results
 * through success and failure consumers. For an image, a PNG is first rewritten as a white-backed
 * JPEG beside the original. Any image whose full-quality JPEG encoding exceeds 512 KB is shrunk
 * and saved again before the request is built. The image request carries the ids, token, timestamp
 * and version fields plus a signature over those same text fields. Documents go as plain multipart
 * files with no signature.
 */
package com.pelvano.libs.business;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import com.android.mc.config.SignUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelvano.api.ServerUrls;
import com.pelvano.libs.android.Consumer;
import com.pelvano.libs.business.models.teacherModel.LoginUseInfo;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.rooms.BitmapSaver;
import com.pelvano.library.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传工具类
 */
public class LessonFileUploader {
	private LessonFileUploader() {
	}

	/**
	 * Shared by every upload; each upload sets a 60-second timeout on it before posting, so the
	 * setting applies to all requests through this client.
	 */
	public static AsyncHttpClient httpClient = new AsyncHttpClient();
	private static LoginUseInfo loginUser;

	public static LoginUseInfo getLoginUser() {
		return loginUser;
	}

	public static void setLoginUser(LoginUseInfo loginUser) {
		LessonFileUploader.loginUser = loginUser;
	}

	public static void clearLoginUser() {
		loginUser = null;
	}

	/**
	 * JPEG has no alpha, so a mutable ARGB_8888 copy is filled with white and the original drawn
	 * over it; transparent pixels come out white. Errors are only printed, so a caller learns of
	 * failure only from a missing or unusable file.
	 */
	public static void saveBitmapAsJpeg(Bitmap bitmap, String path) {

		// 这里是关键，用一个Bitmap将白色背景画上，这样就会替换透明背景
		Bitmap bitmapResult = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmapResult);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmap, 0f, 0f, null);
		File tempFile = new File(path);

		FileOutputStream opStream = null;
		try {
			opStream = new FileOutputStream(tempFile);
			if (bitmapResult.compress(CompressFormat.JPEG, 100, opStream)) {
				opStream.flush();
				opStream.close();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including compress returning false or throwing; closing a stream
			// already closed in the try block has no effect.
			if (opStream != null) {
				try {
					opStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * @param success
	 *            成功回调 (UrlPath)
	 * @param failure
	 *            失败回调
	 * @param path
	 *            图片路径
	 * @param lessonId
	 *            课程编号
	 * @param teacherId
	 *            教师编号
	 */
	public static void uploadLessonImage(final Consumer<String> success, final Consumer<UploadError> failure,
			final String path, final int lessonId, final int teacherId) {

		// bmp is null when the file is missing or undecodable; then no conversion or scaling
		// happens and the existence check below decides.
		Bitmap bmp = BitmapFactory.decodeFile(path);
		Logger.log("SSSS", "bm.size==" + getBitmapByteCount(bmp));
		String filePath = path;
		if (bmp != null) {
			// A PNG is re-encoded to its .jpg sibling, e.g. /x/a.png becomes /x/a.jpg, and decoded
			// again so later steps and the upload use the white-backed JPEG.
			if (path.endsWith(".png")) {
				filePath = path.replace(".png", ".jpg");
				saveBitmapAsJpeg(bmp, path.replace(".png", ".jpg"));
				bmp = BitmapFactory.decodeFile(filePath);
			}
			if (bmp != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmp.compress(CompressFormat.JPEG, 100, baos);
				byte[] bytes = baos.toByteArray();
				// Integer division runs first, so size is whole kilobytes of the quality-100
				// encoding: 700,000 bytes gives 683.
				double size = bytes.length / 1024;
				if (size > 512) {
					// Area scales with the square of each side, so dividing both sides by
					// sqrt(scale) cuts the pixel count by about scale: size 2048 gives scale 4,
					// and 1600x1200 becomes 800x600.
					double scale = size / 512.0;
					bmp = scaleBitmap(bmp, bmp.getWidth() / Math.sqrt(scale), bmp.getHeight() / Math.sqrt(scale));
					try {
						// Without a PNG conversion, filePath still names the caller's file, so the
						// shrunk image goes to a new temporary file and the original stays
						// untouched; a converted .jpg is overwritten in place.
						if (filePath.equals(path)) {
							filePath = File.createTempFile("upload", ".jpg").getAbsolutePath();
						}
						BitmapSaver.saveBitmap(bmp, filePath, bmp.getWidth(), bmp.getHeight());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		Logger.log("SSSS", "bm.size==" + getBitmapByteCount(bmp));

		// 获取文件
		File file = new File(filePath);
		if (!file.exists()) {
			// Every failure from this method uses code -1, so callers can tell cases apart only by
			// the message.
			failure.accept(new UploadError(-1, "上传图片失败： 找到不到图片！"));
			return;
		}
		int _lessonId = lessonId;
		int _teacherId = teacherId;

		// 准备上传数据
		RequestParams param = new RequestParams();
		param.put("lessonId", _lessonId);
		param.put("teacherId", _teacherId);

		try {
			// 穿件一个文件参数(上传文件)
			param.put("image", file, "image/jpeg");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// 安全码
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String token = UserInfo.getUser() != null && UserInfo.getUser().getToken() != null
				? UserInfo.getUser().getToken() : "";
		param.put("token", token);
		// One 14-digit timestamp is put both in the request and in the signed map, so the two
		// agree.
		String timestamp = sdf.format(System.currentTimeMillis());
		param.put("timestamp", timestamp);// 时间戳
		param.put("apiVersion", AppInfo.apiVersion);// api版本号
		param.put("appVersion", AppInfo.protocolVersion);// app版本号

		try {
			// The signature covers only the fields put in this map, which repeats every text field
			// of the request except the image and the sign itself.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("lessonId", _lessonId + "");
			map.put("teacherId", _teacherId + "");
			token = UserInfo.getUser() != null && UserInfo.getUser().getToken() != null ? UserInfo.getUser().getToken()
					: "";
			map.put("token", token);
			map.put("timestamp", timestamp);// 时间戳
			map.put("apiVersion", AppInfo.apiVersion);
			map.put("appVersion", AppInfo.protocolVersion);
			// Any exception while signing is swallowed, and the request then goes out with no sign
			// field.
			String signStr = SignUtils.sign(map, true);
			param.put("sign", signStr);
		} catch (Exception e) {
		}

		httpClient.setTimeout(60 * 1000);
		httpClient.post(ServerUrls.getApiUrl() + "/file/uploadLessonImg", param,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						String resultPath = "";
						// Success needs a top-level message of exactly SUCCESS, and then success
						// receives data.url; any other message goes to failure, and missing
						// message, data or url reports the whole JSON text.
						try {
							String message = response.getString("message");
							if (message.equals("SUCCESS")) {
								JSONObject data = response.getJSONObject("data");
								resultPath = data.getString("url");
							} else {
								failure.accept(new UploadError(-1, "上传图片失败： " + message));
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							failure.accept(new UploadError(-1, "上传图片失败： " + response));
							return;
						}

						success.accept(resultPath);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						if (responseString == null) {
							failure.accept(new UploadError(-1, "上传图片失败:[错误]" + responseString));
						} else {
							String msg = new String(responseString);
							if (failure != null) {
								failure.accept(new UploadError(-1, "上传图片失败： " + msg));
							}
						}
					}

					// Called when the error body parsed as JSON; the parsed object or array is
					// appended to the message.
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						failure.accept(new UploadError(-1, "上传图片失败:[错误]" + errorResponse));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						failure.accept(new UploadError(-1, "上传图片失败:[错误]" + errorResponse));
					}
				});
	}

	/**
	 * 上传课堂文档
	 * 
	 * @param success
	 * @param failure
	 * @param path
	 * @param lessonId
	 * @param teacherId
	 */
	public static void uploadLessonDoc(final Consumer<String> success, final Consumer<UploadError> failure, final String path,
			final int lessonId, final int teacherId) {
		// Unlike the image upload, a missing file throws an unchecked exception on the calling
		// thread instead of calling failure.
		File file = new File(path);
		if (!file.exists()) {
			throw new RuntimeException("上传的文件不存在: " + path);
		}

		// Sent as a multipart form with fixed docType and view values; no token, timestamp or sign
		// is added, and success receives the raw body text.
		RequestParams param = new RequestParams();
		try {
			param.put("docType", "5");
			param.put("lessonId", lessonId);
			param.put("teacherId", teacherId);
			param.put("tbFile", file);
			param.put("view", "text");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		httpClient.setTimeout(60 * 1000);
		httpClient.post("http://app.lessons.example:8080/mis/data/business/lessons/LessonDocUploadServlet", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String response = new String(responseBody);
						success.accept(response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						Logger.log("yimi.libs", ".....................:" + statusCode + "," + error);
						String msg = "";
						if (responseBody == null) {
							msg = String.valueOf(statusCode);
						} else {
							msg = new String(responseBody);
						}
						failure.accept(new UploadError(-1, "上传图片失败： " + msg));
					}
				});
	}

	/**
	 * Reads in 1 KB chunks. In the loop test the left assignment runs first and yields -1, then
	 * count takes the read result, so the loop ends when read returns -1. On IOException the error
	 * is printed and the bytes read so far are returned.
	 */
	public static byte[] readStreamToBytes(InputStream input) {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try {
			for (int count; (count = -1) != (count = input.read(buffer));) {
				result.write(buffer, 0, count);
			}

			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result.toByteArray();
	}

	/**
	 * Picks the measure by platform level: allocation size from API 19, getByteCount from API 12,
	 * row bytes times height before that; null gives 0.
	 */
	public static int getBitmapByteCount(Bitmap bm) {
		if (bm == null) {
			return 0;
		}
		int byteCount = 0;
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			byteCount = bm.getAllocationByteCount();
		} else if (android.os.Build.VERSION.SDK_INT >= 12) {
			byteCount = bm.getByteCount();
		} else {
			byteCount = bm.getRowBytes() * bm.getHeight();
		}
		return byteCount;
	}

	/**
	 * The target doubles become per-axis factors for a filtered matrix transform of the whole
	 * source: 1000x800 to 500x400 gives 0.5 and 0.5.
	 */
	public static Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
		float height = origin.getHeight();
		float width = origin.getWidth();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
		return newBM;
	}
}
