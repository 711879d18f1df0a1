/*
 * Adapts the UCS SDK's static connection, call and message services to the BaseIMFactory,
 * BasePhone and BaseMessager abstractions. An init method first registers a connection listener
 * that reports to the caller's success or failure consumer. It then creates a phone with its
 * call-state listener, replaces the process-wide message listener with a new messager, and
 * initialises the SDK and connects with the given user name and password. SDK call callbacks pass
 * through YunZhiXunPhoneListener into the phone's events, while message callbacks land directly on
 * the messager, which fires its own events. getPhone and getMessager need an init call first, and
 * uninit clears the listeners and shuts the SDK down.
 */
package com.pelvano.libs.im;

import android.content.Context;
import android.util.Log;

import com.pelvano.libs.android.Consumer;
import com.yzx.api.CallType;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSMessage;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.CallStateListener;
import com.yzx.listenerInterface.ConnectionListener;
import com.yzx.listenerInterface.MessageListener;
import com.yzx.listenerInterface.UcsReason;
import com.yzx.tcp.packet.UcsMessage;

import java.util.ArrayList;

class UcpaasFactory extends BaseIMFactory {
	/**
	 * Both fields are set by either init method and stay null until then, which is what
	 * getMessager and getPhone check.
	 */
	private YunZhiXunMessager messager;
	private YunZhiXunPhone phone;

	@Override
	public void initPhone(final Context context, final Consumer<String> onSucc,
			final Consumer<String> onFail, String ucUserName, String ucPassword,
			int lessonId) {
		Log.i("yimi.libs", "连接云教室[账户]" + ucUserName + " ...");
		// Clearing before adding leaves a single connection listener, so a repeated init does not
		// also report success or failure to earlier callers.
		UCSService.getConnectionListener().clear();
		UCSService.addConnectionListener(new ConnectionListener() {

			@Override
			public void onConnectionSuccessful() {
				Log.i("yimi.libs", "连接云教室成功");
				onSucc.accept("连接云教室成功");
			}

			@Override
			public void onConnectionFailed(UcsReason message) {
				String msg = "连接云教室失败（连接失败或对方已退出）: " + message.getMsg();
				Log.i("yimi.libs", msg);
				onFail.accept(msg);
			}
		});

		// Each init creates a fresh phone, and the call listener holds this instance, so SDK call
		// callbacks fire events on the object getPhone returns after this call.
		phone = new YunZhiXunPhone(ucUserName);
		YunZhiXunPhoneListener cl = new YunZhiXunPhoneListener(phone);
		UCSCall.getCallStateListener().clear();
		UCSCall.addCallStateListener(cl);

		messager = new YunZhiXunMessager(ucUserName);
		// currentMessager is static, so the previous messager is unregistered even when another
		// factory instance created it; without this, one received message would fire on both
		// messagers.
		if(YunZhiXunMessager.currentMessager != null)UCSMessage.removeMessageListener(YunZhiXunMessager.currentMessager);
		YunZhiXunMessager.currentMessager = messager;
		UCSMessage.addMessageListener(messager);

		UCSService.init(context, false);
		// Type 10 is the type innerSend uses for outgoing messages.
		UCSMessage.addMessageType(10);
		UCSMessage.addMessageType(20);
		UCSService.connect("https://im.ucpaas.com", "8887", "YOUR_ACCOUNT_SID",
				"YOUR_ACCOUNT_TOKEN", ucUserName, ucPassword);
	}

	/**
	 * Performs exactly the same steps as initPhone, so either method prepares both getPhone and
	 * getMessager.
	 */
	@Override
	public void initMessager(final Context context, final Consumer<String> onSucc,
			final Consumer<String> onFail, String ucUserName, String ucPassword,
			int lessonId, boolean isReconnect) {
		Log.i("yimi.libs", "连接云教室[账户]" + ucUserName + " ...");
		UCSService.getConnectionListener().clear();
		UCSService.addConnectionListener(new ConnectionListener() {

			@Override
			public void onConnectionSuccessful() {
				Log.i("yimi.libs", "连接云教室成功");
				onSucc.accept("连接云教室成功");
			}

			@Override
			public void onConnectionFailed(UcsReason message) {
				String msg = "连接云教室失败（连接失败或对方已退出）: " + message.getMsg();
				Log.i("yimi.libs", msg);
				onFail.accept(msg);
			}
		});

		phone = new YunZhiXunPhone(ucUserName);
		YunZhiXunPhoneListener cl = new YunZhiXunPhoneListener(phone);
		UCSCall.getCallStateListener().clear();
		UCSCall.addCallStateListener(cl);

		messager = new YunZhiXunMessager(ucUserName);
		if(YunZhiXunMessager.currentMessager != null)UCSMessage.removeMessageListener(YunZhiXunMessager.currentMessager);
		YunZhiXunMessager.currentMessager = messager;
		UCSMessage.addMessageListener(messager);

		UCSService.init(context, false);
		UCSMessage.addMessageType(10);
		UCSMessage.addMessageType(20);
		UCSService.connect("https://im.ucpaas.com", "8887", "YOUR_ACCOUNT_SID",
				"YOUR_ACCOUNT_TOKEN", ucUserName, ucPassword);
	}

	@Override
	public BaseMessager getMessager() {
		// Throws until initPhone or initMessager has run on this instance.
		if(this.messager == null)throw new RuntimeException("Must call BaseContactFactory.init() before call getMessager()");
		return this.messager;
	}

	@Override
	public BasePhone getPhone() {
		if(this.phone == null)throw new RuntimeException("Must call BaseContactFactory.init() before call getPhone()");
		return this.phone;
	}

	@Override
	public void reconnectYiMiMessage(String ucUserName, String ucPassword, int lessonId) {
	}

	/**
	 * Clears the connection and call listeners and unregisters the current messager; the phone and
	 * messager fields keep their objects.
	 */
	@Override
	public void uninit(Context context) {
		Log.i("yimi.libs", "销毁已有云教室");
		UCSService.getConnectionListener().clear();
		UCSCall.getCallStateListener().clear();
		if(YunZhiXunMessager.currentMessager != null)UCSMessage.removeMessageListener(YunZhiXunMessager.currentMessager);
		// Any exception from UCSService.uninit is caught and dropped, so uninit returns normally
		// even if the SDK shutdown throws.
		try {
			UCSService.uninit(context);
		} catch (Exception e) {
		}
	}

	/**
	 * Each method forwards to the static UCSCall API, so it acts on the SDK's single call state
	 * rather than on state held in this object.
	 */
	public static class YunZhiXunPhone extends BasePhone {
		protected YunZhiXunPhone(String fromUserName) {
			super(fromUserName);
		}

		public void call(Context context, String toUserName) {
			Log.i("yimi.libs", "呼叫[账户]" + toUserName + " ...");
			UCSCall.dial(context, CallType.VOIP, toUserName);
		}

		public void answer(String fromUserName) {
			Log.i("yimi.libs", "接听[账户]" + fromUserName + " ...");
			UCSCall.answer(fromUserName);
		}

		public void hangup(String fromUserName) {
			Log.i("yimi.libs", "挂断[账户]" + fromUserName + " ...");
			UCSCall.hangUp(fromUserName);
		}

		public void setMute(boolean enableMute) {
			UCSCall.setMicMute(enableMute);
		}

		public boolean isMute() {
			return UCSCall.isMicMute();
		}

		public void setSpeaker(boolean enableSpeaker) {
			UCSCall.setSpeakerphone(enableSpeaker);
		}

		public boolean isSpeaker() {
			return UCSCall.isSpeakerphoneOn();
		}
	}

	/**
	 * Maps SDK call callbacks onto the phone's events: incoming to eventCallIncoming, alerting to
	 * eventCallContinue, answered to eventCallSucc, hang-up to eventCallFail and dial failure to
	 * eventCallError; a callback success is only logged.
	 */
	public static class YunZhiXunPhoneListener implements CallStateListener {
		public final YunZhiXunPhone phone;

		public YunZhiXunPhoneListener(YunZhiXunPhone phone) {
			this.phone = phone;
		}

		@Override
		public void onCallBackSuccess() {
			String msg = "回叫成功";
			Log.i("yimi.libs", msg);
		}
		@Override
		public void onIncomingCall(String callid, String from, String encryptPhoneNum) {
			String msg = "被呼叫...";
			Log.i("yimi.libs", msg);
			// The CallInfo carries encryptPhoneNum, not callid or from, together with code 0.
			phone.eventCallIncoming.fire(this, new BasePhone.CallInfo(encryptPhoneNum, 0, msg));
		}
		@Override
		public void onAlerting(String EncryptPhoneNum) {
			String msg = "呼叫正常，等待接听:[对方]" + EncryptPhoneNum;
			Log.i("yimi.libs", msg);
			phone.eventCallContinue.fire(this, new BasePhone.CallInfo(EncryptPhoneNum, 0, msg));
		}
		@Override
		public void onAnswer(String EncryptPhoneNum) {
			String msg = "对方接听电话:[对方]" + EncryptPhoneNum;
			Log.i("yimi.libs", msg);
			phone.eventCallSucc.fire(this, new BasePhone.CallInfo(EncryptPhoneNum, 0, msg));
		}
		@Override
		public void onHangUp(String EncryptPhoneNum, UcsReason ucsReason) {
			String msg = "呼叫被挂断:[对方]" + EncryptPhoneNum + "，" + ucsReason.getMsg();
			Log.i("yimi.libs", msg);
			// Hang-up and dial failure pass the SDK's reason code in CallInfo, whereas the other
			// events pass 0.
			phone.eventCallFail.fire(this, new BasePhone.CallInfo(EncryptPhoneNum, ucsReason.getReason(), msg));
		}
		@Override
		public void onDialFailed(String EncryptPhoneNum, UcsReason ucsReason) {
			String msg = "呼叫错误:[对方]" + EncryptPhoneNum + "，" + ucsReason.getMsg();
			Log.i("yimi.libs", msg);
			phone.eventCallError.fire(this, new BasePhone.CallInfo(EncryptPhoneNum, ucsReason.getReason(), msg));
		}
	}

	/**
	 * Acts as both the sender and the registered SDK message listener; currentMessager tracks the
	 * single instance registered at a time so the next init or uninit can remove it.
	 */
	public static class YunZhiXunMessager extends BaseMessager implements MessageListener {
		public static YunZhiXunMessager currentMessager;

		protected YunZhiXunMessager(String fromUserName) {
			super(fromUserName);
		}
		@Override
		protected void innerSend(YMessage message) {
			// Sends the content to message.toUserName as message type 10, with null as the third
			// argument.
			UCSMessage.sendUcsMessage(message.toUserName, message.content, null, 10);
		}
		@Override
		public void onReceiveUcsMessage(UcsReason ucsReason, UcsMessage message) {
			Log.i("yimi.im", "收到消息<<<<<<: " + ((message == null)? "" : message.getMsg()));
			// A null SDK message becomes empty content instead of throwing; the second argument is
			// this messager's own fromUserName rather than any sender taken from the SDK message.
			YMessage m = new YMessage(null, this.fromUserName, ((message == null)? "" : message.getMsg()));
			this.eventMessageReceived.fire(this, m);
		}
		@Override
		public void onSendUcsMessage(UcsReason ucsReason, UcsMessage message) {
			Log.i("yimi.im", "发送消息>>>>>>: " + ((message == null)? "" : message.getMsg()));
			// Fires eventMessageSended with the sent text, or with an empty string when the SDK
			// passes a null message.
			this.eventMessageSended.fire(this, ((message == null)? "" : message.getMsg()));
		}
		@Override
		public void onUserState(ArrayList userStates) {}
		@Override
		public void onDownloadAttachedProgress(String downloadThumbnailFilePath,
				String downloadAttachedFilePath, int curProgress, int maxProgress) {
		}
		@Override
		public void onSendFileProgress(int progress) {
		}
		@Override
		public void setTimeout(int timeout) {
		}
	}
}
