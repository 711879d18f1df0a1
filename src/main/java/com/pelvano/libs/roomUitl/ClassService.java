/*
 * Keeps a classroom's message connection to a server alive over TCP or UDP, choosing addresses
 * from the static mIpList, and links that connection to the classroom screen. onCreate either
 * resets lesson state and creates a room or reuses RoomManager.instance. It then registers
 * receivers and EventBus, starts the send loop and the TCP read loop, and calls connectNextIp,
 * which tries each address twice before moving on and reports outcomes through notifyConnectResult
 * as localMessage events. The send loop writes heartbeats, queued commands and cached resends
 * through sendMessage or sendUdpMessage, while TCP lines and UDP packets go to MessageDispatcher.
 * Failures lead into the reconnect method or innerUDPStop, both guarded by the shared
 * isReconnecting flag. Flags such as isConnected and isServiceStart are read across the main
 * thread, the loops and short-lived connect threads.
 */
package com.pelvano.libs.roomUitl;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;

import com.android.mc.comp.toast.CustomToast;
import com.android.mc.file.FileUtils;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.event.EventBusHelper;
import com.pelvano.event.KeyValue;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.LogWriter;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.domain.IpData;
import com.pelvano.library.model.enums.ClientTypeEnum;
import com.pelvano.library.model.enums.MessageTypes;
import com.pelvano.library.model.enums.RoomEventKeys;
import com.pelvano.libs.android.R;
import com.pelvano.libs.business.AppInfo;
import com.pelvano.libs.business.models.LessonData;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.im.MessageService;
import com.pelvano.libs.im.messaging.ImMessageSender;
import com.pelvano.libs.im.message.MessageCache;
import com.pelvano.libs.im.message.MessageDispatcher;
import com.pelvano.libs.im.message.MessageIndexStore;
import com.pelvano.libs.im.model.domain.UserMessageInfo;
import com.pelvano.libs.im.messaging.RemoteDrawHandler;
import com.pelvano.libs.im.model.domain.AuthEntity;
import com.pelvano.libs.im.model.enums.AuthCommand;
import com.pelvano.libs.im.model.enums.DomainCommand;
import com.pelvano.libs.im.model.enums.DrawCommand;
import com.pelvano.libs.im.model.enums.ServerCommand;
import com.pelvano.libs.im.model.enums.SystemCommand;
import com.pelvano.json.JsonUtils;
import android.os.Bundle;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.pelvano.libs.rooms.CloudBoardView;
import com.pelvano.libs.rooms.RoomManager;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.libs.ucpaas.utils.AndroidUtil;
import com.android.mc.device.NetworkUtils;
import com.pelvano.libs.ucpaas.utils.PreferenceStore;
import com.pelvano.stats.StoragePaths;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Bound in-process through LocalBinder. onCreate starts everything, onUnbind stops the loops and
 * the watchdog timer, and onDestroy releases the sockets and receivers.
 */
public class ClassService extends Service {

	/**
	 * Set by connectNextIp before each attempt: "N" for the first try on the first address, "C"
	 * when moving to a new address, and "R" when retrying the same one.
	 */
	public static String EnterRoomFlag = "N";
	private final String logTag = "EdunovaMessage";
	/**
	 * Static, so it outlives a service instance. onCreate reuses RoomManager.instance when its
	 * lessonId matches the room user's lesson, and onDestroy sets this back to null.
	 */
	private static RoomManager room = null;
	/**
	 * Upper bound on cleanup rounds in initTcpSocket: up to 10 closeSockets calls 200 ms apart,
	 * about 2 seconds, while socketList still holds sockets.
	 */
	private static final int MAX_WAIT_ROUNDS = 10;
	/**
	 * Counts one-second waits while the network is unavailable, in both connect paths. Reaching 6
	 * posts startReconnect; reaching 20 posts reconnectFailure and resets it to 0. A TCP connect
	 * sets it to -1 and the reconnect paths set it to 0. A TCP connect reached with this above 1
	 * posts reconnectSuccess.
	 */
	private int reconnectCount = 30; // 服务重连计数
	/**
	 * Incremented on each TCP connect try and zeroed on success. initTcpSocket reports
	 * reconnectFailure instead of connecting once this exceeds 3, so four failed connects without
	 * a success end the cycle.
	 */
	private int connectAttempts = 0; // 连接尝试次数
	private long lastCheckTime = 0;
	/**
	 * The current TCP socket. After a successful connect it is also added to socketList, so
	 * closeSockets can close it again.
	 */
	static Socket tcpSocket = null;
	// 是否使用TCP连接
	public static boolean isTcp = true;
	// 服务是否运行
	public static boolean isServiceStart = true;
	// 是否正在重连
	private boolean isReconnecting = false;
	/**
	 * Gates the send loop and the TCP read loop. It is set true after a TCP or UDP connect, and
	 * false in closeSockets and when readLine reaches end of stream.
	 */
	boolean isConnected = false;
	/**
	 * Only logged; it counts createRoom calls.
	 */
	int initCount = 0;

	// 存储socket对象的集合，重启时如果socket没有关闭就尝试再度关闭
	static List<Socket> socketList = new ArrayList<Socket>();

	private LessonData lessonData = null;
	/**
	 * Read timeout in ms, applied in connectTcpSocket. initLessonData sets 0, which Socket treats
	 * as no timeout. Only the room-reuse path in onCreate keeps the 20-second timeout that can
	 * raise SocketTimeoutException in the read loop.
	 */
	private int socketTimeout = 20000; // socket读取超时
	/**
	 * Time of the last non-"0" command taken from the sender queues. The send loop resends a
	 * cached message only after more than 3000 ms without such activity.
	 */
	private long lastActiveTime = System.currentTimeMillis();

	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;
	/**
	 * The first CONNECTIVITY_ACTION received only sets this flag and shows no toast. Registering
	 * for that sticky action delivers the current state right away.
	 */
	boolean isNetworkInitialized = false;
	// ip链接列表
	public static List<IpData> mIpList = new ArrayList<IpData>();

	// 连接到哪个IP
	public static int ipPostion = 0;
	// 重连次数
	public static int ipConnectTimes = 0;

	// 重连IP是否需要提示
	public static boolean isServiceChangeIp = false;

	public ClassService() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();


		// The later steps all read the room user's lesson, so without room user info nothing
		// starts. reconnectFailure is posted so listeners can leave.
		if (UserInfo.getRoomUserInfo() == null) {
			notifyConnectResult(false, RoomEventKeys.reconnectFailure);
		} else {
            // A missing RoomManager or a different lesson means a fresh start: caches, indices and
            // the user message are cleared, and resetRoomState builds a new cache file and room.
            // Otherwise the existing room is kept and the UI is told to rebuild its canvas.
            if (RoomManager.instance == null ||
                    RoomManager.instance.lessonId != UserInfo.getRoomUserInfo().getLessonId()){

                MessageCache.reset();
                resetRoomState();
                MessageIndexStore.reset();
                AppContext.userMessage = null;
                MessageCache.sentMessages.clear();
                Logger.debug("onDestroy", "room is null");
            }else{
                room = RoomManager.instance;
                EventBusHelper.post(new KeyValue(MessageTypes.uiInitCanvas, ""));
                // The index reached so far is saved as the restore index before the current index
                // restarts at "0". sentMessages is cleared in both branches, so nothing recorded
                // earlier is resent by the send loop.
                MessageIndexStore.setRestoreIndex(MessageIndexStore.getCurrentIndex());
                MessageIndexStore.setCurrentIndex("0");
                MessageCache.sentMessages.clear();
            }
			// Receivers and the EventBus subscription are set up before connecting, so the first
			// connect result is forwarded as an s_* broadcast. Resetting ipPostion and
			// ipConnectTimes makes connectNextIp treat this as a first entry with flag "N".
			registerNetworkReceiver();
			registerScreenBridge();
			ipPostion = 0;
			ipConnectTimes = 0;
			isServiceStart = true;
			// With this false, the send loop may resend cached messages (see its serializeEnabled
			// check).
			RoomManager.serializeEnabled = false; // 上课(非回放缓存)：远端绘制、授权等即时生效
			// Both loops start before the connect and poll every 20 ms until isConnected turns
			// true. isServiceStart must already be true, or they exit at once.
			startSendThread();
			startReadThread();
			connectNextIp();
			startForegroundNotification();
			startUdpTimeoutCheck();
		}
	}

    /**
     * Every second, once lastUdpTime is set, checks for more than 10 seconds of UDP silence and
     * posts 2002 to udpHandler, which calls innerUDPStop(true). Example: with lastUdpTime at
     * 100000 ms, a tick at 110001 ms posts 2002. lastUdpTime stays 0 until a UDP connect and is
     * zeroed by innerUDPStop, so TCP sessions and a stopped UDP link never trigger it.
     */
    private void startUdpTimeoutCheck(){
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {


                if (lastUdpTime > 0)
                if (System.currentTimeMillis() - lastUdpTime > 10000){

                    udpHandler.sendEmptyMessage(2002);
                }
            }
        }, 0, 1000);
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Order matters: initLessonData zeroes the socket timeout and the student ids are cleared
	 * before prepareLessonCacheFile may create the room.
	 */
	private void resetRoomState() {
        initLessonData();
        MessageCache.setNotStarted(false, UserInfo.getRoomUserInfo().getLessonId() +"");
        RoomUserUtil.studentUserIds.clear(); //清空obj容器
        prepareLessonCacheFile();
    }

    /**
     * Builds <messageCacheDir>/<lessonId>.txt (lesson 42 gives .../42.txt), deletes any old copy,
     * creates it empty and stores the path in defaultPath. If creation fails, it switches
     * messageCacheDir to the app's internal files directory and tries once more. If that also
     * fails, no room is created or refreshed.
     */
    private void prepareLessonCacheFile(){
        String filePath = StoragePaths.messageCacheDir + "/"
                + UserInfo.getRoomUserInfo().getLessonId() + ".txt";
        StoragePaths.defaultPath = filePath;
        if (FileUtils.fileExists(filePath)) {
            FileUtils.deletePath(filePath);
        }

        // 判断房间对象是否为空，确定重连还是重新创建对象
        boolean isExist = FileUtils.createFile(filePath);
        // An existing static room only needs its canvas rebuilt; otherwise a new room is created
        // here.
        if (isExist == true) {
            if (room != null) {
                EventBusHelper.post(new KeyValue(MessageTypes.uiInitCanvas,""));
            }else{
                createRoom();
            }
        } else {
            // Fallback directory. messageCacheDir stays changed for later lessons, since it is a
            // shared static field.
            StoragePaths.messageCacheDir = AppContext.context
                    .getFilesDir() + "/";
            filePath = StoragePaths.messageCacheDir + "/"
                    + UserInfo.getRoomUserInfo().getLessonId() + ".txt";
            StoragePaths.defaultPath = filePath;
            isExist = FileUtils.createFile(filePath);

            if (isExist) {
                if (room != null) {
                    EventBusHelper.post(new KeyValue(MessageTypes.uiInitCanvas,""));
                }else{
                    createRoom();
                }
            }
        }
    }

    /**
     * Attaches the canvas from setCanvas when it was set before this room existed. Otherwise
     * setCanvas attaches it later through RoomManager.instance.
     */
    private void createRoom() {
        initCount += 1;
        Logger.debug("canvas", "初始化次数：" + initCount);
        room = RoomManager.createRoom(this);
        if (canvas != null) {
            room.attachBoard(canvas);
        }
    }

    /**
     * Kept static so a room created after the view is set still gets it.
     */
    private static CloudBoardView canvas = null;

    /**
     * 课堂界面的白板视图：挂到当前房间，之后新建的房间也挂上它
     */
    public static void setCanvas(CloudBoardView view) {
        canvas = view;
        if (RoomManager.instance != null) {
            RoomManager.instance.attachBoard(view);
        }
    }

	/**
	 * A zero read timeout makes TCP reads wait indefinitely for the next line.
	 */
	private void initLessonData() {
        lessonData = new LessonData(getApplicationContext());
        // 读取超时设为0（不超时）
        socketTimeout = 0;
    }

	// 连接到相应IP
	private void connectNextIp() {
		// Runs on the caller's thread and may sleep there in initTcpSocket. Each address gets two
		// tries before ipPostion advances. Trace with two addresses: call 1 loads address 0 with
		// "N"; call 2 retries it with "R"; call 3 sees ipConnectTimes 2, moves to address 1, posts
		// reconnectIp and uses "C". After two tries on address 1, the next call finds ipPostion 2
		// past the list and posts reconnectFailure. mIpList must hold at least one entry.
		boolean isNewCon = false;
		/**
		 * 第一次尝试
		 */
		if (ipConnectTimes == 0 && ipPostion == 0) {
			isServiceChangeIp = false;
			isNewCon = true;
		}
		// 尝试2次后换下一个IP
		if (ipConnectTimes > 1) {

			ipPostion++;

			if (mIpList.size() <= ipPostion) {
				notifyConnectResult(false,RoomEventKeys.reconnectFailure);
				return;
			}
			isServiceChangeIp = true;
			// 尝试重连2次，否则用下一个ip重新建立连接
			notifyConnectResult(false, RoomEventKeys.reconnectIp);
			ipConnectTimes = 0;
			// 连接新的IP
			isNewCon = true;
		}

		// 如果是初次进入 Enterflag = N
		if (ipConnectTimes == 0 && ipPostion == 0) {
			EnterRoomFlag = "N";
		} else if (isNewCon) {  // 加载新的IP
			EnterRoomFlag = "C";
		} else {
			EnterRoomFlag = "R";
		}

		// A new address writes its IP and port to preferences (connectTcpSocket reads "port" back)
		// and sets the shared socketIp. It also picks the transport: channel "TCP" means TCP and
		// any other value means UDP. Retries on the same address keep the previous transport.
		// Integer.valueOf throws on a non-numeric port.
		if (isNewCon) {
			PreferenceStore.getInstance(AppContext.context, null)
					.putString("socketNewIP", mIpList.get(ipPostion).getIp());
			PreferenceStore.getInstance(AppContext.context, null)
					.putInt("port",Integer.valueOf(mIpList.get(ipPostion).getPort()));
			PreferenceStore.getInstance(AppContext.context, null)
					.putInt("port",Integer.valueOf(mIpList.get(ipPostion).getPort()));
			AgoraConfig.socketIp = mIpList.get(ipPostion).getIp();
			if (mIpList.get(ipPostion).getChannel().equals("TCP")) {
				isTcp = true;
			} else {
				isTcp = false;
			}
			// 重置尝试次数
			ipConnectTimes = 0;
		}
		// 尝试次数累加
		ipConnectTimes++;

		if (isTcp) {
			initTcpSocket();
		} else {
            connectUdpSocket();
		}
	}
   /*****************************************************
   *****************************************************
    ************* UDP 相关******************
    *****************************************************
    *****************************************************/

    DatagramSocket udpSocket = null;
    /**
     * Each UdpReceiveThread handles one receive. udpHandler replaces this reference with a new
     * thread after every packet or error.
     */
    UdpReceiveThread udpReceiveThread = null;

    /**
     * Receives one datagram, checks and decodes it, dispatches it, then posts 2000 so udpHandler
     * starts the next receiver. The 10-second socket timeout surfaces as an IOException and also
     * posts 2000, so the chain continues until innerUDPStop clears the reference.
     */
    private class UdpReceiveThread extends Thread {

        @Override
        public void run() {
            boolean bNoLoss = false;
            super.run();
            Log.i("UDPTag", "ReceiveThread ");
            if (udpSocket != null && !udpSocket.isClosed()) {
                try {
                    // 40 KB buffer. A longer datagram is cut to this size, its header length then
                    // no longer matches, and isNoLoss rejects it.
                    byte[] bs = new byte[1024 * 40];
                    DatagramPacket packet = new DatagramPacket(bs, bs.length);
                    udpSocket.receive(packet);

                    String body = "";
                    if (packet.getData() != null) {
                        // Wire layout: 2 header bytes, the body, then 1 trailing byte. For a
                        // 50-byte packet the body is bytes 2 through 48, 47 bytes, which
                        // XorCipher.decode then turns into text.
                        byte[] bodyArr = new byte[packet.getLength() - 3];
                        System.arraycopy(packet.getData(), 2, bodyArr, 0, packet.getLength() - 3);
                        bNoLoss = isNoLoss(packet.getData(), bodyArr.length);
                        body = XorCipher.decode(bodyArr);
                    }
                    Log.i("UDPTag", "接收 :" + body);
                    LogWriter.debug("SocketLog", "udp receive msg data" + body);

                    // Any packet, even one that fails the length check, refreshes the watchdog
                    // timestamp.
                    lastUdpTime = System.currentTimeMillis();

                    if (bNoLoss) {
                        try {
                            // A body containing "reLogin" drops the link and reconnects instead of
                            // being dispatched.
                            if (body.contains("reLogin")) {
                                innerUDPStop(true);
                            } else {
                                MessageDispatcher.getInstance().dispatch(body, false, false);
                            }
                        } catch (Exception ex) {
                            LogWriter.debug("SocketLog", "udp read data ex:" + ex.getMessage());
                        }
                    }
                    // Chains the next receive. Once a stop has nulled udpReceiveThread, the
                    // handler starts nothing.
                    udpHandler.sendEmptyMessage(2000);
                } catch (IOException e) {
                    e.printStackTrace();

                    Logger.debug("UDP", "innerUDPStop 4" );
                    LogWriter.debug("SocketLog", "udp read data ex:" + e.getMessage());
                   udpHandler.sendEmptyMessage(2000);
                }
            } else {
                Log.e("UDPTag", " mUdpSokcet.isClosed() ");
            }
        }
    }


	Timer timer;
	/**
	 * 0 means the silence watchdog is off. It is set at connect and on each packet.
	 */
	long lastUdpTime=0;
    @SuppressLint("HandlerLeak")
    private Handler udpHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Restarts only while the sender is started and a receiver reference exists. After
            // 2001 has nulled the reference, a later 2000 starts nothing, which ends the chain.
            if (msg.what == 2000) {
                if (MessageService.getInstance().getSender().isStarted() && udpReceiveThread != null) {
                    udpReceiveThread.interrupt();

					udpReceiveThread = null;
					udpReceiveThread = new UdpReceiveThread();
                    udpReceiveThread.start();
                }
            }

            if (msg.what == 2001) {
                if (udpReceiveThread != null){
                    try {
                        udpReceiveThread.interrupt();
                        udpReceiveThread = null;
                    } catch (Exception e) {
                        udpReceiveThread = null;
                    }
                }
            }else if (msg.what == 2002){
                // 重连
                innerUDPStop(true);
            }
        }
    };

    /**
     * Connects on a new thread. While the network is down, it sleeps a second and calls itself
     * again, counting reconnectCount: at 6 it posts startReconnect, at 20 it posts
     * reconnectFailure and resets. Otherwise it opens a socket only when none is open, so a call
     * while one is open does nothing.
     */
    private void connectUdpSocket() {
        Logger.debug("UDPTag", "initUdpSocket");

        new Thread() {
            @Override
            public void run() {

                try {
                    if (getApplicationContext() != null
                            && !NetworkUtils.isNetworkAvailable()) {
                        Logger.debug("UDPTag", "reconnectNum = " + reconnectCount);
                        // 重连尝试次数达到最大值
                        if (20 <= reconnectCount) {
                            Logger.debug("UDPTag", "RECONNECT_FAILURE");
                            notifyConnectResult(false, RoomEventKeys.reconnectFailure);
                            reconnectCount = 0;
                            return;
                        }
                        // 休息1秒后重连
                        sleep(1000);
                        // 再次尝试连接
                        connectUdpSocket();

                        reconnectCount++;
                        LogWriter.info("SocketInfo",
                                "当前重连次数：" + reconnectCount);
                        Logger.info("UDPTag",
                                "当前重连次数：" + reconnectCount);
                        // 重连次数达到6次时提示
                        if (reconnectCount == 6) {
                            notifyConnectResult(false, RoomEventKeys.startReconnect);
                        }
                        return;
                    }
                } catch (Exception e) {
                }

                if (udpSocket == null || udpSocket.isClosed()){

                    // A udpPort of 0 defaults to 5120. That value is also written to the "port"
                    // preference, which the TCP path reads.
                    if (AgoraConfig.udpPort == 0) {
                        PreferenceStore.getInstance(AppContext.context, null).putInt("port",5120);
                        AgoraConfig.udpPort = 5120;
                    }

                    Logger.info(logTag,
                            "Socket5=" + UserInfo.getUser().getMobileNo() + "|"
                                    + UserInfo.getUser().getUserName());

                    // The mobile number falls back to the user name when missing.
                    if (UserInfo.getUser().getMobileNo() == null) {
                        UserInfo.getUser().setMobileNo(
                                UserInfo.getUser().getUserName());
                    }

                    try {
                        Logger.debug("UDPTag",
                                "Socket：" + AgoraConfig.socketIp +" Port = "+ AgoraConfig.udpPort);

                        // connect on a DatagramSocket only fixes the peer and sends nothing, so
                        // success here does not show the server is reachable. The watchdog and
                        // receive errors detect that later. The 10-second read timeout keeps each
                        // receiver from blocking longer.
                        InetAddress inetAddress = InetAddress.getByName(AgoraConfig.socketIp);
                        udpSocket = new DatagramSocket();

                        udpSocket.connect(inetAddress, AgoraConfig.udpPort);
                        udpSocket.setSoTimeout(10000);
                        // Success sequence: the sender is marked connected and the flags are set
                        // so the send loop runs. Then initRoomSuccess is posted, enterRoom is
                        // sent, and the receive chain and watchdog start.
                        MessageService.getInstance().getSender().onConnected();
                        isConnected = true;
                        isReconnecting = false;
                        notifyConnectResult(true,RoomEventKeys.initRoomSuccess);
                        ImMessageSender.sendCommand(SystemCommand.enterRoom.name());

						udpReceiveThread = new UdpReceiveThread();
                        udpReceiveThread.start();

                        lastUdpTime = System.currentTimeMillis();
                        Logger.debug("UDPTag", "mUdpSokcet Start SUcc = " );

                    } catch (UnknownHostException e) {
                        // An unresolvable host moves on through connectNextIp, which counts it as
                        // one try.
                        isReconnecting = false;

                        LogWriter.debug("SocketLog", "Udp主机错误：" + e.getMessage());
                        connectNextIp();

                        Logger.debug("UDPTag", "initUdpSocket Udp主机错误：" + e.getMessage());
                    } catch (SocketException e) {
                        // Other socket errors go through innerUDPStop with reconnect.
                        isReconnecting = false;
                        innerUDPStop(true);
                        LogWriter.debug("SocketLog", "udp socket 异常：" + e.getMessage());
                        Logger.debug("UDPTag", "initUdpSocket 异常：" + e.getMessage());
                    }
                }
            }
        }.start();
    }

    /**
     * Layout: bytes 0-1 hold the total length from ByteUtils.toTwoBytes, bytes 2-7 the room uid
     * and bytes 8-13 the lesson id as six-byte values, then the body, then '\n'. A 10-byte body
     * gives a 25-byte packet with length 25. XorCipher.encode runs over the whole array before the
     * last byte is set, and its result is not assigned. RoomManager.instance must be non-null.
     */
    private byte[] buildUdpPacket(String s) {
        byte[] bodyByte = s.getBytes();
        byte[] msgByte = new byte[bodyByte.length + 14 + 1];

        byte[] msgLen = ByteUtils.toTwoBytes(msgByte.length);//2
        System.arraycopy(msgLen, 0, msgByte, 0, msgLen.length);//0--2

        byte[] userId = ByteUtils.longToSixBytesLe(UserInfo.getUser().getRoomUid());//6
        System.arraycopy(userId, 0, msgByte, 2, userId.length);//2--8

        byte[] lessonId = ByteUtils.longToSixBytesLe(RoomManager.instance.lessonId);//6
        System.arraycopy(lessonId, 0, msgByte, 8, lessonId.length);//8--14

        System.arraycopy(bodyByte, 0, msgByte, 14, bodyByte.length);//14--
        XorCipher.encode(msgByte);
        msgByte[msgByte.length - 1] = '\n';

        return msgByte;
    }

    /**
     * Reads the two header bytes as an unsigned little-endian length, mapping negative bytes to
     * 128..255. It accepts the packet when that length equals the body length plus 3. Example:
     * bytes 0x32, 0x00 give 50, which matches a 47-byte body; a first byte of -56 counts as 200.
     */
    public boolean isNoLoss(byte[] data, int length) {
        int totalLen = (data[1]<0?data[1]+256:data[1])*256 + (data[0]<0?data[0]+256:data[0]);
        if (totalLen == (length + 3)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Drops a null message, or one sent before a socket exists. On a failure, the sentMessages
     * entry keyed by the text before the first '#' is removed ("12#..." removes "12"). An
     * IOException other than UnknownHostException also restarts the link.
     */
    private void sendUdpMessage(String s) {

        Logger.debug("UDPTag", "sendUdpMessage");
        if (s != null) {
            String[] cmds = s.split("#");

            if (udpSocket != null) {

                byte[] msgByte = buildUdpPacket(s);
                DatagramPacket dp = new DatagramPacket(msgByte, msgByte.length);

                try {
                    udpSocket.send(dp);
                    Logger.debug("UDPTag", "客户端] 发送消息----->:" + s);

                } catch (UnknownHostException e) {
                    if (e != null)
                        LogWriter.info("SocketLog", "udp 发送UnknownHostException异常：----->:" + e.getMessage());

                    if (cmds != null) {
                        if (cmds.length > 0) {
                            MessageCache.sentMessages.remove(cmds[0]);
                        }
                    }
                } catch (IOException e) {
                    if (e != null)
                        LogWriter.info("SocketLog", "udp 发送IO异常：----->:" + e.getMessage());

                    innerUDPStop(true);

                    if (cmds != null) {
                        if (cmds.length > 0) {
                            MessageCache.sentMessages.remove(cmds[0]);
                        }
                    }
                }catch (Exception e){
                    if (e != null)
                        LogWriter.info("SocketLog", "udp 发送异常：----->:" + e.getMessage());
                    if (cmds != null) {
                        if (cmds.length > 0) {
                            MessageCache.sentMessages.remove(cmds[0]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing while isReconnecting is set or when no open socket exists, so repeated calls
     * from the watchdog, send errors and the receive thread start only one reconnect. It zeroes
     * lastUdpTime to stop the watchdog, closes the socket and posts 2001 to end the receive chain.
     * With isRnnect and a started sender, it waits 2 seconds on a new thread before calling
     * connectNextIp. isReconnecting stays set until a later connect attempt clears it.
     */
    public void innerUDPStop(boolean isRnnect) {
        Logger.debug("UDPTag", "innerUDPStop");
        lastUdpTime = 0;
        if ( !isReconnecting && udpSocket != null && !udpSocket.isClosed()) {
            isReconnecting = true;
            try{
                udpSocket.close();
            }catch (Exception ex){

            }

           udpHandler.sendEmptyMessage(2001);

            if (isRnnect) {
                if (MessageService.getInstance().getSender().isStarted()) {
                    reconnectCount = 0;
                    isReconnecting = true;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                            } catch (Exception e) {
                            }
                            connectNextIp();
                        }
                    }.start();
                }
            }
        }
    }

	/**
	 * Only shows toasts: a mobile connection gets a notice and a lost connection gets an error.
	 * Wi-Fi and other connected types get none, and reconnection is left to the socket paths.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			CustomToast toast = new CustomToast(ClassService.this);
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				networkInfo = connectivityManager.getActiveNetworkInfo();

				if (!isNetworkInitialized) {
					isNetworkInitialized = true;
				} else {
					if (networkInfo != null && networkInfo.isAvailable()) {
						if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
							toast.show(R.drawable.test_room_3g,
                                    "正在使用移动网络", Gravity.CENTER, 0,false);
						}
					} else {

						toast.show(R.drawable.test_room_error,
                                "网络断开，请检查网络状态", Gravity.CENTER, 2,false);
					}
				}
			}

		}
	};

	/*
	 * 课堂界面(TestStudentBlackboardActivity)等上课服务发来的 s_* 广播，并用 a_* 广播请上课服务做事：
	 * 房间事件(EventBus)转成 s_* 广播，a_* 广播交给消息发送和白板
	 */
	private boolean screenBridged = false;
	/**
	 * Whether the teacher was present at the last presence event, so the "teacher entered"
	 * broadcast is sent once per arrival.
	 */
	private boolean teacherIn = false;

	/**
	 * The receiver only accepts a_* broadcasts from senders holding the classroom permission.
	 * EventBus registration feeds onEvent, and s_login_loading tells the screen a connect is under
	 * way.
	 */
	private void registerScreenBridge() {
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] { "a_exit_class", "a_authorize_yes", "a_authorize_no", "a_type_pencel_blue",
				"a_type_pencil", "a_type_rubber", "a_cancelLocalLastDraw", "a_photograph" }) {
			filter.addAction(action);
		}
		registerReceiver(screenReceiver, filter, RoomEventNames.CLASSROOM_PERMISSION, null);
		EventBusHelper.register(this);
		screenBridged = true;
		sendScreen("s_login_loading", null);
	}

	/**
	 * The flag avoids a second unregisterReceiver call, which throws for a receiver that is not
	 * registered.
	 */
	private void unregisterScreenBridge() {
		if (screenBridged) {
			unregisterReceiver(screenReceiver);
			EventBusHelper.unregister(this);
			screenBridged = false;
		}
	}

	/**
	 * The user info, possibly null, goes into a Bundle under "info", which travels as the
	 * "message" extra.
	 */
	private void sendScreen(String action, LessonData.ClassUserInfo info) {
		Intent intent = new Intent(action);
		Bundle b = new Bundle();
		b.putSerializable("info", info);
		intent.putExtra("message", b);
		sendBroadcast(intent);
	}

	/**
	 * Runs on the main thread. A messageType event whose content is a Matrix sets the board
	 * transform. A localMessage event carrying a UserMessageInfo becomes an s_* broadcast.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(KeyValue event) {
		if (MessageTypes.messageType.equals(event.getKey()) && event.getValue() instanceof UserMessageInfo
				&& ((UserMessageInfo) event.getValue()).getContent() instanceof Matrix) {
			BoardMatrixUtil.setBoardMatrix((CloudBoardView) room.getBoard(), (Matrix) ((UserMessageInfo) event.getValue()).getContent());
		}
		if (!MessageTypes.localMessage.equals(event.getKey()) || !(event.getValue() instanceof UserMessageInfo)) {
			return;
		}
		UserMessageInfo message = (UserMessageInfo) event.getValue();
		String command = message.getCommand() + "";
		// Ids are compared as strings, so presence means the user list holds the teacher id as
		// text.
		String teacherId = UserInfo.getRoomUserInfo().getTeacher().getId() + "";
		if (command.equals(RoomEventKeys.initRoomSuccess)) {
			sendScreen("s_login_class_success", null);
		} else if (command.equals(RoomEventKeys.reconnectFailure)) {
			sendScreen("s_login_class_failure", null);
		} else if (command.equals(RoomEventKeys.exitRoom)) {
			sendScreen("s_exit_class", null);
		} else if (command.equals(ServerCommand.onlineState.name()) || command.equals(ServerCommand.enterRoom.name())) {
			boolean in = message.getUserList() != null && message.getUserList().contains(teacherId);
			if (in && !teacherIn) {
				// LessonData is built from this service's context to read the teacher details.
				LessonData.ClassUserInfo teacher = new LessonData(this).getTeacherInfo();
				teacher.enterState = LessonData.ClassUserInfo.UserEnterState.EnterState_1;
				teacher.callBackMessage = "老师已进入";
				sendScreen("s_peer_exit_class", teacher);
			}
			teacherIn = in || (teacherIn && command.equals(ServerCommand.enterRoom.name()));
		} else if (command.equals(AuthCommand.control.name()) && DomainCommand.auth.name().equals(message.getDomain())) {
			AuthEntity auth = JsonUtils.fromJson(message.getContent().toString(), AuthEntity.class);
			if (auth != null && auth.getUserId().equals(UserInfo.getUser().getId() + "")) {
				LessonData.ClassUserInfo me = new LessonData.ClassUserInfo();
				me.isAut = auth.getAuth().equals("1");
				sendScreen("s_is_authorize", me);
			}
		}
	}

	/**
	 * a_exit_class needs no room; every other action needs a room with a board. a_authorize_no
	 * sets the toucher and a_type_rubber the zoomer. a_cancelLocalLastDraw sends an undo and
	 * a_photograph uploads an image, both for the current page minus one (page 1 becomes 0).
	 * a_authorize_yes, a_type_pencil and a_type_pencel_blue fall through to the pen settings.
	 */
	private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("a_exit_class")) {
				ImMessageSender.sendCommand(SystemCommand.exitRoom.name());
			} else if (room == null || room.getBoard() == null) {
				return;
			} else if (action.equals("a_authorize_no")) {
				room.getBoard().setToucher(room.toucher);
			} else if (action.equals("a_type_rubber")) {
				room.getBoard().setToucher(room.zoomer);
			} else if (action.equals("a_cancelLocalLastDraw")) {
				RemoteDrawHandler.sendUndoRedo(DrawCommand.undo.name(), room.getCurrentPage() - 1);
			} else if (action.equals("a_photograph")) {
				RemoteDrawHandler.uploadImage(new LessonData(context).getImageUrl(), room.getCurrentPage() - 1);
			} else {
				room.getBoard().setToucher(room.penSettings);
			}
		}
	};

	private void unregisterNetworkReceiver() {
		unregisterReceiver(networkReceiver);
	}

	/**
	 * Registered only in onCreate, together with the screen bridge. That is why onDestroy uses
	 * screenBridged to decide whether to unregister it.
	 */
	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
	}

	/**
	 * 初次链接Socket
	 */
	private void initTcpSocket() {
		LogWriter.info("SocketInfo", "initNewSocket");
		int count = 0;
		while (socketList.size() > 0 && count < MAX_WAIT_ROUNDS) {
			closeSockets();
			try {
				Thread.sleep(200);
			} catch (Exception ex) {
			}
			count++;
		}
		if (connectAttempts > 3) {
			connectAttempts = 0;

			notifyConnectResult(false, RoomEventKeys.reconnectFailure);
		} else {
			connectTcpSocket();
		}
	}

	/**
	 * 链接指定IP socket
	 */
	private void connectTcpSocket() {
		LogWriter.info("SocketInfo", "开启 socket");
		socketHandler = new Handler(AppContext.context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null) {
					if (msg.obj != null) {
						uploadErrorLog(msg.obj.toString(), msg.obj.toString(),
								msg.arg1);
					}
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				try {
					// Goes ahead when the network is available. Otherwise it falls to the
					// one-second retry branch below, which counts reconnectCount the same way as
					// the UDP path.
					if (getApplicationContext() == null
							|| NetworkUtils.isNetworkAvailable()) {
						// The port comes from the "port" preference written by connectNextIp and
						// defaults to 5122 when unset.
						AgoraConfig.socketPort = PreferenceStore
								.getInstance(AppContext.context, null).getIntOrDefault(
												"port", 0);
						if (AgoraConfig.socketPort == 0) {
							PreferenceStore.getInstance(AppContext.context, null)
									.putInt("port",5122);
							AgoraConfig.socketPort = 5122;
						}
						Logger.info(logTag,
								"Socket5=" + UserInfo.getUser().getMobileNo() + "|"
										+ UserInfo.getUser().getUserName());

						if (UserInfo.getUser().getMobileNo() == null) {
							UserInfo.getUser().setMobileNo(
									UserInfo.getUser().getUserName());
						}

						// 尝试次数
						int count = 0;
						// Each pass either connects, when socketList is empty, or asks the
						// reconnect method to clear it. After six passes without connecting,
						// reconnectFailure is posted.
						while (true) {
							// 如果socketList 大于0 则先重连
							if (socketList.size() <= 0) {
								tcpSocket = new Socket();
								try {
									connectAttempts++;
									Logger.info(logTag,
											"当前重连次数：" + connectAttempts + "ip:"
													+ AgoraConfig.socketIp + "port:"
													+ AgoraConfig.socketPort);
									LogWriter.info("SocketLogMsg", "当前重连次数："
											+ connectAttempts + "ip:"
											+ AgoraConfig.socketIp + "port:"
											+ AgoraConfig.socketPort);
									// 5-second connect timeout. A failure reports -11, then either
									// starts the reconnect method when the sender is started (it
									// retries or changes address) or posts reconnectFailure. The
									// thread ends either way.
									tcpSocket.connect(new InetSocketAddress(
											AgoraConfig.socketIp, AgoraConfig.socketPort), 5000);
								} catch (IOException ex) {

									isReconnecting = false;
									Logger.info(logTag,
											"网络异常：" + ex.getMessage());
									reportSocketError(-11, ex, this);
									if (MessageService.getInstance().getSender().isStarted()){
										reconnectYiMiMessage();
										return;
									}

									notifyConnectResult(false,
											RoomEventKeys.reconnectFailure);
									return;
								}

								Logger.info(logTag,
										"链接服务器IP" + AgoraConfig.socketIp + ":"
												+ AgoraConfig.socketPort);
								LogWriter.info("SocketInfo", "链接服务器IP"
										+ AgoraConfig.socketIp + ":" + AgoraConfig.socketPort);
                                // The timeout is 0 or 20000 ms, from socketTimeout. SO_LINGER with
                                // 0 makes close reset the connection at once instead of draining
                                // unsent data.
                                tcpSocket.setSoTimeout(socketTimeout);
								if (tcpSocket != null && tcpSocket.isConnected()) {
                                    tcpSocket.setTcpNoDelay(true);
                                    tcpSocket.setSoLinger(true, 0);
                                }

								// The streams, plus a reader and writer using the default charset,
								// are set before isConnected turns true. The read loop and
								// sendMessage use them as soon as the flag is set.
								outputStream = tcpSocket.getOutputStream();
                                inputStream = tcpSocket.getInputStream();
								MessageService.getInstance().getSender().onConnected();
								outputStreamWriter = new OutputStreamWriter(
										outputStream);
								inputStreamReader = new InputStreamReader(
										inputStream);
								bufferedReader = new BufferedReader(
										inputStreamReader);

								socketList.add(tcpSocket);
								isConnected = true;
								isReconnecting = false;
                                connectAttempts = 0;
								// reconnectCount above 1 means at least two network-down waits
								// came before this connect, so listeners are told the link came
								// back. It is then set to -1.
								if (reconnectCount > 1) {
									UserMessageInfo umsg = new UserMessageInfo();
									umsg.setCommand(RoomEventKeys.reconnectSuccess);
									EventBusHelper.post(new KeyValue(MessageTypes.localMessage, umsg));
								}
								reconnectCount = -1;
                                notifyConnectResult(true,RoomEventKeys.initRoomSuccess);
                                // enterRoom goes out only after initRoomSuccess has been posted
                                // and the board configured.
                                ImMessageSender.sendCommand(SystemCommand.enterRoom.name());
                                AppContext.connected = false;
                                break;

							} else {
								reconnectYiMiMessage();
							}
							count++;
							if (count > 5) {
								// 提示连接失败
								UserMessageInfo umsg = new UserMessageInfo();
								umsg.setCommand(RoomEventKeys.reconnectFailure);
								EventBusHelper.post(new KeyValue(MessageTypes.localMessage, umsg));
								break;
							}
						}
					} else {
						if (20 <= reconnectCount) {
							notifyConnectResult(false, RoomEventKeys.reconnectFailure);
							reconnectCount = 0;
						} else {
							sleep(1000);
							// 再次尝试连接
							connectTcpSocket();

							reconnectCount++;
							LogWriter.info("SocketInfo",
									"当前重连次数：" + reconnectCount);
							Logger.info(logTag,
									"当前重连次数：" + reconnectCount);
							// 重连次数达到6次时提示
							if (reconnectCount == 6) {
								notifyConnectResult(false, RoomEventKeys.startReconnect);
							}
						}
					}

				} catch (UnknownHostException e) {
					// For these failures isReconnecting is cleared first, so the reconnect method
					// can run again. Each error is also reported for upload.
					isReconnecting = false;
					Logger.info(logTag, "网络异常：" + e.getMessage());
                    if (MessageService.getInstance().getSender().isStarted())
						reconnectYiMiMessage();
					reportSocketError(-4, e, this);
				} catch (IOException e) {
					isReconnecting = false;
					Logger.info(logTag, "网络异常：" + e.getMessage());
                    if (MessageService.getInstance().getSender().isStarted())
                        reconnectYiMiMessage();
					reportSocketError(-3, e, this);
				} catch (InterruptedException e) {
					isReconnecting = false;
					Logger.info(logTag, "网络异常：" + e.getMessage());
					reportSocketError(-2, e, this);
                    if (MessageService.getInstance().getSender().isStarted())
                        reconnectYiMiMessage();
				} catch (NullPointerException e) {
					isReconnecting = false;
					Logger.info(logTag, "Null Pointer：" + e.getMessage());
					reportSocketError(-1, e, this);
                    if (MessageService.getInstance().getSender().isStarted())
                        reconnectYiMiMessage();
				}
			}
		}.start();
	}

	private Thread sendThread;

	/**
	 * 心跳线程，确保连接的存在
	 */
	private void startSendThread() {
		LogWriter.info("SocketInfo", "发送线程开启");

        MessageService.getInstance().getSender().reset();

		sendThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					long startTime = 0;
					while (isServiceStart) {

						if (isConnected == true) {

							if (MessageService.getInstance().getSender().paused) {
								if (isTcp) {
									reconnectYiMiMessage();
								} else {
									innerUDPStop(true);
								}
								MessageService.getInstance().getSender().paused = false;
							}

							if (System.currentTimeMillis() - startTime > 5000) {
								Logger.debug(logTag,
										"发送命令内容："
												+ ImMessageSender.getHeartbeat());
								if (isTcp) {
									sendMessage(ImMessageSender.getHeartbeat(),true);
								} else {
									sendUdpMessage(ImMessageSender.getHeartbeat());
								}

								Logger.info("心跳", "发送心跳--->");
								startTime = System.currentTimeMillis();
							}
							String messageData = null;

							try {
								long cacheTimeInterval = System
										.currentTimeMillis()
										- ClassService.this.lastActiveTime;
                                if (MessageService.getInstance().getSender().inQueue != null
                                        && MessageService.getInstance().getSender().inQueue.size() > 0) {
                                    messageData = MessageService.getInstance().getSender().inQueue.poll();

                                    Logger.debug(logTag, "取新命令：" + messageData);
                                } else if (MessageService.getInstance().getSender().outQueue != null
                                        && MessageService.getInstance().getSender().outQueue.size() > 0) {
                                    messageData = MessageService.getInstance().getSender().outQueue.poll();
                                }

								if (messageData != null) {
									// Messages whose first '#' field is "0" do not count as
									// activity.
									String[] cmds = messageData.split("#");
									if (cmds.length > 0) {
										if (!cmds[0].equals("0")) {
											lastActiveTime = System.currentTimeMillis();
										}
									}

								}

								// Resend rule: with no queued message, needsRefresh set, over 3000
								// ms since activity and a non-empty cache, the first cached
								// message is sent again and needsRefresh is cleared. When the
								// cache is empty, lastActiveTime is refreshed so the wait starts
								// over.
								if (!RoomManager.serializeEnabled) {
									if (messageData == null) {
										if (MessageCache.needsRefresh == true) {
											if (cacheTimeInterval > 3000
													&& MessageCache.sentMessages
													.size() > 0) {
												Logger.verbose("dyc1",
														"缓存时间间隔："
																+ cacheTimeInterval);
												messageData = MessageCache
														.firstSentMessage();
												MessageCache.needsRefresh = false;
											}

											if (MessageCache.sentMessages
													.size() == 0) {
												lastActiveTime = System
														.currentTimeMillis();
											}
										}
									}
								}
							} catch (NoSuchElementException ex) {
								LogWriter.error("SocketInfo",
										"心跳 NoSuchElementException=()");
								Logger.debug("心跳",
										"NoSuchElementException=()");
							} catch (Exception ex) {
								LogWriter.error("SocketInfo",
										"心跳 NoSuchElementException=()" + ex.getMessage());
								Logger.debug("心跳",
										"NoSuchElementException=()"
												+ ex.getMessage());
							}
							// Each message taken from a queue or resent is recorded in the cache
							// before sending. Heartbeats are not recorded.
							if (messageData != null) {
								MessageCache.recordSent(messageData);
								if (isTcp) {
									sendMessage(messageData, true);
								} else {
									sendUdpMessage(messageData);
								}
							}
						}
						// An InterruptedException here, or any error outside the inner try, ends
						// the loop for good.
						Thread.sleep(20);
					}

					LogWriter.info("SocketInfo", "心跳 线程 结束");
				}catch (Exception e){
					LogWriter.error("SocketInfo", "发送心跳--->" +" failure"+e.getMessage());
					Logger.debug("心跳", "发送心跳--->" +" failure"+e.getMessage());
				}
			}
		});

		sendThread.start();
	}

	/**
	 * Success with initRoomSuccess posts the event, fires the room-info event and sets the board's
	 * tool and colours by user type. Success with any other key resets the sender. Failure logs,
	 * and posts an event only for reconnectFailure, startReconnect or reconnectIp. Called from
	 * worker threads as well as onCreate.
	 */
	private void notifyConnectResult(boolean isSuccess, String errorMsg) {

		if (isSuccess) {
            if (errorMsg.equals(RoomEventKeys.initRoomSuccess)) {
                LogWriter.info("SocketInfo", "socket 开启成功");
                UserMessageInfo umsg = new UserMessageInfo();
                umsg.setCommand(RoomEventKeys.initRoomSuccess);
                EventBusHelper.post(new KeyValue(MessageTypes.localMessage, umsg));
                ContorlState.getInstances().enevetCloudRoomInfo.fire(this,room);
                // Needs a room with a board. A missing user or user type turns the success into a
                // reconnectFailure event. Teacher: toolSettings, with BLACK for both setLineAlpha
                // and setColor. student_A: the toucher, with BLUE for setLineAlpha. Any other
                // type: GREEN for setLineAlpha. Both students get BLACK from setColor.
                if (room != null && room.getBoard() != null) {
                    if (UserInfo.getUser() == null) {
                        Logger.info("dyc", "用户信息为空：");
                        UserMessageInfo umsg1 = new UserMessageInfo();
                        umsg1.setCommand(RoomEventKeys.reconnectFailure);
                        EventBusHelper.post(new KeyValue(MessageTypes.localMessage, umsg1));
                    } else if (UserInfo.getUser().getUserType() == null) {
                        Logger.info("dyc", "用户信息为空：");
                        UserMessageInfo umsg1 = new UserMessageInfo();
                        umsg1.setCommand(RoomEventKeys.reconnectFailure);
                        EventBusHelper.post(new KeyValue(MessageTypes.localMessage, umsg1));
                    } else {
                        // 老师
                        if (UserInfo.getUser().getUserType()
                                .equals(ClientTypeEnum.teacher.name())) {
                            room.getBoard().setToucher(room.toolSettings);
                            room.setLineAlpha(Color.BLACK);
                            room.setColor(Color.BLACK);
                        } else if (UserInfo.getUser().getUserType()
                                .equals(ClientTypeEnum.student_A.name())) {
                            // 学生A
                            room.getBoard().setToucher(room.toucher);
                            room.setLineAlpha(Color.BLUE);
                            room.setColor(Color.BLACK);
                        } else {
                            // 学生B
                            room.getBoard().setToucher(room.toucher);
                            room.setLineAlpha(Color.GREEN);
                            room.setColor(Color.BLACK);
                        }
                    }
                }
            }else{
                MessageService.getInstance().getSender().reset();
            }
		} else {
			LogWriter.error("SocketInfo",
					"scoket 打开失败，原因" + errorMsg + " IP："+ AgoraConfig.socketIp+":"+AgoraConfig.socketPort);
			Logger.info("ClassService", "---失败原因--->" + errorMsg);

			if (errorMsg.equals(RoomEventKeys.reconnectFailure)) {

				UserMessageInfo umsg = new UserMessageInfo();
				umsg.setCommand(errorMsg);
				EventBusHelper.post(new KeyValue(MessageTypes.localMessage, umsg));

			}
			else if (errorMsg.equals(RoomEventKeys.startReconnect)) {
				UserMessageInfo umsg = new UserMessageInfo();
				umsg.setCommand(errorMsg);
				EventBusHelper.post(new KeyValue(MessageTypes.localMessage, umsg));
			}
			// 将要切换IP
			else if (errorMsg.equals(RoomEventKeys.reconnectIp)) {
				UserMessageInfo umsg = new UserMessageInfo();
				umsg.setCommand(errorMsg);
				EventBusHelper.post(new KeyValue(MessageTypes.localMessage, umsg));
			}
		}
	}

	long lastReceiveTime = 0;
	/**
	 * 接受Server返回内容
	 */
	private void startReadThread() {
		LogWriter.info("SocketInfo", "readMessage 启动");
		new Thread(new Runnable() {
			@Override
			public void run() {

				while (isServiceStart) {
					if (isConnected == true && isTcp) {
						try {
							if (bufferedReader == null) {
                                if (MessageService.getInstance().getSender().isStarted())
									reconnectYiMiMessage();
							}
							String line = bufferedReader.readLine();

							if (line == null) {
								LogWriter.error("SocketInfo",
										"socket读取消息失败");
								Logger.info("EdunovaMessage", "网络不稳定：line:" + line);
								if (isConnected == true) {
									isConnected = false; // 只请求一次重连
									mainHandler.sendEmptyMessage(0); // 重连
								}
							}
							LogWriter.debug("SocketLogMsg", " 收到消息:" + line);
							lastReceiveTime = System.currentTimeMillis();

							Logger.info("EdunovaMessage", "客户端] 收到消息----->: " + line);
							// 处理信息的业务逻辑，发送给需要的模块

							if (line != null) {
								// Each complete line is one message for the dispatcher.
								MessageDispatcher.getInstance().dispatch(line, false, false);
							}
						} catch (SocketTimeoutException e) {
							LogWriter.error("SocketInfo", "stop socket SocketTimeoutException");
							Logger.info(logTag, "stop socket SocketTimeoutException");
							 if (isConnected == true)
							reconnectYiMiMessage();
						} catch (Exception e) {
							LogWriter.error("SocketInfo",
									"socket读取数据异常：" + e.getMessage());
							Logger.info(logTag, "json-->: " + e.toString());

							if (isConnected == true)
								reconnectYiMiMessage();

							if (socketHandler != null)
							{
								sendHandlerMessage(-10,"socket读取数据异常：" + e.getMessage(), socketHandler);
							}

						}
					}else{
						try {
							Thread.sleep(20);
						} catch (Exception ex) {
						}
					}
				}

				LogWriter.info("SocketInfo", "socket读取线程 结束");
			}
		}).start();
	}


	/**
	 * 发送消息
	 */
	public void sendMessage(String message,boolean isThis) {
		synchronized (this) {
            if (MessageService.getInstance().getSender().isStarted() || isThis) {
				try {
					if (!"SYSTEM:HEARTBEAT".equals(message)) {
					}

					if (outputStreamWriter != null) {
						outputStreamWriter.write(message);
						outputStreamWriter.write('\n');
						outputStreamWriter.flush();
						LogWriter.info("SocketLog",
								"客户端] 发送消息----->:" + message);
					} else {
						LogWriter.error("SocketInfo",
								"消息发送失败，重启socket");
						Logger.debug(logTag,
								"客户端] >> 网络异常，重启网络中：");
						reconnectYiMiMessage();
					}
				} catch (Exception e) {
					Logger.debug(logTag,
							"客户端] >> 消息发送失败：" + message + "\n异常信息："
									+ e.getMessage());
					LogWriter.error("SocketInfo",
							"消息发送失败：" + message + "\n异常信息："
									+ e.getMessage());
					reconnectYiMiMessage();
				}
			} else {
				Logger.debug(logTag,
						"客户端] >> 消息发送失败：会话结束不能发送消息");
                // Reached only when the sender is not started and isThis is false.
                MessageService.getInstance().getSender().onSessionEnded();
			}
		}
	}

	/**
	 * 释放所有socket资源
	 */
	private void closeSockets() {
		try {

            if (outputStream != null) {
                outputStream.close();
            }

            if (outputStreamWriter != null) {
                outputStreamWriter.close();
            }

            if (inputStream != null) {
                inputStream.close();
            }

            if (inputStreamReader != null) {
                inputStreamReader.close();
            }


            if (bufferedReader != null) {
                bufferedReader.close();
            }

            if (tcpSocket != null) {
                tcpSocket.close();
            }

            bufferedReader = null;
            inputStreamReader = null;
            outputStreamWriter = null;
            inputStream = null;
            outputStream = null;
            tcpSocket = null;
            if (socketList.size() > 0)
            {
                for (int i = 0; i < socketList.size(); i++)
                {
                    try {
                        socketList.get(i).close();
                    } catch (Exception ex) {
                        LogWriter.info("SocketInfo", "Socket关闭成功:" + ex.getMessage());
                    }

                }
            }

            socketList.clear();
            isConnected = false;

            LogWriter.info("SocketInfo", "Socket关闭成功");
		} catch (Exception e) {
			LogWriter.error("SocketInfo", "关闭socket异常：" + e);
			Logger.debug(logTag, "关闭socket异常：" + e);
		}
	}

	// ////////////////////////////////////////////////
	private BufferedReader bufferedReader = null;
	/**
	 * These stream fields are set together in connectTcpSocket and nulled by closeSockets. The
	 * read loop and sendMessage use them from different threads.
	 */
	private InputStreamReader inputStreamReader;
	private OutputStreamWriter outputStreamWriter;
	private OutputStream outputStream;
	private InputStream inputStream;

	/**
	 * 重连ClassService
	 */
	public void reconnectYiMiMessage() {
		if (MessageService.getInstance().getSender().isStarted() && isReconnecting == false) {
			LogWriter.info("SocketInfo", "重连Socket");
			Logger.debug("Edunova", "重连Socket");
			isReconnecting = true;
			closeSockets();
			reconnectCount = 0;

			connectNextIp();
		}
	}

	/**
	 * Puts the service in the foreground with notification id 1; tapping the notification opens
	 * the app's launch activity.
	 */
	@SuppressLint("NewApi")
	private void startForegroundNotification() {
		Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		Notification notification = new Notification.Builder(this)
				.setContentTitle("Edunova")
				.setSmallIcon(R.drawable.icon)
				.setLargeIcon((Bitmap) null)
				.build();
		notification.contentIntent = pendingIntent;
		startForeground(1, notification);
	}



	// ////////////////////////////////////////////////

	/** 重连 handler响应 */

	Handler mainHandler = new Handler(AppContext.context.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// 重连
			if (msg.what == 0) {
                // what 0 comes from the read loop at end of stream. The reconnect runs on the main
                // thread, and only while the sender is started.
                Logger.debug(logTag, "开始重连 = " + MessageService.getInstance().getSender().isStarted());
                if (MessageService.getInstance().getSender().isStarted())
                {
                    Logger.debug(logTag, "开始重连 +当socket：" + isReconnecting);

                    reconnectYiMiMessage();
                }
			}

		}
	};

	/**
	 * Null until connectTcpSocket creates it; sendHandlerMessage uses it directly.
	 */
	Handler socketHandler = null; // 处理socket抛出来的异常

	/**
	 * 通用链接异常上报
	 *
	 * @param ex
	 * @param thread
	 */
	private void reportSocketError(int ecode, Exception ex, Thread thread) {
		ex.printStackTrace();

		sendHandlerMessage(ecode, ex.getMessage(),socketHandler);
	}
    /**
     * arg1 carries the error code and obj the text.
     */
    private void sendHandlerMessage(int id, Object obj, Handler h)
    {
        Message m = h.obtainMessage();
        m.arg1 = id;
        m.obj = obj;
        h.sendMessage(m);
    }
    /**
     * 异常上传
     */
    private void uploadErrorLog(final String errMessage, final String appErrDesc,
        int errCode)
    {
        LogWriter.error("SocketInfo", "errmessage  appErrDesc");
        Map<String, Object> paramsList = new HashMap<String, Object>();
        paramsList.put("apiVersion", AppInfo.apiVersion);
        paramsList.put("errMsg", errMessage);
        paramsList.put("errTime", System.currentTimeMillis());
        paramsList.put("appErrDomain", "ClassService");
        paramsList.put("appErrCode", errCode);
        paramsList.put("appErrDesc", appErrDesc);
        paramsList.put("appVersion", AgoraConfig.appVersion);

        paramsList.put("sysInfo", "ANDROID");
        paramsList.put("deviceInfo", "android" + AppInfo.osVersion + ":"
            + AppInfo.deviceBrand + "-" + AppInfo.deviceModel);

        paramsList.put("appSource",
            com.android.mc.config.AppInfo.getAppFlavor(AppContext.context));
        paramsList.put("appNetwork", AndroidUtil.getNetworkType(AppContext.context));
        paramsList.put("appIp", AndroidUtil.getIpAddress(AppContext.context));

		if (UserInfo.getUser() != null) {

			paramsList.put("userId", "" + UserInfo.getUser().getId());

			if (UserInfo.getUser() != null
					&& UserInfo.getUser().getUserType() != null
					&& UserInfo.getUser().getUserType()
					.equals(ClientTypeEnum.teacher.name())) {
				paramsList.put("userType", "TEA");
			}
		}

        LessonApi lessonApi = new LessonApi(AppContext.context);
        lessonApi
            .uploadError(
                (HashMap<String, Object>) paramsList,
                new Callback<Void>()
                {
                    @Override
                    public void onSuccess(Void t)
                    {

                        Logger.info("dyc", "upload上传错误信息成功：");
                    }

                    @Override
                    public void onError(String errCode, String errMessage)
                    {

                        Logger.info("dyc", "upload上传错误信息失败:" + errMessage);
                    }
                });

	}

	@Override
	public void onDestroy() {
		Logger.info("onDestroy", ">>>>>>>>>>>>>>>edunova>>>>>>>>>>>>>onDestroy");

		if (screenBridged) {
			unregisterNetworkReceiver();
		}
		unregisterScreenBridge();

        innerUDPStop(false);
		isServiceStart = false;
		isConnected = false;
		closeSockets();
		stopForeground(true);
		room = null;
		super.onDestroy();
	}



	@Override
	public boolean onUnbind(Intent intent) {
		Logger.info("onDestroy", "onUnbind");
		isServiceStart = false;
        if (timer != null)
        try{
            timer.cancel();
        }catch (Exception ex){

        }
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	/**
	 * In-process binder that gives clients direct access to the service instance.
	 */
	public class LocalBinder extends Binder {
		public ClassService getService() {
			return ClassService.this;
		}
	}
}
