/*
 * Shows the recorded parts of one lesson in a list, downloads each part's trail text and audio
 * into a per-lesson cache folder, and starts playback when a tapped part is fully present.
 * onCreate wires the views, reads the part list and lesson fields from the launching intent, and
 * picks the old or new storage layout from the first part's version name. A tap checks the cache
 * and then plays the part, reports an empty file, or starts downloads. The FileDownloader
 * callbacks for those downloads come back to this activity and flip shared flags until both halves
 * are present. The trash button wipes the whole lesson folder. The bottom bar marks parts and asks
 * the server to delete them, and the list is trimmed only when the reply in DataReceived reports
 * success.
 */
package com.pelvano.student.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mc.comp.dialog.YMDialog;
import com.android.mc.file.FileUtils;
import com.pelvano.comp.dialog.LoadingProgressDialog;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.domain.DisposeList;
import com.pelvano.library.model.domain.RecordedCanvas;
import com.pelvano.library.model.domain.VoiceInfo;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.rab.playback.PlaybackCache;
import com.pelvano.rab.playback.RecordingPaths;
import com.pelvano.rab.playback.RecordPlayer;
import com.pelvano.rab.view.PlayRecordedActivity;
import com.pelvano.stats.FileDownloader;
import com.pelvano.stats.StoragePaths;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.DialogUtils;
import com.pelvano.student.mobile.utils.FileCacheManager;
import com.pelvano.student.mobile.utils.ToastUtil;
import com.pelvano.student.network.ApiRequester;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header and bottom bar and as the listener for every
 * FileDownloader it creates, so all download callbacks land on the same fields whichever part
 * started them.
 */
public class RecordedListActivity extends BaseActivity implements View.OnClickListener, FileDownloader.DownloadListener{
    private ImageView backButton;
    private TextView titleText;
    private ImageView trashButton;
    private ListView listView;
    private LinearLayout bottomLayout;

    private LinearLayout selectAllLayout;
    private ImageView selectImage;
    private TextView deleteText;
    /**
     * Set when the user confirms clearing the lesson; the background delete thread posts the
     * refresh message only while this is still true, and the handler clears it afterwards.
     */
    private boolean isDeleting;
    private YMDialog confirmDialog;

    private List<VoiceInfo> voiceInfos;
    private LoadingProgressDialog loadingDialog2;
    /**
     * These flags are shared by the tap handler and the download callbacks. The tap seeds them
     * from the cache, so a file that already exists counts as done and only the missing file's
     * callback has to arrive before the part is marked ready.
     */
    private boolean txtDownloaded;
    private boolean mp3Downloaded;
    private boolean mp3ListDownloaded;
    private boolean lessonDownloaded;
    private String lessonId;
    private String subjectName;
    private String teacherName;
    /**
     * 状态刷新
     */
    private Handler refreshHandler;

    private VoiceInfoAdapter adapter;
    /**
     * Row that started the current download; every completion or failure callback updates this
     * row's state, so a tap on another row overwrites it and later callbacks then update that row
     * instead.
     */
    private int clickedPosition;
    /**
     * Absolute paths of the tapped part (without extension) and of the lesson folder; set on the
     * old-layout play path and read again by downImageComplete.
     */
    private String recordDirPath;
    private String recordRootPath;

    /**
     * True when the major and minor parts of the first item's version name are both at most 2;
     * decides whether a part needs a single .mp3 or an mp3 list.
     */
    private boolean oldVersion;
    /**
     * Toggled by the select-all control and pushed into every item's delete mark.
     */
    private boolean allSelected;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recordedlist_activity);
        initAnalytics();
        dismissLoading();
        // dismissLoading must run first because it fills voiceInfos from the intent. The first
        // entry's version name sets the layout for every part, so the list must be non-empty and
        // the name must have at least two dot-separated numeric parts.
        String versionName = voiceInfos.get(0).getVersionName();
        String[] split = versionName.split("\\.");


        int i = Integer.parseInt(split[0]);
        int j = Integer.parseInt(split[1]);
        // Both parts must be at most 2. "2.1" gives i=2, j=1 and the old layout; "3.0" fails on i
        // and "1.5" fails on j, so both take the new layout.
        if (i <= 2 && j <= 2) {
            oldVersion = true;
        } else {
            oldVersion = false;
        }
        // Created on the main thread in onCreate, so handleMessage runs there even though the
        // message comes from the delete thread. It ignores the message code and just closes the
        // confirm dialog and sets every row back to state 0.
        refreshHandler =new Handler(){
            @Override
            public void handleMessage(Message msg){
                confirmDialog.dismiss();
                adapter.resetItemStates();
                isDeleting = false;
            }
        };

    }

    private void initAnalytics() {
        // Only looks up views and sets the status bar colour; every view field here must be set
        // before dismissLoading attaches listeners to them.
        backButton = (ImageView) findViewById(com.pelvano.libs.android.R.id.image_back);
        titleText = (TextView) findViewById(R.id.text_title);
        trashButton = (ImageView) findViewById(R.id.text_right);
        listView = (ListView) findViewById(R.id.recordedlist_listView);
        bottomLayout=(LinearLayout) findViewById(R.id.linear_bottom);
        selectAllLayout=(LinearLayout) findViewById(R.id.linear_all_select);
        selectImage=(ImageView) findViewById(R.id.image_select);
        deleteText=(TextView) findViewById(R.id.delete_text);
        setStatusBarColor(this, getResources().getColor(R.color.orange_ff6700));
    }

    private void dismissLoading() {
        // Attaches the listeners and reads the extras "datas", "lessonId", "teacherName" and
        // "subjectName". It then fills the title and builds the adapter and the tap handler.
        backButton.setOnClickListener(this);
        trashButton.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        Intent intent = getIntent();
        voiceInfos = (List<VoiceInfo>) intent.getSerializableExtra("datas");
        lessonId = intent.getStringExtra("lessonId");
        teacherName = intent.getStringExtra("teacherName");

        subjectName = intent.getStringExtra("subjectName");
        // A missing teacher name, or the literal text "null", becomes empty so the title does not
        // show it; e.g. lessonId "12", subject "Math" and no teacher give "【编号12】 Math ".
        if (teacherName== null || teacherName.equals("null")){
            teacherName ="";
        }

        titleText.setText("【编号"+lessonId+"】 "+subjectName+" "+teacherName);
        trashButton.setImageResource(com.pelvano.libs.android.R.drawable.trash_icon);
        // The ensureDir result doubles as the storage-available flag; the tap handler calls it
        // again on each tap and shows the no-SD-card toast when it is false.
        lessonDownloaded = FileCacheManager.getInstance().ensureDir(lessonId);
        // The adapter copies the list's references, so it holds the same VoiceInfo objects; delete
        // marks set through a row checkbox are visible when the bottom delete button walks
        // voiceInfos.
        adapter = new VoiceInfoAdapter(this, voiceInfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                lessonDownloaded = FileCacheManager.getInstance().ensureDir(lessonId);
                if (lessonDownloaded) {
                    // Each part is cached as <lessonId>/<id>.txt plus either <id>.mp3 in the old
                    // layout or an mp3 list checked by hasMp3List in the new layout.
                    txtDownloaded = FileCacheManager.getInstance().exists(lessonId + "/" + voiceInfos.get(position).getId() + ".txt");

                    if (oldVersion) {
                        // 是旧版本
                        mp3Downloaded = FileCacheManager.getInstance().exists(lessonId + "/" + voiceInfos.get(position).getId() + ".mp3");
                        if (txtDownloaded && mp3Downloaded) {
                            long txtSize = FileCacheManager.getInstance().getFileSize(lessonId, voiceInfos.get(position).getId() + ".txt");
                            long mp3Size = FileCacheManager.getInstance().getFileSize(lessonId, voiceInfos.get(position).getId() + ".mp3");
                            // A zero-length file counts as a broken download: it is deleted so the
                            // next tap fetches it again, and the row returns to state 0. Because
                            // of the else-if, only the txt is removed on this tap when both files
                            // are empty; e.g. txtSize 0 and mp3Size 0 deletes just <id>.txt.
                            if (txtSize==0 || mp3Size==0){
                                if (txtSize == 0){
                                    FileCacheManager.getInstance().deleteFile(lessonId, voiceInfos.get(position).getId() + ".txt");
                                }else if (mp3Size == 0){
                                    FileCacheManager.getInstance().deleteFile(lessonId, voiceInfos.get(position).getId() + ".mp3");
                                }
                                ToastUtil.show(RecordedListActivity.this,"文件错误");
                                adapter.setItemState(position,0);
                            }else {
                                // 文件存在，且不是空的
                                loadingDialog2 = new LoadingProgressDialog(RecordedListActivity.this, "加载资源文件...");
                                loadingDialog2.show();

                                // A fresh list on each tap; it collects the image URLs named in
                                // the trail file and is kept in a field, so the size check below
                                // sees what parsing added.
                                coursewareUrls = new ArrayList<>();

                                List<String> dateList = new ArrayList<>();
                                List<RecordedCanvas> mCanvasDate = null;

                                // dir is the cache-relative name of the part; the absolute paths
                                // built from it are stored in fields because the player is
                                // sometimes started later from downImageComplete.
                                String dir = lessonId + "/" + voiceInfos.get(position).getId();
                                 recordDirPath = StoragePaths.docDir + "/" + dir;
                                 recordRootPath = StoragePaths.docDir + "/" + RecordedListActivity.this.lessonId;
                                Logger.d("record", "路径==" + recordDirPath + ".txt");
                                // The trail text is read line by line and parsed by DisposeList
                                // with the screen size; an IOException leaves mCanvasDate null and
                                // coursewareUrls empty.
                                File file = new File(recordDirPath + ".txt");

                                try {
                                    BufferedReader reader = new BufferedReader(new FileReader(file));
                                    String line;
                                    while ((line = reader.readLine()) != null) {
                                        dateList.add(line);
                                    }
                                    reader.close();

                                    DisposeList recordedCanvasParser = new DisposeList(dateList, AppContext.screenHeight, AppContext.screenWidth);
                                    //解析的结果
                                    mCanvasDate = recordedCanvasParser.getDetails();
                                    Logger.d("record", "mCanvasDate.size()==" + mCanvasDate.size());


                                    // Walks the parsed records by type. Teacher and student
                                    // records set the shared RecordingPaths path and title,
                                    // coursewareAddress records add all their URLs, and uploadpic
                                    // records add one address; other types are ignored.
                                    for (int i = 0; i < mCanvasDate.size(); i++) {
                                        String type = mCanvasDate.get(i).getType() + "";
                                        List<String> coursewareAddressDate;
                                        coursewareAddressDate = mCanvasDate.get(i).getCourAddDate();
                                        if (type.equals("teacher")) {
                                            RecordingPaths.setCurrentPath(mCanvasDate.get(i).getCurrentUser());
                                        } else if (type.equals("student")) {
                                            RecordingPaths.setCurrentTitle(mCanvasDate.get(i).getCurrentUser());
                                        } else if (type.equals("coursewareAddress")) {
                                            for (int j = 0; j < coursewareAddressDate.size(); j++) {
                                                String url = coursewareAddressDate.get(j);
                                                coursewareUrls.add(url);
                                            }

                                        } else if (type.equals("uploadpic")) {
                                            String uploadpicAddress = mCanvasDate.get(i).getUploadpicAddress();
                                            coursewareUrls.add(uploadpicAddress);
                                        }

                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // With nothing to fetch, the player opens at once, but only when
                                // parsing succeeded; after a read failure the dialog is just
                                // closed and nothing opens.
                                if (coursewareUrls.size()==0){

                                    if (loadingDialog2 != null) {
                                        loadingDialog2.dismiss();
                                    }

                                    if (mCanvasDate != null) {
                                        String title = titleText.getText() + "(" + (position + 1) + ")";
                                        Intent intent = new Intent(RecordedListActivity.this, PlayRecordedActivity.class);
                                        intent.putExtra("title", title);
                                        intent.putExtra("sdCard", recordDirPath);
                                        intent.putExtra("sdCardPath", recordRootPath);
                                        startActivity(intent);
                                    }
                                } else {
                                    // 下载图片
                                    FileDownloader fileDownloader = new FileDownloader(RecordedListActivity.this);
                                    pageTitle = titleText.getText() + "(" + (position + 1) + ")";
                                    fileDownloader.setListener(RecordedListActivity.this);
                                    fileDownloader.downloadImages(coursewareUrls, lessonId);

                                }
                            }




                        } else {
                            // load missing file.
                            loadingDialog2 = new LoadingProgressDialog(RecordedListActivity.this, "正在下载...");
                            loadingDialog2.show();

                            // File not exists, so download.
                            if (!txtDownloaded) {
                                downloadTrail(lessonId, position);
                            }
                            if (!mp3Downloaded) {
                                downloadVideo(lessonId, position);
                            }
                            // Recorded before any callback arrives so the callbacks know which row
                            // to update; meanwhile the row shows the downloading state 1.
                            clickedPosition = position;
                            adapter.setItemState(position, 1);
                        }

                    } else {
                        // 最新版本
                        mp3ListDownloaded = FileCacheManager.getInstance().hasMp3List(lessonId, voiceInfos.get(position).getmMp3List(), voiceInfos.get(position).getmHasVoice());

                        if (txtDownloaded && mp3ListDownloaded) {
                            long txtSize = FileCacheManager.getInstance().getFileSize(lessonId, voiceInfos.get(position).getId() + ".txt");
                            // verifyMp3List runs before the size check on every tap that finds
                            // both halves present.
                            FileCacheManager.getInstance().verifyMp3List(lessonId, voiceInfos.get(position).getmMp3List(), voiceInfos.get(position).getmHasVoice());
                            // Only the trail text size is checked in this layout; an empty txt is
                            // deleted and the row is reset to 0, so the next tap downloads it
                            // again.
                            if (txtSize==0){
                                //文件错误
                                if (txtSize == 0){
                                    FileCacheManager.getInstance().deleteFile(lessonId, voiceInfos.get(position).getId() + ".txt");
                                }
                                ToastUtil.show(RecordedListActivity.this,"文件错误");
                                adapter.setItemState(position,0);
                                if (loadingDialog2 != null) {
                                    loadingDialog2.dismiss();
                                }
                            }else {
                                /// 文件存在，且不是空的

                                if (loadingDialog2 != null) {
                                    loadingDialog2.dismiss();
                                }
                                // Start playing .
                                PlaybackCache.clear();
                                String[] args = {
                                        StoragePaths.buildDocPath(lessonId),
                                        titleText.getText()+"("+(position+1)+")",
                                        lessonId
                                };
                                RecordPlayer playRecorder = new RecordPlayer(RecordedListActivity.this);
                                playRecorder.startPlayback(args);
                            }

                        } else {
                            // load missing file.
                            loadingDialog2 = new LoadingProgressDialog(RecordedListActivity.this, "加载资源文件...");
                            loadingDialog2.show();

                            // File not exists, so download.
                            if (!txtDownloaded) {
                                downloadTrail(lessonId, position);
                            }
                            if (!mp3ListDownloaded) {
                                // The mp3 list is fetched through showLoading, which passes this
                                // part's list, ids and voice flags to FileDownloader; completion
                                // arrives in downMp3ListComplete.
                                showLoading(lessonId, position);
                            }
                            clickedPosition = position;
                            adapter.setItemState(position, 1);
                        }
                    }

                } else {
                    ToastUtil.show(RecordedListActivity.this, "SD卡不存在");
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.pelvano.libs.android.R.id.image_back:
                RecordedListActivity.this.finish();
                break;
            case R.id.text_right:

                // A new dialog is built on each trash tap and stored in the field so the handler
                // can close it after the delete finishes.
                confirmDialog=new YMDialog(RecordedListActivity.this);

                confirmDialog.setTitle("清除已下载内容");
                confirmDialog.setMessage("确定清除本课程已下载内容？");
                confirmDialog.setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Deletion runs on a plain thread so the recursive file walk does not
                        // block the UI. The image loader's disk and memory caches are cleared as
                        // well.
                        isDeleting = true;
                        final File recordDir=new File(StoragePaths.docDir+"/"+lessonId);
                        new Thread(){
                            @Override
                            public void run(){
                                try {
                                    FileUtils.deleteRecursive(recordDir);
                                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
                                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
                                    // The refresh message is sent only when the folder is really
                                    // gone. If the folder survives, or an exception is printed,
                                    // the dialog stays open and the row states are kept.
                                    if (!recordDir.exists()) {
                                        if (isDeleting) {
                                            refreshHandler.sendEmptyMessage(4369);
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();

                    }
                });
                confirmDialog.setCancelButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }

                });

                confirmDialog.show();

                // When the dialog does not report showing right after show(), a background thread
                // logs a counter five times at one-second intervals and stops early if its sleep
                // throws.
                if(!confirmDialog.isShowing()){
                    Logger.log("SSSS", "dialogisDismiss");
                    Thread t=new Thread(){

                        @Override
                        public void run() {
                            for(int i=0;i<5;i++){
                                try {
                                    sleep(1000);
                                    Logger.log("SSSS", "i=="+i);
                                }catch (Exception e){
                                    e.printStackTrace();
                                    break;
                                }
                            }
                        }
                    };
                    t.start();
                }
                break;
            case R.id.linear_all_select:
                // Flips the select-all state and its icon, then marks or unmarks every item for
                // deletion through the adapter.
                if(allSelected){
                    allSelected=false;
                    selectImage.setImageResource(com.pelvano.libs.android.R.drawable.change_recorded_null_icon);
                }else{
                    allSelected=true;
                    selectImage.setImageResource(com.pelvano.libs.android.R.drawable.change_recorded_check_icon);

                }
                adapter.selectAll(allSelected);
                break;

            case R.id.delete_text:
                // Builds a caret-joined id string from the marked items in list order; e.g. marked
                // ids 5 and 9 give "5^9". With none marked it stays null and no confirm dialog
                // opens.
                deleteIds=null;
                for(int i=0;i<voiceInfos.size();i++){
                    if(voiceInfos.get(i).isDelete()){
                        String deleteID=voiceInfos.get(i).getId();
                        if(deleteIds==null){
                            deleteIds=deleteID;
                        }else if(deleteIds==deleteID){
                            deleteIds=deleteID;
                        }else{
                            deleteIds=deleteIds+"^"+deleteID;
                        }
                    }
                }
                Logger.log("ZGPPP", "deleteID==" +deleteIds);

                if(deleteIds!=null){
                    // The user must confirm before the request is sent; the list itself is trimmed
                    // only later, in DataReceived.
                    DialogUtils.showConfirmDialog(RecordedListActivity.this, "提示", "您确定要删除所选的录播课程吗？",null,new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            deleteVideos(deleteIds);

                        }
                    });
                }
                break;

            default:
                break;
        }

    }

    /**
     * Requests the trail text for one part from /lesson/getStuTrail with the current user id. In
     * EM mode the id is followed by "&type=EM", which adds a second query parameter; e.g. id 42
     * gives trailId=42&type=EM. The file is saved as <dirName>/<id>.txt, and completion comes back
     * to downTxtComplete.
     */
    private void downloadTrail(String dirName, int position) {
        String ID = "";
        if (AgoraConfig.emMode){
            ID = voiceInfos.get(position).getId()+"&type=EM";
        } else {
            ID = voiceInfos.get(position).getId();
        }
        String urlPath = "/lesson/getStuTrail?userId=" + UserInfo.getUser().getId() + "&trailId=" + ID;
        FileDownloader fileDownloader = new FileDownloader(this, urlPath );
        fileDownloader.setListener(this);
        fileDownloader.downloadTxt(dirName, voiceInfos.get(position).getId() + ".txt");
    }

    /**
     * Same scheme as downloadTrail, but against /lesson/getStuVideo with videoId; the file is
     * saved as <dirName>/<id>.mp3 and completion reports to downMp3Complete.
     */
    private void downloadVideo(String dirName, int position) {
        String ID = "";
        if (AgoraConfig.emMode){
            ID = voiceInfos.get(position).getId()+"&type=EM";
        } else {
            ID = voiceInfos.get(position).getId();
        }
        String urlPath = "/lesson/getStuVideo?userId=" + UserInfo.getUser().getId() + "&videoId=" + ID;
        FileDownloader fileDownloader = new FileDownloader(this, urlPath);
        fileDownloader.setListener(this);
        fileDownloader.downloadMp3(dirName, voiceInfos.get(position).getId() + ".mp3");
    }

    /**
     * Keeps its own list and a parallel per-row state array: 0 not downloaded, 1 downloading, 2
     * ready to play. The two must stay the same length, which the constructor and setData keep.
     */
    class VoiceInfoAdapter extends BaseAdapter {

        private List<VoiceInfo> voiceInfos = new ArrayList<VoiceInfo>();
        private LayoutInflater inflater;
        private ViewHolder holder = null;
        private int itemStates[] = null;
        private boolean selectMode = false;

        public VoiceInfoAdapter(Context context, List<VoiceInfo> datas) {
            this.voiceInfos.addAll(datas);
            inflater = LayoutInflater.from(context);
            // Sized from the first list; setData rebuilds it for the new list.
            itemStates = new int[this.voiceInfos.size()];
        }

        /**
         * Callable from download callbacks off the main thread: the state is written at once, but
         * the refresh is posted to the UI thread.
         */
        public void setItemState( final int position, final int state) {
            itemStates[position] = state;
            RecordedListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        public void setSelectMode(boolean select){
            this.selectMode=select;
            notifyDataSetChanged();
        }

        /**
         * Used after the lesson folder is wiped, so every row shows the download icon again;
         * getView can still raise rows to 2 if it finds their files.
         */
        public void resetItemStates() {
            for (int i = 0; i < itemStates.length; i++) {
                itemStates[i] = 0;
            }
            notifyDataSetChanged();
        }
        /**
         * Marks or unmarks every item in place; because the items are shared with the activity,
         * the bottom delete button sees the same marks.
         */
        public void selectAll(boolean check){
            for(int i=0;i<voiceInfos.size();i++){
                voiceInfos.get(i).setDelete(check);
            }
            notifyDataSetChanged();
        }
        /**
         * Carries each row's state over by finding the item in the old list with indexOf, so it
         * relies on VoiceInfo equality; new items start at 0. For example, an old list [A,B,C]
         * with states [0,2,1] and a new list [A,C] give [0,1]. Select mode is switched off.
         */
        public void setData(List<VoiceInfo> infos){
            int[] states = new int[infos.size()];
            for (int i = 0; i < infos.size(); i++) {
                int old = this.voiceInfos.indexOf(infos.get(i));
                if (old >= 0 && old < itemStates.length) {
                    states[i] = itemStates[old];
                }
            }
            itemStates = states;
            this.voiceInfos.clear();
            this.voiceInfos.addAll(infos);
            this.selectMode=false;
            this.notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return voiceInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return voiceInfos.get(position);
        }

        /**
         * Row id is the position, not the item id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final VoiceInfo voiceInfo = voiceInfos.get(position);

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.recordedlist_list_item, parent, false);
                holder.checkImage=(ImageView) convertView.findViewById(R.id.check_image);
                holder.nameText = (TextView) convertView.findViewById(R.id.recorded_name);
                holder.durationText = (TextView) convertView.findViewById(R.id.duration_text);
                holder.checkButton = (ImageView) convertView.findViewById(R.id.check_recorded);
                holder.downingText=(TextView) convertView.findViewById(R.id.downing);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows are labelled by their 1-based position, so labels shift after a delete.
            holder.nameText.setText("P"+(position + 1));

            // Files on disk take precedence over the stored state: a row whose halves are both
            // cached shows as ready even if no download was seen in this session. This check never
            // lowers a state.
            boolean txtDownloaded = FileCacheManager.getInstance().exists(lessonId + "/" + voiceInfo.getId() + ".txt");
            if (oldVersion){
                //共用旧版本
                boolean mp3Downloaded = FileCacheManager.getInstance().exists(lessonId + "/" + voiceInfo.getId() + ".mp3");
                if (txtDownloaded && mp3Downloaded) {
                    itemStates[position]=2;
                }

            }  else  {
                boolean mp3ListDownloaded = FileCacheManager.getInstance().hasMp3List(lessonId, voiceInfo.getmMp3List(), voiceInfo.getmHasVoice());
                if (txtDownloaded && mp3ListDownloaded) {
                    itemStates[position] = 2;
                }
            }
            if (itemStates[position] == 0) {
                holder.checkButton.setImageResource(com.pelvano.libs.android.R.drawable.down_icon);
                holder.downingText.setVisibility(View.INVISIBLE);
            } else if(itemStates[position]==1){
                holder.downingText.setVisibility(View.VISIBLE);
                holder.checkButton.setImageResource(R.drawable.downing_icon);

            } else if(itemStates[position]==2){

                holder.checkButton.setImageResource(com.pelvano.libs.android.R.drawable.recorded_play_icon);
                holder.downingText.setVisibility(View.INVISIBLE);

            }
            holder.downingText.setTextColor(getResources().getColor(R.color.main_orange));
            // The voice time is parsed as whole seconds; a non-numeric value throws here.
            int time=Integer.parseInt(voiceInfo.getVoiceTime());
            holder.durationText.setText(formatTime(time));
            // Checkboxes are visible only in select mode, but the mark icon is refreshed either
            // way.
            if(selectMode){
                holder.checkImage.setVisibility(View.VISIBLE);
            }else{
                holder.checkImage.setVisibility(View.GONE);
            }
            if(voiceInfo.isDelete()){
                holder.checkImage.setImageResource(com.pelvano.libs.android.R.drawable.change_recorded_check_icon);
            }else{
                holder.checkImage.setImageResource(com.pelvano.libs.android.R.drawable.change_recorded_null_icon);
            }
            // Toggles this item's delete mark directly on the shared object and redraws the list.
            holder.checkImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(voiceInfo.isDelete()){
                        voiceInfo.setDelete(false);
                    }else{
                        voiceInfo.setDelete(true);
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        ImageView checkImage;
        TextView nameText;
        TextView durationText;
        ImageView checkButton;
        TextView downingText;
    }
    /**
     * Splits seconds into hours, minutes and seconds, each zero-padded to at least two digits and
     * given a Chinese unit suffix; hours are not capped. For example, 3725 gives ss=5, mm_temp=62,
     * mm=2, hh=1, so "01时02分05秒"; 360000 gives hh=100 and "100时00分00秒".
     */
    public static String formatTime(int finishTime){
        //间隔秒数
        int ss=finishTime%60;
        //间隔分钟数
        int mm_temp=finishTime/60;
        int mm=mm_temp%60;

        //间隔小时数
        int hh=mm_temp/60;

        String formatStr="";
        if(hh<10){
            formatStr=formatStr+"0"+hh+"时";
        }else{
            formatStr=formatStr+hh+"时";
        }
        if(mm<10){
            formatStr=formatStr+"0"+mm+"分";
        }else{
            formatStr=formatStr+mm+"分";
        }
        if(ss<10){
            formatStr=formatStr+"0"+ss+"秒";
        }else{
            formatStr=formatStr+ss+"秒";
        }
        return formatStr;
    }

    @Override
    public void downTxtComplete() {
        // Which other flag is checked depends on the layout: the old layout waits for the single
        // mp3, the new one for the mp3 list.
        txtDownloaded = true;
        if (oldVersion) {
            if (txtDownloaded && mp3Downloaded) {
                // 全部下载完毕
                if (loadingDialog2 != null) {
                    loadingDialog2.dismiss();
                }
                // Set item state.
                adapter.setItemState(clickedPosition, 2);
            }
        } else {
            if (txtDownloaded && mp3ListDownloaded) {
                // 全部下载完毕
                if (loadingDialog2 != null) {
                    loadingDialog2.dismiss();
                }
                // Set item state.
                adapter.setItemState(clickedPosition, 2);
            }
        }
    }

    @Override
    public void downMp3Complete() {
        // Checks only the txt and mp3 flags without looking at oldVersion; in this activity only
        // the old-layout path starts mp3 downloads.
        mp3Downloaded = true;
        if (txtDownloaded && mp3Downloaded) {
            // 全部下载完毕
            if (loadingDialog2 != null) {
                loadingDialog2.dismiss();
            }
            // Set item state.
            adapter.setItemState(clickedPosition, 2);

        }
    }

    @Override
    public void downMp3ListComplete() {
        // New-layout counterpart of the mp3 callback; the part becomes ready once the txt flag is
        // also true.
        mp3ListDownloaded = true;
        Logger.log("SSSS", "downMp3ListComplete==");
        if (txtDownloaded && mp3ListDownloaded) {
            // 全部下载完毕
            if (loadingDialog2 != null) {
                loadingDialog2.dismiss();
            }
            // Set item state.
            adapter.setItemState(clickedPosition, 2);
        }

    }

    @Override
    public void downFailed() {
        // Runs on the UI thread because it touches the dialog and shows a toast. The row goes back
        // to state 0 so the next tap retries, and that tap reseeds the flags from the cache.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog2 != null) {
                    loadingDialog2.dismiss();
                }
                adapter.setItemState(clickedPosition, 0);
                ToastUtil.showToast(RecordedListActivity.this, R.string.download_failed);
            }
        });
    }

    private void showLoading(String dirName, int position) {
        FileDownloader fileDownloader=new FileDownloader(RecordedListActivity.this);
        fileDownloader.setListener(this);
        // The list, ids and voice flags come from the row that was tapped.
        fileDownloader.downloadMp3List(voiceInfos.get(position).getmMp3List(), voiceInfos.get(position).getmIdList(), voiceInfos.get(position).getmHasVoice(), dirName);
    }

    /**
     * The server reply arrives in DataReceived under the tag "deleteVideo", and the local list
     * changes only when that reply reports success.
     */
    private void deleteVideos(String deleteIds){
        // Sends the ids as one caret-joined string under "ids", together with the user id; the
        // ApiRequester tag "deleteVideo" routes the reply to DataReceived.
        Logger.log("SSSS", "deleteID==" +deleteIds);
        HashMap<String, String> map=new HashMap<String, String>();
        map.put("userId",UserInfo.getUser().getId()+"");
        map.put("ids",deleteIds);
        ApiRequester apiRequester=new ApiRequester(RecordedListActivity.this,"deleteVideo");
        apiRequester.requestForActivity("/lesson/delStuTrailVideo", map);
    }

    /**
     * Title for the pending image download; set before downloadImages and read in
     * downImageComplete.
     */
    private String pageTitle;
    /**
     * Image URLs collected from the last parsed trail file; replaced on each tap.
     */
    List<String> coursewareUrls = null;
    /**
     * Caret-joined ids of the marked parts; rebuilt on each delete tap and read by the confirm
     * callback.
     */
    String deleteIds = null;
    @Override
    public void downImageComplete() {
        // Closes the dialog first, then opens the player with the saved title and the paths from
        // the tap that started the image download.
        Logger.log("SSSS","downImageComplete");
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
        }

        String title = pageTitle;
        Intent intent = new Intent(this, PlayRecordedActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("sdCard",recordDirPath);
        intent.putExtra("sdCardPath",recordRootPath);
        startActivity(intent);
    }

    @Override
    public void DataReceived (String data, String tag){
        // The base class sees every reply first; only the "deleteVideo" tag is handled here. The
        // reply must have "result" and "message" keys; otherwise the JSONException is printed and
        // no toast appears.
        super.DataReceived(data, tag);
        Log.i("SSSS","dataReceived=="+data);
        if (tag.equals("deleteVideo")){
            try {
                List<VoiceInfo> infos=new ArrayList<VoiceInfo>();
                String result=new JSONObject(data).getString("result");
                String msg=new JSONObject(data).getString("message");

                // On success the unmarked items become the new list. For each marked item the old
                // layout deletes its cached .txt and .mp3 and clears the image caches.
                if (result.equals("success")){
                    if (oldVersion) {
                        for (int i=0;i<voiceInfos.size();i++){
                            if(!voiceInfos.get(i).isDelete()){
                                infos.add(voiceInfos.get(i));
                            } else {
                                String id = voiceInfos.get(i).getId();
                                FileCacheManager.getInstance().deleteFile(lessonId, id + ".txt");
                                FileCacheManager.getInstance().deleteFile(lessonId, id + ".mp3");
                                com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
                                com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
                            }
                        }
                    } else {
                        // New format: only the marked items leave the list, and their txt files
                        // are deleted.
                        for (int i=0;i<voiceInfos.size();i++){
                            if(!voiceInfos.get(i).isDelete()){
                                infos.add(voiceInfos.get(i));
                            } else {
                                FileCacheManager.getInstance().deleteFile(lessonId, voiceInfos.get(i).getId() + ".txt");
                            }
                        }
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
                    }
                    // keep the click positions in line with the shown list
                    voiceInfos = infos;
                    adapter.setData(infos);
                }
                // The server message is shown whether or not the delete succeeded.
                ToastUtil.show(this, msg);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
