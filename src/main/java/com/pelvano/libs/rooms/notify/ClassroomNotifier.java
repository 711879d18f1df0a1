/*
 * Sends classroom events to the other side. Each public notify method logs a line tagged yimi.libs
 * and then calls the matching protected hook, which a subclass implements to deliver the event.
 * notifyMessage passes its arguments through without logging. notifyListUpdate is an empty hook a
 * subclass may override for lists of T. Because callers use only the notify methods, the logging
 * stays here while each subclass supplies its own delivery.
 */
package com.pelvano.libs.rooms.notify;

import com.pelvano.library.core.Logger;
import com.pelvano.libs.draws.DrawBoard;
import com.pelvano.libs.draws.shapes.BoardShape;

import java.util.List;

/**
 * 教室通知者基类
 * @param <T>
 */
public abstract class ClassroomNotifier<T> {

	/**
	 * 已经进入，具体通知由子类的onEntered实现
	 */
	public void notifyEntered() {
		Logger.log("yimi.libs", "[告知对方]我已进入 ...");
		onEntered();
	}

	/**
	 * 通知消息，具体通知由子类的onMessage实现
	 * @param type 通知类型
	 * @param data 通知的数据
	 */
	public void notifyMessage(String type, Object data) {
		onMessage(type, data);
	}

	/**
	 * 已经进入，可以开始握手
	 * 具体通知由子类的onHandshake实现
	 */
	public void notifyHandshake() {
		Logger.log("yimi.libs", "[告知对方]可以握手 ...");
		onHandshake();
	}
	
	/**
	 * 绘图
	 * 具体通知由子类的onDrawn实现
	 * @param shape  图形
	 * @param remoteRoom 画板
	 */
	public void notifyDraw(BoardShape shape, DrawBoard remoteRoom) { 
		// Builds the log text from shape.getClass(), so a null shape throws here before onDrawn
		// runs.
		Logger.log("yimi.libs", "[告知对方]绘制[图形]" + shape.getClass().getSimpleName() + " ..." + remoteRoom);
		onDrawn(shape, remoteRoom);
	}

	/**
	 * 更改当前颜色
	 * 具体通知由子类的onColorChanged实现
	 * @param color  更改后的颜色
	 */
	public void notifyColor(int color) {
		Logger.log("yimi.libs", "[告知对方]更改颜色 ...");
		onColorChanged(color);
	}

	/**
	 * 撤销操作
	 * 具体通知由子类的onUndo实现
	 */
	public void notifyUndo() {
		Logger.log("yimi.libs", "[告知对方]撤销操作 ...");
		onUndo();
	}

	/**
	 * 授权或取消授权
	 * @param isValid:授权或者取消授权
	 * @param targetRoom：被授权的对象
	 */
	public void notifyAuthorize(boolean isValid, String targetRoom) {
		// One hook covers both granting and revoking. isValid only picks the log text here and is
		// passed through so the subclass can act on it.
		Logger.log("yimi.libs", isValid ? "[告知对方]授权 ..." : "[告知对方]取消授权 ...");
		onAuthorized(isValid, targetRoom);
	}

	/**
	 * 发送退出通知，具体通知由子类的onExit实现
	 */
	public void notifyExit() {
		Logger.log("yimi.libs", "[告知对方]我已退出 ...");
		onExit();
	}

	/**
	 * 发送课程结束通知，具体通知由子类的onLessonEnded实现
	 */
	public void notifyLessonEnd() {
		Logger.log("yimi.libs", "[告知对方]我已退出，课程结束 ...");
		onLessonEnded();
	}

	/**
	 * 通知添加画板
	 * @param index 画板序号
	 */
	public void notifyBoardAdded(int index) {
		Logger.log("yimi.libs", "[告知对方]增加画板 ...");
		onBoardAdded(index);
	}

	/**
	 * 通知删除画板
	 * @param index 画板序号
	 */
	public void notifyBoardRemoved(int index) {
		Logger.log("yimi.libs", "[告知对方]移除画板 ...");
		onBoardRemoved(index);
	}

	/**
	 * Varargs, so urls may be empty. The array goes unchanged to onImagesAdded along with the
	 * page.
	 */
	public void notifyImagesAdded(int appPage, String...urls) {
		Logger.log("yimi.libs", "[告知对方]批量增加图片...");
		onImagesAdded(appPage, urls);
	}

	public void notifyMoveToBoard(int page) {
		Logger.log("yimi.libs", "[告知对方]移至画板 ...");
		onMovedToBoard(page);
	}

	/**
	 * 清空云教室
	 */
	public void notifyClear() {
		Logger.log("yimi.libs", "[告知对方]清空云教室");
		onClassroomCleared();
	}

	/**
	 * 开始无声教室
	 */
	public void notifySilentClassroom() {
		Logger.log("yimi.libs", "[告知对方]开始无声教室");
		onSilentStarted();
	}

	/**
	 * 禁止进入教室
	 */
	public void notifyEntryForbidden() {
		Logger.log("yimi.libs", "[告知附属学生]禁止进入教室");
		onEntryForbidden();
	}

	/**
	 * Does nothing by default. A subclass may override it, unlike the abstract hooks, which every
	 * subclass must implement.
	 */
	protected void notifyListUpdate(String eventName, List<T> roomInfos) {
	}

	protected abstract void onEntered();

	protected abstract void onMessage(String eventName, Object data);

	protected abstract void onHandshake();

	/**
	 *抽象方法
	 */
	protected abstract void onDrawn(BoardShape shape, DrawBoard remoteRoom);
	protected abstract void onColorChanged(int color);
	protected abstract void onUndo();
	protected abstract void onAuthorized(boolean isValid, String targetRoom);
	protected abstract void onExit();
	protected abstract void onLessonEnded();
	/**
	 * notifyBoardAdded and notifyBoardRemoved pass their board index to these hooks as page.
	 */
	protected abstract void onBoardAdded(int page);
	protected abstract void onBoardRemoved(int page);
	protected abstract void onMovedToBoard(int page);
	protected abstract void onClassroomCleared();
	protected abstract void onSilentStarted();
	protected abstract void onEntryForbidden();

	protected abstract void onImagesAdded(int cur, String... urls);
}
