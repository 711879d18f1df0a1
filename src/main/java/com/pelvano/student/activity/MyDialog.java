/*
 * Activity shown as a dialog whose mode comes from the int extra "msg1": 1 lets the user pick an
 * image, 100 shows an update message with confirm and cancel, and any other value shows a subject
 * list. In image mode, onActivityResult scales the picked or captured bitmap into IMAGE_PATH
 * through BitmapSaver and posts IMAGE_RESULT_SUCCESS to handler. The handler then returns
 * "msg1"=200 and the path to the caller and finishes. In list mode the subjects come from a cache
 * or from getSubject, whose callbacks post to the same handler before the adapter is set. Tapping
 * a row broadcasts the choice and closes the dialog.
 */
package com.pelvano.student.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelvano.libs.android.Consumer;
import com.pelvano.libs.business.StudentWebQuery;
import com.pelvano.libs.business.WebQueryError;
import com.pelvano.libs.business.models.LessonSubject;
import com.pelvano.libs.rooms.BitmapSaver;
import com.pelvano.libs.ucpaas.common.Constants;
import com.pelvano.student.dialog.LoadDialog;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.CurriculumObjectAdapter;
import android.util.Log;
import com.pelvano.student.mobile.utils.MyToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyDialog  extends BaseActivity{
	/**
	 * Message codes that getSubject posts to handler to report whether the subject download
	 * succeeded or failed.
	 */
	private final int CURRICULUM_NAME_SUCCESS=1001;
	private final int CURRICULUM_NAME_FAILURE=1002;

	/**
	 * Posted after the chosen image has been written to IMAGE_PATH; handler then returns the path
	 * to the caller and finishes.
	 */
	private final int IMAGE_RESULT_SUCCESS=1006;
	@ViewInject(R.id.my_dialog_txt_take_photo)
	private TextView txt_take_photo;
	@ViewInject(R.id.dialog_txt_context)
	private TextView txt_context;
	@ViewInject(R.id.mydialog_rl_type)
	private RelativeLayout rl_type;
	@ViewInject(R.id.mydialog_ll_photo)
	private LinearLayout ll_photo;
	@ViewInject(R.id.my_dialog_ll_version_update)
	private LinearLayout ll_version_update;
	@ViewInject(R.id.mydialog_listv_type)
	private ListView listv_type;
	
	/**
	 * Subjects behind the list; onItemClick indexes it by row position, so it must be the same
	 * list the adapter was built from.
	 */
	List<LessonSubject> data_subject;
	private LoadDialog loadDialog;
    /** 
     * 1添加图片、2/3课程列表、100版本更新
     */
	private int type=1;
	File image;
	private ImageThread imageThread;
	private BitmapThread bitmapThread;
	/**
	 * Set in onStop so that showHintDialog does not show the load dialog once the activity has
	 * stopped.
	 */
	private boolean isfinish;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == CURRICULUM_NAME_SUCCESS) {
				MyToast.showToast(MyDialog.this, "获取成功");
				
				// Reads back the list that getSubject stored in the application before posting;
				// the message object is only an empty string.
				data_subject = getMyApplication().getList_subject();
				
				CurriculumObjectAdapter adapter = new CurriculumObjectAdapter(
						MyDialog.this, data_subject);
				listv_type.setAdapter(adapter);
				
			} else if (msg.what == CURRICULUM_NAME_FAILURE) {
				MyToast.showToast(MyDialog.this, "获取失败");

			}else if (msg.what==IMAGE_RESULT_SUCCESS){//添加图片成功
				// Reuses the launching intent as the result so the caller's own extras come back,
				// with msg1=200 marking success and msg4 holding the saved file path.
				Intent intent = getIntent();
				intent.putExtra("msg1", 200);
				intent.putExtra("msg4", IMAGE_PATH);
				setResult(RESULT_OK,intent);
				finish();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dialog);
		ViewUtils.inject(this);
		// Falls back to 1, image mode, when the caller passes no msg1.
		type=getIntent().getIntExtra("msg1", 1);
		
		if (1==type){//如果需要添加图片
			rl_type.setVisibility(View.GONE);
			ll_photo.setVisibility(View.VISIBLE);
		}else if (100==type){
			// Concatenating "" means a missing msg2 shows the text "null" instead of passing null
			// to setText.
			txt_context.setText(getIntent().getStringExtra("msg2")+"");
			ll_version_update.setVisibility(View.VISIBLE);
			rl_type.setVisibility(View.GONE);
			ll_photo.setVisibility(View.GONE);
		}else{
		
			rl_type.setVisibility(View.VISIBLE);
			ll_photo.setVisibility(View.GONE);
			
			if (2==type){//如果是课程1
				
				// Type 2 takes its list from StudentWebQuery.getLessonStatus and type 3 from the
				// application cache; any other type leaves the list null and so downloads it.
				data_subject= StudentWebQuery.getLessonStatus(this);
				
			}else if(3==type){//如果是2
				
				data_subject = getMyApplication().getList_subject();
				
			}
			// A null or empty list triggers a download, and the adapter is then set later by
			// handler rather than here.
			if (data_subject!=null&&data_subject.size()>0) {//如果有缓存
				setAdapter();
			}else{//没有缓存，下载课程表，然后显示
				
				getSubject();
			}
			
			listv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position is used directly as an index into data_subject, so it relies on the
					// adapter showing that same list in the same order.
					LessonSubject params = data_subject.get(position);
					// The choice leaves as a broadcast carrying type in msg1, the subject id in
					// msg2 and the name in msg3, not as an activity result.
					Intent intent = new Intent(
							"com.linkedshell.privatetutor.activity.MyDialog");
					intent.putExtra("msg1", type);
					intent.putExtra("msg2", params.subjectId);
					intent.putExtra("msg3", params.subjectName);
					sendBroadcast(intent);
					finish();
				}
			});
		
		
		}
		
		// Hides the take-photo entry in every mode, so the only image request this screen starts
		// on its own is the album pick (112).
		txt_take_photo.setVisibility(View.GONE);
		
	}

	private void getSubject() {
		
		StudentWebQuery.getSubject(new Consumer<ArrayList<LessonSubject>>() {
			@Override
			public void accept(ArrayList<LessonSubject> context) {
				// Stored before posting because the handler reads the list back from the
				// application, not from the message.
				getMyApplication().setList_subject(context);//全局变量保存课程表值
				setMessage(CURRICULUM_NAME_SUCCESS, "");
			}
		}, new Consumer<WebQueryError>() {
			@Override
			public void accept(WebQueryError context) {
				setMessage(CURRICULUM_NAME_FAILURE, "");
			}
		});
	}
	
	/**
	 * 发送handler消息
	 * @param what
	 * @param obj
	 */
	private void setMessage(int what, Object obj) {
		// Message.obtain takes a pooled message; handleMessage only looks at what, so obj carries
		// nothing it uses.
		Message message = Message.obtain();
		message.what = what;
		message.obj = obj;
		handler.sendMessage(message);
	}
	
	private void setAdapter() {

		CurriculumObjectAdapter adapter = new CurriculumObjectAdapter(MyDialog.this,data_subject);
		listv_type.setAdapter(adapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.e(TAG,"onActivityResult = "+requestCode+">>>>"+requestCode);				
		// Cancelled sub-activities are ignored: no result is set and the dialog stays open.
		if (resultCode == RESULT_OK) {
			
				try{
				//获取参数中的图片资源
				if (112==requestCode){
					ContentResolver resolver = getContentResolver();	
					Uri originalUri = data.getData(); // 获得图片的uri
					
					
					try {										
						// Loads the full-size picture; a very large one can throw
						// OutOfMemoryError, which is caught below and answered with a toast.
						Bitmap bm = MediaStore.Images.Media.getBitmap(resolver,originalUri);
						// Makes sure the cache folder exists so saveBitmap has a parent directory
						// for IMAGE_PATH.
						new File(Constants.stuimgCache).mkdirs();
						// Scaled against the screen size and written to the same file the camera
						// output uses, so each new image replaces the last.
						BitmapSaver.saveBitmap(bm, IMAGE_PATH,mScreenWidth,mScreenHeight);
						setMessage(IMAGE_RESULT_SUCCESS, "");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						MyToast.showToast(this, "未获取到有效的图片...");
					} catch (IOException e) {
						e.printStackTrace();
						MyToast.showToast(this, "未获取到有效的图片...");
					}
				
				}else if (113==requestCode){//拍照
					
					// The camera wrote here through EXTRA_OUTPUT; if the file is missing, nothing
					// happens and the dialog stays open.
					String path=Constants.stuimgCache+"testroom.jpg";
					File file=new File(path);
					if (file.exists()) {
						
						FileInputStream fis = null;
						try {
							fis = new FileInputStream(
									Constants.stuimgCache + "testroom.jpg");
							Bitmap photo = BitmapFactory.decodeStream(fis);
							// decodeStream finishes reading the file before saveBitmap overwrites
							// that same file at IMAGE_PATH.
							BitmapSaver.saveBitmap(photo,IMAGE_PATH, mScreenWidth, mScreenHeight);
							
							setMessage(IMAGE_RESULT_SUCCESS, "");
							
						
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							if (fis != null) {
								try {
									fis.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						
					} 
					
				}else if (115==requestCode){
					
					// A missing or empty path from the crop screen counts as failure; otherwise
					// its two int extras and the path are passed on with msg1=200.
					if (data.getStringExtra("msg4") == null
							|| "".equals(data.getStringExtra("msg4"))) {
						MyToast.showToast(this, "未获取到有效的图片...");
					} else {

						Intent intent = getIntent();
						intent.putExtra("msg1", 200);
						intent.putExtra("msg2", data.getIntExtra("msg2", 0));
						intent.putExtra("msg3", data.getIntExtra("msg3", 0));
						intent.putExtra("msg4", data.getStringExtra("msg4"));
						Log.e(TAG, "requestCodess=" + data.getStringExtra("msg4"));
						setResult(RESULT_OK, intent);
						finish();

					}
					
				}
				
				}catch(OutOfMemoryError  e){
					
					// Caught on its own because OutOfMemoryError is an Error, not an Exception,
					// and the catch below would not stop it.
					Log.e(TAG,"OutOfMemoryError = "+requestCode+">>>>"+e);
					MyToast.showToast(this, "图片过大，请重新拍照！");//由于太大
					
				}catch(Exception e){
					
					// Any other failure, for example a null data intent, is only logged, and the
					// dialog stays open.
					Log.e(TAG,"requestCode = "+requestCode+">>>>"+e);
				
				}
			
		}

	}
	/**
	 * 跳转操作
	 */
	private void startActivity(Bitmap photos) {
		// Hands the bitmap to the crop screen through the application object rather than the
		// intent; its answer arrives as request 115.
		getMyApplication().setRoomBitmap(photos);
		Intent intent=new Intent();
		intent.setClass(this, ShearPictureActivity.class);
		startActivityForResult(intent,115);
	}
	

	@OnClick(R.id.my_dialog_txt_take_photo)
	public void txt_take_photo(View v) {
	}

	@OnClick(R.id.my_dialog_txt_choose_photo)
	public void txt_choose_photo(View v) {
		getImageFromAlbum();
	}
	/**
	 * 从相机获取图片
	 */
	protected void getImageFromCamera(){
		String state=Environment.getExternalStorageState();
		// Without mounted external storage the camera has nowhere to write in the cache folder, so
		// a toast is shown instead.
		if (state.equals(Environment.MEDIA_MOUNTED)){
			Intent getImageByCamera=new Intent();
			getImageByCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			File file=new File(Constants.stuimgCache);
			if (!file.exists()) {
				file.mkdirs();
			}	
			// The camera stores the full image in this file, which the 113 branch reads back.
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.stuimgCache + "testroom.jpg")));
			startActivityForResult(getImageByCamera,113);
		}else{
			MyToast.showToast(this, "请确认已经插入SD卡");
		}
	}
	/**
	 * 从相册获取图片
	 */
	protected void getImageFromAlbum(){
		 Intent intent = new Intent(Intent.ACTION_PICK);
         intent.setType("image/*");//选择图片
         startActivityForResult(intent, 112);
	}
	
	@OnClick(R.id.my_dialog_txt_cancel)
	public void txt_cancel(View v) {
		finish();
	}
	
	/**
	 * Confirm sets msg1 to 2 and cancel sets it to 1, both with RESULT_OK, so the caller must read
	 * msg1 to tell them apart.
	 */
	public void dialog_confirm(View v){
		Intent intent=getIntent();
		intent.putExtra("msg1", 2);
		setResult(RESULT_OK,intent);
		finish();
	}
	public void dialog_cancle(View v){
		Intent intent=getIntent();
		intent.putExtra("msg1", 1);
		setResult(RESULT_OK,intent);
		finish();
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In update mode back is swallowed: super is skipped, so the activity stays open until
		// confirm or cancel is chosen.
		if (keyCode == KeyEvent.KEYCODE_BACK&&100==type){
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In modes 1 and 100, touches that no view handles are consumed here, so the default
		// handling in super never runs for them.
		if (1==type||100==type){
			return true;
		}else{
			return super.onTouchEvent(event);
		}
		
	}
	private void showHintDialog() {
		// bufferCallBack runs when the load dialog's save callback fires, cancelling the dialog
		// and any worker threads.
		loadDialog = new LoadDialog(this,bufferCallBack);
		loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadDialog.setMessage("正在处理图片,请稍候...");
		loadDialog.setIndeterminate(false);
		loadDialog.setCancelable(false);
		if (!isfinish) {
			loadDialog.show();
		}
	}
	@Override
	public void finish() {

		// Dismisses the load dialog before finishing so its window does not outlive the activity.
		close_dialog();
		super.finish();

	}
	private void close_dialog() {

		if (loadDialog != null) {
			loadDialog.dismiss();
		}

	}
	/**
	 * 线程1：处理来自选择相册界面的数据
	 */
	class ImageThread extends Thread{
		/**
		 * 返回的uri
		 */
		private  Intent data;
		/**
		 * 取消任务 
		 */
		private volatile boolean  state=false;
		public ImageThread(Intent data){
			this.data=data;
		}
		public void setCancel(){
			state=true;
		}
		@Override
		public void run() {
			super.run();
			ContentResolver resolver = getContentResolver();						
			Uri originalUri = data.getData(); // 获得图片的uri
			
			
			try {		
				// Decodes and saves off the main thread; the cancel flag is checked only
				// afterwards, so the file is still written and only the success message is
				// dropped.
				Bitmap bm = MediaStore.Images.Media.getBitmap(resolver,originalUri);
				BitmapSaver.saveBitmap(bm, IMAGE_PATH,mScreenWidth,mScreenHeight);
				if(!state){
				setMessage(IMAGE_RESULT_SUCCESS, "");
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	
		
		}
	}
	
	class BitmapThread extends Thread{
		/**
		 * 待处理的图片
		 */
		private  Bitmap bitmap;
		private volatile boolean  state=false;
		public BitmapThread(Bitmap bitmap){
			this.bitmap=bitmap;
		}
		public void setCancel(){
			state=true;
		}
		@Override
		public void run() {
			super.run();
				// Writes the file whether or not the task was cancelled; the flag only stops the
				// success message from reaching handler.
				BitmapSaver.saveBitmap(bitmap, IMAGE_PATH, mScreenWidth, mScreenHeight);
				if(!state){
				setMessage(IMAGE_RESULT_SUCCESS, "");
				}

		}
	}
	

	/**
	 * Cancels both workers and clears the references; the threads run to the end, but neither
	 * posts IMAGE_RESULT_SUCCESS.
	 */
	LoadDialog.SaveCallback bufferCallBack=new LoadDialog.SaveCallback() {
		
		@Override
		public void onSave() {
			
			loadDialog.cancel();		
			if(imageThread!=null){		
				imageThread.setCancel();
				imageThread=null;
			}
			if(bitmapThread!=null){		
				bitmapThread.setCancel();
				bitmapThread=null;
			}
			
			
		}
	};
	
	
	@Override
	protected void onStop() {
		isfinish=true;
		super.onStop();
	}
	/**
	 * One file shared by camera capture, album saves and the returned result; handler reads it
	 * only when a message arrives, after all fields are initialised.
	 */
	private final String IMAGE_PATH=Constants.stuimgCache+"testroom.jpg";

}
