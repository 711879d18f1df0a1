/*
 * A modal dialog whose layout, click wiring and behaviour are chosen once by a tag string naming a
 * DialogStateEnum constant. The constructor inflates the matching layout and binds its views and
 * buttons, and onCreate then installs that view. Button clicks go back through
 * DialogButtonListener, carrying the tag (or fixed tags) and the personnelState the caller set.
 * Public setters fill in text and images, and each works only for the tags whose views it touches.
 * For the enter-room tag, a background thread posts a message every minute to a Handler, which
 * swaps in a timed-out view once a countdown runs out; onStart and onStop start and interrupt that
 * thread.
 */
package com.pelvano.comp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvano.camera.DisplayUtils;
import com.android.mc.config.ResourceUtils;
import com.android.mc.config.ViewUtils;
import com.pelvano.library.core.LessonUserCache;
import com.pelvano.library.model.enums.ClientTypeEnum;
import com.pelvano.library.model.enums.DialogStateEnum;
import com.pelvano.libs.android.R;
import com.pelvano.libs.im.messaging.RemoteDrawHandler;
import com.pelvano.libs.im.model.enums.AuthCommand;
import com.pelvano.libs.roomUitl.RoomUserUtil;

public class TestRoomDialog extends AlertDialog {

	private Context context;
	/**
	 * Receives every button callback. The constructor stores it without a check, so a null
	 * listener fails only when a handler calls it.
	 */
	DialogButtonListener listener;
	private String tagName;

	private View contentView;

	public Button leave_okBut;
	public Button leave_cancelBut;

	public Button infrom_okBut;
	public Button infrom_cancelBut;
	private TextView enterRoomMessage;

	TextView leaveMessage, informMessage;
	RelativeLayout leaveImageLayout;

	public Button page_okBut;
	public Button page_cancelBut;
	public Button people_state_okBut;
	public Button people_state_cancelBut;

	TextView loadingMessage;

	TextView translucentMessage;
	ImageView translucentImage;

	TextView pageMessage;

	TextView peopleStateTitle;
	TextView peopleStateMessage;
	private TextView courseNumberText;
	public ImageView student_enter_room_image;

	private AnimationDrawable enterRoomAnimation;

	public ImageView test_enter_room_finish_image;

	private Button enterRoomButton;

	/**
	 * Only stored and returned by its accessors; nothing in this class reads it.
	 */
	boolean finishClass = false;

	public boolean isFinishClass() {
		return finishClass;
	}

	public void setFinishClass(boolean finishClass) {
		this.finishClass = finishClass;
	}

	/**
	 * Skips tag setup, so tagName, contentView and listener all stay null.
	 */
	protected TestRoomDialog(Context context) {
		super(context);
	}

	public TestRoomDialog(Context context, String tagName,
			DialogButtonListener listener) {
		// The view is built here, before onCreate, so the setters below can be called before
		// show().
		super(context, R.style.dialog);
		this.context = context;
		this.tagName = tagName;
		this.listener = listener;
		setupViewForTag();
		// Turns off both outside-touch and back-key cancel, so the dialog closes only through
		// dismiss() calls, such as the teacher cancel path or the caller's own.
		isCanceledOnTouch(false);
	}

	public String getTagName() {
		return tagName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// contentView was inflated in the constructor; a tag not matched there leaves it null.
		setContentView(contentView);
	}

	/**
	 * Non-null while a ticker runs. It is set during construction by initEnterRoomView and again
	 * by onStart after onStop has cleared it.
	 */
	private Thread tickerThread;

	@Override
	protected void onStart() {
		super.onStart();
		// The thread started by initEnterRoomView is still referenced at the first start, so no
		// second ticker is made; after onStop nulls it, the next start makes a new one. Other tags
		// never get a ticker, and this matters because the handler touches enter-room views only.
		if (tickerThread == null
				&& tagName.equals(DialogStateEnum.test_room_enter_room.name())) {
			tickerThread = new Thread(new PeriodicTicker());
			tickerThread.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (tickerThread != null) {
			// The interrupt wakes the sleep in PeriodicTicker, which then returns; nulling the
			// field lets onStart start a new one.
			tickerThread.interrupt();
			tickerThread = null;
		}
	}

	private void setupViewForTag() {
		// Each tag inflates one layout and runs its setup. This first check stands outside the
		// else-if chain below, so for the leave tag the chain still compares the other names; enum
		// names are distinct, so none of them match.
		if (tagName.equals(DialogStateEnum.test_leave_room.name())) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.test_leave_room, null);
			initLeaveRoomView();
		}
		
		// Finish uses the same layout as leave, but its teacher cancel button sends a different
		// command.
		if (tagName.equals(DialogStateEnum.test_finish_room.name())) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.test_leave_room, null);
			initFinishRoomView();
		}

		else if (tagName.equals(DialogStateEnum.test_room_inform_state.name())) {

			// The inform and login-failure tags share one layout and setup, so setRoomInform
			// serves both.
			contentView = LayoutInflater.from(context).inflate(
					R.layout.test_inform_dialog, null);
			initInformView();

		}
		
		else if (tagName.equals(DialogStateEnum.test_user_login_failure
				.name())) {

			contentView = LayoutInflater.from(context).inflate(
					R.layout.test_inform_dialog, null);
			initInformView();

		}

		else if (tagName.equals(DialogStateEnum.test_room_people_state_hint
				.name())) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.test_room_people_state_dialog, null);
			initPeopleStateView();

		} else if (tagName.equals(DialogStateEnum.test_room_enter_room.name())) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.test_student_enter_room_dialog, null);
			initEnterRoomView();
		} else if (tagName.equals(DialogStateEnum.test_translucent_view.name())) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.custom_translucent_view, null);
			initTranslucentView();
		} else if (tagName.equals(DialogStateEnum.test_loading_progress.name())) {
			// Four tags use loading_progress, each with its own starting text, which
			// setLoadMessage can replace later.
			contentView = LayoutInflater.from(context).inflate(
					R.layout.loading_progress, null);
			loadingMessage = (TextView) contentView
					.findViewById(R.id.loading_message);
			loadingMessage.setText("正在同步课程记录...");
		} else if (tagName.equals(DialogStateEnum.student_page_request.name())) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.test_page_room_dialog, null);
			initPageRequestView();

		} else if (tagName.equals(DialogStateEnum.test_voice_channel_change
				.name())) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.loading_progress, null);
			loadingMessage = (TextView) contentView
					.findViewById(R.id.loading_message);
			loadingMessage.setText(context.getResources().getString(
					R.string.voice_channel_change_waiting));
		} else if (tagName.equals(DialogStateEnum.test_net_channel_change
				.name())) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.loading_progress, null);
			loadingMessage = (TextView) contentView
					.findViewById(R.id.loading_message);
			loadingMessage.setText("正在切换线路，请稍后");
		} else if (tagName
				.equals(DialogStateEnum.test_net_channel_change_auto.name())) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.loading_progress, null);
			loadingMessage = (TextView) contentView
					.findViewById(R.id.loading_message);
			loadingMessage.setText("网络好像不太好，系统正在为您切换线路，请稍后...");
		}
	}

	private void initTranslucentView() {
		translucentImage = (ImageView) contentView
				.findViewById(R.id.custom_image);
		translucentMessage = (TextView) contentView
				.findViewById(R.id.custom_msg);

	}

	private void initLeaveRoomView() {

		leave_cancelBut = (Button) contentView
				.findViewById(R.id.test_leave_cancel_btn);
		leave_okBut = (Button) contentView
				.findViewById(R.id.test_leave_ok_btn);
		LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.test_leave_btn_layout);

		// The whole button row is hidden for anyone LessonUserCache does not report as a teacher.
		if (!LessonUserCache.isTeacher()) {
			layout.setVisibility(View.GONE);
		}

		leaveMessage = (TextView) contentView
				.findViewById(R.id.test_leave_room_meaage);
		leaveImageLayout = (RelativeLayout) contentView
				.findViewById(R.id.test_leave_layout_image);

		leave_cancelBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A teacher's cancel sends the exit auth command with "0" to the user id found for
				// client type A, then closes the dialog itself; otherwise the listener decides
				// what happens.
				if (LessonUserCache.isTeacher()) {
					RemoteDrawHandler.sendAuthCommand(
							AuthCommand.exit.name(),
							RoomUserUtil.getUserIdByType(ClientTypeEnum.A.name()), "0");
					dismiss();
				} else {
					listener.onConfirm(tagName, personnelState);
				}
			}
		});

		leave_okBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm does not dismiss here; closing is left to the listener.
				listener.onConfirm(tagName, personnelState);
			}
		});
	}
	
	private void initFinishRoomView() {

		leave_cancelBut = (Button) contentView
				.findViewById(R.id.test_leave_cancel_btn);
		leave_okBut = (Button) contentView
				.findViewById(R.id.test_leave_ok_btn);
		LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.test_leave_btn_layout);

		if (!LessonUserCache.isTeacher()) {
			layout.setVisibility(View.GONE);
		}

		leaveMessage = (TextView) contentView
				.findViewById(R.id.test_leave_room_meaage);
		leaveImageLayout = (RelativeLayout) contentView
				.findViewById(R.id.test_leave_layout_image);

		leave_cancelBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as the leave cancel, but the command sent is finishResp.
				if (LessonUserCache.isTeacher()) {
					RemoteDrawHandler.sendAuthCommand(
							AuthCommand.finishResp.name(),
							RoomUserUtil.getUserIdByType(ClientTypeEnum.A.name()), "0");
					dismiss();
				} else {
					listener.onConfirm(tagName, personnelState);
				}
			}
		});

		leave_okBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(tagName, personnelState);
			}
		});
	}

	private void initInformView() {
		infrom_cancelBut = (Button) contentView
				.findViewById(R.id.test_inform_cancel_btn);
		infrom_okBut = (Button) contentView
				.findViewById(R.id.test_inform_ok_btn);

		informMessage = (TextView) contentView
				.findViewById(R.id.test_inform_message);
		informImage = (ImageView)contentView
				.findViewById(R.id.test_inform_image);

		ViewGroup.LayoutParams layoutParams = informImage
				.getLayoutParams();

		// Fixes the image at 100 dp high by 120 dp wide through DisplayUtils.dpToPx, whatever size
		// the layout gives it.
		layoutParams.height = DisplayUtils.dpToPx(context, 100.0F);
		layoutParams.width = DisplayUtils.dpToPx(context, 120.0F);
		informImage.setLayoutParams(layoutParams);

		// Both inform buttons report onConfirm with the same arguments, so the listener cannot
		// tell them apart.
		infrom_okBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(tagName, personnelState);
			}
		});

		infrom_cancelBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(tagName, personnelState);
			}
		});

	}

	private void initPageRequestView() {

		page_cancelBut = (Button) contentView
				.findViewById(R.id.test_room_page_cancel_btn);
		page_okBut = (Button) contentView
				.findViewById(R.id.test_room_page_ok_btn);
		pageMessage = (TextView) contentView
				.findViewById(R.id.test_room_page_message);

		page_cancelBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Page buttons ignore tagName and personnelState. They always send the
				// people-state-hint name as the tag and the page-request name in the
				// personnelState slot.
				listener.onCancel(DialogStateEnum.test_room_people_state_hint
						.name(), DialogStateEnum.student_page_request.name());
			}
		});

		page_okBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(
						DialogStateEnum.test_room_people_state_hint.name(),
						DialogStateEnum.student_page_request.name());
			}
		});
	}

	private void initPeopleStateView() {

		people_state_cancelBut = (Button) contentView
				.findViewById(R.id.test_room_people_state_cancel_btn);
		people_state_okBut = (Button) contentView
				.findViewById(R.id.test_room_people_state_ok_btn);
		peopleStateTitle = (TextView) contentView
				.findViewById(R.id.test_room_people_state_title);
		peopleStateMessage = (TextView) contentView
				.findViewById(R.id.test_room_people_state_message);

		people_state_cancelBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel and confirm go to separate callbacks, and both carry tagName and the
				// current personnelState.
				listener.onCancel(tagName, personnelState);
			}
		});

		people_state_okBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(tagName, personnelState);
			}
		});
	}

	private void initEnterRoomView() {
		student_enter_room_image = (ImageView) contentView
				.findViewById(R.id.test_enter_room_image);
		test_enter_room_finish_image = (ImageView) contentView
				.findViewById(R.id.test_enter_room_finish_image);
		enterRoomMessage = (TextView) contentView
				.findViewById(R.id.test_enter_room_message);
		courseNumberText = (TextView) contentView
				.findViewById(R.id.test_enter_room_course_number);
		enterRoomButton = (Button) contentView
				.findViewById(R.id.test_enter_room_message_button);
		// 修改 宽度

		ViewUtils.setImageWidth(student_enter_room_image, (int) context
				.getResources().getDimension(R.dimen.mc_dp_350));

		enterRoomButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(tagName, personnelState);
			}
		});

		test_enter_room_finish_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancel(tagName, personnelState);
			}
		});
		// 得到anim的实例

		enterRoomAnimation = (AnimationDrawable) student_enter_room_image
				.getDrawable();
		// 启动
		enterRoomAnimation.start();
		// The ticker starts at construction, not at show, so the countdown minutes run from when
		// the dialog is built.
		tickerThread = new Thread(new PeriodicTicker());
		tickerThread.start();

	}

	public void setLoadMessage(String message) {

		// A no-op for tags that did not inflate loading_progress.
		if (loadingMessage != null) {
			loadingMessage.setText(message);
		}
	}

	public void setTranslucentDialog(int imageResourceId, String message,
			boolean isAnim) {

		// For the translucent tag these views are already bound; this fallback looks them up again
		// in whatever contentView holds.
		if (translucentImage == null) {
			initTranslucentView();
		}
		translucentImage.setImageResource(imageResourceId);

		// A negative id hides the image, though setImageResource has already been called with it
		// above.
		if (imageResourceId < 0) {
			translucentImage.setVisibility(View.GONE);
		}
		translucentMessage.setText(message);

		// The image's drawable must be an AnimationDrawable here, or the cast throws
		// ClassCastException.
		if (isAnim) {
			AnimationDrawable animationDrawable = (AnimationDrawable) translucentImage
					.getDrawable();
			animationDrawable.start();
		}
	}

	public void setLeaveRoom(String messageStr, int imageResource) {
		// Needs the leave or finish tag, because other tags leave these views null.
		leaveMessage.setText(messageStr);
		leaveImageLayout.setBackgroundResource(imageResource);
	}

	ImageView informImage;

	/**
	 * Needs the inform or login-failure tag.
	 */
	public void setRoomInform(String messageStr, int imageResource) {
		informMessage.setText(messageStr);
		informImage.setImageResource(imageResource);
	}

	public void setTitleAndMessage(CharSequence title, CharSequence message) {
		if (peopleStateTitle != null) {
			peopleStateTitle.setText(title);
		}
		if (peopleStateMessage != null) {
			peopleStateMessage.setText(message);
		}
	}

	public void setRequestPageMessage(CharSequence message) {

		// A no-op unless the page-request tag was used.
		if (pageMessage != null) {
			pageMessage.setText(message);
		}
	}

	/**
	 * This and the button helpers below assume the people-state tag; for other tags these buttons
	 * are null.
	 */
	public void hideCancelAndSetOkText(String text) {
		people_state_cancelBut.setVisibility(View.GONE);
		people_state_okBut.setText(text);
	}

	public void hideCancelBut() {
		people_state_cancelBut.setVisibility(View.GONE);
	}
	
	public void hideAllBut() {
		people_state_cancelBut.setVisibility(View.GONE);
		people_state_okBut.setVisibility(View.GONE);
	}

	public void changeCancelText(String text) {
		people_state_cancelBut.setText(text);
	}

	public void changeSureText(String text) {
		people_state_okBut.setText(text);
	}

	@Override
	public void setTitle(CharSequence title) {

		// On the people-state layout the title replaces the body, because the message line is
		// hidden. In every case the text also goes to AlertDialog's message, not its title.
		if (peopleStateTitle != null) {
			peopleStateTitle.setText(title);
			peopleStateMessage.setVisibility(View.GONE);
		}
		super.setMessage(title);
	}

	/**
	 * Sent as the second argument of most listener callbacks; it stays null until setPersonneState
	 * is called.
	 */
	String personnelState = null;

	public void setPersonneState(String personneState) {
		this.personnelState = personneState;
	}

	public String getPersonnelState() {
		return personnelState;
	}

	/**
	 * Ticks left before the timeout. Starting at 10, the handler sees 10 down to 1 on the first
	 * ten ticks and 0 on the eleventh, so the timeout view appears about eleven minutes after the
	 * ticker starts. It is never reset, so the count carries on across onStop/onStart restarts,
	 * and every later tick reapplies the timeout view.
	 */
	int  countdown= 10;
	/**
	 * Built in a field initializer during construction with no Looper argument, so it handles
	 * messages on the constructing thread's looper; the view changes happen there, not on the
	 * ticker thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				if (countdown <= 0 ) {
					courseNumberText.setVisibility(View.GONE);
					// Replaces the running animation drawable with a fixed image and shows the
					// button whose click reports onConfirm.
					student_enter_room_image.setImageResource(R.drawable.test_student_enter_room_animation_s7);
					enterRoomButton.setVisibility(View.VISIBLE);
					enterRoomMessage.setText("等待时间过长，请联系授课老师确认上课时间");
				}
				countdown --;
			}
		}

	};

	/**
	 * The loop never ends by itself. The interrupt from onStop is its only exit, so a dialog that
	 * is never stopped keeps its ticker running.
	 */
	public class PeriodicTicker implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					// 60 000 ms between ticks. An InterruptedException is printed and ends the
					// loop.
					Thread.sleep(1 * 60 * 1000);
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}

	}

	public void setStudentEnterRoom(String message, String number) {
		// Null checks make this a no-op for tags other than enter-room; number is formatted into
		// the course-number string resource.
		if (enterRoomMessage != null) {
			enterRoomMessage.setText(message);
		}
		if (courseNumberText != null) {
			courseNumberText.setText(ResourceUtils.getFormattedString(
					R.string.test_enter_room_course_number, number));
		}
	}

	public void setFreeStudentEnterRoom(String messageStr, int imageId) {

		// There are no null checks here, so this needs the enter-room tag. The image id becomes
		// the message's background, and the course number is cleared.
		enterRoomMessage.setText(messageStr);
		enterRoomMessage.setBackgroundResource(imageId);
		courseNumberText.setText("");
	}

	public View getView() {
		return contentView;
	}

	public void isCanceledOnTouch(boolean isCanceled) {
		// Sets both flags together; false, the constructor's choice, blocks both the back key and
		// outside touches.
		setCanceledOnTouchOutside(isCanceled);
		setCancelable(isCanceled);
	}

	/**
	 * Every call in this class ignores the String that both callbacks return.
	 */
	public interface DialogButtonListener {
		public String onConfirm(String tag, String personnelState);

		public String onCancel(String tag, String personnelState);
	}
}
