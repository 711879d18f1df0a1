/*
 * Keeps the whiteboard state of one class session: CloudBoard pages in display order with a
 * 1-based current page, snapshots of that list keyed by an integer, per-user audio and video
 * settings, pen settings and the lesson's document list. A static factory replaces the shared
 * instance, and the constructor fills the user fields from UserInfo and leaves one empty page
 * selected. Once a DrawBoard is attached, the navigation methods load the current page's tools
 * into it and redraw. Several of them call getBoard() without a null check, so they need a board
 * attached first.
 */
package com.pelvano.libs.rooms;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import com.android.mc.config.AppInfo;
import com.android.mc.file.FileUtils;
import com.pelvano.api.ApiService;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.event.BroadcastActions;
import com.pelvano.event.EventBusHelper;
import com.pelvano.event.KeyValue;
import com.pelvano.json.JsonUtils;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.LessonUserCache;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.domain.MessageInfo;
import com.pelvano.library.model.enums.MessageTypes;
import com.pelvano.libs.android.Consumer;
import com.pelvano.libs.android.EventSlot;
import com.pelvano.libs.android.Events;
import com.pelvano.libs.business.TeacherUrls;
import com.pelvano.libs.business.models.LessonDoc;
import com.pelvano.libs.business.models.teacherModel.RoomUserInfo;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.draws.DrawBoard;
import com.pelvano.libs.draws.FrameDrawer;
import com.pelvano.libs.draws.PaintSurface;
import com.pelvano.libs.draws.shape.ImageItem;
import com.pelvano.libs.draws.elements.PenSettings;
import com.pelvano.libs.draws.elements.ToolSettings;
import com.pelvano.libs.draws.elements.Zoomer;
import com.pelvano.libs.draws.tool.CropTool;
import com.pelvano.libs.draws.tool.NoopTool;
import com.pelvano.libs.draws.tool.SwipeTool;
import com.pelvano.libs.im.BoardState;
import com.pelvano.libs.im.MessageService;
import com.pelvano.libs.im.messaging.RemoteDrawHandler;
import com.pelvano.libs.im.model.domain.UserMessageInfo;
import com.pelvano.libs.roomUitl.EraserSize;
import com.pelvano.libs.roomUitl.RoomUserUtil;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.libs.ucpaas.utils.AndroidUtil;
import com.pelvano.stats.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 画板交互管理器。
 */
public class RoomManager implements FrameDrawer {
    private boolean locked = false;

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public UserMessageInfo currentMessage = null;
    private boolean drawEnabled = true;
    private boolean syncing = false;

    public List<MessageInfo> messages = new ArrayList<>();

    private DrawBoard board;

    private Context context;
    /**
     * Page n, counted from 1 in currentPage, is boards.get(n - 1).
     */
    private ArrayList<CloudBoard> boards = new ArrayList<>();
    /**
     * backupBoards copies the references into this list for restoreBoards; the CloudBoard objects
     * themselves are shared.
     */
    private final ArrayList<CloudBoard> boardBackup = new ArrayList<>();

    /**
     * Board-list snapshots saved by saveHistory, keyed by the historyKey in force at save time.
     */
    private HashMap<Integer, BoardState> historyMap = new HashMap<>();
    public int historyKey;
    /**
     * When nonzero, saveHistory switches historyKey to this value after each save. reportBoardInfo
     * sends it as every page's state.
     */
    public int restoreKey;
    public final NoopTool toucher = new NoopTool();
    public final Zoomer zoomer = new Zoomer();
    public final PenSettings penSettings = new PenSettings();
    public final ToolSettings toolSettings = new ToolSettings();
    public final SwipeTool layout = new SwipeTool();
    public final CropTool userLayer = new CropTool();
    /**
     * Filled on demand by setUserAudio, setUserVideo and getUserState.
     */
    public HashMap<Integer, RoomSettings> userStates = new HashMap<>();
    private int penMainSize = EraserSize.defaultBrushSize;
    private int penTextSize = EraserSize.defaultTextSize;
    /**
     * Holds the index passed to setZoomLevel, not a width.
     */
    private int penEraseSize = EraserSize.defaultZoomLevel;


    public int roomType = 0;
    /** 用户ID */
    public int userId;
    public RoomUserInfo roomUser;
    public String mobile;
    public int lessonId;
    public String headPicture;

    /** 默认蓝色 */
    private int color = Color.BLUE;
    /**
     * Maps a name to a color and is filled by setNamedColor; a repeated name keeps its latest
     * color.
     */
    private final HashMap<String, Integer> colorMap = new HashMap<>();

    public final EventSlot<Object> objectQueue = new EventSlot<Object>();
    public final EventSlot<String> stringQueue = new EventSlot<String>();
    public final Events<Object> roomEvents = new Events<>();
    public final Events<Object> uiEvents = new Events<>();
    /** 活动初始化 */
    public static synchronized RoomManager createRoom(Context context) {
        // Replaces the shared instance under the class lock, clears the playback flag and
        // cacheReady, then posts uiInitCanvas.
        instance = new RoomManager(context);
        isPlayback = false;
        cacheReady = false;
        EventBusHelper.post(new KeyValue(MessageTypes.uiInitCanvas, ""));
        return instance;
    }
    /** 活动初始化回放教程 */
    public static synchronized RoomManager createPlaybackRoom(Context context, Boolean isPlayback) {
        // Unlike createRoom, this leaves cacheReady untouched. A null isPlayback throws
        // NullPointerException when the constructor unboxes it.
        instance = new RoomManager(context,isPlayback);
        RoomManager.isPlayback = isPlayback;
        EventBusHelper.post(new KeyValue(MessageTypes.uiInitCanvas, ""));
        return instance;
    }
    /** 创建时只保留一个白板 */
    private RoomManager(Context context) {
        Logger.d("canvas", "info>>>>>>");
        this.context = context;
        this.userId = UserInfo.getUser().getId();
        // A non-teacher gets the current student as roomUser only when userId is not a non-room ID
        // or uidAudit is nonzero; every other case uses the lesson's teacher.
        if (!LessonUserCache.isTeacher() && (!RoomUserUtil.isNonRoomUserId(userId) || UserInfo.getUser().getUidAudit() != 0)) {
            this.roomUser = (RoomUserInfo) RoomUserUtil.getCurrentStudent();
        } else {
            this.roomUser = UserInfo.getRoomUserInfo().getTeacher();
        }
        this.mobile = roomUser.getMobileNo();
        this.lessonId = UserInfo.getRoomUserInfo().getLessonId();
        this.headPicture = roomUser.getHeadPicture();
        UserInfo user = UserInfo.getUser();
        user.setHeadPicture(this.headPicture);
        // The same ID and audit test decides whether the shared user's mobile number is
        // overwritten. The head picture is overwritten in every case.
        if (!RoomUserUtil.isNonRoomUserId(userId) || UserInfo.getUser().getUidAudit() != 0) {
            user.setMobileNo(this.mobile);
        }
        initTools();

        userLayer.setCanvasAndLayer(this, userId);
        this.penSettings.attach(this);
        // With the stroke width starting at 2, the zoomer size becomes 2 * 10 = 20.
        penSettings.setStrokeWidth(2);
        zoomer.attach(this);
        zoomer.setSize(penSettings.getStrokeWidth() *10);
        layout.setCanvas(this);

        roomType = 2;
        // On the empty list this inserts one page at index 0, and updatePage(0) selects page 1. No
        // board is attached yet, so nothing is redrawn.
        ensureBoards(0);

        Logger.d("canvas", "Room Created");
    }
    private RoomManager(Context context,Boolean isPlayback) {
        this.context = context;
        // In playback no user, message service or tool setup runs, so userId and lessonId stay 0
        // and roomUser stays null. Only the pen, zoomer, layout and first page are prepared.
        if(!isPlayback){
            this.userId = UserInfo.getUser().getId();
            if (LessonUserCache.isTeacher()) {
                this.roomUser = UserInfo.getRoomUserInfo().getTeacher();
            } else {
                this.roomUser = (RoomUserInfo) RoomUserUtil.getCurrentStudent();
            }
            this.mobile = roomUser.getMobileNo();
            this.lessonId = UserInfo.getRoomUserInfo().getLessonId();
            this.headPicture = roomUser.getHeadPicture();
            UserInfo user = UserInfo.getUser();
            user.setHeadPicture(this.headPicture);
            user.setMobileNo(this.mobile);
            // Only this constructor initialises MessageService.
            MessageService.getInstance().init(context,this.imOnlineCallback, this.imOfflineCallback,false);
            initTools();
            userLayer.setCanvasAndLayer(this, userId);
        }
        this.penSettings.attach(this);
        penSettings.setStrokeWidth(2);
        zoomer.attach(this);
        zoomer.setSize(penSettings.getStrokeWidth() *10);
        layout.setCanvas(this);
        ensureBoards(0);
    }

    private Consumer<String> imOnlineCallback;
    private Consumer<String> imOfflineCallback;
    public boolean isDrawEnabled() {
        return drawEnabled;
    }

    public void setDrawEnabled(boolean drawEnabled) {
        this.drawEnabled = drawEnabled;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public DrawBoard getBoard() {
        return board;
    }

    /**
     * A null argument only drops the reference; frame drawers added to an earlier board stay
     * registered there.
     */
    public void attachBoard(DrawBoard board) {
        if (board == null) {

            this.board = null;

        } else {
            this.board = board;

            // Registers this manager, the message sender, the ImageUploader and the
            // ImageDownloader as frame drawers. The last two are created on first use.
            board.addFrameDrawer(this);
            board.addFrameDrawer(MessageService.getInstance().getSender());
            board.addFrameDrawer(getFrameDrawer());
            board.addFrameDrawer(getToolDrawer());

            // Touch input is turned off for teachers and in playback; this method never turns it
            // back on for a later board.
            if(LessonUserCache.isTeacher()) {
                toucher.setEnabled(false);
            }
            if(isPlayback){
                toucher.setEnabled(false);
            }

            board.setToucher(toucher);  //设置touch到DrawBoard
            board.setLayersData(getCurrentBoard().getTools());
            board.redraw(true);
        }
    }

    public ArrayList getBoards() {
        return boards;
    }

    public static boolean isPlayback = false;
    public static String baseUrl = "";
    public static boolean serializeEnabled = true;
    public static boolean isRecording = false;
    public static boolean debugEnabled = false;
    public static boolean cacheReady = false;  //缓存准备好了
    public static boolean replayMode = false;
    public static RoomManager instance;

    class PageItem {
        private int state = 0;
        private int index = 0;
        private String url = "";
    }
    //上报当前白板上的图片信息
    public void reportBoardInfo() {
        // Returns at once while serializeEnabled is true, which is its initial value, or during
        // playback.
        if (serializeEnabled) {
            return;
        }
        if (isPlayback) {
            return;
        }
        if (boards.size() > 0) {
            List<PageItem> items = new ArrayList<>();
            for (int i = 0; i < boards.size(); i++) {
                PageItem item = new PageItem();
                item.index = i;
                if (boards.get(i).getBaseDraw() != null) {
                    try {
                        item.url = boards.get(i).getBaseDraw().url;
                        // Keeps only the part from the last '?', so "a/b.png?x=1" becomes "?x=1".
                        // A URL without '?' makes substring(-1) throw, and the catch then keeps
                        // the full URL.
                        item.url = item.url.substring(item.url.lastIndexOf("?"));
                    } catch (Exception e) {
                        item.url = boards.get(i).getBaseDraw().url;
                    }
                } else {
                    item.url = "";
                }
                item.state = restoreKey;
                items.add(item);
            }
            String info = JsonUtils.toJson(items);
            Logger.log("dyc", "当前课件信息：" + info);
            // Sent through the error-report upload as category 12.
            reportError(info, "课件信息", 12);
        }
    }

    //清除历史
    public void clearHistory() {
        if (historyMap != null) {
            historyMap.clear();
        }
    }
    //获取历史记录数量
    public int getHistorySize(){
        return historyMap.size();
    }
    //保存历史记录
    public void saveHistory(int index) {
        // Does nothing until historyKey is positive. Both keys are read from the shared instance,
        // not from this object.
        if (instance.historyKey > 0) {
            int key = instance.historyKey;
            BoardState boardState = new BoardState();
            // The 1-based page is stored minus one, and restoreHistory adds the one back. For
            // example, saveHistory(3) stores 2, and a restore shows page 3.
            boardState.setPageIndex(index - 1);
            // ArrayList.clone copies only the list, so the snapshot shares its CloudBoard objects
            // with the live pages.
            boardState.setBoards(((ArrayList<CloudBoard>) boards.clone()));
            historyMap.put(key, boardState);
            // After the save, a nonzero restoreKey becomes the key for the next save.
            if (instance.restoreKey != 0) {
                instance.historyKey = instance.restoreKey;
            }
        }
    }


    //获取下标位置的历史记录
    public BoardState getHistory(int key) {
        return historyMap.get(key);
    }
    //恢复并设置指定下标的历史记录
    public boolean restoreHistory(int key) {
        BoardState item = getHistory(key);
        if (item != null) {
            // The stored list itself becomes the live list, so later page edits also change this
            // history entry.
            this.boards = item.getBoards();
            goToPage(item.pageIndex + 1);
            return true;
        } else {
            // An unknown key leaves the pages and the current page as they were.
            return false;
        }
    }
    private ImageUploader frameDrawer;
    public ImageUploader getFrameDrawer() {
        if (frameDrawer == null) {
            frameDrawer = new ImageUploader(this);
        }
        return frameDrawer;
    }

    public int getBrushSize() {
        return penMainSize;
    }

    public void setBrushSize(int penSize) {
        this.penMainSize = penSize;
        // Stores the size first, then asks RemoteDrawHandler to reapply the current tool.
        RemoteDrawHandler.applyCurrentTool();
    }

    public int getTextSize() {
        return penTextSize;
    }

    public void setTextSize(int n) {
        this.penTextSize = n;
    }

    public int getZoomLevel() {
        return penEraseSize;
    }

    public void setZoomLevel(int n) {
        this.penEraseSize = n;
        // n indexes EraserSize.zoomLevelWidths, and the width found there becomes the stroke
        // width. An out-of-range n throws ArrayIndexOutOfBoundsException after the level has
        // already been stored.
        penSettings.setStrokeWidth(EraserSize.zoomLevelWidths[n]);
    }


    /** 传入用户ID，设置对应用户的音频 */
    public boolean setUserAudio(int userId, boolean enabled) {
        // A missing entry is created with default RoomSettings and the call repeats once, so this
        // always returns true.
        if (userStates.get(userId) != null) {
            userStates.get(userId).setEnabled(enabled);
        } else {
            putUserState(userId, new RoomSettings());
            setUserAudio(userId, enabled);
        }
        return true;
    }

    /** 传入用户ID，设置对应用户的视频 */
    public boolean setUserVideo(int userId, boolean visible) {
        if (userStates.get(userId) != null) {
            userStates.get(userId).setVisible(visible);
        } else {
            putUserState(userId, new RoomSettings());
            setUserVideo(userId, visible);
        }
        return true;
    }

    /** 传入用户ID，保存对应用户状态 */
    public boolean putUserState(int userId, RoomSettings state) {
        // Removing and then putting gives the same result as a plain put: the new state replaces
        // any old one.
        if (userStates.containsKey(userId)) {
            userStates.remove(userId);
            userStates.put(userId, state);
        } else {
            userStates.put(userId, state);
        }
        return true;
    }

    /** 传入用户ID，获取对应用户状态 */
    public RoomSettings getUserState(int userId) {
        // A missing user gets a default RoomSettings stored, and the recursive call then returns
        // it.
        if (userStates.containsKey(userId)) {
            return userStates.get(userId);
        } else {
            putUserState(userId, new RoomSettings());
            return getUserState(userId);
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    private void initTools() {
        toolSettings.attach(this);
    }

    private BitmapSaver docCache;
    /** 缓存图片 */
    public BitmapSaver getDocCache() {
        // Built on first use from the size of the attached board's touch layer, so a DrawBoard
        // must be attached. If the folder cannot be prepared, the field stays null, this returns
        // null and the next call tries again.
        if (docCache == null) {
            prepareCacheDir(StoragePaths.docDir, getBoard().getTouchLayer().getWidth(), getBoard().getTouchLayer().getHeight());
        }
        return docCache;
    }

    private void prepareCacheDir(String targetDir,int width,int height) {
        // Adds a trailing separator first, so "/sdcard/doc" with lesson 42 gives
        // "/sdcard/doc/yimi_lessons/42/".
        if (!targetDir.endsWith("/") && !targetDir.endsWith("\\")) {
            targetDir = targetDir + "/";
        }
        targetDir = targetDir + "yimi_lessons/" + lessonId + "/";
        // If that folder cannot be created, the global StoragePaths.docDir switches to the app's
        // files directory and the lesson folder becomes <filesDir>/<lessonId>/, without the
        // yimi_lessons level. Creating a 1.txt file there decides whether the fallback is used.
        if (!FileUtils.createDirectory(targetDir)) {
            StoragePaths.docDir = "" + AppContext.context.getFilesDir();
            targetDir = StoragePaths.docDir + "/" + lessonId + "/";
            boolean result = FileUtils.createFile(targetDir + "1.txt");
            if (!result) {
                Toast.makeText(AppContext.context, "SD卡错误！",Toast.LENGTH_LONG).show();
                return;
            }
        }
        File dir = new File(targetDir);
        // docCache is replaced only when the folder exists; on failure any earlier cache is kept.
        if (dir.isDirectory() && dir.exists()) {
            docCache = new BitmapSaver(targetDir, this);
        } else {
            Toast.makeText(AppContext.context, "缓存目录创建失败，请到设置->清除缓存后重试",Toast.LENGTH_LONG).show();
        }
    }

    private PointDrawer pointDrawer;
    public PointDrawer getPointDrawer() {
        if (pointDrawer == null) {
            pointDrawer = new PointDrawer(this);
        }
        return pointDrawer;
    }

    private ImageDownloader toolDrawer;
    public ImageDownloader getToolDrawer() {
        if (toolDrawer == null) {
            toolDrawer = new ImageDownloader(this);
        }
        return toolDrawer;
    }

    public void setLineAlpha(int lineAlpha) {
        penSettings.setAlpha(lineAlpha);  //更改画笔透明度
    }

    public int getLineAlpha() {
        return penSettings.getAlpha();
    }

    /** 设置当前颜色 */
    public void setColor(int color) {
        this.color = color;
    }

    /** 设置当前颜色，并按名称记录 */
    public void setNamedColor(int color, String name) {
        this.colorMap.put(name, color);
        this.color = color;
    }

    /**
     * Draws nothing itself; it is added to the board as one of the frame drawers.
     */
    @Override
    public void drawOn(PaintSurface surface) {
    }

    /** 课程文档map */
    private List<LessonDoc> lessonDocList = new ArrayList<>();
    /**
     * Maps doc ID to document in first-seen order; getLessonDocs rebuilds lessonDocList from it.
     */
    private HashMap<Integer, LessonDoc> lessonDocMap = new LinkedHashMap<>();
    public void clearLessonDocs() {
        // Clears only the map; lessonDocList keeps its entries until getLessonDocs rebuilds it.
        lessonDocMap.clear();
    }
    public void loadLessonDocs() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("apiVersion", "2.0");
        params.put("userId", "" + UserInfo.getUser().getId());
        params.put("lessonId", String.valueOf(lessonId));
        api.getLessonDocs(new HashMap<String, Object>(params), new Callback<List<LessonDoc>>() {
            @Override
            public void onSuccess(List<LessonDoc> docs) {
                if (docs != null) {
                    for (LessonDoc doc : docs) {
                        // A doc ID already present keeps its first copy, so repeated loads add
                        // only new documents.
                        if (!lessonDocMap.containsKey(doc.docId)) {
                            lessonDocMap.put(doc.docId, doc);
                            lessonDocList.add(doc);
                        }
                    }
                }
                // Success is posted even when the response list is null.
                EventBusHelper.post(new KeyValue(MessageTypes.notifyMessage, BroadcastActions.coursewareLoadSuccess));
            }

            @Override
            public void onError(String error, String status) {
                EventBusHelper.post(new KeyValue(MessageTypes.notifyMessage, BroadcastActions.coursewareLoadSuccessFailed));
            }
        });
    }
    ApiService api = new LessonApi(AppContext.context);

    public List<LessonDoc> getLessonDocs(){
        // Refills the same list object on each call, so a list returned earlier changes as well.
        lessonDocList.clear();
        for (Integer key : lessonDocMap.keySet()) {
            lessonDocList.add(lessonDocMap.get(key));
        }
        return lessonDocList;
    }

    private String buildDocUrl(String docId) {
        String url = TeacherUrls.stuLessonDocUrl;
        // For room user 7 and doc "abc", this yields stuLessonDocUrl + "?userId=7&docId=abc".
        final String key = "?userId=" + String.valueOf(roomUser.getId());
        final String id2 =  "&docId=" + docId;
        return url + key + id2;
    }

    public String[] getDocImages(int _key) {
        String[] images = null;
        /** 缓存目录 */
        prepareCacheDir(StoragePaths.docDir,getBoard().getTouchLayer().getWidth(), getBoard().getTouchLayer().getHeight());
        // The cache folder is prepared first, on every call. That needs an attached board and
        // rebuilds docCache whenever the folder exists.
        if (getLessonDocs() != null) {
            for (LessonDoc doc : getLessonDocs()) {
                // Only the doc with the matching ID is used: its child doc IDs become URLs, which
                // are stored on the doc and returned. No match returns null.
                if (doc.docId != _key) {
                    continue;
                }
                String[] newChildImages  = new String[doc.childDocs.size()];
                for (int i = 0; i < doc.childDocs.size(); i++) {
                    newChildImages[i] = buildDocUrl(doc.childDocs.get(i));
                }
                doc.setImages(newChildImages);
                return doc.images;
            }
        }
        return images;
    }

    public void addImageBoards(String[] urls) {
        int offset = instance.getCurrentPage() ;
        int max = 0;
        while (max < urls.length) {
            int limit = urls.length - max;
            String[] newUrls = new String[limit];
            for (int i = 0; i < limit; i++) {
                newUrls[i] = urls[i + max];
            }
            max += limit;
            offset += limit;
        }
        // Pages for the URLs are appended after all existing pages, not after the current one, and
        // are numbered from 1 through setBoardType. Each page gets a placeholder image item as its
        // base drawing, and its URL is queued on the point drawer.
        int currPage = getCurrentPage();
        int i = 1;
        for (String url : urls) {
            CloudBoard board = new CloudBoard();
            board.setAuthorized(true);
            board.setBoardType(i);
            Logger.d("SSSS","i = " + i);
            ImageItem baseDraw = new ImageItem(this, url, "正在加载图片...",null);
            Logger.log("yimi.libs","下载[图片]" + url);
            board.setBaseDraw(baseDraw);
            board.pushDraw(baseDraw);
            boards.add(board);
            instance.getPointDrawer().addUrl(url);
            i++;
        }
        // Moves forward one page only. For example, on page 2 of 3, adding two URLs gives 5 pages
        // with page 3 shown.
        instance.nextPage();
        getBoard().redraw(true);
        // saveHistory(currPage + 1) stores currPage, so restoring this snapshot shows page
        // currPage + 1. The point drawer starts only after every URL is queued.
        instance.saveHistory(currPage + 1);
        instance.getPointDrawer().start();
    }

    public void goToPage(int targetPage) {
        getBoard().redraw(true);
        // Clamps the target to 1 through the page count. With no pages the target becomes 0, and
        // getCurrentBoard then creates a first page.
        if(targetPage < 1) {
            targetPage = 1;
        }
        else if(targetPage > boards.size()) {
            targetPage = boards.size();
        }
        this.currentPage = targetPage;
        getBoard().setLayersData(getCurrentBoard().getTools());
    }

    public void setDebugLogging(boolean cond) {
        AppContext.debugEnabled = cond;
    }

    public void updatePage(int targetPage) {
        // Treats targetPage as a 0-based index and selects that board as a 1-based page, clamped
        // to the list. With 5 pages, 2 selects page 3, 4 or more selects page 5, and 0 or less
        // selects page 1.
        if (targetPage <= 0) {
            this.currentPage = 1;
        } else if (targetPage < boards.size() - 1) {
            this.currentPage = targetPage + 1;
        } else {
            this.currentPage = boards.size();
        }
        // Unlike goToPage, this tolerates a missing DrawBoard, which is why the constructors can
        // reach it through ensureBoards.
        if (getBoard() != null) {
            getBoard().setLayersData(getCurrentBoard().getTools());
        }
    }

    public void resetBoards() {
        this.boards.clear();
        this.currentPage = 1;
        this.boards.add(new CloudBoard());
        getBoard().setLayersData(getCurrentBoard().getTools());
        // Posts uiMessage with a null value, while the other board changes post an empty string.
        EventBusHelper.post(new KeyValue(MessageTypes.uiMessage, null));
    }

    public void clearBoards() {
        this.boards.clear();
        // A currentPage of -1 still resolves to the first page in getCurrentBoard, which recreates
        // a page when the list is empty.
        this.currentPage = -1;
    }

    /** 替换指定页后恢复其底图 */
    public void reloadBoard(int index) {
        // The base image and authorized flag are read from the current page before moveBoard swaps
        // page index for a fresh one. When both are present, they go onto the page moveBoard has
        // just made current, and the image is pushed as a redo draw.
        ImageItem baseRedoDraw = instance.getCurrentBoard().getBaseDraw();
        boolean pos = instance.getCurrentBoard().getAuthorized();
        moveBoard(index);
        if (baseRedoDraw != null && pos) {
            instance.getCurrentBoard().setBaseDraw(baseRedoDraw);
            instance.getCurrentBoard().pushRedoDraw(baseRedoDraw);
        }
        getBoard().redraw(true);
    }

    private int currentPage = -1;
    public int getCurrentPage() {
        return currentPage;
    }
    public int getBoardCount() {
        return boards.size();
    }

    public void backupBoards() {
        // Replaces whatever boardBackup already holds.
        this.boardBackup.clear();
        for(CloudBoard b : this.boards) {
            this.boardBackup.add(b);
        }
    }

    public void restoreBoards() {
        // Refills the live list in place from the backup; an empty backup leaves no pages.
        this.boards.clear();
        for(CloudBoard b : this.boardBackup) {
            this.boards.add(b);
        }
    }

    public CloudBoard getCurrentBoard() {
        // An empty list gets a first page through addBoardAt, which redraws the attached board.
        // Any currentPage of 1 or less maps to index 0.
        if(this.boards.size() == 0) {
            this.addBoardAt(1);
        }
        if(this.currentPage <= 1) {
            return this.boards.get(0);
        } else {
            return this.boards.get(this.currentPage - 1);
        }
    }

    public Context getContext() {
        return context;
    }

    public void appendBoard() {
        // Inserting at list index currentPage places the new page right after the current one.
        // From page 2 it lands at index 2, and page 3 is shown.
        boards.add(getCurrentPage(), new CloudBoard());
        goToPage(getCurrentPage() + 1);
    }

    public void insertBoard(int index,CloudBoard cloudBoard) {
        // Places the board after the current page, as appendBoard does, but then shows the given
        // page, which need not be the inserted one.
        boards.add(getCurrentPage(), cloudBoard);
        goToPage(index);
    }

    public void addBoardAt(int index) {
        // index counts from 1, so addBoardAt(1) inserts at list position 0.
        boards.add(index - 1, new CloudBoard());
        goToPage(index);
    }

    /** 按权限标记新增白板 */
    public void addBoardWithFlag(int index, boolean authorized) {
        CloudBoard cloudBoard = new CloudBoard();
        cloudBoard.setAuthorized(authorized);
        boards.add(index - 1, cloudBoard);
        goToPage(index);
    }

    public void insertBoardBeforeCurrent() {
        // Inserts at list index currentPage - 1, before the current page. updatePage(currentPage)
        // then reads that value as an index and follows the old page one place down: on page 3 of
        // 4 the result is page 4 of 5, which is the same board.
        boards.add(getCurrentPage() - 1, new CloudBoard());
        updatePage(getCurrentPage());
        EventBusHelper.post(new KeyValue(MessageTypes.uiMessage, ""));
    }

    /** 补足白板数量后在指定位置新增白板 */
    public void ensureBoards(int page) {
        // Pads with empty pages until there are at least page boards, inserts one more at list
        // index page and selects it. For example, with one page, ensureBoards(2) gives three pages
        // with page 3 current.
        while(this.boards.size() < page) {
            this.boards.add(new CloudBoard());
        }
        this.boards.add(page,new CloudBoard());
        updatePage(page);
        EventBusHelper.post(new KeyValue(MessageTypes.uiMessage, ""));
    }

    /** 界面调整，删除白板 */
    public void removeBoard(int page) {
        // The only page is never removed; it is replaced by a fresh empty page instead.
        if(boards.size() == 1) { // remove the board
            RoomManager.instance.resetBoards();
        }
        else { // remove the page
            this.boards.remove(page - 1);
            // goToPage clamps, so removing the last of 3 pages shows page 2. Otherwise the page
            // that moved into the removed slot is shown.
            this.goToPage(page);
            EventBusHelper.post(new KeyValue(MessageTypes.uiMessage, ""));
        }
    }

    /** 用新白板替换指定页，保留其权限标记 */
    public void moveBoard(int page) {
        if (boards.size() >= 1) {
            // With one page, the page argument is ignored and page 1 is replaced. With more pages,
            // only a page up to the count is replaced, and a larger page changes nothing.
            if (boards.size() == 1){
                boolean pos = boards.get(0).getAuthorized(); //判断第一页是否有权限
                boards.remove(0);
                addBoardWithFlag(1,pos);
                EventBusHelper.post(new KeyValue(MessageTypes.uiMessage, ""));
            } else {
                if (page < boards.size() + 1) {
                    boolean pos = boards.get(page - 1).getAuthorized();
                    boards.remove(page - 1);
                    addBoardWithFlag(page,pos);
                    EventBusHelper.post(new KeyValue(MessageTypes.uiMessage, ""));
                }
            }
        }
    }

    public void previousPage() {
        // Both steps stop at the first and last page instead of wrapping around.
        if(currentPage > 1) {
            this.goToPage(currentPage - 1);
        }
    }
    public void nextPage() {
        if(currentPage < boards.size()) {
            this.goToPage(currentPage + 1);
        }
    }

    public void addBoard(CloudBoard cloudBoard) {
        boards.add(cloudBoard);
    }

    /**
     * 反馈上传错误日志
     * @param errMsg 具体错误
     * @param errDesc 错误类别
     * @param intErrCode 错误代码
     */
    public void reportError(String errMsg, String errDesc, int intErrCode) {
        Logger.d("dyc", "uploadEerrorMessageToServer");
        // errTime is the current epoch time in milliseconds. userId is sent only when
        // UserInfo.getUser() returns a user.
        HashMap<String, Object> params = new HashMap<>();
        params.put("apiVersion", com.pelvano.libs.business.AppInfo.apiVersion);
        params.put("errMsg", errMsg);
        params.put("errTime", (System.currentTimeMillis()));
        params.put("appErrDomain", "ClassService");
        params.put("appErrCode", intErrCode);
        params.put("appErrDesc",errDesc);
        params.put("appVersion", AgoraConfig.appVersion);
        params.put("sysInfo", "ANDROID");
        params.put("deviceInfo", "android" +  com.pelvano.libs.business.AppInfo.osVersion + ":" + com.pelvano.libs.business.AppInfo.deviceBrand + "-" + com.pelvano.libs.business.AppInfo.deviceModel);
        params.put("appSource", AppInfo.getAppFlavor(AppContext.context));
        params.put("appNetwork", AndroidUtil.getNetworkType(AppContext.context));
        params.put("appIp", AndroidUtil.getIpAddress(AppContext.context));

        if (UserInfo.getUser() != null) {
            params.put("userId", UserInfo.getUser().getId() + "");
        }
        // Uses a new LessonApi rather than the api field. The outcome is only logged, so a failed
        // upload is not retried.
        ApiService api = new LessonApi(AppContext.context);
        api.uploadError(params, new Callback<Void>() {
            @Override
            public void onSuccess(Void info) {
                Logger.log("dyc", "upload上传错误信息成功：");
            }

            @Override
            public void onError(String error, String status) {
                Logger.log("dyc", "upload上传错误信息失败:" + status);
            }

        });
    }
}
