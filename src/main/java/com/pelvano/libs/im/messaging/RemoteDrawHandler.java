/*
 * Moves whiteboard actions between the network and the local board in both directions. The on*
 * handlers parse an incoming UserMessageInfo into shapes, page changes, pictures, courseware
 * boards or a zoom Matrix, and apply them to the shared RoomManager.instance. broadcastShape and
 * the send* methods do the reverse: they turn local shapes and page actions into content objects
 * or maps and pass them to ImMessageSender. Coordinates travel as six-decimal strings built by the
 * shared df formatter. Stroke widths travel as fractions of AppContext.screenHeight, and receivers
 * multiply them back by their own screenHeight. The use* helpers switch the board's toucher among
 * tool objects held by RoomManager. Most methods call RoomManager.instance without a null check,
 * so a room must exist before they run.
 */
package com.pelvano.libs.im.messaging;

import android.graphics.Matrix;
import android.graphics.Point;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.android.mc.comp.toast.CustomToast;
import com.android.mc.config.AppInfo;
import com.android.mc.config.Colors;
import com.android.mc.config.ResourceUtils;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.pelvano.json.JsonUtils;
import com.pelvano.event.BroadcastActions;
import com.pelvano.event.EventBusHelper;
import com.pelvano.event.KeyValue;
import com.pelvano.libs.android.R;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.draws.DrawBoard;
import com.pelvano.libs.draws.shape.BoardShape;
import com.pelvano.libs.draws.shape.CursorShape;
import com.pelvano.libs.draws.shape.DrawPoint;
import com.pelvano.libs.draws.shape.DrawRegion;
import com.pelvano.libs.draws.shape.EllipseShape;
import com.pelvano.libs.draws.shape.EraserShape;
import com.pelvano.libs.draws.shape.ImageItem;
import com.pelvano.libs.draws.shape.PenShape;
import com.pelvano.libs.draws.shape.PolygonShape;
import com.pelvano.libs.draws.tool.NoopTool;
import com.pelvano.libs.im.BoardState;
import com.pelvano.libs.im.model.domain.CourwareEntity;
import com.pelvano.libs.im.model.domain.EllipseEntity;
import com.pelvano.libs.im.model.domain.EraserEntity;
import com.pelvano.libs.im.model.domain.MessageContent;
import com.pelvano.libs.im.model.domain.PageEntity;
import com.pelvano.libs.im.model.domain.PageIndexEntity;
import com.pelvano.libs.im.model.domain.PictureEntity;
import com.pelvano.libs.im.model.domain.Trail;
import com.pelvano.libs.im.model.domain.UserMessageInfo;
import com.pelvano.libs.im.model.domain.ZoomInOutEntity;
import com.pelvano.libs.im.model.enums.AuthCommand;
import com.pelvano.libs.im.model.enums.ControlCommand;
import com.pelvano.libs.im.model.enums.DomainCommand;
import com.pelvano.libs.im.model.enums.DrawCommand;
import com.pelvano.libs.im.model.enums.DrawType;
import com.pelvano.libs.im.model.enums.MessageKeys;
import com.pelvano.libs.im.model.enums.PageCommand;
import com.pelvano.libs.rooms.CloudBoard;
import com.pelvano.libs.rooms.RoomManager;
import com.pelvano.libs.rooms.RoomReleaser;
import com.pelvano.libs.roomUitl.EraserSize;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.enums.MessageTypes;
import com.pelvano.library.model.enums.RoomEventKeys;
import com.pelvano.rab.playback.PlaybackCache;

import java.text.DecimalFormat;
import java.util.Map;

public class RemoteDrawHandler {
    /**
     * Formats every outgoing coordinate and width with exactly six fractional digits, so 0.25
     * becomes "0.250000".
     */
    private static DecimalFormat df = new DecimalFormat("0.000000");

    /**
     * 接到了云白板的绘图指令
     */
    public static void onRemoteDraw(UserMessageInfo message) {
        // Stays null for an unrecognised command or for a trail with no points, and then the
        // push-and-redraw block at the end is skipped.
        BoardShape shape = null;
        Logger.log("dyc", "收到对方指令: " + message.getCommand());
        // The trail command carries both pencil and eraser strokes, told apart below by
        // content.getType().
        if (message.getCommand().equals(DrawCommand.trail.name())) {
            Logger.log("dyc", "收到对方绘图: " + message.getContent());
            Gson gson = new Gson();
            MessageContent content = gson.fromJson(message.getContent().toString(), MessageContent.class);
            Trail[] datas = content.getTrail();

            if (datas != null) {
                DrawPoint[] points = new DrawPoint[datas.length];
                for (int i = 0; i < datas.length; i++) {
                    // A coordinate that does not parse throws NumberFormatException out of this
                    // method, because nothing here catches it.
                    points[i] = new DrawPoint(Double.parseDouble(datas[i].getX()), Double.parseDouble(datas[i].getY()));
                }

                // The received width is a fraction of screen height. For example, "0.003" on a
                // 1080-pixel-high screen gives 3.24, cast to 3 px. Anything below 2 is raised to
                // 2. If the width is missing or not numeric, the exception is swallowed and width
                // stays 0.
                int width = 0;
                int brushLevel = 0;
                try {
                    width = (int) (Double.valueOf(content.getWidth()) * AppContext.screenHeight);
                    Logger.d("PenWidth", "PenWidth = " + width);
                    if (width < 2) {
                        width = 2;
                    }

                } catch (Exception ex) {

                }
                // When a widthType is present, the pixel width computed above is thrown away and
                // replaced by EraserSize.SIZES[level]. Levels 0 to 2 come from "0" to "2", and any
                // other value maps to 0. Without a widthType, brushLevel stays 0.
                if (!(content.getWidthType() == null || content.getWidthType().equals(""))) {

                    switch (content.getWidthType()) {
                        case "1":
                            brushLevel = 1;
                            break;
                        case "2":
                            brushLevel = 2;
                            break;
                        case "0":
                        default:
                            brushLevel = 0;
                    }
                    width = EraserSize.SIZES[brushLevel];
                }

                // Any type other than pencil or eraser leaves shape null, so nothing is drawn.
                if (content.getType().equals(DrawType.pencil.name())) {
                    shape = new PenShape(points, Colors.colorOfHex(content.getColor()), width);
                } else if (content.getType().equals(DrawType.eraser.name())) {
                    // Received eraser strokes are drawn 10 px wider than the width computed above.
                    shape = new EraserShape(points, width + 10);
                }
                // For the local user's own echoed stroke, the colour index is stored through
                // setTextSize and the brush level through setZoomLevel, so the local tool state
                // follows what was sent.
                if (RoomManager.instance != null) {

                    // A non-numeric user id makes Integer.parseInt throw here.
                    int userId = Integer.parseInt(message.getUserId());
                    if (userId == UserInfo.getUser().getId()) {
                        // 颜色
                        int colorInt = Colors.indexOfHex(content.getColor());
                        RoomManager.instance.setTextSize(colorInt);
                        // 粗细
                        RoomManager.instance.setZoomLevel(brushLevel);

                    }
                }

            }
        } else if (message.getCommand().equals(DrawCommand.polygon.name())) {
            Gson gs = new Gson();
            MessageContent content = gs.fromJson(message.getContent().toString(), MessageContent.class);
            Trail[] datas = content.getTrail();
            if (datas != null) {
                // For more than two points, broadcastShape appends the first point again to close
                // the polygon, so the receiver drops that last entry. A triangle sent as A,B,C,A
                // comes back as A,B,C. Two-point lines are kept whole. A one-point trail gives an
                // empty array. An empty trail makes the size -1, which throws
                // NegativeArraySizeException.
                DrawPoint[] points = new DrawPoint[(datas.length == 2) ? datas.length : datas.length - 1];
                for (int i = 0; i < datas.length; i++) {
                    if (i != datas.length - 1 || (datas.length == 2)) {
                        points[i] = new DrawPoint(Double.parseDouble(datas[i].getX()), Double.parseDouble(datas[i].getY()));
                    }
                }
                // Received polygons are drawn in opaque black at 4 px. Any colour or width in the
                // message is not read.
                shape = new PolygonShape(points, 0xff000000, 4);
            }

        } else if (message.getCommand().equals(DrawCommand.ellipse.name())) {
            Gson gs = new Gson();
            EllipseEntity entity = gs.fromJson(message.getContent().toString(), EllipseEntity.class);
            // Every ellipse field arrives as a string and is parsed with Float.valueOf. Like
            // polygons, ellipses are drawn black at 4 px.
            shape = new EllipseShape(Float.valueOf(entity.getRectX()), Float.valueOf(entity.getRectY()),
                    Float.valueOf(entity.getRectWidth()), Float.valueOf(entity.getRectHeight()), Float.valueOf(entity.getAngle()), 0xff000000, 4);
        }

        // The user's own shapes go through pushDraw. Shapes from other users go through
        // pushPageDraw, tagged with the sender's id. The redraw is skipped while
        // RoomManager.serializeEnabled is set.
        if (RoomManager.instance != null && shape != null) {

            int userId = Integer.parseInt(message.getUserId());
            if (userId == UserInfo.getUser().getId()) {
                RoomManager.instance.getCurrentBoard().pushDraw(shape);
            } else {
                // 添加到页
                RoomManager.instance.getCurrentBoard().pushPageDraw(shape, message.getUserId());
            }
            if (RoomManager.instance.getBoard() != null && !RoomManager.serializeEnabled) {
                RoomManager.instance.getBoard().redraw(true);
            }
        }

    }

    /**
     * Despite its name, this handler removes the sender's latest drawing. It first moves to the
     * page given in the message. For the local user it then calls undo on the current board; for
     * anyone else it pops that user's last page draw. Because the page is updated first,
     * getCurrentBoard returns the board after that update.
     */
    public static void onPageSwitch(UserMessageInfo message) {


        PageIndexEntity pageIndexEntity = (PageIndexEntity) JsonUtils.fromJson(message.getContent().toString(), PageIndexEntity.class);
        if (pageIndexEntity != null) {
            int page = Integer.parseInt(pageIndexEntity.getPageIndex());

            RoomManager.instance.updatePage(page);
            int userId = Integer.parseInt(message.getUserId());
            if (userId == UserInfo.getUser().getId()) {
                RoomManager.instance.getCurrentBoard().undo();
            } else {
                RoomManager.instance.getCurrentBoard().popPageDraw(message.getUserId());
            }
            RoomManager.instance.getBoard().redraw(true);


        }
    }

    /**
     * Moves to the received index plus one, so index "2" calls updatePage(3). It then pops the
     * sender's last page draw. Unlike onPageSwitch, it does this for every sender, including the
     * local user.
     */
    public static void onNextPage(UserMessageInfo message) {
        PageIndexEntity pageIndexEntity = (PageIndexEntity) JsonUtils.fromJson(message.getContent().toString(), PageIndexEntity.class);
        if (pageIndexEntity != null) {
            int page = Integer.parseInt(pageIndexEntity.getPageIndex());
            RoomManager.instance.updatePage(page + 1);

            RoomManager.instance.getCurrentBoard().popPageDraw(message.getUserId());
            RoomManager.instance.getBoard().redraw(true);

        }

    }

    /**
     * Reloads the board at the received page plus one, so page "4" reloads board 5. If the JSON
     * does not parse, nothing happens.
     */
    public static void onPageAppend(UserMessageInfo message) {


        PageEntity pageEntity = (PageEntity) JsonUtils.fromJson(message.getContent().toString(), PageEntity.class);
        if (pageEntity != null) {
            int size = Integer.parseInt(pageEntity.getPage());
            RoomManager.instance.reloadBoard(size + 1);
        }

    }

    /**
     * Expects the content to be Gson's LinkedTreeMap. A missing url, pageIndex, width or height
     * key throws NullPointerException on toString().
     */
    public static void onPictureReceived(UserMessageInfo message) {

        PictureEntity pictureEntity = new PictureEntity();

        pictureEntity.setUrl(((LinkedTreeMap) message.getContent()).get("url").toString());
        pictureEntity.setPageIndex(((LinkedTreeMap) message.getContent()).get("pageIndex").toString());
        pictureEntity.setWidth(((LinkedTreeMap) message.getContent()).get("width").toString());
        pictureEntity.setHeight(((LinkedTreeMap) message.getContent()).get("height").toString());

        if (pictureEntity != null) {
            //if pageIndex>0 ensure board
            if (Integer.parseInt(pictureEntity.getPageIndex()) > 0) {
                int currntPage = RoomManager.instance.getCurrentPage();
                RoomManager.instance.ensureBoards(currntPage);
            }

            // 收到图片，然后在当前白板贴上去
            RoomManager.instance.setDebugLogging(true);
            ImageItem item = null;
            String filePath = pictureEntity.getUrl();
            // Width and height are scaled by 1000 into the drawing region, so 0.5 x 0.75 becomes a
            // 500 x 750 region. The image becomes the current board's base draw and is also pushed
            // as a page draw for the sender.
            item = new ImageItem(RoomManager.instance, filePath, " ",
                    new DrawRegion(0, 0, (int) (Double.parseDouble(pictureEntity.getWidth()) * 1000),
                            (int) (Double.parseDouble(pictureEntity.getHeight()) * 1000)));
            CloudBoard board = RoomManager.instance.getCurrentBoard();
            board.setBaseDraw(item);
            board.pushPageDraw(item, message.getUserId());
            // The trimmed URL is queued with the point drawer, which is started straight after.
            RoomManager.instance.getPointDrawer().addUrl(filePath.trim());
            RoomManager.instance.getPointDrawer().start();
            if (!RoomManager.serializeEnabled) {
                RoomManager.instance.getBoard().redraw(true);
            }

        }

    }

    /**
     * Makes sure boards exist up to the received page plus one. reportBoardInfo runs even when the
     * JSON fails to parse.
     */
    public static void onPageInserted(UserMessageInfo message) {

        PageEntity pageEntity = (PageEntity) JsonUtils.fromJson(message.getContent().toString(), PageEntity.class);
        if (pageEntity != null) {
            int size = Integer.parseInt(pageEntity.getPage());

            RoomManager.instance.ensureBoards(size + 1);

        }
        RoomManager.instance.reportBoardInfo();
    }

    /**
     * Removes the board at the received page plus one, using the same +1 as onPageAppend and
     * onPageInserted.
     */
    public static void onPageMove(UserMessageInfo message) {

        PageEntity pageEntity = (PageEntity) JsonUtils.fromJson(message.getContent().toString(), PageEntity.class);
        if (pageEntity != null) {
            int size = Integer.parseInt(pageEntity.getPage());
            RoomManager.instance.removeBoard(size + 1);
        }

    }

    /**
     * Unlike onPageAppend, onPageInserted and onPageMove, this passes the received page to
     * updatePage without adding one.
     */
    public static void onGotoPage(UserMessageInfo message) {
        PageEntity pageEntity = (PageEntity) JsonUtils.fromJson(message.getContent().toString(), PageEntity.class);
        if (pageEntity != null) {
            int size = Integer.parseInt(pageEntity.getPage());
            Logger.d("gotoPage", "gotoPage = " + size);
            RoomManager.instance.updatePage(size);
        }
    }


    public static void onCourwareReceived(UserMessageInfo message) {
        RoomManager roomManager = RoomManager.instance;
        CourwareEntity courwareEntity = new CourwareEntity();
        try {
            // If urls arrives as a JSON list, its toString is "[a, b]". Stripping the brackets and
            // splitting on commas leaves a leading space on every URL after the first, which is
            // why addUrl below receives the trimmed value.
            String[] fileurls = ((LinkedTreeMap) message.getContent()).get("urls").toString().replace("[", "").replace("]", "").split(",");
            courwareEntity.setUrls(fileurls);
            courwareEntity.setPageIndex(((LinkedTreeMap) message.getContent()).get("pageIndex").toString());
            int maxPage = 0;
            // docId is optional. When it is absent, the entity keeps whatever default
            // CourwareEntity has.
            if (((LinkedTreeMap) message.getContent()).get("docId") != null) {
                courwareEntity.setDocId(Integer.parseInt(((LinkedTreeMap) message.getContent()).get("docId").toString()));
            }
            //切换key值
            if (!(RoomManager.baseUrl.equals(PlaybackCache.version))) {
                if (RoomManager.instance.getHistorySize() > 0) {
                    // 保存当前的history
                    RoomManager.instance.saveHistory(RoomManager.instance.getCurrentPage());
                    RoomManager.instance.resetBoards();
                }
                // 取出再存入想要加载的历史
                BoardState history = RoomManager.instance.getHistory(courwareEntity.getDocId());
                if (history != null && history.getBoards() != null) { // 需要加载历史

                    RoomManager.instance.historyKey = courwareEntity.getDocId();
                    // 恢复历史记录
                    RoomManager.instance.restoreHistory(courwareEntity.getDocId());
                    EventBusHelper.post(new KeyValue(MessageTypes.uiMessage, BroadcastActions.refreshUi));
                    return;
                }
            }

            if (courwareEntity.getUrls() != null) {


                // New boards are appended after the existing ones, and each board type is set to
                // its absolute index. With 3 existing boards and 2 URLs, the types are 3 and 4.
                int brdIndex = roomManager.getBoardCount(); // 新加的板序号从这里开始
                for (int i = 0; i < fileurls.length; i++) {
                    // 加到最后
                    ImageItem courware = new ImageItem(roomManager, fileurls[i], "正在接收课件...", new DrawRegion(0, 0, 1000, 1000));
                    CloudBoard board = new CloudBoard();
                    board.setBaseDraw(courware);
                    board.setAuthorized(true);
                    board.pushRedoDraw(courware);
                    roomManager.addBoard(board);
                    maxPage++;
                    roomManager.getPointDrawer().addUrl(fileurls[i].trim());
                    // 设置页面类型
                    board.setBoardType(brdIndex + i);
                }

                // historyKey is set to the docId before nextPage. A new history entry is saved at
                // pageIndex plus one only when no history exists yet.
                RoomManager.instance.historyKey = courwareEntity.getDocId();
                RoomManager.instance.nextPage();
                if (RoomManager.instance.getHistorySize() == 0) {
                    // 记录下新的history
                    RoomManager.instance.saveHistory(Integer.parseInt(courwareEntity.getPageIndex()) + 1);
                }

            }


            RoomManager.instance.getBoard().redraw(true);
            roomManager.getPointDrawer().refresh();
            EventBusHelper.post(new KeyValue(MessageTypes.uiMessage, BroadcastActions.refreshUi));
        } catch (Exception ex) {
            Logger.log("dyc", "解析课件失败：" + ex.getMessage());
        }


    }

    /**
     * Expects a Map whose xKey and yKey values are numeric strings. A missing key or a non-string
     * value throws here.
     */
    public static void onCursorMoved(UserMessageInfo message) {
        Map map = ((Map) message.getContent());
        DrawPoint[] points = new DrawPoint[]{new DrawPoint(Double.parseDouble((String) map.get(RoomEventKeys.xKey)),
                Double.parseDouble((String) map.get(RoomEventKeys.yKey)))};

        // Switches the local board to the pointer tool, red at width 10, before replaying the
        // remote position as a touch-down.
        RoomManager.instance.toolSettings.setColor(0xffff0000);
        RoomManager.instance.toolSettings.setWidth(10);
        RoomManager.instance.getBoard().setToucher(RoomManager.instance.toolSettings);


        if (RoomManager.instance.getBoard().getLayers() != null) {
            // Converts the received point to pixels against the first layer. Without layers, only
            // the redraw runs.
            Point[] pxPoints = DrawPoint.toPixels(points, RoomManager.instance.getBoard().getLayers()[0]);
            //到控制点

            RoomManager.instance.getBoard().getToucher().touchDown(pxPoints[0].x, pxPoints[0].y);

        }

        RoomManager.instance.getBoard().redraw(true);

    }

    public static void onZoomInOut(UserMessageInfo message) {

        ZoomInOutEntity zoomInOutEntity = (ZoomInOutEntity) JsonUtils.fromJson(message.getContent().toString(), ZoomInOutEntity.class);
        // The offsets are fractions of the first layer's size. The matrix scales first and then
        // translates, so a point p maps to p*zoom + offset. With offsetX 0.1, width 1000 and zoom
        // 2, x becomes 2x + 100. If the JSON fails to parse, zoomInOutEntity is null and this line
        // throws.
        float x = Float.parseFloat(zoomInOutEntity.getOffsetX()) * RoomManager.instance.getBoard().getLayers()[0].getWidth();
        float y = Float.parseFloat(zoomInOutEntity.getOffsetY()) * RoomManager.instance.getBoard().getLayers()[0].getHeight();
        float scaleRate = Float.parseFloat(zoomInOutEntity.getZoomRate());
        Matrix matrix = new Matrix();
        matrix.setScale(scaleRate, scaleRate);
        matrix.postTranslate(x, y);
        // The JSON content is replaced by the Matrix before the same message is posted on the
        // event bus, so subscribers receive the matrix rather than the JSON.
        message.setContent(matrix);

        EventBusHelper.post(new KeyValue(MessageTypes.messageType, message));


    }

    /**
     * 把一个笔画广播出去
     */
    public static void broadcastShape(BoardShape shape, DrawBoard board) {
        // EraserShape is tested before PenShape, so an eraser is always sent as type eraser even
        // if it is also a PenShape. Its colour is fixed to white and no widthType is sent.
        if (shape instanceof EraserShape) {
            EraserShape eraserShape = (EraserShape) shape;
            DrawPoint[] points = eraserShape.points;
            Trail[] datas = new Trail[points.length];
            for (int i = 0; i < points.length; i++) {
                DrawPoint point = points[i];
                Trail trailData = new Trail();
                String u = df.format(point.getX());
                String v = df.format(point.getY());
                trailData.setX(u);
                trailData.setY(v);
                datas[i] = trailData;
            }

            Logger.log("dyc", "wdith:" + eraserShape.width + "screenW:" + AppContext.screenHeight);
            // Converts the pixel width to a fraction of screen height, which onRemoteDraw
            // multiplies back by the receiver's own screenHeight. For example, 20 px on a 1080
            // screen gives about 0.018. The result is never sent below 0.001.
            double withd = eraserShape.width * 1000 / AppContext.screenHeight / 1000F;
            if (withd < 0.001) {
                withd = 0.001;
            }
            MessageContent messageContent = new MessageContent(datas);
            messageContent.setWidth(String.valueOf(df.format(withd)));
            messageContent.setColor("FFFFFF");
            messageContent.setType(DrawType.eraser.name());

            ImMessageSender.send(DrawCommand.trail.name(), messageContent);
        } else if (shape instanceof PenShape) {
            PenShape penShape = (PenShape) shape;
            DrawPoint[] points = penShape.points;
            Trail[] datas = new Trail[points.length];
            for (int i = 0; i < points.length; i++) {
                DrawPoint point = points[i];
                Trail trailData = new Trail();
                String u = df.format(point.getX());
                String v = df.format(point.getY());
                trailData.setX(u);
                trailData.setY(v);
                datas[i] = trailData;
            }
            MessageContent messageContent = new MessageContent(datas);
            Logger.log("dyc", "wdith:" + penShape.width + "screenW:" + AppContext.screenHeight);
            double withd = penShape.width * 1000 / AppContext.screenHeight / 1000F;
            // At a zoom level above 0 the width is halved. The same level is also sent as
            // widthType, and receivers then replace the width with EraserSize.SIZES[level].
            if (RoomManager.instance.getZoomLevel() > 0) {
                withd = withd / 2;
            }
            if (withd < 0.001) {
                withd = 0.001;
            }
            messageContent.setWidth(String.valueOf(df.format(withd)));
            // Integer.toHexString of an ARGB colour such as 0xFFFF0000 gives "ffff0000".
            // Characters 2 to 8 then keep "ff0000", dropping the alpha byte. This needs an
            // eight-digit string, which holds for any colour whose alpha is at least 0x10.
            messageContent.setColor(Integer.toHexString(penShape.color).replace("0x", "").substring(2, 8));
            messageContent.setType(DrawType.pencil.name());
            messageContent.setWidthType(RoomManager.instance.getZoomLevel() + "");
            Logger.log("dyc", "组合命令结果为：" + JsonUtils.toJson(messageContent));
            ImMessageSender.send(DrawCommand.trail.name(), messageContent);

        } else if (shape instanceof ImageItem) {
            ImageItem ii = (ImageItem) shape;
            PictureEntity data = new PictureEntity();

            // The page index sent is the current page minus one. After sending, the current tool
            // is applied again and the UI is refreshed.
            data.setWidth(df.format(ii.region.getWidth()));
            data.setHeight(df.format(ii.region.getHeight()));
            data.setPageIndex(String.valueOf(RoomManager.instance.getCurrentPage() - 1));
            data.setUrl(ii.url);
            ImMessageSender.send(DrawCommand.picture.name(), data);
            applyCurrentTool();
            EventBusHelper.post(new KeyValue(MessageTypes.uiMessage, BroadcastActions.refreshUi));

        } else if (shape instanceof CursorShape) {


            // Each point overwrites the same two keys, so only the last point of the cursor shape
            // is sent.
            Map map = new ArrayMap();
            CursorShape shapes = (CursorShape) shape;
            for (DrawPoint p : shapes.points) {
                map.put(RoomEventKeys.xKey, p.getX() + "");
                map.put(RoomEventKeys.yKey, p.getY() + "");
            }
            ImMessageSender.send(ControlCommand.cursor.name(), map);
        } else if (shape instanceof PolygonShape) {
            PolygonShape polygonShape = (PolygonShape) shape;
            DrawPoint[] points = polygonShape.points;
            DrawPoint[] points2;
            // Polygons with more than two points get one extra slot, filled below with the first
            // point. A triangle A,B,C is sent as A,B,C,A, and onRemoteDraw drops that closing
            // point again.
            if (points.length == 2) {
                points2 = new DrawPoint[points.length];
            } else {
                points2 = new DrawPoint[points.length + 1];
            }


            Trail[] datas = new Trail[points2.length];
            for (int i = 0; i < points2.length; i++) {

                DrawPoint point;
                // 多于两个点时闭合多边形，最后一个点回到起点
                if (i == points.length && points.length > 2) {
                    point = points[0];
                } else {

                    point = points[i];
                }

                Trail trailData = new Trail();
                String u = df.format(point.getX());
                String v = df.format(point.getY());
                trailData.setX(u);
                trailData.setY(v);
                datas[i] = trailData;
            }
            MessageContent messageContent = new MessageContent(datas);
            Logger.log("dyc", "wdith:" + polygonShape.width + "screenW:" + AppContext.screenHeight);
            double withd = polygonShape.width * 1000 / AppContext.screenHeight / 1000F;
            if (RoomManager.instance.getZoomLevel() > 0) {
                withd = withd / 2;
            }
            if (withd < 0.001) {
                withd = 0.001;
            }
            messageContent.setWidth(String.valueOf(df.format(withd)));
            // The colour is always sent as black, and no type or widthType is set for polygons.
            messageContent.setColor("000000");

            ImMessageSender.send(DrawCommand.polygon.name(), messageContent);
        } else if (shape instanceof EllipseShape) {
            EllipseShape ellipseShape = (EllipseShape) shape;
            EllipseEntity ellipseEntity = new EllipseEntity();
            // Fields are turned into strings by concatenation, which matches the Float.valueOf
            // parsing in onRemoteDraw.
            ellipseEntity.setRectX(ellipseShape.rectX + "");
            ellipseEntity.setRectY(ellipseShape.rectY + "");
            ellipseEntity.setRectWidth(ellipseShape.rectWidth + "");
            ellipseEntity.setRectHeight(ellipseShape.rectHeight + "");
            ellipseEntity.setAngle(ellipseShape.angle + "");
            ellipseEntity.setColor("000000");
            double withd = ellipseShape.width * 1000 / AppContext.screenHeight / 1000F;
            if (RoomManager.instance.getZoomLevel() > 0) {
                withd = withd / 2;
            }
            if (withd < 0.001) {
                withd = 0.001;
            }
            ellipseEntity.setWidth(String.valueOf(df.format(withd)));
            ImMessageSender.send(DrawCommand.ellipse.name(), ellipseEntity);

        }


    }

    /**
     * Undo is sent only when tryUndo succeeds on the current board. Redo is sent without changing
     * the local board. Any other cmd only triggers the redraw.
     */
    public static void sendUndoRedo(String cmd, int page) {
        Map args = new ArrayMap();
        args.put(MessageKeys.page, String.valueOf(page));

        if (cmd.equals(DrawCommand.undo.name())) {
            if (RoomManager.instance.getCurrentBoard().tryUndo()) {
                ImMessageSender.send(DrawCommand.undo.name(), args);
            }
        } else if (cmd.equals(DrawCommand.redo.name())) {
            ImMessageSender.send(DrawCommand.redo.name(), args);
        }
        RoomManager.instance.getBoard().redraw(true);

    }

    /**
     * cmd is not read. This always sends a gotoPage with judge "0" to the auth domain.
     */
    public static void sendAuthGotoPage(String cmd) {
        Map args = new ArrayMap();
        args.put(MessageKeys.judge, "0");
        ImMessageSender.sendToDomain(AuthCommand.gotoPage.name(), args, DomainCommand.auth.name());
    }

    /**
     * cmd is not read. This sends control with judge "0", whereas sendAuthCommand sends control
     * with judge "1".
     */
    public static void sendAuthControl(String cmd, String userId) {

        Map args = new ArrayMap();
        args.put(MessageKeys.targetUserId, userId);
        args.put(MessageKeys.judge, "0");
        ImMessageSender.send(AuthCommand.control.name(), args);
    }

    /**
     * 发送权限指令
     */
    public static void sendAuthCommand(String cmd, String... parms) {
        // parms[0] must hold the target user id; empty varargs throw
        // ArrayIndexOutOfBoundsException. The optional parms[1] sets judge only for gotoPage and
        // enterRoom. exit and finishResp read parms[1] directly, so they need two arguments. Only
        // gotoPage goes through sendToDomain, and an unknown cmd sends nothing.
        Map args = new ArrayMap();//judge , targetUserId

        String userId = parms[0];
        String judge = "0";
        if (parms.length > 1) {
            judge = parms[1];
        }
        args.put(MessageKeys.targetUserId, userId);

        if (cmd.equals(AuthCommand.control.name())) {
            args.put(MessageKeys.judge, "1");
            ImMessageSender.send(AuthCommand.control.name(), args);
        } else if (cmd.equals(AuthCommand.gotoPageRequest.name())) {
            args.put(MessageKeys.judge, "0");
            ImMessageSender.send(AuthCommand.gotoPageRequest.name(), args);
        } else if (cmd.equals(AuthCommand.gotoPage.name())) {
            args.put(MessageKeys.judge, judge);
            ImMessageSender.sendToDomain(AuthCommand.gotoPage.name(), args, DomainCommand.auth.name());

        } else if (cmd.equals(AuthCommand.exitRequest.name())) {
            args.put(MessageKeys.judge, "0");
            ImMessageSender.send(AuthCommand.exitRequest.name(), args);
        } else if (cmd.equals(AuthCommand.exit.name())) {
            args.put(MessageKeys.judge, parms[1]);
            ImMessageSender.send(AuthCommand.exit.name(), args);


        } else if (cmd.equals(AuthCommand.finishResp.name())) {
            args.put(MessageKeys.judge, parms[1]);
            ImMessageSender.send(AuthCommand.finishResp.name(), args);
        } else if (cmd.equals(AuthCommand.finishReq.name())) {
            args.put(MessageKeys.judge, "0");
            ImMessageSender.send(AuthCommand.finishReq.name(), args);
        } else if (cmd.equals(AuthCommand.enterRoomRequest.name())) {
            args.put(MessageKeys.judge, "0");
            ImMessageSender.send(AuthCommand.enterRoomRequest.name(), args);
        } else if (cmd.equals(AuthCommand.enterRoom.name())) {
            args.put(MessageKeys.judge, judge);
            ImMessageSender.send(AuthCommand.enterRoom.name(), args);
        }
    }

    /**
     * Passes parms through unchanged. For the cursor command, the local default pen is selected
     * before sending.
     */
    public static void sendControlCommand(String cmd, Object parms) {
        Map args = new ArrayMap();
        if (cmd.equals(ControlCommand.magicface.name())) {//表情
            ImMessageSender.send(ControlCommand.magicface.name(), parms);
        } else if (cmd.equals(ControlCommand.zoomInOut.name())) {  //缩放
            ImMessageSender.send(ControlCommand.zoomInOut.name(), parms);
        } else if (cmd.equals(ControlCommand.cursor.name())) { //教鞭
            useDefaultPen();
            ImMessageSender.send(ControlCommand.cursor.name(), parms);
        }
    }


    /**
     * In debug mode the board gets a NoopTool and the brush setting is not read. Otherwise the
     * brush size picks an eraser or a pen colour. A value matching none of the branches leaves the
     * toucher unchanged.
     */
    public static void applyCurrentTool() {
        if (AppInfo.debugMode) {
            RoomManager.instance.getBoard().setToucher(new NoopTool());
            return;
        }
        if (RoomManager.instance.getBrushSize() == EraserSize.BIG_ERASER) {
            useEraser(EraserEntity.BigEraser);
        } else if (RoomManager.instance.getBrushSize() == EraserSize.SMALL_ERASER) {
            useEraser(EraserEntity.SmallEraser);
        } else if (RoomManager.instance.getBrushSize() == EraserSize.DEFAULT_PEN) {
            useDefaultPen();
        } else if (RoomManager.instance.getBrushSize() == EraserSize.BLACK) {
            usePenColor(0xFF000000);
        } else if (RoomManager.instance.getBrushSize() == EraserSize.BLUE) {
            usePenColor(0xFF363AEE);
        } else if (RoomManager.instance.getBrushSize() == EraserSize.GREEN) {
            usePenColor(0xFF84C000);
        } else if (RoomManager.instance.getBrushSize() == EraserSize.YELLOW) {
            usePenColor(0xFFFFD800);
        } else if (RoomManager.instance.getBrushSize() == EraserSize.MAGENTA) {
            usePenColor(0xFFFF00ff);  //粉红
        } else if (RoomManager.instance.getBrushSize() == EraserSize.GRAY) {
            usePenColor(0xFFAAAAAA);
        } else if (RoomManager.instance.getBrushSize() == EraserSize.RED) {
            usePenColor(0xFFff0000);
        } else if (RoomManager.instance.getBrushSize() == EraserSize.CYAN_BLUE) {
            usePenColor(0xFF00AEEF);
        }
    }


    /**
     * 使用选择工具
     */
    public static void useSelectTool() {
        // Selection is handled by the toucher object held in RoomManager.instance.toucher.
        RoomManager.instance.getBoard().setToucher(RoomManager.instance.toucher);
    }

    /**
     * 使用移动画布工具
     */
    public static void useMoveTool() {
        // Canvas moving is handled by RoomManager.instance.userLayer, set as the board's toucher.
        RoomManager.instance.getBoard().setToucher(RoomManager.instance.userLayer);
    }

    /**
     * 切换画笔颜色
     */
    public static void usePenColor(int penColor) {
        // The pen toucher is set first, and then the ARGB colour is stored through setLineAlpha.
        RoomManager.instance.getBoard().setToucher(RoomManager.instance.penSettings);
        RoomManager.instance.setLineAlpha(penColor);
    }

    /**
     * 切换成橡皮
     */
    public static void useEraser(int size) {


        // The eraser uses the zoomer toucher with the requested size, and white 0xFFFFFFFF is
        // stored through setLineAlpha.
        RoomManager.instance.getBoard().setToucher(RoomManager.instance.zoomer);
        RoomManager.instance.zoomer.setSize(size);
        RoomManager.instance.setLineAlpha(0xFFFFFFFF);
    }

    /**
     * 使用默认画笔工具
     */
    public static void useDefaultPen() {

        // Does nothing while serializeEnabled is set. Otherwise it uses the same red, width-10
        // settings as onCursorMoved, and sets the toucher only if a board exists.
        if (!RoomManager.serializeEnabled) {
            RoomManager.instance.toolSettings.setColor(0xffff0000);
            RoomManager.instance.toolSettings.setWidth(10);
            if (RoomManager.instance.getBoard() != null) {
                RoomManager.instance.getBoard().setToucher(RoomManager.instance.toolSettings);
            }
        }
    }

    /**
     * Only the clear command does work here. It reloads board page+1 locally before sending the
     * page number. The UI message is posted with an empty payload for every cmd.
     */
    public static void sendClearPage(String cmd, int page) {
        Map args = new ArrayMap();

        if (cmd.equals(DrawCommand.clear.name())) {
            args.put("page", (String.valueOf(page)));
            RoomManager.instance.reloadBoard(page + 1);
            ImMessageSender.send(DrawCommand.clear.name(), args);
        }
        EventBusHelper.post(new KeyValue(MessageTypes.uiMessage, ""));
    }

    /**
     * The index sent is always page minus one, while local changes use page+1 for insert and page
     * for delete and goto. Inserting at page 3 sends index "2" and calls addBoardAt(4). The point
     * drawer refresh runs for every cmd.
     */
    public static void sendPageCommand(String cmd, int page) {

        Map args = new ArrayMap();
        if (cmd.equals(PageCommand.insert.name())) {
            args.put(MessageKeys.index, (String.valueOf(page - 1)));
            RoomManager.instance.addBoardAt(page + 1);
            ImMessageSender.send(PageCommand.insert.name(), args);
            EventBusHelper.post(new KeyValue(MessageTypes.uiMessage, PageCommand.insert.name()));

            RoomManager.instance.reportBoardInfo();
        } else if (cmd.equals(PageCommand.delete.name())) {
            args.put(MessageKeys.index, (String.valueOf(page - 1)));
            RoomManager.instance.removeBoard(page);
            ImMessageSender.send(PageCommand.delete.name(), args);
            EventBusHelper.post(new KeyValue(MessageTypes.uiMessage, PageCommand.delete.name()));
        } else if (cmd.equals(PageCommand.gotoPage.name())) {
            args.put(MessageKeys.index, (String.valueOf(page - 1)));
            RoomManager.instance.goToPage(page);
            ImMessageSender.send(PageCommand.gotoPage.name(), args);
            EventBusHelper.post(new KeyValue(MessageTypes.uiMessage, PageCommand.gotoPage.name()));
        }


        RoomManager.instance.getPointDrawer().refresh();
    }


    /**
     * Sends the page minus one together with the URLs and count, then calls
     * sendPageCommand(gotoPage, page), which refreshes the point drawer before the refresh that
     * follows here.
     */
    public static void sendCourware(int page, int count, Object[] coursewares) {
        Map args = new ArrayMap();

        args.put(MessageKeys.page, ("" + (page - 1)));
        args.put(MessageKeys.urls, coursewares);
        args.put(MessageKeys.count, ("" + count));

        ImMessageSender.send(DrawCommand.courware.name(), args);

        sendPageCommand(PageCommand.gotoPage.name(), page);
        RoomManager.instance.getPointDrawer().refresh();
        RoomManager.instance.reportBoardInfo();

    }

    /**
     * The page argument is not read. pageIndex is sent as given, and width and height are sent as
     * integer strings.
     */
    public static void sendPicture(String url, int width, int height, int page, int pageIndex) {


        Map args = new ArrayMap();

        args.put(MessageKeys.page, ("" + pageIndex));
        args.put(MessageKeys.url, url);
        args.put(MessageKeys.width, ("" + width));
        args.put(MessageKeys.height, ("" + height));
        ImMessageSender.send(DrawCommand.picture.name(), args);


    }

    /**
     * The upload gets screenHeight before screenWidth. On failure, the error is logged, a toast
     * shows the message and the progress is hidden. Only the failure path hides the progress here.
     */
    public static void uploadImage(String filePath, int pageIndex) {
        try {
            applyCurrentTool();
            RoomReleaser.showProgress(R.drawable.test_upload_image, ResourceUtils.getString(R.string.test_upload_image_text));
            RoomManager.instance.getFrameDrawer().upload(filePath, AppContext.screenHeight, AppContext.screenWidth, pageIndex);
        } catch (Exception ex) {
            Logger.d("dyc", "图片上传失败：" + ex.getMessage());
            CustomToast.makeText(AppContext.context, "上传图片失败 图片太大;" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            RoomReleaser.hideProgress();
        }
    }


}
