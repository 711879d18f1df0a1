/*
 * Turns raw whiteboard log lines of the form user;time;payload into RecordedCanvas records, then
 * offers lookups over a record list for replay against an audio clock. getDetails runs first and
 * fills the instance list; the other methods take a record list as an argument and use no instance
 * state. A usual path is getDetails to parse, deleteUndo to drop undone steps, getMoveNode or
 * prestrainList to cut the stream into pages at move records, and the time-based methods to pick
 * what to draw at a playback time. getDetails also writes into the static LessonUserCache fields.
 */
package com.pelvano.library.model.domain;

import android.graphics.Bitmap;

import com.pelvano.json.JsonUtils;
import com.pelvano.library.core.LessonUserCache;
import com.pelvano.library.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class DisposeList {

    /**
     * Tags matched against the first comma field of a line's payload; these mark page and
     * permission events.
     */
    private static final String MOVE = "MOVE";
    private static final String DEL = "DEL";
    private static final String ADD = "ADD";
    private static final String AUT = "AUT";
    private static final String COURSEWARE_ADDRESS = "W";

    /**
     * Drawing tags: C carries a pen colour, P and E carry coordinate pairs, U and CLR take no
     * arguments.
     */
    private static final String PAINT = "C";
    private static final String POINT = "P";
    private static final String ERASER = "E";
    private static final String UNDO = "U";
    private static final String CLR = "CLR";
    private static final String UPLOADPIC = "UPLOADPIC";

    /**
     * getDetails stores the first user seen on an INT line into LessonUserCache.userName and the
     * first on an INTREV line into userRole.
     */
    private static final String TEANCHERNAME = "INT";// 谁有画笔权限
    private static final String STUDENTNAME = "INTREV";// 谁有画笔权限
    /**
     * Raw log lines given to the constructor; only getDetails reads them.
     */
    private List<String> mList;
    /**
     * Output of getDetails; it is never cleared, so a second call appends the same records again.
     */
    private List<RecordedCanvas> mCanvasDate;
    /**
     * Point and eraser coordinates are multiplied by this width (and y by mScreenHeight) to give
     * pixels.
     */
    private int mScreenWidth;
    //控制缩放的字符串
    public static String ZOOM_IN_OUT = "{\"command\":\"zoomInOut\"";

    public DisposeList(List<String> mList, int mScreenWidth, int mScreenHeight) {
        super();
        this.mList = mList;
        this.mScreenWidth = mScreenWidth;
        this.mScreenHeight = mScreenHeight;
        mCanvasDate = new ArrayList<>();
    }

    private int mScreenHeight;

    /**
     * Walks the lines in order with a small state machine: flag turns on at a START_MUTE payload
     * and off after a FINISH record, and only lines seen while it is on become records. startTime
     * is copied into every record until the next START_MUTE. color starts as black and follows the
     * C records sent by LessonUserCache.userName, so each record carries the colour in force once
     * it is read.
     */
    public List<RecordedCanvas> getDetails() {
        int flag = 0;
        long startTime = 0;
        String color = "black";
        for (int i = 0; i < mList.size(); i++) {
            String[] splits = mList.get(i).split(";");
            // Lines that do not split into exactly three parts, such as a payload holding its own
            // ';', are ignored entirely.
            if (splits.length == 3) {
                if (splits[2].startsWith("INT")) {
                    String[] split1 = splits[2].split(",");
                    if (split1[0].equals(TEANCHERNAME)) {
                        // Only the first INT user is kept, because the cache field is written only
                        // while it is still empty.
                        if (LessonUserCache.userName.equals("")) {
                            LessonUserCache.userName = splits[0];
                        }
                    } else if (split1[0].equals(STUDENTNAME)) {
                        if (LessonUserCache.userRole.equals("")) {
                            LessonUserCache.userRole = splits[0];
                        }
                    }
                }
                // A later START_MUTE restarts the section and resets startTime. The START_MUTE
                // line itself passes the filter below and is stored without any setType call.
                if (splits[2].startsWith("START_MUTE")) {
                    flag = 1;
                    startTime = Long.parseLong(splits[1]);
                }

                if (flag == 1) {
                    String infomation = splits[2];
                    String[] split = infomation.split(",");
                    // SYSTEM, INT and INTREV payloads produce no record, even inside the recorded
                    // section.
                    if (!split[0].startsWith("SYSTEM") && !split[0].startsWith("INT")) {
                        RecordedCanvas canvas = new RecordedCanvas();
                        canvas.setCurrentUser(splits[0]);
                        canvas.setCurrentTime(splits[1]);
                        canvas.setStartTime(startTime + "");
                        canvas.setEndTime(splits[1] + "");
                        canvas.setNowTime(Long.parseLong(splits[1]));
                        canvas.setLineInfo(splits[2]);
                        //控制缩放
                        if (split[0].startsWith(ZOOM_IN_OUT)) {
                            canvas.setType("zoomInOut");
                            MessageInfo messageInfo = JsonUtils.fromJson(infomation, MessageInfo.class);
                            canvas.setMessageInfo(messageInfo);
                            //全画笔颜色
                        } else if (split[0].equals(PAINT)) {
                            canvas.setType("paint");
                            String wholepaintcolor = "" + split[1];
                            canvas.setPaint_color(wholepaintcolor);
                            // Only the cached owner's colour changes the running color; C records
                            // from other users still keep their own paint_color.
                            if (splits[0].equals(LessonUserCache.userName)) {
                                color = split[1];
                            }
                        } else if (split[0].equals(AUT)) {//授权画笔
                            canvas.setType("authorization");
                            String setAuthorization = "" + split[1];
                            canvas.setAuthorization(setAuthorization);
                        } else if (split[0].equals(COURSEWARE_ADDRESS)) {
                            canvas.setType("coursewareAddress");
                            String courseAddPage = "" + split[1];
                            canvas.setCourAddPage(courseAddPage);
                            List<String> list = new ArrayList<>();
                            // Every field after the page value is kept in order, e.g. W,3,a,b
                            // gives courAddPage 3 and data [a, b].
                            for (int j = 2; j < split.length; j++) {
                                list.add("" + split[j]);
                            }
                            canvas.setCourAddDate(list);
                        } else if (split[0].equals(MOVE)) {//移动页
                            canvas.setType("move");
                            String move = "" + split[1];
                            canvas.setMove(move);
                        } else if (split[0].equals(ADD)) {
                            canvas.setType("add");
                            String add = "" + split[1];
                            canvas.setAdd(add);
                        } else if (split[0].equals(DEL)) {
                            canvas.setType("del");
                            String del = "" + split[1];
                            canvas.setDel(del);
                        } else if (split[0].equals(UPLOADPIC)) {//上传图片
                            canvas.setType("uploadpic");
                            String pageId = "" + split[1];
                            canvas.setUploadpicPage(pageId);
                            // Needs five comma fields (tag, page id, url, x, y); fewer throw
                            // ArrayIndexOutOfBoundsException and non-numeric x or y throw
                            // NumberFormatException. Unlike P and E records, x and y are stored
                            // unscaled.
                            String url = "" + split[2];
                            canvas.setUploadpicAddress(url);
                            canvas.setUploadpicX(Float.parseFloat(split[3]));
                            canvas.setUploadpicY(Float.parseFloat(split[4]));
                        } else if (split[0].equals(POINT)) {//点笔
                            canvas.setType("point");
                            List<PointInfo> mPointInfoDate = new ArrayList<PointInfo>();
                            // Reads x,y pairs after the tag and scales them to pixels: on a
                            // 1080x1920 screen, P,0.5,0.25 becomes one point at (540, 480). An odd
                            // count of values makes split[j + 1] go out of bounds.
                            for (int j = 1, size = split.length; j < size; j += 2) {
                                PointInfo pointInfo = new PointInfo();
                                float posy = Float.parseFloat(split[j + 1]);
                                pointInfo.setPointX(Float.parseFloat(split[j]) * mScreenWidth);
                                pointInfo.setPointY(posy * mScreenHeight);
                                mPointInfoDate.add(pointInfo);
                            }
                            canvas.setPointInfoDate(mPointInfoDate);
                        } else if (split[0].equals(ERASER)) {//橡皮
                            canvas.setType("eraser");// 橡皮种类
                            List<EraserInfo> mEraserInfoDate = new ArrayList<EraserInfo>();
                            // Same pair reading and scaling as point records.
                            for (int j = 1, size = split.length; j < size; j += 2) {
                                EraserInfo eraserInfo = new EraserInfo();
                                float posy = Float.parseFloat(split[j + 1]);
                                eraserInfo.setEraserX(Float.parseFloat(split[j]) * mScreenWidth);
                                eraserInfo.setEraserY(posy * mScreenHeight);
                                mEraserInfoDate.add(eraserInfo);
                            }
                            canvas.setEraserInfoDate(mEraserInfoDate);
                        } else if (split[0].equals(UNDO)) {//撤销
                            canvas.setType("undo");
                        } else if (split[0].equals(CLR)) {//清屏
                            canvas.setType("clr");
                        } else if (split[0].startsWith("FINISH")) {
                            canvas.setType("FINISH");
                            flag = 0;
                        }
                        // Applied to every record, including a C record that has just changed it.
                        canvas.setColor(color);
                        mCanvasDate.add(canvas);
                    }
                }
            }
        }
        return mCanvasDate;
    }

    private static Bitmap map = null;

    /**
     * 得到需要移动的点
     *
     * @param mCanvasDate
     * @return
     */
    public List<MoveNode> getMoveNode(List<RecordedCanvas> mCanvasDate) {
        MoveNode node;
        List<MoveNode> mList = new ArrayList<>();
        for (int i = 0; i < mCanvasDate.size(); i++) {
            String str = "" + mCanvasDate.get(i).getType();
            if (i == 0) {
                node = new MoveNode();
                node.setNodeTime(mCanvasDate.get(i).getNowTime());
                node.setPosition(i);
                node.setMoveNum("" + mCanvasDate.get(i).getMove());
                mList.add(node);
            } else if (str.equals("move")) {
                node = new MoveNode();
                node.setNodeTime(mCanvasDate.get(i).getNowTime());
                node.setPosition(i);
                node.setMoveNum("" + mCanvasDate.get(i).getMove());
                mList.add(node);
            }
        }
        return mList;
    }

    /**
     * 得到清屏或者某一页的起始点与结束点
     *
     * @param mList          node
     * @param TxtCurrentTime mp3id现在的时间
     * @return
     */
    public int getMoveIndex(List<MoveNode> mList, long TxtCurrentTime) {
        int index = 0;
        if (TxtCurrentTime <= mList.get(mList.size() - 1).getNodeTime()) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getNodeTime() > TxtCurrentTime) {
                    index = i - 1;
                    break;
                }
            }
        } else {
            index = mList.size() - 1;
        }
        return index;
    }

    /**
     * 最后一张图的矩阵列表
     *
     * @param TxtCurrentTime
     * @param mList
     * @return
     */
    public List<RecordedCanvas> getLastMoveList(long TxtCurrentTime, List<RecordedCanvas> mList) {
        List<RecordedCanvas> lastList = new ArrayList<>();
        boolean b = false;
        for (int i = 0; i < mList.size(); i++) {
            String str = "" + mList.get(i).getType();
            if (TxtCurrentTime == mList.get(i).getNowTime()) {
                b = true;
            }
            if (b) {
                lastList.add(mList.get(i));
            }

            if (str.equals("FINISH")) {
                break;
            }
        }
        return lastList;
    }

    /**
     * 分割翻页
     *
     * @param mDatas
     * @return
     */
    public List<PagingRecorded> prestrainList(List<RecordedCanvas> mDatas) {
        List<PagingRecorded> listP = new ArrayList<>();
        PagingRecorded paging = new PagingRecorded();
        List<RecordedCanvas> list = new ArrayList<>();
        int i = 0;
        List<String> mList = null;
        String moveNum = "0";
        boolean b = false;
        for (int j = 0; j < mDatas.size(); j++) {
            String flag = "" + mDatas.get(j).getType();
            if (flag.equals("move")) {
                paging.setMoveNum(moveNum);
                paging.setmList(mList);
                paging.setmDatas(list);
                listP.add(paging);
                paging = new PagingRecorded();
                list = new ArrayList<>();
                // An add record just before a move is copied into the new page too, so it appears
                // in both pages.
                if (j > 0 && "add".equals(mDatas.get(j - 1).getType())) {
                    list.add(mDatas.get(j - 1));
                }
                moveNum = mDatas.get(j).getMove();
                list.add(mDatas.get(j));
                b = true;
            } else if (flag.equals("FINISH")) {
                if (list.size() != 0) {
                    paging.setMoveNum(moveNum);
                    paging.setmDatas(list);
                    listP.add(paging);
                }
            } else {
                list.add(mDatas.get(j));
                if (flag.equals("coursewareAddress")) {
                    mList = mDatas.get(j).getCourAddDate();
                } else if (flag.equals("add")) {

                }
            }

        }
        // With no move records at all, a page holding every record, FINISH included, is appended;
        // its moveNum and mList are left unset.
        if (!b) {
            PagingRecorded mPaging = new PagingRecorded();
            List<RecordedCanvas> mParing = new ArrayList<>();
            for (i = 0; i < mDatas.size(); i++) {
                String type = "" + mDatas.get(i).getType();
                mParing.add(mDatas.get(i));
                if (type.equals("coursewareAddress")) {
                    mList = mDatas.get(i).getCourAddDate();
                }
            }
            mPaging.setmDatas(mParing);
            listP.add(mPaging);
        }
        return listP;
    }

    /**
     * 消除撤销
     *
     * @param mDatas
     * @return
     */
    public List<RecordedCanvas> deleteUndo(List<RecordedCanvas> mDatas) {
        List<RecordedCanvas> undoList = new ArrayList<>();
        undoList.addAll(mDatas);//添加全部
        int message = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            String str = "" + mDatas.get(i).getType();
            long mTime = mDatas.get(i).getNowTime();
            if (str.equals("undo")) {
                for (int j = 0; j < undoList.size(); j++) {
                    long sTime = undoList.get(j).getNowTime();
                    if (mTime == sTime) {
                        Logger.log("SSSS", "mTime==" + sTime);
                        message = j;
                    }
                }
                // A match at index 0 is left alone, because 0 also serves as the not-found value.
                if (message != 0) {
                    // The higher index is removed first so that the lower index still points at
                    // the same element when it is removed second.
                    undoList.remove(message);
                    undoList.remove(message - 1);
                }
            }
        }

        return undoList;
    }

    /**
     * 根据一个时间段，得到所有当前时间段内的集合
     *
     * @param undoList       修改后的集合
     * @param TxtCurrentTime mp3的开始时间
     * @param mp3NowTime     mp3的现在时间
     * @return
     */
    public List<RecordedCanvas> getPeriodList(List<RecordedCanvas> undoList, long TxtCurrentTime,
                                              long mp3NowTime) {
        List<RecordedCanvas> mDa = new ArrayList<>();

        for (int i = 0; i < undoList.size(); i++) {
            long mTime = undoList.get(i).getNowTime();
            if (mTime >= TxtCurrentTime) {
                if (mTime <= mp3NowTime) {
                    mDa.add(undoList.get(i));
                }
            }
        }
        return mDa;
    }

    /**
     * 判断当前棵页面是否存在
     *
     * @param mDatas
     * @param moveNum 棵数
     * @param offTime 现在的时间
     * @return
     */
    public int existMove(List<RecordedCanvas> mDatas, String moveNum, long offTime) {
        int stepNum = 0;
        long mTime;
        for (int i = 0; i < mDatas.size(); i++) {
            mTime = mDatas.get(i).getNowTime();
            String str = "" + mDatas.get(i).getType();
            String movenum = "" + mDatas.get(i).getMove();
            if (mTime < offTime) {
                if (str.equals("move")) {
                    if (movenum.equals(moveNum)) {
                        stepNum++;
                    }
                } else if (str.equals("clr")) {
                    stepNum = 0;
                }
            }
        }
        return stepNum;
    }

    /**
     * 返回棵存在的步数
     *
     * @param mDatas
     * @param moveNum
     * @param offTime
     * @return
     */
    public List<RecordedCanvas> getExistSteps(List<RecordedCanvas> mDatas, String moveNum, long offTime) {
        long mTime;
        boolean id = false;
        List<RecordedCanvas> mLi = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            mTime = mDatas.get(i).getNowTime();
            String str = "" + mDatas.get(i).getType();
            String movenum = "" + mDatas.get(i).getMove();
            if (mTime < offTime) {
                if (str.equals("move")) {
                    if (movenum.equals(moveNum)) {
                        id = true;
                    } else {
                        id = false;
                    }
                } else if (str.equals("clr")) {
                    mLi.clear();
                    id = false;
                } else if (str.equals("add")) {
                    id = false;
                } else if (str.equals("del")) {
                    if (movenum.equals("" + mDatas.get(i).getDel())) {
                        mLi.clear();
                        id = true;
                    }
                }
                if (id) {
                    if (!str.equals("move")) {
                        if (!str.equals("del")) {
                            mLi.add(mDatas.get(i));
                        }
                    }
                }
            }
        }
        return mLi;
    }

    /**
     * 得到与给定时间相同的位置，没有则返回0
     */
    public int getCurrentPosition(List<RecordedCanvas> undoList, long mTime) {
        int position = 0;
        for (int i = 0; i < undoList.size(); i++) {
            if (undoList.get(i).getNowTime() == mTime) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 获得到快进或者快退的position
     *
     * @param undoList
     * @param mTime
     * @return
     */
    public int getNextPosition(List<RecordedCanvas> undoList, long mTime) {
        int position = 0;
        for (int i = 0; i < undoList.size(); i++) {
            if (undoList.get(i).getNowTime() > mTime) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 拖动到某个时间段
     *
     * @param undoList
     * @param position
     * @return 获得当前位置在undo中的坐标
     */
    public int getPosition(List<RecordedCanvas> allDate, List<RecordedCanvas> undoList, int position) {
        Logger.log("SSSS", "position==" + position);
        int index = 1;
        long mTime = allDate.get(position).getNowTime();
        for (int i = 0; i < undoList.size(); i++) {
            if (undoList.get(i).getNowTime() == mTime) {
                index = i;
            }
        }
        Logger.log("SSSS", "index==" + index);
        if (position == 0) {
            index = 1;
        }
        return index;
    }

    /**
     * 得到某个点在所有与的list相对于唯一的集合
     *
     * @param mDatas
     * @param moveNum
     * @return
     */
    public List<RecordedCanvas> getMovePeriod(final List<RecordedCanvas> mDatas, final String moveNum) {
        final List<RecordedCanvas> mMoveInfo = new ArrayList<>();
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean a;
                for (int i = 0; i < mDatas.size(); i++) {
                    a = false;
                    if ("move".equals(mDatas.get(i).getType())) {
                        if (mDatas.get(i).getMove().equals("" + moveNum)) {
                            a = true;
                        }
                    }
                    if (a) {
                        mMoveInfo.add(mDatas.get(i));
                    }
                }
            }
        }).run();
        return mMoveInfo;
    }
}
