/*
 * Plays back a recorded whiteboard lesson: an audio file and a text log of canvas steps that share
 * a base path and are kept in step by the audio position. onCreate reads the log into
 * RecordedCanvas steps and starts the MediaPlayer and a PlaybackThread. Every 500 ms that thread
 * hands the steps due since the last batch to PlayerHandler, which draws them on the main thread.
 * Dragging the seek bar stops the thread and starts a ReplayThread, which rebuilds the page and
 * strokes up to the drag time. CanvasFrameHandler then redraws them, seeks the audio and starts a
 * new PlaybackThread. The page list pictureUrls, currentTime and the flags playing, seeking and
 * playState are shared by all of these.
 */
package com.pelvano.rab.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mc.file.FileUtils;
import com.pelvano.comp.dialog.LoadingProgressDialog;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.domain.DisposeList;
import com.pelvano.library.model.domain.EraserInfo;
import com.pelvano.library.model.domain.MoveNode;
import com.pelvano.library.model.domain.PointInfo;
import com.pelvano.library.model.domain.RecordedCanvas;
import com.pelvano.library.model.enums.ClientTypeEnum;
import com.pelvano.libs.android.R;
import com.pelvano.rab.playback.BitmapLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 录音文件播放
 */
public class PlayRecordedActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Step types as returned by RecordedCanvas.getType(). Every comparison first appends "" to the
	 * type, so a null type becomes the text "null" and matches none of them.
	 */
	private static final String TYPE_COURSEWARE_ADDRESS = "coursewareAddress";
	private static final String TYPE_POINT = "point";
	private static final String TYPE_ERASER = "eraser";
	private static final String TYPE_UNDO = "undo";
	private static final String TYPE_UPLOADPIC = "uploadpic";
	private static final String TYPE_CLR = "clr";
	private static final String TYPE_ADD = "add";
	private static final String TYPE_DEL = "del";
	private static final String TYPE_PAINT = "paint";
	private static final String TYPE_AUTHORIZATION = "authorization";
	private static final String TYPE_MOVE = "move";
	/*** 播放 */
	private static final int STATE_PLAYING = 0x1;
	/*** 暂停 */
	private static final int STATE_PAUSED = 0x2;
	/*** 停止 */
	private static final int STATE_STOPPED = 0x3;
	/**所有白板操作数据集合*/
	private List<RecordedCanvas> canvasList;
	/** 移动节点集合 */
	private List<MoveNode> moveNodes;
	/** 图片名称集合 */
	private List<String> pictureNames;
	/** 图片地址集合 */
	private List<String> pictureUrls;
	/*** 第一个节点的时间 */
	private long startTime;
	/*** 最后一个节点的时间 */
	private long endTime;
	/*** 记录当前播放的时间 */
	private long currentTime;
	/*** 更新 播放位置 */
	private final int UPDATE_SEEKBAR = 0;
	/***移动 播放 */
	private final int MOVE_PLAY = 1;
	/**
	 * Message codes for CanvasFrameHandler: UPDATE_BLACKBOARD redraws after a seek, and
	 * FINISH_THREAD ends a seek that lies past the end of the recording.
	 */
	private final int UPDATE_BLACKBOARD = 0x1111;
	private final int FINISH_THREAD = 0x2222;
	/**
	 * Both handlers are created in onCreate, so their handleMessage runs on the main thread's
	 * looper; the worker threads touch views only through them.
	 */
	private PlayerHandler playerHandler;
	private CanvasFrameHandler canvasFrameHandler;
	private ProgressDialog progressDialog;
	private LoadingProgressDialog loadingDialog;
	private boolean canvasReady;
	/**
	 * Base path without extension: ".mp3" is appended for the audio and ".txt" for the step log.
	 */
	private String recordPath;
	/**
	 * Directory that holds the local picture files, named by getPictureFileName.
	 */
	private String pictureDir;
	private DisposeList disposeList;
	private BitmapLoader imageLoader;
	/**
	 * Full display size in pixels, used to turn the picture size fractions from the log into
	 * pixels.
	 */
	private int screenWidth;
	private int screenHeight;
	/*** 画布 */
	private RelativeLayout canvasLayout;
	/*** 定义加载项 */
	private ImageView uploadPicView;
	private RelativeLayout titleLayout;
	private LinearLayout bottomLayout;
	private LinearLayout backLayout;
	private TextView titleView;
	private LinearLayout playLayout;
	private ImageView playButton;
	private SeekBar seekBar;
	private RecordedCanvasView canvasView;
	/** 播放 */
	private MediaPlayer mediaPlayer;
	private boolean paused;
	/**
	 * Starts at 0, which matches no state, so PlaybackThread posts nothing until onResume sets
	 * STATE_PLAYING.
	 */
	private int playState = 0;

	/** true 控件隐藏 */
	private boolean controlsHidden;
	/** 录像列表 */
	private List<String> recordLines;
	private boolean loaded = false;
	/** 是否正在播放中 */
	private boolean playing;
	/** true 拖动进度中，画布尚未重绘完成 */
	private boolean seeking;
	/** The PlaybackThread started last. An earlier one ends when it wakes. */
	private volatile PlaybackThread playbackThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView adds content, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_recorded_ac);
		AppContext.init(PlayRecordedActivity.this, ClientTypeEnum.teacher.name());
		this.getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		initViews();
		// initViews finishes the activity when the audio can't be prepared, and then nothing else
		// is set up.
		if (isFinishing())
			return;
		loadRecordFile();
		playerHandler = new PlayerHandler();
		canvasFrameHandler = new CanvasFrameHandler();
		// An empty log throws on get(0), and a log that couldn't be read leaves canvasList null;
		// both land in the catch and end the screen with the file error.
		try {
			startTime = canvasList.get(0).getNowTime();
			currentTime = startTime;
			int size = canvasList.size() - 1;
			// The span ends at the last step's end time, not its start, so its length is measured
			// from startTime to that value.
			endTime = Long.parseLong(canvasList.get(size).getEndTime());
		} catch (Exception e) {
			Toast.makeText(AppContext.context, "录播文件异常", 0).show();
			finish();
		}
		// The seek bar's scale is audio milliseconds: progress is set from getCurrentPosition and
		// compared with timestamps minus startTime, so log timestamps must share that unit.
		seekBar.setMax((int) (endTime - startTime));
		(playbackThread = new PlaybackThread()).start();

		mediaPlayer.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Audio and PlaybackThread pause together: the thread posts batches only in STATE_PLAYING,
		// and onResume restores that state.
		playState = STATE_PAUSED;
		mediaPlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		playState = STATE_PLAYING;
		mediaPlayer.start();
	}

	@Override
	protected void onDestroy() {
		// Clearing playing ends the PlaybackThread loop when it next wakes, so it no longer reads
		// the player after release.
		super.onDestroy();
		playing = false;
		playState = STATE_STOPPED;
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	private void initViews() {
		// playing must already be true when onCreate starts the first PlaybackThread, or its loop
		// exits at once.
		playing = true;
		imageLoader = new BitmapLoader();
		recordLines = new ArrayList<String>();
		pictureNames = new ArrayList<String>();
		pictureUrls = new ArrayList<String>();
		canvasLayout = (RelativeLayout) findViewById(R.id.image_relative);
		uploadPicView = (ImageView) findViewById(R.id.image_uploadpic);
		titleLayout = (RelativeLayout) findViewById(R.id.recorded_play_title);
		bottomLayout = (LinearLayout) findViewById(R.id.recorded_play_bottom);
		backLayout = (LinearLayout) findViewById(R.id.linear_back);
		titleView = (TextView) findViewById(R.id.title_text);
		playLayout = (LinearLayout) findViewById(R.id.linear_play);
		playButton = (ImageView) findViewById(R.id.button_play);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		canvasView = (RecordedCanvasView) findViewById(R.id.canvasViews);
		seekBar.setOnSeekBarChangeListener(new SeekBarListener());
		backLayout.setOnClickListener(this);
		playLayout.setOnClickListener(this);
		canvasView.setOnClickListener(this);
		Intent intent = getIntent();

		recordPath = intent.getStringExtra("sdCard");
		pictureDir = intent.getStringExtra("sdCardPath");
		String classTitle = intent.getStringExtra("title");
		// Appending to "" shows the text "null" when the intent carries no title.
		titleView.setText("" + classTitle);

		try {
			// prepare() is synchronous, so the duration and position are ready before onCreate
			// calls start().
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(recordPath + ".mp3");
			mediaPlayer.prepare();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} catch (IOException e) {
			e.printStackTrace();
			// Without its audio the recording can't play: the screen closes with the file error.
			Toast.makeText(this, getResources().getString(R.string.ecorded_file_error), 0).show();
			finish();
		}

		// Reaching the end of the audio closes the screen; the canvas is not waited for.
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				playState = STATE_STOPPED;
				finish();
			}
		});

		// Returning false makes MediaPlayer call the completion listener as well, so an error also
		// ends in finish().
		mediaPlayer.setOnErrorListener(new OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(PlayRecordedActivity.this, "播放错误",
						Toast.LENGTH_SHORT).show();
				playState = STATE_STOPPED;
				return false;
			}
		});
	}

	/**
	 * 加载录 播文件
	 */
	private void loadRecordFile() {
		// 读TXT文件/录播回放
		try {
			// Each line of the log is kept raw in recordLines, and DisposeList turns them into
			// steps scaled to the screen.
			File file = new File(recordPath + ".txt");
			String str;
			BufferedReader br = new BufferedReader(new FileReader(file));
			while ((str = br.readLine()) != null) {
				recordLines.add(str);
			}
			br.close();
			// 生成画图的具体操作步骤
			disposeList = new DisposeList(recordLines, screenWidth, screenHeight);
			canvasList = disposeList.getDetails();
			moveNodes = disposeList.getMoveNode(canvasList);
			// Index 0 of the page lists is a "_" placeholder; "_" means a page with no picture, so
			// it stays white. Courseware URLs are appended after it, so page n maps to
			// pictureUrls.get(n).
			pictureNames.add(0, "_"); // 第一张图片为空
			pictureUrls.add(0, "_"); // 第一个链接为空
			// Pictures placed by uploadpic steps are preloaded at the size given by their
			// fractions, so they can be shown without delay.
			for (int i = 0; i < canvasList.size(); i++) {
				String information = canvasList.get(i).getType() + "";
				if (information.equals(TYPE_UPLOADPIC)) {
					String s = canvasList.get(i).getUploadpicAddress();
					float f = canvasList.get(i).getUploadpicX();
					float f2 = canvasList.get(i).getUploadpicY();
					int j = (int) (f * AppContext.screenHeight);
					int k = (int) (f2 * AppContext.screenWidth);
					BitmapLoader.preloadBitmap(s, j, k);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.linear_back) {
			finish();
		/*** 播放 暂停button */
		} else if (id == R.id.linear_play) {
			if (!paused) {
				mediaPlayer.pause();
				paused = true;
				playState = STATE_PAUSED;
				playButton.setImageResource(R.drawable.recorded_play_white_icon);
			} else {
				mediaPlayer.start();
				paused = false;
				playState = STATE_PLAYING;
				playButton.setImageResource(R.drawable.recorded_pause_icon);
			}
		/*** 画布点击事件 */
		} else if (id == R.id.canvasViews) {
			if (controlsHidden == true) {
				titleLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				controlsHidden = false;
			} else {
				titleLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				controlsHidden = true;
			}
		}
	}

	/** 截取图片名 */
	private String getPictureFileName(String uploadpicAddress) {
		// Maps a picture address to its local file name. One ending in ".jpg" or ".png" keeps its
		// last path segment, so "a/b/c.png" gives "c.png". Otherwise the text after a single
		// "docId=" gets ".jpg", so "x?docId=42" gives "42.jpg".
		String fileName = null;
		if (uploadpicAddress.endsWith(".jpg") == true) {
			String[] s1 = uploadpicAddress.split("/");
			fileName = s1[s1.length - 1];
		} else if (uploadpicAddress.endsWith(".png") == true) {
			String[] s1 = uploadpicAddress.split("/");
			fileName = s1[s1.length - 1];
		} else {
			String[] s1 = uploadpicAddress.split("docId=");
			if (s1 != null && s1.length == 2) {
				fileName = s1[1] + ".jpg";
			} else {
				// With no "docId=", or more than one, the name is the hex hash code of the whole
				// address plus ".jpg".
				fileName = Integer.toHexString(uploadpicAddress.hashCode()) + ".jpg";
			}
		}
		return fileName;
	}

	/** 播放 */
	class PlayerHandler extends Handler {
		/**
		 * Hold the batch and step being handled in the latest MOVE_PLAY message.
		 */
		private List<RecordedCanvas> dataList;
		private String lineInfo;
		private String type;

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// While the seek bar is being dragged or the canvas is being rebuilt, every message is
			// dropped, so late batches from the stopped thread can't draw over the rebuilt page.
			if (seeking)
				return;
			switch (msg.what) {
			case UPDATE_SEEKBAR:
				// Only moves the seek bar; PlaybackThread sends this when the audio hasn't yet
				// reached the next step.
				seekBar.setProgress(mediaPlayer.getCurrentPosition());
				break;
			case MOVE_PLAY:
				// Steps in a batch are applied in list order, so a page turn clears the canvas
				// before the strokes that follow it are drawn.
				playState = STATE_PLAYING;
				playing = true;
				dataList = (List<RecordedCanvas>) msg.getData().getSerializable(
						"data");
				for (int i = 0; i < dataList.size(); i++) {
					lineInfo = dataList.get(i).getLineInfo();
					RecordedCanvas detail = dataList.get(i);
					type = detail.getType() + "";
					// An empty type is skipped without updating the seek bar, since continue jumps
					// past the update at the end of the loop.
					if (type.equals("")) {
						continue;
					} else if (type.equals(TYPE_PAINT)) {
						canvasView.setPaintInfo(detail.getPaint_color());
					} else if (type.equals(TYPE_MOVE)) { // 翻页
						uploadPicView.setVisibility(View.GONE);
						canvasLayout.setBackgroundColor(Color.WHITE);
						canvasView.clearAllPath();

						// The move value is the page index into pictureUrls. A failed lookup is
						// only logged, and a "_" entry leaves the page white.
						int newfile = Integer.parseInt(detail.getMove() + "");
						if (pictureUrls.size() != 0) {
							String picUrl = "";
							try {
								picUrl = pictureUrls.get(newfile);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (!picUrl.equals("_")) {
								String localfile = getPictureFileName(picUrl);
								Bitmap localbitmap = BitmapFactory
										.decodeFile(pictureDir + "/" + localfile);
								BitmapDrawable bd = new BitmapDrawable(
										localbitmap);
								canvasLayout.setBackgroundDrawable(bd);
							}
						}

					} else if (type.equals(TYPE_UPLOADPIC)) { // 拖拽加载图片
						uploadPicView.setVisibility(View.VISIBLE);
						canvasLayout.setBackgroundColor(Color.WHITE);
						canvasView.clearAllPath();

						// The last two comma-separated fields of the line info are the picture's
						// width and height as fractions of the screen.
						String picUrl = detail.getUploadpicAddress();
						String lineInfoXY = detail.getLineInfo();
						String[] xy = lineInfoXY.split(",");
						float pictureLocalX = Float.parseFloat(xy[xy.length - 2]);
						float pictureLocalY = Float.parseFloat(xy[xy.length - 1]);
						String localfile = getPictureFileName(picUrl);
						Bitmap bitmap = BitmapFactory.decodeFile(pictureDir + "/"
								+ localfile);

						// A local file that can't be decoded is passed to FileUtils.deleteChild,
						// and no picture is shown for the step.
						if (bitmap == null) {
							FileUtils.deleteChild(pictureDir, localfile);
						} else {
							// Example: fractions 0.5 and 0.25 on a 1080 x 1920 screen give a 540 x
							// 480 bitmap, and the view is resized to match.
							Bitmap bits = Bitmap.createScaledBitmap(bitmap,
									(int) (screenWidth * pictureLocalX),
									(int) (screenHeight * pictureLocalY), true);
							int picture_width = (int) (pictureLocalX * screenWidth);
							int picture_height = (int) (pictureLocalY * screenHeight);

							android.view.ViewGroup.LayoutParams layoutParams = uploadPicView
									.getLayoutParams();
							layoutParams.width = picture_width;
							layoutParams.height = picture_height;
							uploadPicView.setLayoutParams(layoutParams);

							BitmapDrawable drawable = new BitmapDrawable(bits);
							uploadPicView.setBackground(drawable);
						}

					} else if (type.equals(TYPE_POINT)) {
						// Strokes carry their user and color; a step with no points draws nothing
						// and skips the seek bar update.
						String currentUser = detail.getCurrentUser() + "";
						List<PointInfo> pointInfos = detail
								.getPointInfoDate();
                        String color = detail.getColor()+"";
						if (pointInfos == null || pointInfos.size() == 0) {
							continue;
						} else {
							canvasView.onDrawPath(pointInfos, currentUser,color);
						}
					} else if (type.equals(TYPE_ERASER)) {
						// Erasing draws in white, and the paint stays white until the next paint
						// step sets a color.
						canvasView.setPaintInfo("white");
						List<EraserInfo> pointInfos = detail
								.getEraserInfoDate();
						if (pointInfos == null || pointInfos.size() == 0) {
							continue;
						} else {
							canvasView.onDrawEraser(pointInfos);
						}
					} else if (type.equals(TYPE_UNDO)) {
						canvasView.undoPath();
					} else if (type.equals(TYPE_ADD)) {
						// Adding a page inserts a "_" at the given index, so later page numbers
						// shift up by one and keep matching pictureUrls.
						uploadPicView.setBackgroundColor(Color.WHITE);
						uploadPicView.setVisibility(View.GONE);
						canvasLayout.setBackgroundColor(Color.WHITE);
						canvasView.clearAllPath();
						int position = Integer.parseInt(dataList.get(i).getAdd());
						pictureUrls.add(position, "_");
					} else if (type.equals(TYPE_CLR)) {
						uploadPicView.setBackgroundColor(Color.WHITE);
						uploadPicView.setVisibility(View.GONE);
						canvasLayout.setBackgroundColor(Color.WHITE);
						canvasView.clearAllPath();
						// Clearing drops every page and restores the single placeholder, so page
						// indices restart from 0.
						pictureUrls.clear();
						pictureUrls.add(0, "_"); // 第一个链接地址为空
					} else if (type.equals(TYPE_COURSEWARE_ADDRESS)) {
						// Courseware pages are appended in order after the pages already listed.
						pictureUrls.addAll(detail.getCourAddDate());
					} else if (type.equals(TYPE_DEL)) {
						int position = Integer.parseInt(dataList.get(i).getDel());
						// After the removal, the page that moved into that index is shown. With
						// [_, A, B, C], deleting 2 removes B and shows C; deleting the last page
						// shows the one before it.
						pictureUrls.remove(position);
						String picUrl = pictureUrls.get(Math.min(position, pictureUrls.size() - 1));
						String localfile = getPictureFileName(picUrl);
						Bitmap localbitmap = BitmapFactory.decodeFile(pictureDir + "/"
								+ localfile);
						BitmapDrawable bd = new BitmapDrawable(localbitmap);
						canvasLayout.setBackgroundDrawable(bd);
					} else if (type.equals("FINISH")) {
						// A FINISH step ends playback even if audio remains.
						playState = STATE_STOPPED;
						finish();
					}
					// Runs after each applied step, so the bar follows the audio through the
					// batch.
					seekBar.setProgress(mediaPlayer.getCurrentPosition());
				}

				break;
			// Message 2 pauses the audio and sets the paused state, so PlaybackThread stops
			// posting batches.
			case 2:
				playState = STATE_PAUSED;
				mediaPlayer.pause();
				break;
			// Message 3 releases the player and clears playing, which ends the PlaybackThread
			// loop.
			case 3:
				playState = STATE_STOPPED;
				mediaPlayer.release();
				playing = false;
				break;
			default:
				break;
			}
		}
	}

	/*** 更新播放进度 */
	class PlaybackThread extends Thread {
		/**
		 * Steps due in the current poll; the list may be sent as the batch itself.
		 */
		private List<RecordedCanvas> pendingSteps;
		int lastIndex;
		long lastNowTime;
		int canvasIndex;

		@Override
		public void run() {
			// Polls every 500 ms while playing is true and it is playbackThread. It ends when the
			// audio position passes the recorded span, and it posts canvas steps only in state 1.
			while (playing) {
				try {
					sleep(500);

					if (!playing || playbackThread != this)
						return;
					// nowTime is the audio position, measured from the start of the recording;
					// currentTime is the log timestamp of the next step not yet played.
					long nowTime = (long) mediaPlayer.getCurrentPosition();
					// Once the audio passes the recorded span there are no steps left, and the
					// thread ends.
					if ((int) (endTime - startTime) < nowTime) {
						return;
					}
					switch (playState) {
					case STATE_PLAYING:
						// Example: with startTime 1000 and currentTime 3000, audio at 2500 gives
						// 2500 >= 2000, so the steps from 3000 to 3500 are fetched.
						if (nowTime >= currentTime - startTime) {
							pendingSteps = disposeList.getPeriodList(canvasList, currentTime, nowTime + startTime);
							String pendingMove = "";
							// Only the last page turn in the batch counts; its page number decides
							// whether earlier steps of that page are replayed.
							for (int i = 0; i < pendingSteps.size(); i++) {
								String s = pendingSteps.get(i).getType() + "";
								if (s.equals("move")) {
									pendingMove = pendingSteps.get(i).getMove() + "";
								}
							}
							if (pendingMove.equals("")) {
								Message message = new Message();
								message.what = MOVE_PLAY;
								Bundle bundle = new Bundle();
								bundle.putSerializable("data",(Serializable) pendingSteps);
								message.setData(bundle);
								playerHandler.sendMessage(message);
							} else {
								// A positive result means the target page already has steps before
								// currentTime.
								int isExist = disposeList.existMove(canvasList, pendingMove, currentTime);
								if (isExist > 0) {
									// 本段操作插到该页已有操作的前面一起播放
									List<RecordedCanvas> existSteps = disposeList
											.getExistSteps(canvasList, pendingMove, currentTime);

									// The batch goes in front of the fetched steps in its own
									// order: batch [m, p] and steps [a, b] give [m, p, a, b].
									for (int i = 0; i < pendingSteps.size(); i++) {
										existSteps.add(i, pendingSteps.get(i));
									}
									Message message = new Message();
									message.what = MOVE_PLAY;
									Bundle bundle = new Bundle();
									bundle.putSerializable("data",(Serializable) existSteps);
									message.setData(bundle);
									playerHandler.sendMessage(message);
								} else {
									Message message = new Message();
									message.what = MOVE_PLAY;
									Bundle bundle = new Bundle();
									bundle.putSerializable("data",(Serializable) pendingSteps);
									message.setData(bundle);
									playerHandler.sendMessage(message);
								}
							}
							// A batch of one step moves currentTime to the timestamp of the entry
							// after the one at currentTime, a larger batch to that of the entry after
							// its own last step, so no step is played twice. The thread ends when
							// that step is the last.
							if (pendingSteps.size() == 1) {
								canvasIndex = disposeList.getCurrentPosition(canvasList, currentTime);
							} else {
								canvasIndex = canvasList.lastIndexOf(pendingSteps.get(pendingSteps.size() - 1));
							}
							if (canvasIndex + 1 == canvasList.size())
								return;
							currentTime = canvasList.get(canvasIndex + 1).getNowTime();
						} else if (nowTime < currentTime - startTime) {
							// The audio is still before the next step, so only the seek bar is
							// updated.
							playerHandler.sendEmptyMessage(UPDATE_SEEKBAR);
						}
						break;
					default:
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*** 播放画布 */
	class CanvasFrameHandler extends Handler {
		long lastTime = 0;
		int index = 0;
		String type = "";
		int position = 0;
		List<RecordedCanvas> dragList;
		List<RecordedCanvas> moveList;

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_BLACKBOARD:
				// The page starts blank; the merged steps below rebuild its picture and strokes.
				uploadPicView.setBackgroundColor(Color.WHITE);
				uploadPicView.setVisibility(View.GONE);
				canvasLayout.setBackgroundColor(Color.WHITE);

				type = msg.getData().getString("type") + "";
				position = msg.getData().getInt("position");
				dragList = (List<RecordedCanvas>) msg.getData().getSerializable(
						"dragList");
				moveList = (List<RecordedCanvas>) msg.getData().getSerializable(
						"moveList");
				// stopDragPath gets the replay list before the page's earlier steps are merged
				// into it.
				canvasView.stopDragPath(dragList);
				// The page's earlier steps go right after the first entry, which is the page turn
				// ReplayThread put first. Example: [M, a, b] and [x, y] become [M, x, y, a, b].
				for (int i = 0; i < moveList.size(); i++) {
					if (dragList.size() != 0) {
						dragList.add(i + 1, moveList.get(i));
					} else {
						dragList.add(i, moveList.get(i));
					}
				}

				if (dragList != null && dragList.size() != 0) {
					// dragtime ends as the timestamp of the last step in the list, and audio and
					// canvas resume from there, not from the exact drag position.
					long dragtime = 0;
					for (int i = 0; i < dragList.size(); i++) {
						dragtime = dragList.get(i).getNowTime();
						String information = dragList.get(i).getType() + "";
						if (information.equals(TYPE_MOVE)) {
							String str = dragList.get(i).getMove() + "";
							canvasView.clearAllPath();
							// A move step with no page value still clears the strokes but changes
							// no background.
							if (str == null || str.equals("null")) {
								continue;
							}
							int newfile = Integer.parseInt(str);
							if (pictureUrls.size() != 0) {
								String picUrl = "";
								try {
									picUrl = pictureUrls.get(newfile);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (picUrl.equals("_")) {
									continue;
								}
								String localfile = getPictureFileName(picUrl);
								Bitmap localbitmap = BitmapFactory
										.decodeFile(pictureDir + "/" + localfile);
								Drawable drawable = new BitmapDrawable(
										localbitmap);
								int pictureHeight = drawable
										.getIntrinsicHeight();
								int pictureWidth = drawable
										.getIntrinsicWidth();
								// The page picture becomes the background only when its drawable
								// reports a nonzero size; otherwise the page stays white.
								if (pictureHeight == 0 || pictureWidth == 0) {
									continue;
								} else {
									canvasLayout.setBackground(drawable);
								}
							}
						} else if (information.equals(TYPE_ADD)) {
							uploadPicView.setVisibility(View.GONE);
							canvasLayout.setBackgroundColor(Color.WHITE);
						} else if (information.equals(TYPE_UPLOADPIC)) {
							uploadPicView.setVisibility(View.VISIBLE);
							canvasLayout.setBackgroundColor(Color.WHITE);
							canvasView.clearAllPath();
							String picUrl = dragList.get(i).getUploadpicAddress();
							String lineInfoXY = dragList.get(i).getLineInfo();
							String[] xy = lineInfoXY.split(",");
							float pictureLocalX = Float
									.parseFloat(xy[xy.length - 2]);
							float pictureLocalY = Float
									.parseFloat(xy[xy.length - 1]);

							String localfile = getPictureFileName(picUrl);
							Bitmap bitmap = BitmapFactory.decodeFile(pictureDir + "/"
									+ localfile);
							if (bitmap == null) {
								FileUtils.deleteChild(pictureDir, localfile);
							} else {
								Bitmap bits = null;
								android.view.ViewGroup.LayoutParams layoutParams;
								int picture_width;
								int picture_height;
								// A zero width or height fraction makes the picture fill the whole
								// screen instead.
								if (pictureLocalX != 0 && pictureLocalY != 0) {
									bits = Bitmap.createScaledBitmap(bitmap,
											(int) (screenWidth * pictureLocalX),
											(int) (screenHeight * pictureLocalY), true);
									layoutParams = uploadPicView.getLayoutParams();
									picture_width = (int) (pictureLocalX * screenWidth);
									picture_height = (int) (pictureLocalY * screenHeight);
									layoutParams.width = picture_width;
									layoutParams.height = picture_height;
								} else {
									bits = Bitmap.createScaledBitmap(bitmap, screenWidth,
											screenHeight, true);
									layoutParams = uploadPicView.getLayoutParams();
									layoutParams.width = screenWidth;
									layoutParams.height = screenHeight;
								}
								uploadPicView.setLayoutParams(layoutParams);
								
								BitmapDrawable drawable = new BitmapDrawable(
										bits);
								uploadPicView.setBackground(drawable);
							}

						} else if (information.equals(TYPE_CLR)) {
							// Resets the page list as PlayerHandler does for clr, but leaves the
							// drawn strokes.
							uploadPicView.setBackgroundColor(Color.WHITE);
							uploadPicView.setVisibility(View.GONE);
							canvasLayout.setBackgroundColor(Color.WHITE);
							pictureUrls.clear();
							pictureUrls.add(0, "_");
						} else if (information.equals(TYPE_COURSEWARE_ADDRESS)) {
							pictureUrls.addAll(dragList.get(i).getCourAddDate());
						} else if (information.equals(TYPE_POINT)) {
							String currentUser = dragList.get(i)
									.getCurrentUser() + "";
							String color = dragList.get(i).getColor() + "";
							List<PointInfo> pointInfos = dragList.get(i)
									.getPointInfoDate();
							if (pointInfos == null
									|| pointInfos.size() == 0) {
								continue;
							} else {
								canvasView.onDrawPath(pointInfos, currentUser,color);
							}
						} else if (information.equals(TYPE_ERASER)) {
							canvasView.setPaintInfo("white");
							List<EraserInfo> pointInfos = dragList.get(i)
									.getEraserInfoDate();
							if (pointInfos == null
									|| pointInfos.size() == 0) {
								continue;
							} else {
								canvasView.onDrawEraser(pointInfos);
							}
						}
					}
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if (loadingDialog != null)
						loadingDialog.dismiss();
					// Clearing seeking lets PlayerHandler accept batches again. playing must be
					// true before the new PlaybackThread starts, or its loop ends at once. The
					// earlier thread ends when it wakes, since it is no longer playbackThread.
					playState = STATE_PLAYING;
					paused = false;
					playButton.setImageResource(R.drawable.recorded_pause_icon);
					canvasReady = true;
					seeking = false;
					playing = true;
					// The next PlaybackThread batch starts at dragtime, and the audio seeks to the
					// same point measured from startTime.
					currentTime = dragtime;
					mediaPlayer.seekTo((int) (dragtime - startTime));
					mediaPlayer.start();
					(playbackThread = new PlaybackThread()).start();
				} else {
					Toast.makeText(
							PlayRecordedActivity.this,
							PlayRecordedActivity.this.getResources().getString(
									R.string.ecorded_file_error), 0).show();
				}
				break;
			case FINISH_THREAD:
				// The seek lay past the end: playing is already false, so only the button and
				// dialog are reset.
				playButton.setImageResource(R.drawable.recorded_play_white_icon);
				if (loadingDialog != null)
					loadingDialog.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/*** seekbar 改变监听 */
	class SeekBarListener implements OnSeekBarChangeListener {
		int lastIndex;
		long tsLong;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean isFromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// seeking blocks PlayerHandler, and clearing playing makes the running PlaybackThread
			// return when it next wakes.
			seeking = true;
			playing = false;
			mediaPlayer.pause();
			canvasReady = false;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			loadingDialog = new LoadingProgressDialog(PlayRecordedActivity.this, "正在加载...");
			loadingDialog.show();
			// Progress is an offset from startTime; with startTime 1000 and progress 4000 the seek
			// target is 5000.
			tsLong = seekBar.getProgress();
			long seekToTime = tsLong + startTime;
			// With a single page-turn node, getMoveIndex is not called and index 0 is used.
			if (moveNodes.size() != 1) {
				lastIndex = disposeList.getMoveIndex(moveNodes, seekToTime);
			} else {
				lastIndex = 0;
			}
			// The constructor runs here on the main thread; only run() works on the new thread.
			new ReplayThread(lastIndex, seekToTime).start();
		}

	}

	/*** 从移动节点开始播放 */
	class ReplayThread extends Thread {
		int startIndex;
		long startPosition;
		List<RecordedCanvas> moveList;
		List<RecordedCanvas> drawList = new ArrayList<RecordedCanvas>();
		int i;

		/**
		 * Rebuilds pictureUrls up to the node's time and gathers in moveList the earlier steps
		 * that were made while the node's page was shown. drawList starts with a page turn to that
		 * page.
		 */
		public ReplayThread(int position, long time) {
			this.startIndex = 0;
			this.i = position;
			this.startPosition = time;
			// The node gives the time of the page turn and the page number it turned to.
			long moveTime = moveNodes.get(position).getNodeTime();
			String str = moveNodes.get(position).getMoveNum();
			// pictureUrls is rebuilt from scratch by replaying every page-list change before the
			// node.
			pictureUrls.clear();
			pictureUrls.add(0, "_");
			moveList = new ArrayList<RecordedCanvas>();
			RecordedCanvas canvasModel = new RecordedCanvas();
			canvasModel.setType(TYPE_MOVE);
			canvasModel.setMove(str);
			drawList.add(canvasModel);
			boolean backboard = false;
			for (int i = 0; i < canvasList.size(); i++) {
				// startIndex is the last entry stamped exactly at the node's time; run() scans
				// from there.
				if (moveTime == canvasList.get(i).getNowTime()) {
					this.startIndex = i;
				} else if (moveTime > canvasList.get(i).getNowTime()) {
					String information = canvasList.get(i).getType() + "";
					String moveNum_String = canvasList.get(i).getMove() + "";
					// backboard is true while the node's page is shown, so steps made on it then
					// are collected; turning to another page stops that.
					if (information.equals(TYPE_MOVE)) {
						if (str.equals(moveNum_String)) {
							backboard = true;
						} else {
							backboard = false;
						}
					} else if (information.equals(TYPE_CLR)) {
						pictureUrls.clear();
						pictureUrls.add(0, "_");
						moveList.clear();
						backboard = false;
					} else if (information.equals(TYPE_COURSEWARE_ADDRESS)) {
						pictureUrls.addAll(canvasList.get(i).getCourAddDate());
					} else if (information.equals(TYPE_ADD)) {
						int additional = Integer.parseInt(canvasList.get(i)
								.getAdd());
						pictureUrls.add(additional, "_");
						backboard = false;
					} else if (information.equals(TYPE_DEL)) {
						int deleteLength = Integer.parseInt(canvasList.get(i)
								.getDel());
						pictureUrls.remove(deleteLength);
						if (moveNum_String.equals(str)) {
							moveList.clear();
							backboard = true;
						}
					}

					// A page turn to the node's page is put first and deletes are skipped, so
					// moveList opens with the turn.
					if (backboard) {
						if (information.equals(TYPE_MOVE)) {
							moveList.add(0, canvasList.get(i));
						} else if (information.equals("del")) {
							continue;
						} else {
							moveList.add(canvasList.get(i));
						}
					}
				} else if (moveTime < canvasList.get(i).getNowTime()) {
					// The loop stops at the first entry later than the node, so it relies on
					// canvasList being in time order.
					break;
				}
			}

			// currentPen ends as the last paint step up to and including the first entry later
			// than startPosition, since the type check runs before the break. Index 0 counts as
			// none, so the pen is black.
			int currentPen = 0;
			for (int i = 0; i < canvasList.size(); i++) {
				long nowtime = canvasList.get(i).getNowTime();
				String information = canvasList.get(i).getType() + "";
				if (information.equals(TYPE_PAINT)) {
					currentPen = i;
				}
				if (nowtime > startPosition) {
					break;
				}
			}

			if (currentPen == 0) {
				canvasView.setPaintInfo("black");
			} else {
				canvasView.setPaintInfo(canvasList.get(currentPen).getPaint_color());
			}

		}

		@Override
		public void run() {
			// Steps from the node up to the drag time are collected into drawList; at the first
			// later step the lists go to CanvasFrameHandler and the scan stops.
			for (int j = startIndex; j < canvasList.size(); j++) {
				String type = canvasList.get(j).getType() + "";
				long nowTime = canvasList.get(j).getNowTime();
				// A target at or past endTime ends playback instead of redrawing, and
				// FINISH_THREAD resets the button.
				if (startPosition >= endTime) {
					Logger.log("SSSS", "播放时间大于最大时间");
					playing = false;
					canvasFrameHandler.sendEmptyMessage(FINISH_THREAD);
					break;
				} else {
					if (nowTime <= startPosition) {
						if (type != null) {
							// Adding or deleting a page empties drawList, the leading page turn
							// included, and a delete also removes that page from pictureUrls.
							if (type.equals(TYPE_ADD)) {
								drawList.clear();
							} else if (type.equals(TYPE_DEL)) {
								drawList.clear();
								int deleteLength = Integer.parseInt(canvasList.get(
										j).getDel());
								pictureUrls.remove(deleteLength);
							} else {
								drawList.add(canvasList.get(j));
							}
						}
					} else {
						// The message carries both lists, and this thread doesn't touch either
						// again after sending.
						Message message1 = new Message();
						message1.what = UPDATE_BLACKBOARD;
						Bundle bundle = new Bundle();
						bundle.putSerializable("dragList", (Serializable) drawList);
						bundle.putSerializable("moveList", (Serializable) moveList);
						bundle.putString("type", type);
						bundle.putInt("position", j);
						message1.setData(bundle);
						canvasFrameHandler.sendMessage(message1);
						break;
					}
					// Dismissed after each step up to the drag time; it is also dismissed by
					// CanvasFrameHandler once the redraw is done.
					if (loadingDialog != null)
						loadingDialog.dismiss();
				}
			}
		}
	}
}
