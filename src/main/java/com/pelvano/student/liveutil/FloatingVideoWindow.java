/*
 * Shows a live-class video panel as an in-app overlay pinned to the top-right corner, in two
 * forms: a large panel holding the SDK's multi-slot video root view, and a small tile. One shared
 * WindowManager.LayoutParams drives both forms, so size, gravity and drag position carry over
 * whenever one view is removed and the other added. isShowing and isMinimized together tell which
 * view, if any, is attached. The large panel toggles between a 162x161 dp box and the full screen
 * size given to the constructor, its close button collapses it to the tile, and tapping the tile
 * restores it. Slot 0 is the main video; tapping sub-slots 1-9 swaps them in, subject to per-user
 * camera settings and a focused user, and the same settings drive the placeholders set by
 * refreshAllUserCameraStatus, focusUser and unfocusUser.
 */
package com.pelvano.student.liveutil;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.mc.config.AppInfo;
import com.pelvano.camera.DisplayUtils;
import com.tencent.av.opengl.ui.GLView;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.tencent.ilivesdk.view.BaseVideoView;
import com.tencent.livesdk.ILVLiveManager;
import com.pelvano.stats.VideoIconResolver;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.im.model.domain.SettingInfo;
import com.pelvano.student.mobile.R;

public class FloatingVideoWindow {

    private Context context;
    /**
     * Single params object shared by both views; every resize, drag and add/remove reuses it, so x
     * and y persist across show, hide and switching between large and small.
     */
    private WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    private View largeView, smallView;

    /**
     * Screen size as passed in; used as the enlarged size and to turn raw touch X into a distance
     * from the right edge.
     */
    private int screenWidth, screenHeight;
    /**
     * Written by both drag listeners: offsetX is the finger's distance from the screen's right
     * edge (matching RIGHT gravity, where x counts leftward), offsetY is the raw Y.
     */
    private float offsetX, offsetY;
    private ImageView zoomButton, closeButton, switchButton;
    /**
     * Read by getViewWidth/getViewHeight; starts false so the constructor sizes the window to the
     * small box.
     */
    boolean isLarge = false;

    /**
     * isShowing says a view is attached and isMinimized says which one; show and hide pick the
     * view from these, and removeViewImmediate on a view that isn't attached throws, so both must
     * stay in step with windowManager.
     */
    boolean isShowing = false; //是否正在显示的状态
    private boolean isMinimized = false; //是否已被缩小
    /**
     * Alternates between 0 and 1 in switchCamera3, starting at 0.
     */
    private int cameraIndex = 0;
    AVRootView avRootView;

    /**
     * Identifier of the stream last moved into slot 0 by a tap.
     */
    String selectedViewId;

    static final String VIDEO_VIEW_TAG = "VideoViewAgora";

    public FloatingVideoWindow(Context context,int screenWidth,int screenHeight) {
        this.context = context;
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        //不获取焦点
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //对齐到右上角
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        // isLarge is still false here, so this is the 162x161 dp box, and screenWidth/screenHeight
        // not yet being set has no effect.
        layoutParams.width = getViewWidth();
        layoutParams.height = getViewHeight();
        LayoutInflater inflater = LayoutInflater.from(this.context);
        largeView = inflater.inflate(R.layout.view_board_video_qq, null);
        smallView = inflater.inflate(R.layout.view_board_video_small, null);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        initViews();
    }

    public View getLargeView() {
        return largeView;
    }

    public boolean isShowing() {
        return isShowing;
    }


    /**
     * 显示
     */
    public void show() {
        Logger.d("ViewQQ","showView = "+isShowing);
        // Guard keeps a second call from adding the same view twice.
        if (!isShowing) {
            if (isMinimized) {
                windowManager.addView(smallView,layoutParams);
            } else {
                windowManager.addView(largeView,layoutParams);
            }
            isShowing = true;
            // Re-applies the camera placeholders from AppContext.settingsMap every time the window
            // is shown.
            refreshAllUserCameraStatus();
        }
    }

    /**
     * Grows the panel to screenWidth x screenHeight, resizes slot 0 to match and widens the
     * sub-slots to the large_area dimensions; isLarge must be set first because
     * getViewWidth/getViewHeight read it. updateViewLayout needs largeView attached, which holds
     * because the zoom button lives on it.
     */
    public void enlarge() {
        isLarge = true;
        layoutParams.width = getViewWidth();
        layoutParams.height = getViewHeight();
        windowManager.updateViewLayout(largeView,layoutParams);
        zoomButton.setImageResource(R.drawable.btn_video_lessen);
        avRootView.getViewByIndex(0).setPosWidth(getViewWidth());
        avRootView.getViewByIndex(0).setPosHeight(getViewHeight());
        avRootView.setSubWidth(context.getResources().getDimensionPixelSize(R.dimen.large_area_width));
        avRootView.setSubHeight(context.getResources().getDimensionPixelSize(R.dimen.large_area_height));
    }

    /**
     * Reverse of enlarge: back to the 162x161 dp box with small_area sub-slot sizes and the
     * enlarge icon.
     */
    public void shrink() {
        isLarge = false;
        layoutParams.width = getViewWidth();
        layoutParams.height = getViewHeight();
        windowManager.updateViewLayout(largeView,layoutParams);
        zoomButton.setImageResource(R.drawable.btn_video_enlarge);
        avRootView.getViewByIndex(0).setPosWidth(getViewWidth());
        avRootView.getViewByIndex(0).setPosHeight(getViewHeight());
        avRootView.setSubWidth(context.getResources().getDimensionPixelSize(R.dimen.small_area_width));
        avRootView.setSubHeight(context.getResources().getDimensionPixelSize(R.dimen.small_area_height));
    }

    /**
     * 隐藏
     */
    public void hide() {
        Logger.d("ViewQQ","removeView = "+isShowing);
        // Guard makes repeated calls harmless and picks whichever view is attached.
        if (isShowing) {
            if (isMinimized) {
                windowManager.removeViewImmediate(smallView);
            } else {
                windowManager.removeViewImmediate(largeView);
            }
            isShowing = false;
        }
    }

    /**
     * Only changes the shared params; the new y takes effect on the next addView or
     * updateViewLayout, such as the next show.
     */
    public void resetPositionY(){
        layoutParams.y = AppInfo.screenWidth;
    }

    /**
     * The parameter shadows the field of the same name, so the panel's size is neither read nor
     * changed. true renders the current user's own video over a black background; false stops
     * rendering and shows the self camera placeholder. Does nothing when there is no root view or
     * no view is found for the current user's id.
     */
    public void updateSelfVideoView(boolean isLarge) {
        if (null != avRootView && avRootView.getUserAvVideoView(UserInfo.getUser().getId()+"", 1) != null) {
            if (isLarge) { //如果是全屏，就显示视频，显示黑色背景
                avRootView.getUserAvVideoView(UserInfo.getUser().getId()+"",1).setNeedRenderVideo(true);
                BitmapFactory.Options opt = new BitmapFactory.Options();
                avRootView.getUserAvVideoView(UserInfo.getUser().getId()+"",1).setBackground(BitmapFactory.decodeResource(context.getResources(),com.pelvano.libs.android.R.drawable.bg_black,opt));
            } else {//否则显示自己的摄像头占位图，不渲染视频
                BitmapFactory.Options opt = new BitmapFactory.Options();
                avRootView.getUserAvVideoView(UserInfo.getUser().getId()+"",1).setBackground(BitmapFactory.decodeResource(context.getResources(),R.drawable.video_camera_large_self,opt));
                avRootView.getUserAvVideoView(UserInfo.getUser().getId()+"",1).setNeedRenderVideo(false);
            }
        }

    }

    private void initViews() {
        zoomButton = (ImageView) largeView.findViewById(R.id.btn_video_zoom);
        // Toggles on the current isLarge, so each click flips between the two sizes.
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLarge) {
                    shrink();
                } else {
                    enlarge();
                }
            }
        });

        closeButton = (ImageView) largeView.findViewById(R.id.btn_video_close);
        // Close doesn't hide the window; it collapses to the small tile, which stays on screen.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSmallView();
            }
        });

        switchButton = (ImageView) largeView.findViewById(R.id.btn_video_switch);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera3();
            }
        });


        //glview设置，拖动和点击小视图，成为大视图
        avRootView = (AVRootView) largeView.findViewById(R.id.av_video_glview);
        avRootView.setGravity(2);
        //小区域的边距与尺寸
        avRootView.setSubMarginY(context.getResources().getDimensionPixelSize(R.dimen.small_area_margin_top));
        avRootView.setSubMarginX(context.getResources().getDimensionPixelSize(R.dimen.small_area_marginright));
        avRootView.setSubPadding(context.getResources().getDimensionPixelSize(R.dimen.small_area_marginbetween));
        avRootView.setSubWidth(context.getResources().getDimensionPixelSize(R.dimen.small_area_width));
        avRootView.setSubHeight(context.getResources().getDimensionPixelSize(R.dimen.small_area_height));
        // Slot views are configured inside this callback, which runs once the root view has
        // created its sub-views; slots 1-9 get tap-to-swap and slot 0 gets dragging.
        avRootView.setSubCreatedListener(new AVRootView.onSubViewCreatedListener() {
            @Override
            public void onSubViewCreated() {
                // Slots 1 to 9; with slot 0 these are the ten slots the other loops in this class
                // walk.
                for (int i = 1; i < 10; i++) {
                    AVVideoView videoView = avRootView.getViewByIndex(i);
                    videoView.setRotate(true);
                    videoView.setSameDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);
                    // Final copy so the gesture listener can capture the slot index.
                    final int  j = i;
                    videoView.setGestureListener(new GestureDetector.SimpleOnGestureListener(){
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            // A swap needs both slots selectable, so neither user may have camera
                            // setting "0" or be the focused user. Every path returns the
                            // superclass result, which reports the tap as not consumed.
                            if(!canSelectView(j))
                                return super.onSingleTapConfirmed(e);
                            if(!canSelectView(0))
                                return super.onSingleTapConfirmed(e);
                            avRootView.swapVideoView(0,j);
                            // Read after the swap, so it names the stream now in slot 0.
                            selectedViewId = avRootView.getViewByIndex(0).getIdentifier();
                            return super.onSingleTapConfirmed(e);
                        }
                    });
                }
                avRootView.getViewByIndex(0).setRotate(true);
                avRootView.getViewByIndex(0).setSameDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);
                avRootView.getViewByIndex(0).setOnTouchListener(new GLView.OnTouchListener() {
                    float startX = 0;
                    float startY = 0;
                    int moveCount = 0;
                    @Override
                    public boolean onTouch(GLView view, MotionEvent event) {
                        // Computed on every event before the switch, so ACTION_MOVE always uses
                        // the latest finger position.
                        offsetX = screenWidth - event.getRawX();
                        offsetY = event.getRawY();
                        Logger.a(VIDEO_VIEW_TAG,"event = "+event.getAction());
                        Logger.a(VIDEO_VIEW_TAG,"event.getRawX() = "+event.getRawX()+" event.getX()= "+event.getX());
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Touch point inside the view at the start of the gesture;
                                // moveCount restarts for each gesture.
                                startX = event.getX();
                                startY = event.getY();
                                moveCount = 0;
                                Logger.a(VIDEO_VIEW_TAG,"startX "+startX+"====startY "+startY);
                                break;

                            case MotionEvent.ACTION_UP:
                                startX = startY = 0;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                //移动事件超过6次才视为拖动
                                moveCount++;
                                // Move events one to six are ignored; the panel starts following
                                // the finger from the seventh.
                                if (moveCount>6) {

                                    // startX cancels out, leaving x = offsetX - width/2, which
                                    // centres the panel horizontally on the finger. E.g.
                                    // screenWidth 1080, raw X 700, width 324 px: offsetX 380, x =
                                    // 380 - 162 = 218, so the panel spans 538 to 862 with its
                                    // centre at 700.
                                    layoutParams.x = (int) (offsetX - startX-(getViewWidth()/2-startX));
                                    // Subtracting startY keeps the grabbed point at the same
                                    // height within the panel.
                                    layoutParams.y = (int) (offsetY - startY);
                                    windowManager.updateViewLayout(largeView, layoutParams);
                                }
                                break;
                        }
                        // Always consumes the event, so slot 0 receives the whole gesture.
                        return true;
                    }
                });

            }
        });
        // Hands the configured root view to the live manager singleton.
        ILVLiveManager.getInstance().setAvVideoView(avRootView);

        //点击小视图，弹出大视图
        smallView.setOnTouchListener(new View.OnTouchListener() {
            float startX = 0;
            float startY = 0;
            // Set once a drag starts and cleared only on ACTION_DOWN, so the ACTION_UP ending a
            // drag doesn't also expand the tile.
            boolean moved = false;
            int moveCount = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                offsetX = screenWidth - event.getRawX();
                offsetY = event.getRawY();
                Logger.a(VIDEO_VIEW_TAG,"event = "+event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        moved = false;
                        moveCount = 0;
                        break;

                    case MotionEvent.ACTION_UP:
                        // A press with six or fewer moves counts as a tap and swaps the tile for
                        // the large panel.
                        if (!moved) {
                            showLargeView();
                        }
                        startX = startY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //移动事件超过6次才视为拖动
                        moveCount++;
                        if (moveCount>6) {
                            // Subtracting the touch point's distance from the view's right edge
                            // keeps the spot that was grabbed under the finger while dragging.
                            layoutParams.x = (int) (offsetX - (v.getWidth() - startX));
                            // For the x above, e.g. tile width 114 px grabbed at startX 30, raw X
                            // 900 on a 1080 screen: offsetX 180, x = 180 - 84 = 96, so the tile
                            // spans 870 to 984 and the grabbed point stays at 900.
                            layoutParams.y = (int) (offsetY - startY);
                            // v is smallView, the view this listener is attached to.
                            windowManager.updateViewLayout(v, layoutParams);
                            moved = true;
                        }
                        break;
                }

                return true;
            }
        });
    }

    /**
     * The identifier's text before the first '|' is taken as the user id. An empty slot (null
     * identifier), or a user with no settings entry or a null camera setting, is selectable;
     * camera "0" or a match with focusedUserId makes the slot not selectable.
     */
    private boolean canSelectView(int position){
        boolean ret = true;
        String s = avRootView.getViewByIndex(position).getIdentifier();
        if(null != s){
            String userId = s.split("\\|")[0];
            SettingInfo settingInfo = AppContext.settingsMap.get(userId);
            if(null != settingInfo && null != settingInfo.getCamera() && settingInfo.getCamera().equals("0"))
                ret = false;
            if(ret && null != focusedUserId && userId.equals(focusedUserId)) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Set by focusUser and cleared by unfocusUser; while set, canSelectView refuses to swap that
     * user's slot.
     */
    String focusedUserId = null;
    /**
     * Records the user, then in each of the ten slots holding that user shows the icon from
     * VideoIconResolver (second argument true for slot 0) and stops rendering video.
     */
    public void focusUser(String userId){
        focusedUserId = userId;
        for(int j = 0;j<10;j++){
            String s = avRootView.getViewByIndex(j).getIdentifier();
            if(null != s){
                String uId = s.split("\\|")[0];
                if(uId.equals(userId)){
                    avRootView.getViewByIndex(j).setBackground(VideoIconResolver.resolveIcon(2,j == 0,false));
                    avRootView.getViewByIndex(j).setNeedRenderVideo(false);
                }
            }
        }
    }

    /**
     * Clears the focus whatever userId is passed, then restores the default background and
     * rendering only in that user's slots.
     */
    public void unfocusUser(String userId){
        focusedUserId = null;
        for(int j = 0;j<10;j++){
            String s = avRootView.getViewByIndex(j).getIdentifier();
            if(null != s){
                String uId = s.split("\\|")[0];
                if(uId.equals(userId)){
                    avRootView.getViewByIndex(j).setBackground(R.drawable.bg_qqvideo_default);
                    avRootView.getViewByIndex(j).setNeedRenderVideo(true);
                }
            }
        }
    }


    /**
     * For each non-empty slot with a settings entry, camera "0" shows a placeholder (third
     * argument true when the slot is the logged-in user) and stops rendering; any other value
     * renders video on the default background. Slots without an entry or camera value are left as
     * they are. focusedUserId isn't consulted, so a focused user whose camera isn't "0" has
     * rendering turned back on.
     */
    public void refreshAllUserCameraStatus(){
        Logger.d("setAllUserCameraStatus","setAllUserCameraStatus");
        for(int j = 0;j<10;j++){
            if(null != avRootView.getViewByIndex(j)){
                String s = avRootView.getViewByIndex(j).getIdentifier();
                if(null != s){
                    String userId = s.split("\\|")[0];
                    SettingInfo settingInfo = AppContext.settingsMap.get(userId);
                    if(null != settingInfo && null != settingInfo.getCamera()){
                        if(settingInfo.getCamera().equals("0")){
                            //摄像头关闭：显示占位图，不渲染视频
                            avRootView.getViewByIndex(j).setBackground(VideoIconResolver.resolveIcon(1,j == 0,userId.equals(UserSession.getInstance().getUserId())));
                            avRootView.getViewByIndex(j).setNeedRenderVideo(false);
                        }else{
                            avRootView.getViewByIndex(j).setNeedRenderVideo(true);
                            avRootView.getViewByIndex(j).setBackground(BitmapFactory.decodeResource(context.getResources(),R.drawable.bg_qqvideo_default));
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs only from the close button, which is on largeView, so largeView is attached. The shared
     * x and y are kept, so the 57x68 dp tile appears at the panel's top-right corner; isLarge is
     * untouched, so expanding again returns to the previous size.
     */
    private void showSmallView() {
        windowManager.removeViewImmediate(largeView);
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.width = DisplayUtils.dpToPx(context,57);
        layoutParams.height = DisplayUtils.dpToPx(context,68);
        windowManager.addView(smallView,layoutParams);
        isMinimized = true;
    }

    /**
     * Runs only from the tile's tap, so smallView is attached here; the panel comes back at the
     * size isLarge selects.
     */
    private void showLargeView() {
        windowManager.removeViewImmediate(smallView);
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.width = getViewWidth();
        layoutParams.height =getViewHeight();
        windowManager.addView(largeView,layoutParams);
        isMinimized = false;

    }

    /**
     * Skipped entirely in debug mode; otherwise alternates the index passed to the room manager
     * between 0 and 1 and copies it into AppInfo.errorCode.
     */
    private void switchCamera3(){
        if(AppInfo.debugMode)
            return;
        cameraIndex = (cameraIndex == 0)?1:0;
        ILiveRoomManager.getInstance().switchCamera(cameraIndex);
        AppInfo.errorCode = cameraIndex;
    }

    //调整缩放按钮的大小
    private void setZoomButtonSize(int value) {
        // value is the height in dp; the width is 28 dp when value is 26 and 56 dp otherwise, so
        // 26 gives 26x28 dp and 40 gives 40x56 dp.
        ViewGroup.LayoutParams params = zoomButton.getLayoutParams();
        params.height = DisplayUtils.dpToPx(context, value);
        params.width = DisplayUtils.dpToPx((context), value == 26 ? 28 : 56);
        zoomButton.setLayoutParams(params);
    }

    /**
     * Small form is a fixed 162 dp wide and 161 dp tall; the large form uses the full screen size
     * given to the constructor.
     */
    int getViewWidth() {
        return (!isLarge)?DisplayUtils.dpToPx(context,162):screenWidth;
    }
    int getViewHeight(){
        return (!isLarge)?DisplayUtils.dpToPx(context,161):screenHeight;
    }
}
