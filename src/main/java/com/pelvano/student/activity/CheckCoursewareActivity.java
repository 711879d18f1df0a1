/*
 * Shows a lesson's courseware pages one image at a time and lets the student move between pages
 * and lessons. onCreate asks LessonApi for the lesson's documents, and the first successful load
 * builds the image switcher, the thumbnail strip and a CoursewareListActivity launch for picking a
 * lesson. A second request fetches media items, which loadPage matches to the visible page to show
 * or hide a media button that opens a popup and hands the chosen file to a PlaybackController.
 * pageIndex, lessonIndex and pageCount are shared by swipes, arrows, thumbnails, popups and
 * activity results, and every page change goes through loadPage, which keeps them and the "n/m"
 * label in step.
 */
package com.pelvano.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.lidroid.xutils.BitmapUtils;
import com.android.mc.config.AppInfo;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.api.ServerUrls;
import com.pelvano.avplayer.utils.ControlCallback;
import com.pelvano.avplayer.utils.HomeKeyWatcher;
import com.pelvano.avplayer.utils.PlaybackController;
import com.pelvano.comp.dialog.CoursewareOpenDialog;
import com.pelvano.comp.dialog.popupwindow.CoursewarePopupWindow;
import com.pelvano.comp.dialog.popupwindow.MediaListPopupWindow;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.domain.MediaList;
import com.pelvano.libs.business.models.LessonDoc;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.student.bean.CoursewareList;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.CheckCoursewareAdapter;
import com.pelvano.student.mobile.utils.FileCacheManager;
import com.pelvano.student.mobile.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every toolbar view, as the home-key listener registered while
 * resumed, and as the listener for item taps in the media popup.
 */
public class CheckCoursewareActivity extends BaseActivity implements View.OnClickListener, HomeKeyWatcher.HomeKeyListener, MediaListPopupWindow.MediaListItemListener {

    private ImageSwitcher imageSwitcher;
    private RelativeLayout topLayout;
    private LinearLayout backLayout;
    private TextView titleText, coursewareListText, openButton;
    private LinearLayout bottomLayout;
    private LinearLayout controlLayout;
    private ImageView leftArrow;
    private TextView pageIndexText;
    private ImageView rightArrow;
    private ImageView mediaImage;
    private Gallery thumbnailGallery;
    private CheckCoursewareAdapter thumbnailAdapter;
    /**
     * Zero-based index of the shown page inside the current lesson's child docs, so page 1 is
     * index 0.
     */
    private int pageIndex = 0;
    /**
     * Index into lessonDocs of the lesson being shown; loadPage also writes it back from its
     * parameter.
     */
    private int lessonIndex;
    /**
     * Set by whichever of onSuccess and DataReceived first runs the one-time view setup, so that
     * setup happens only once.
     */
    private boolean dataLoaded = false;
    /**
     * X positions of the last press and release on the image, compared on release to tell a tap
     * from a swipe.
     */
    float touchDownX;
    float touchUpX;
    /**
     * Track whether the thumbnail strip and the top and bottom bars are showing; hiding the bars
     * by a tap also clears galleryVisible.
     */
    boolean galleryVisible, controlsVisible;
    private String lessonId;
    private String coursewarePath;
    private List<MediaList> mediaLists;
    /**
     * Media items that belong to the page now shown; rebuilt by loadPage and left unchanged when
     * mediaLists is empty.
     */
    private List<MediaList> currentMediaList;
    private HomeKeyWatcher playerSession;
    private ControlCallback playerCallback;
    private PlaybackController playerController;
    /**
     * Number of pages in the current lesson, set by loadPage and used as the upper bound for
     * next-page moves.
     */
    private int pageCount;
    private List<LessonDoc> lessonDocs;
    private CoursewarePopupWindow lessonPopup;
    private AdapterView.OnItemClickListener itemClickListener;
    private MediaListPopupWindow mediaPopup;
    CoursewareOpenDialog openDialog;
    /**
     * Position of the media item last chosen in the popup, or -1 once resetMedia has run, passed
     * to the popup so it can mark the choice.
     */
    private int selectedMediaIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature must come before setContentView, otherwise Android rejects the call
        // once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.checkcourseware_activity);
        initViews();
        initAnalytics();

        // Request parameters for the document list: app version name, current user id and the
        // lesson id read from the launching intent in initViews.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("apiVersion", AppInfo.getVersionName(AppContext.context));
        hashMap.put("userId", UserInfo.getUser().getId());
        hashMap.put("lessonId", lessonId);
        LessonApi api = new LessonApi(context);
        api.getLessonDocs(hashMap, new Callback<List<LessonDoc>>() {
            @Override
            public void onSuccess(List<LessonDoc> response) {
                // Replaces the empty list made in initViews, so every later lookup by lessonIndex
                // reads the server's documents.
                lessonDocs = response;
                if (response.size() != 0) {
                    showLessonTitle(lessonIndex);
                    // One-time setup shared with DataReceived through dataLoaded, so whichever
                    // path arrives first with lessonDocs filled builds the view factory, thumbnail adapter and selection
                    // listener. A ViewSwitcher accepts only two child views, so calling setFactory
                    // a second time would throw.
                    if (!dataLoaded) {
                        // Shows page pageIndex of lesson lessonIndex, both still 0 at this point
                        // unless DataReceived has already moved them.
                        loadPage(pageIndex, lessonIndex);
                        dataLoaded = true;
                        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                            @Override
                            public View makeView() {
                                ImageView imageView = new ImageView(CheckCoursewareActivity.this);
                                imageView.setScaleType(ImageView.ScaleType.CENTER);
                                imageView.setLayoutParams(new ImageSwitcher.LayoutParams(
                                        ImageSwitcher.LayoutParams.FILL_PARENT, ImageSwitcher.LayoutParams.FILL_PARENT));
                                return imageView;
                            }
                        });
                        // The thumbnail strip lists the child docs of the current lesson, one
                        // entry per page.
                        thumbnailAdapter = new CheckCoursewareAdapter(CheckCoursewareActivity.this, lessonDocs.get(lessonIndex).getChildDocs());
                        thumbnailGallery.setAdapter(thumbnailAdapter);

                        // Picking a thumbnail moves to that page and marks it selected in the
                        // adapter so the strip can highlight it.
                        thumbnailGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                                pageIndex = position;
                                loadPage(position, lessonIndex);
                                thumbnailAdapter.setSelectedPosition(position);
                                thumbnailAdapter.notifyDataSetChanged();
                            }

                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        // Opens the lesson list straight away with all documents; the chosen
                        // lesson comes back through onActivityResult under request code 0x1111.
                        Intent intent = new Intent(CheckCoursewareActivity.this,
                                CoursewareListActivity.class);
                        intent.putExtra("datas", (Serializable) lessonDocs);
                        startActivityForResult(intent, 0x1111);
                        overridePendingTransition(R.anim.inanim, R.anim.outanim);
                    }
                    // Fetched only now, because its success path calls loadPage, which reads
                    // lessonDocs.get(lessonIndex) and needs the documents in place.
                    loadMediaList(UserInfo.getUser().getId() + "", lessonId);
                } else {
                    // With no documents there is nothing to show, so the activity closes after the
                    // toast.
                    Toast.makeText(CheckCoursewareActivity.this, "暂无非音视频课件", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onError(String status, String message) {
                // A failed request shows the server message and closes the activity.
                Toast.makeText(CheckCoursewareActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        // Used by the lesson popup opened from the title; that popup opens only when lessonDocs is
        // non-empty, which happens only after the setup that creates thumbnailAdapter. Picking a
        // lesson resets to page 0 and clears any media choice before swapping in that lesson's
        // thumbnails.
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                lessonIndex = position;
                pageIndex = 0;
                resetMedia();
                thumbnailAdapter.replaceItems(lessonDocs.get(lessonIndex).getChildDocs());
                thumbnailAdapter.notifyDataSetChanged();
                showLessonTitle(lessonIndex);
                loadPage(pageIndex, lessonIndex);
                lessonPopup.dismissPopup();
            }
        };
    }

    /**
     * Creates the callback the player uses to report state, then the PlaybackController; must run
     * before onResume, which calls playerController.restoreHomePressed.
     */
    private void initAnalytics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.playerCallback = new ControlCallback() {

            @Override
            public void onCommand(String command) {
                // Maps player commands to icon states: "play" gives 0, "pause" gives 1, and any
                // other command gives 2 and closes the media popup if one exists.
                if (command.equals("play")) {
                    setMediaIcon(0);
                } else if (command.equals("pause")) {
                    setMediaIcon(1);
                } else {
                    Logger.debug("SSSS", "重置");
                    setMediaIcon(2);
                    if (mediaPopup != null) {
                        mediaPopup.dismissPopup();
                    }
                }
            }
        };

        // The controller gets the full screen size in pixels and the callback above.
        playerController = new PlaybackController(this, metrics.widthPixels,
                metrics.heightPixels, this.playerCallback, true);
    }

    private void initViews() {
        // The lesson id comes from the intent extra "lesson" and is reused in both requests and in
        // media matching.
        lessonId = getIntent().getStringExtra("lesson");
        // Empty lists rather than null, so size checks in loadPage, resetMedia and onClick work
        // before any reply arrives.
        mediaLists = new ArrayList<>();
        lessonDocs = new ArrayList<>();
        imageSwitcher = (ImageSwitcher) findViewById(R.id.show_courseware);
        topLayout = (RelativeLayout) findViewById(R.id.relative_top);
        backLayout = (LinearLayout) findViewById(R.id.back_linear);
        titleText = (TextView) findViewById(R.id.title_name);
        coursewareListText = (TextView) findViewById(R.id.courseware_list);
        bottomLayout = (LinearLayout) findViewById(R.id.linear_bottom);
        controlLayout = (LinearLayout) findViewById(R.id.control_linear);
        leftArrow = (ImageView) findViewById(R.id.left_arrows_image);
        rightArrow = (ImageView) findViewById(R.id.right_arrows_image);
        pageIndexText = (TextView) findViewById(R.id.showPageIndex_text);
        thumbnailGallery = (Gallery) findViewById(R.id.id_gallery);
        mediaImage = (ImageView) findViewById(R.id.media_image);
        openButton = (TextView) findViewById(R.id.btn_open);

        // Bars and thumbnails start hidden, matching the two flags set just before; the first tap
        // shows the bars.
        controlsVisible = false;
        galleryVisible = false;
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        thumbnailGallery.setVisibility(View.GONE);

        backLayout.setOnClickListener(this);
        coursewareListText.setOnClickListener(this);
        titleText.setOnClickListener(this);
        controlLayout.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        mediaImage.setOnClickListener(this);
        openButton.setOnClickListener(this);

        // Returning true for every event claims the press on ACTION_DOWN, which Android needs
        // before it delivers the matching ACTION_UP.
        imageSwitcher.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpX = event.getX();
                        float distanceX = touchUpX - touchDownX;
                        // 水平移动不足8时视为点击
                        if (64 > distanceX * distanceX) {
                            // 切换toolbar的显示与隐藏
                            if (controlsVisible) {
                                topLayout.setVisibility(View.GONE);
                                bottomLayout.setVisibility(View.GONE);
                                thumbnailGallery.setVisibility(View.GONE);
                                galleryVisible = false;
                                controlsVisible = false;
                            } else {
                                topLayout.setVisibility(View.VISIBLE);
                                bottomLayout.setVisibility(View.VISIBLE);
                                controlsVisible = true;
                            }
                        } else {
                            // A right swipe goes back one page; at page 0 it only shows a toast.
                            if (touchUpX > touchDownX) {// 从左往右滑动
                                // 页码向前
                                if (pageIndex > 0) {
                                    pageIndex--;
                                    loadPage(pageIndex, lessonIndex);
                                } else {
                                    Toast.makeText(getApplication(), "已经是第一张", Toast.LENGTH_SHORT).show();

                                }

                            }
                            if (touchUpX < touchDownX) {// 从右往左滑动
                                // 翻页
                                if (pageIndex < (pageCount - 1)) {
                                    pageIndex++;
                                    loadPage(pageIndex, lessonIndex);
                                } else {
                                    Toast.makeText(getApplication(), "到了最后一张", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        break;
                    default:
                        break;
                }

                return true;
            }
        });
        ViewGroup.LayoutParams layoutParamsGallery = thumbnailGallery.getLayoutParams();
        // The thumbnail strip takes a third of the screen height, for example 640 pixels on a
        // 1920-pixel screen.
        layoutParamsGallery.height = AppContext.screenHeight / 3;
        thumbnailGallery.setLayoutParams(layoutParamsGallery);

        // Cache folder handed to BitmapUtils in loadPage for storing the downloaded page images.
        coursewarePath = FileCacheManager.getInstance().getCachePath("/YiMiStudents/yimi_lessons/courseware");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0x1111:
                if (resultCode == 0x1111) {
                    lessonIndex = data.getIntExtra("position", 0);
                    pageIndex = 0;
                    // A lesson with no pages hides the image area and shows both bars so another
                    // lesson can be picked from them.
                    if (lessonDocs.get(lessonIndex).getChildDocs().size() != 0) {
                        imageSwitcher.setVisibility(View.VISIBLE);
                        loadPage(pageIndex, lessonIndex);
                        showLessonTitle(lessonIndex);
                        thumbnailAdapter.replaceItems(lessonDocs.get(lessonIndex).getChildDocs());
                        thumbnailAdapter.notifyDataSetChanged();
                    } else {
                        imageSwitcher.setVisibility(View.GONE);
                        topLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_linear:
                finish();
                break;
            case R.id.title_name:
                // Opens the lesson popup only once documents exist; a new popup is built on each
                // click.
                if (lessonDocs != null && lessonDocs.size() > 0) {
                    lessonPopup = new CoursewarePopupWindow(this, lessonDocs, itemClickListener);
                    lessonPopup.showAt(Gravity.BOTTOM, titleText);
                }
                break;
            case R.id.control_linear:
                // Moves the strip to the page being shown before it is shown or hidden.
                thumbnailGallery.setSelection(pageIndex);
                if (galleryVisible) {
                    thumbnailGallery.setVisibility(View.GONE);
                    galleryVisible = false;
                } else {
                    thumbnailGallery.setVisibility(View.VISIBLE);
                    galleryVisible = true;
                }
                break;
            case R.id.left_arrows_image:
                // The arrows stay within 0 to pageCount - 1 and, unlike swipes, do nothing at
                // either end without a toast.
                if (pageIndex != 0) {
                    pageIndex--;
                    loadPage(pageIndex, lessonIndex);
                }
                break;
            case R.id.right_arrows_image:
                if (pageIndex < (pageCount - 1)) {
                    pageIndex++;
                    loadPage(pageIndex, lessonIndex);
                }
                break;
            case R.id.media_image:
                // The media popup opens only when the current page has media; it receives
                // selectedMediaIndex so it can mark the last choice, or none after -1.
                if (currentMediaList != null && currentMediaList.size() != 0) {
                    mediaPopup = new MediaListPopupWindow(this, currentMediaList, selectedMediaIndex);
                    mediaPopup.setListener(this);
                    mediaPopup.attachContent(mediaImage);
                }
                break;

            case R.id.btn_open:
                openCoursewareDialog();
                break;
        }
    }

    /**
     * Shows one page: matches media to it, loads its image from the server and updates pageCount
     * and the label. For example, pageIndex 2 in a lesson of 5 pages yields the label "3/5".
     */
    private void loadPage(int pageIndex, int lessonIndex) {
        if (mediaLists.size() != 0) {
            // Media are matched by lesson id, the lesson's doc id and a one-based page number, so
            // pageIndex 0 is looked up as "1".
            currentMediaList = MediaList.getListFromId(mediaLists, lessonId, lessonDocs.get(lessonIndex).getDocId() + "", (pageIndex + 1) + "");
            if (currentMediaList.size() == 0) {
                mediaImage.setVisibility(View.GONE);
            } else {
                mediaImage.setVisibility(View.VISIBLE);
                setMediaIcon(2);
            }

            // Every page change closes the media popup and clears the media selection.
            resetMedia();
        }

        setMediaIcon(2);
        BitmapUtils bitmapUtils = new BitmapUtils(this, coursewarePath);
        // The image loads only when the lesson has a non-empty child list with a non-null entry at
        // pageIndex; otherwise the image area is hidden and the bars are shown.
        if (lessonDocs.get(lessonIndex) != null && lessonDocs.get(lessonIndex).getChildDocs() != null && lessonDocs.get(lessonIndex).getChildDocs().size() > 0 && lessonDocs.get(lessonIndex).getChildDocs().get(pageIndex) != null) {

            String params = "";

            if (AgoraConfig.emMode) {
                // The query value starts with the user id, so for user 42 and child doc abc the
                // URL ends in "/lesson/viewStuLessonDoc?userId=42&docId=abc", with "&type=EM"
                // added when emMode is on.
                params = UserInfo.getUser().getId() + "&docId=" + lessonDocs.get(lessonIndex).getChildDocs().get(pageIndex) + "&type=EM";
            } else {
                params = UserInfo.getUser().getId() + "&docId=" + lessonDocs.get(lessonIndex).getChildDocs().get(pageIndex);
            }

            imageSwitcher.setVisibility(View.VISIBLE);
            // BitmapUtils downloads the image, caches it under coursewarePath and shows it in the
            // switcher.
            bitmapUtils.display(imageSwitcher, ServerUrls.getApiUrl() + "/lesson/viewStuLessonDoc?userId=" + params);
            Logger.debug("SSSS", "path==" + ServerUrls.getApiUrl() + "/lesson/viewStuLessonDoc?userId=" + params);
        } else {
            imageSwitcher.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }

        int assetsSize = pageIndex + 1;
        pageCount = lessonDocs.get(lessonIndex).getChildDocs().size();
        // The parameter shadows the field, so the field is written explicitly to keep it matching
        // the page just shown.
        this.lessonIndex = lessonIndex;
        pageIndexText.setText(assetsSize + "/" + pageCount);
    }

    private void showLessonTitle(int lessonIndex) {
        // Shows the lesson name in both the title and the lesson-list label; does nothing while
        // lessonDocs is empty.
        if (lessonDocs.size() != 0) {
            titleText.setText(lessonDocs.get(lessonIndex).getDocName());
            coursewareListText.setText(lessonDocs.get(lessonIndex).getDocName());
        }
    }

    /**
     * Status codes come from playerCallback, which sends 0 after play and 1 after pause; loadPage
     * and loadMediaList pass 2. A value outside 0 to 2 leaves the icon unchanged.
     */
    private void setMediaIcon(int status) {

        switch (status) {
            case 0:
                mediaImage
                        .setImageResource(com.pelvano.libs.android.R.drawable.choosefile_btn_viau);
                break;
            case 1:
                mediaImage
                        .setImageResource(com.pelvano.libs.android.R.drawable.choosefile_btn_viau);
                break;
            case 2:
                mediaImage
                        .setImageResource(com.pelvano.libs.android.R.drawable.choosefile_btn_viau);
                break;
        }
    }

    /**
     * Closes any media popup and clears the select flag on every entry of mediaLists, including
     * media of other pages and lessons.
     */
    private void resetMedia() {
        if (null != mediaPopup) {
            mediaPopup.dismissPopup();
        }
        selectedMediaIndex = -1;
        if (null != mediaLists) {
            for (int i = 0; i < mediaLists.size(); i++) {
                mediaLists.get(i).setSelect(false);
            }
        }
    }

    /**
     * Asks for the lesson's media with type "STU" and fills mediaLists from a reply shaped like
     * {"result":"success","data":[...]}.
     */
    private void loadMediaList(String userId, String lessonId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", userId);
        hashMap.put("lessonId", lessonId);
        hashMap.put("type", "STU");
        LessonApi api = new LessonApi(AppContext.context);
        api.getMediaList(hashMap, new Callback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when "result" is missing, which goes to the catch; a result
                    // other than "success" changes nothing.
                    String result = jsonObject.getString("result");
                    if (result.equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() == 0) {
                            mediaImage.setVisibility(View.GONE);
                        } else {
                            mediaImage.setVisibility(View.VISIBLE);
                            setMediaIcon(2);
                        }
                        // getString throws on a missing key, so one incomplete item stops the
                        // loop. Items already added stay in mediaLists, and the page is reloaded
                        // from the catch instead.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject mediaObject = jsonArray.getJSONObject(i);
                            MediaList mediaList = new MediaList();
                            mediaList.setDocName(mediaObject.getString("docName"));
                            // The JSON "docId" is stored with setLessonId and "docFid" with
                            // setDocId; loadPage matches pages against these stored values.
                            mediaList.setLessonId(mediaObject.getString("docId"));
                            mediaList.setPageId(mediaObject.getString("pageNo"));
                            mediaList.setDocId(mediaObject.getString("docFid"));
                            mediaList.setFileUrl(mediaObject.getString("fileUrl"));
                            mediaList.setMediaType(mediaObject.getString("mediaType"));
                            mediaList.setFileType(mediaObject.getString("fileType"));
                            mediaLists.add(mediaList);
                        }
                        // Shows the current page again so its media button reflects the newly
                        // loaded items.
                        loadPage(pageIndex, lessonIndex);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mediaImage.setVisibility(View.GONE);
                    loadPage(pageIndex, lessonIndex);
                }
            }

            @Override
            public void onError(String status, String message) {
                // On error mediaLists stays empty, so loadPage skips media matching and the button
                // remains hidden.
                mediaImage.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onMediaListItemClick(String docName, String mediaType, String url, int position) {
        selectedMediaIndex = position;
        playerController.switchSource(url, mediaType, docName);
    }

    @Override
    public void DataReceived(String data, String type) {
        super.DataReceived(data, type);
        if (type.equals("getCoursewareList")) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null && jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CoursewareList coursewareList = new CoursewareList();
                        JSONObject dataObject = jsonArray.getJSONObject(i);
                        // Each item must carry docName, docId and a childDocs array whose entries
                        // each carry a docId.
                        String coursewareName = dataObject.getString("docName");
                        String coursewareId = dataObject.getString("docId");
                        JSONArray childDocs = dataObject.getJSONArray("childDocs");
                        List<String> childDocsId = new ArrayList<>();
                        for (int j = 0; j < childDocs.length(); j++) {
                            childDocsId.add(childDocs.getJSONObject(j).getString("docId"));
                        }
                        coursewareList.setDocName(coursewareName);
                        coursewareList.setDocId(coursewareId);
                        coursewareList.setChildDocId(childDocsId);
                    }
                    showLessonTitle(lessonIndex);
                    // The one-time setup runs here only if the document request has already filled
                    // lessonDocs and onSuccess has not already run the setup.
                    if (!dataLoaded && lessonDocs.size() != 0) {
                        loadPage(pageIndex, lessonIndex);
                        dataLoaded = true;
                        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                            public View makeView() {
                                ImageView imageView = new ImageView(CheckCoursewareActivity.this);
                                imageView.setScaleType(ImageView.ScaleType.CENTER);
                                imageView.setLayoutParams(new ImageSwitcher.LayoutParams(ImageSwitcher.LayoutParams.FILL_PARENT, ImageSwitcher.LayoutParams.FILL_PARENT));
                                return imageView;
                            }
                        });
                        thumbnailAdapter = new CheckCoursewareAdapter(this, lessonDocs.get(lessonIndex).getChildDocs());
                        thumbnailGallery.setAdapter(thumbnailAdapter);
                        thumbnailGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                                pageIndex = position;
                                loadPage(position, lessonIndex);
                                thumbnailAdapter.setSelectedPosition(position);
                                thumbnailAdapter.notifyDataSetChanged();
                            }

                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        Intent intent = new Intent(this, CoursewareListActivity.class);
                        intent.putExtra("datas", (Serializable) lessonDocs);
                        startActivityForResult(intent, 0x1111);
                        overridePendingTransition(R.anim.inanim, R.anim.outanim);
                    }
                } else {
                    // An empty data array means there is nothing to view, so the activity shows a
                    // toast and closes.
                    ToastUtil.show(getApplicationContext(), "没有可以查看的课件");
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.playerSession = new HomeKeyWatcher(this);
        this.playerSession.setListener(this);
        this.playerSession.register();
        // Lets the player restore whatever state it saved when home was pressed.
        this.playerController.restoreHomePressed();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is cleared before unregistering so no home event reaches the activity after
        // it pauses.
        this.playerSession.setListener(null);
        this.playerSession.unregister();
    }

    @Override
    public void onHomePressed() {
        // Asks the player to save its state so onResume can restore it.
        this.playerController.saveHomePressed();
    }

    @Override
    public void onHomeLongPressed() {

    }

    /**
     * The dialog is created on the first press and reused after that, always for the same lessonId
     * and the "STU" type.
     */
    private void openCoursewareDialog() {
        if (openDialog == null) {
            openDialog = new CoursewareOpenDialog(this , "STU", lessonId);
        }
        openDialog.show();
    }
}
