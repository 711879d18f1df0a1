/*
 * Holds one board's drawing history. Each shape goes onto a history stack and into one of the two
 * DrawQueue entries in tools, chosen by its toolIndex, and undo or removal takes it out of both.
 * Local shapes use undoStack and redoStack, while page shapes use per-id stacks in pageStacks that
 * share the same tools array. broadcastDraw records a shape and then sends it unless recording is
 * on and the message cache has started.
 */
package com.pelvano.libs.rooms;

import android.util.Log;

import com.pelvano.libs.draws.DrawQueue;
import com.pelvano.libs.draws.DrawQueueImpl;
import com.pelvano.libs.draws.shape.BoardShape;
import com.pelvano.libs.draws.shape.CursorShape;
import com.pelvano.libs.draws.shape.ImageItem;
import com.pelvano.libs.im.message.MessageCache;
import com.pelvano.libs.im.messaging.RemoteDrawHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class CloudBoard {

    int boardType;
    private String boardId;
    private boolean authorized = false;
    // 用于保存的记录--最后第一笔为背景图片
    private final DrawStatus undoStack = new DrawStatus();
    // 删除某一步的撤销关键
    private final DrawStatus redoStack = new DrawStatus();

    private final List<DrawStatus> drawStacks = new ArrayList<DrawStatus>();

    private final HashMap<String, DrawStatus> pageStacks = new HashMap<String, DrawStatus>();
    /**
     * Filled on demand by getPageTools. The page push and pop methods use tools instead of these
     * arrays.
     */
    private final HashMap<String, DrawQueue[]> pageTools = new HashMap<String, DrawQueue[]>();

    private ImageItem baseDraw;
    private String peerId;
    // 当前页面的ID
    private String pageId;

    /**
     * There are exactly two queues, so every shape's toolIndex must be 0 or 1, or the array access
     * throws.
     */
    private DrawQueue[] tools = new DrawQueue[]{new DrawQueueImpl(),
            new DrawQueueImpl()};

    public int getBoardType() {
        return boardType;
    }

    public void setBoardType(int boardType) {
        this.boardType = boardType;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public boolean getAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public ImageItem getBaseDraw() {
        return baseDraw;
    }

    public void setBaseDraw(ImageItem baseDraw) {
        this.baseDraw = baseDraw;
    }

    public String getPeerId() {
        return peerId;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public void setPageId(String id) {
        this.pageId = id;
    }

    public String getPageId() {
        return pageId;
    }

    public void clearDrawStacks() {
        undoStack.clear();
        redoStack.clear();
    }

    public void broadcastDraw(BoardShape b) {
        // Cursor shapes are sent but never enter the history, so undo cannot remove them.
        if (!(b instanceof CursorShape)) {
            pushDraw(b);
        }

        if (RoomManager.isRecording && !MessageCache.isNotStarted()) {
            Log.e("dyc", "自己在教室，不发送远程命令！");
        } else {
            // Sends with RoomManager.instance's board, which is not necessarily this one, and
            // needs that instance to be non-null.
            RemoteDrawHandler.broadcastShape(b, RoomManager.instance.getBoard());
        }
    }

    /**
     * 由本地操作推入线条，需要广播给对方的 或者是本地绘制
     */
    public void pushDraw(BoardShape b) {

        // The same object sits in both the stack and its queue, because undo pops it from the
        // stack and removes that object from the queue.
        undoStack.push(b);
        getTools()[b.toolIndex].add(b);
    }

    // 重做时使用
    public void pushRedoDraw(BoardShape b) {
        // Unlike redo, this also adds the shape to its queue, so it stays drawn while it sits on
        // redoStack.
        redoStack.push(b);
        getTools()[b.toolIndex].add(b);
    }

    // 删除某一步的撤销关键
    public void removeDraw(BoardShape b) {
        // Only the first equal entry is dropped. If the shape is not on the stack, the stack stays
        // as it is, but the queue removal still runs.
        undoStack.remove(b);
        getTools()[b.toolIndex].remove(b);
    }

    public void removeRedoDraw(BoardShape b) {
        redoStack.remove(b);
        getTools()[b.toolIndex].remove(b);
    }

    public boolean tryUndo() {
        if (undoStack.size() == 0) {
            return false;
        }
        // A lone entry with tool 0 is never undone. [image] returns false, while [image, stroke]
        // pops the stroke and returns true.
        if (undoStack.size() == 1 && undoStack.peek().toolIndex == 0) {
            return false;
        } else {

            BoardShape b = undoStack.pop();
            getTools()[b.toolIndex].remove(b);
            return true;
        }

    }

    public void undo() {
        if (undoStack.size() == 0) {
            return;
        }
        if (undoStack.size() == 1 && undoStack.peek().toolIndex == 0) {
            return;
        } else {

            BoardShape b = undoStack.pop();
            getTools()[b.toolIndex].remove(b);

        }

    }

    /**
     * 从重做栈弹出最后一笔，并从绘制队列中移除
     */

    public void redo() {
        if (redoStack.size() == 0) {
            return;
        }
        if (redoStack.size() == 1 && redoStack.peek().toolIndex == 0) {
            return;
        } else {

            // The popped shape leaves both redoStack and its queue and is not pushed onto
            // undoStack, so it is gone.
            BoardShape b = redoStack.pop();
            getTools()[b.toolIndex].remove(b);
        }

    }

    public int getUndoCount() {
        return undoStack.size();
    }

    public int getRedoCount() {
        return redoStack.size();
    }

    public DrawQueue[] getTools() {
        return tools;
    }

    /**
     * 本地和远端的所有动作。
     *
     **/

    public void addPageDraw(BoardShape b, String pageId) {
        pushPageDraw(b, pageId);
    }

    public void pushPageDraw(BoardShape b, String pageId) {
        getPageStack(pageId).push(b);
        getTools()[b.toolIndex].add(b);
    }

    public void replacePageDraw(BoardShape b, String pageId) {
        // pageId is not used and no stack changes. The shape is only taken out of its queue and
        // added back.
        getTools()[b.toolIndex].remove(b);
        getTools()[b.toolIndex].add(b);
    }

    public void undoPageDraw(String pageId) {
        popPageDraw(pageId);
    }

    public void popPageDraw(String pageId) {
        DrawStatus stack = getPageStack(pageId);
        if (stack.size() == 0) {
            return;
        }
        // Uses the same lone tool-0 guard as tryUndo, applied to the page's own stack.
        if (stack.size() == 1 && stack.peek().toolIndex == 0) {
            return;
        } else {

            BoardShape b = getPageStack(pageId).pop();
            getTools()[b.toolIndex].remove(b);
        }
    }

    public DrawStatus getPageStack(String pageId) {
        DrawStatus stack = pageStacks.get(pageId);
        // Creates and stores an empty stack on first lookup, so no id, not even null, which
        // HashMap accepts, ever gets null back.
        if (stack == null) {
            stack = new DrawStatus();
            pageStacks.put(pageId, stack);
        }

        return stack;
    }

    public DrawQueue[] getPageTools(String pageId) {
        DrawQueue[] tool = pageTools.get(pageId);
        if (tool == null) {

            tool = new DrawQueue[]{new DrawQueueImpl(), new DrawQueueImpl()};
            pageTools.put(pageId, tool);
        }
        return tool;
    }

    /**
     * 清除非背景绘制
     */
    public void removeNonBaseDraws() {
        // 清除undoStack中不是背景绘制
        for (int i = undoStack.size() - 1; i >= 0; i--) {
            // Walking from the top down keeps the indexes still to be visited valid after each
            // remove(i).
            if (!(undoStack.get(i) instanceof ImageItem)) {
                BoardShape b = undoStack.remove(i);
                getTools()[b.toolIndex].remove(b);
            }
        }
        // 清除redoStack中不是背景绘制
        for (int i = redoStack.size() - 1; i >= 0; i--) {
            if (!(redoStack.get(i) instanceof ImageItem)) {
                // The shape is removed only from redoStack, so a copy that pushRedoDraw put in a
                // queue stays drawn.
                redoStack.remove(i);
            }
        }
    }

    static class DrawStatus extends Stack<BoardShape> {

        public void deserialize(String value) {
        }

        public String serialize() {
            return null;
        }

        /**
         * Stack is Serializable, hence the version id. As a Vector, its methods are synchronized.
         */
        private static final long serialVersionUID = 1L;

    }

}
