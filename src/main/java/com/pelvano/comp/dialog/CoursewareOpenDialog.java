/*
 * Shows a lesson's documents and media in a pick list and opens the chosen one in an external
 * viewer. onCreate inflates a layout chosen by screen size, and loadDocList then fills openInfos
 * and the adapter asynchronously. A row tap stores selectedIndex, which both the row highlight and
 * the open button read. The open button gets a URL from getDocUrl, and openDoc then reuses a file
 * already in the download folder or downloads it while showing progress. openFile finally launches
 * a view intent. downloadDir and downloadFile are static, so all instances share them, and
 * openFile relies on openDoc having set downloadFile first.
 */
package com.pelvano.comp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mc.config.AppInfo;
import com.github.ybq.android.spinkit.Style;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.api.RequestUrlBuilder;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.domain.CoursewareOpenInfo;
import com.pelvano.libs.android.R;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.common.AgoraConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursewareOpenDialog extends Dialog {
	/**
	 * Static, so the folder set by the most recent constructor call is the one every instance
	 * downloads into.
	 */
	public static File downloadDir = null; //下载目录
	/**
	 * Set by openDoc before a download or open; openFile and the download failure handler both
	 * read it.
	 */
	public static File downloadFile = null; //下载文件
	protected HttpHandler handlerDown;
	Context context;
	String userType;
	List<CoursewareOpenInfo> openInfos = new ArrayList<>();
	String lessonId;
	ListView listView;

	LoadingProgressDialog loadingDialog;

	/**
	 * -1 means nothing is picked; the open button refuses to act until a row tap sets a valid
	 * position.
	 */
	int selectedIndex = -1;
	CoursewareAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		View layout;
		
		// Large screens get the pad variant of the layout; both are expected to hold the same view
		// ids.
		if (AppInfo.isLargeScreen(AppContext.context)) {
			layout = LayoutInflater.from(context).inflate(R.layout.courseware_open_dialog_pad, null);
		}else{
			  layout = LayoutInflater.from(context).inflate(R.layout.courseware_open_dialog, null);
		}
		initViews(layout);
		setContentView(layout);
		// Runs after setContentView so listView exists by the time the asynchronous reply sets its
		// adapter.
		loadDocList();
	}

	private void initViews(View layout) {
		ImageView imageDismiss = (ImageView)layout.findViewById(R.id.image_dismiss);
		listView = (ListView)layout.findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedIndex = position;
				// Redraws every row so the previous choice loses its highlight and the tapped row
				// gains it.
				adapter.notifyDataSetChanged();
			}
		});
		imageDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		layout.findViewById(R.id.btn_open).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selectedIndex < 0){
					Toast.makeText(context, "请选择课件", Toast.LENGTH_LONG).show();
				}else{
					// selectedIndex is non-negative here, which getDocUrl and openFile also depend
					// on.
					CoursewareOpenInfo info = openInfos.get(selectedIndex);
					openDoc(getDocUrl(), info.getDocName());
				}
			}
		});
	}


	public CoursewareOpenDialog(Context context, String userType, String lessonId) {
		super(context, R.style.dialog);
		this.context = context;
		this.userType = userType;
		this.lessonId = lessonId;
		
		//如果目录不存在则创建该目录
		downloadDir = new File(AgoraConfig.downloadDir);
		// mkdirs also creates any missing parent folders.
		if (!downloadDir.exists()){
			downloadDir.mkdirs();
		}
	}

	private void loadDocList() {
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", UserInfo.getUser().getId() + "");
		params.put("type", userType);
		params.put("lessonId", lessonId);

		// onSuccess expects a JSON array of objects, each carrying docName, docId, lessonId,
		// fileUrl and fileType.
		new LessonApi(context).getStudentDocAndMediaList(params, new Callback<String>() {
			@Override
			public void onSuccess(String data) {
				Logger.d("getStuDocAndMediaList", "data = " + data);
				// Clearing first keeps a repeated load from appending duplicates.
				openInfos.clear();
				try {
					// A missing key or wrong type in any element throws and jumps to the toast;
					// elements parsed before it stay in openInfos, but no new adapter is set.
					JSONArray jsonArray = new JSONArray(data);
					for(int i=0; i < jsonArray.length(); i++){
						CoursewareOpenInfo info = new CoursewareOpenInfo();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						info.setDocName(jsonObject.getString("docName"));
                        info.setDocId(jsonObject.getInt("docId"));
                        info.setLessonId(jsonObject.getInt("lessonId"));
                        info.setFileUrl(jsonObject.getString("fileUrl"));
                        info.setFileType(jsonObject.getString("fileType"));
						openInfos.add(info);
					}
					// A fresh adapter wraps openInfos itself, so the adapter and the click
					// handlers read the same list.
					adapter = new CoursewareAdapter(openInfos);
					listView.setAdapter(adapter);
				} catch (JSONException e) {
					Toast.makeText(context, "数据解析失败，请重试", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String code, String msg) {

			}
		});
	}


    /**
     * 打开文档
     *
     * @param url      下载地址
     * @param fileName 文件名
     */
	protected void openDoc(String url, String fileName) {
		// The name comes from the server's docName, e.g. "a.pdf" becomes
		// downloadDir/docDownload/a.pdf.
		File docFile = new File(downloadDir + "/docDownload/" + fileName);
		// Comparing canonical paths rejects names such as "../x.pdf", whose resolved path ends up
		// outside docDownload.
		if (!isInsideDir(new File(downloadDir, "docDownload"), docFile)) {
			Toast.makeText(context,"课件加载失败", Toast.LENGTH_LONG).show();
			return;
		}
		downloadFile = docFile;

		//判断文件是否存在
		if (!downloadFile.exists()) {
			try {
				downloadFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			handlerDown = new HttpUtils().download(url,
					downloadFile.toString(), false, true,
					new RequestCallBack<File>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
											  boolean isUploading) {//下载进度回调

							// The percentage is truncated, e.g. 512 of 2048 bytes gives 25 and the
							// text "正在加载课件25/100".
							showLoading( "正在加载课件" + (int)(current*1.0/total*100) + "/100");
						}

						@Override
						public void onSuccess(ResponseInfo<File> arg0) {
							dismissLoading();
							openFile();
						}

						@Override
						public void onFailure(HttpException exception, String msg) {
							Toast.makeText(context,"课件加载失败", Toast.LENGTH_LONG).show();
							//下载异常，删除文件
							if(downloadFile.exists()){
								downloadFile.delete();
							}
							dismissLoading();
						}
					});
		} else {
			openFile();
		}

	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			// The trailing separator stops a sibling such as "docDownloadX" from matching by
			// prefix alone.
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so openDoc refuses it.
			return false;
		}
	}

	private void showLoading(String msg) {
		// The first progress callback creates and shows the dialog; later ones only change its
		// text, so one dialog serves the whole download.
		if (loadingDialog == null) {
			loadingDialog = new LoadingProgressDialog(context, msg);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setBackColor(context.getResources().getDrawable(R.drawable.customizable_translucent_share_white));
			loadingDialog.setTextColor(Color.BLACK);
			loadingDialog.setTextSize(16);
			loadingDialog.setSpinKit(Style.WAVE);
			loadingDialog.show();
		} else {
			loadingDialog.setMessage(msg);
		}
	}

	private void dismissLoading() {
		if (loadingDialog != null) {
			// Exceptions from dismiss are ignored, for instance when the window is already gone.
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	public class CoursewareAdapter extends BaseAdapter {

		private List<CoursewareOpenInfo> infos;
		private LayoutInflater inflater;

		public CoursewareAdapter(List<CoursewareOpenInfo> infos) {
			this.infos = infos;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ItemViewHolder viewHolder;
			// View holder pattern: each inflated row looks up its views once and keeps them in its
			// tag for reuse.
			if (convertView == null) {
				viewHolder = new ItemViewHolder();
				convertView = inflater.inflate(R.layout.courseware_open_item, viewGroup, false);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.markImage = (ImageView) convertView.findViewById(R.id.iv_mark);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemViewHolder) convertView.getTag();
			}

			viewHolder.nameText.setText(infos.get(position).getDocName());
			// Both branches set colour and visibility, because a recycled row view keeps whatever
			// state its previous row left.
			if(selectedIndex == position){
				viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.orange_ff6700));
				viewHolder.markImage.setVisibility(View.VISIBLE);
			}else{
				viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.black_666666));
				viewHolder.markImage.setVisibility(View.GONE);
			}
			return convertView;
		}
		class ItemViewHolder {
			TextView nameText;
			ImageView markImage;
		}
	}

	private String getDocUrl() {
		String url;
		// Only an exact, case-sensitive "PDF" uses the server download endpoint built from userId
		// and docId; other types use the list's fileUrl.
		if(openInfos.get(selectedIndex).getFileType().equals("PDF")){
			HashMap<String, String> params = new HashMap<>();
			params.put("userId", UserInfo.getUser().getId() + "");
			params.put("docId", openInfos.get(selectedIndex).getDocId() + "");
			url = RequestUrlBuilder.buildFullUrl("/lesson/DownloadStuLessonFile", params);
		}else{
			url = openInfos.get(selectedIndex).getFileUrl();
		}
		return url;
	}

	private void openFile(){
		Intent intent = new Intent();
		// The MIME type comes from the lower-cased fileType, e.g. "PDF" gives "pdf" and then
		// "application/pdf".
		intent.setAction(Intent.ACTION_VIEW);
		//文件作为数据源
		intent.setDataAndType(Uri.fromFile(downloadFile), android.webkit.MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension(openInfos.get(selectedIndex).getFileType().toLowerCase()));
		// NEW_TASK lets startActivity work when context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//跳转
		context.startActivity(intent);
	}
}
