/*
 * Shows an exit-the-classroom dialog in one of three layouts, chosen by an integer state. State 0
 * asks whether to leave temporarily or end the course, state 1 is a student evaluation form, and
 * state 2 is a teacher end-of-course form with three single-line entries. For states 1 and 2,
 * loadExitInfos fetches the evaluation items from the lesson API, counts RADIO and TEXTAREA items
 * into radioCount and textAreaCount, and only then wires the views, so those view fields stay null
 * until that reply arrives. Chosen radios and typed text are written into the shared exitInfos
 * list as fill values. Text watchers and CheckItemHolder recolour the submit button from the
 * validity flags, and submitting posts each non-empty fill value keyed by its param id and reports
 * the outcome through ExitListener.
 */
package com.pelvano.comp.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvano.library.core.AppContext;
import com.android.mc.config.KeyboardUtils;
import com.android.mc.config.ResourceUtils;
import com.android.mc.config.ViewUtils;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.library.core.LessonUserCache;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.domain.ExitDialogInfo;
import com.pelvano.libs.android.R;
import com.pelvano.libs.business.AppInfo;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.im.MessageService;
import com.pelvano.libs.im.messaging.ImMessageSender;
import com.pelvano.libs.im.messaging.RemoteDrawHandler;
import com.pelvano.libs.im.model.enums.AuthCommand;
import com.pelvano.libs.im.model.enums.ControlCommand;
import com.pelvano.libs.im.model.enums.SystemCommand;
import com.pelvano.libs.ucpaas.common.HttpHelper;
import com.pelvano.stats.StatisticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe: 退出课堂弹窗
 */
public class EndClassDialog extends Dialog {
    /**
     * Used for inflation, resources, toasts and API calls; CheckItemAdapter keeps its own copy of
     * the same context.
     */
    Context context;
    private View rootView;
    /**
     * Selects the layout: 0 is the exit choice, 1 the student evaluation and 2 the teacher finish
     * form. showComment and showStudentComment change it after construction, and CheckItemHolder
     * and CheckItemAdapter read it to choose the button and text sizes.
     */
    int dialogState;
    /**
     * Receives every outcome of the dialog and is called without a null check, so the listener
     * passed to the constructor must not be null.
     */
    ExitListener listener;
    //退出类型：0临时退出，1结束课程
    String exitType = "0";
    // 定义3个编辑框
    TextView titleText1;
    TextView titleText2;
    TextView titleText3;
    /**
     * edit1 to edit3 hold the teacher's answers for the first three items in exitInfos, in list
     * order; each gets a LengthFilter built from the upper bound in that item's paramValue.
     */
    EditText edit1;
    EditText edit2;
    EditText edit3;
    /**
     * These show the paramTips text of the matching item; they are set once in initFinishViews and
     * do not update while typing.
     */
    TextView lengthText1;
    TextView lengthText2;
    TextView lengthText3;
    /**
     * Assigned only by setFinishStudentName, which also makes it visible.
     */
    TextView finishStudentText;
    Button finishCourseButton;
    ImageView closeImage;
    //定义一个全局的记录评价项目单选框state
    private List<ExitDialogInfo> exitInfos;
    //学生端评价参数
    ListView listView;
    /**
     * Made visible only when fewer than three radios and no TEXTAREA item are present, which also
     * covers a failed fetch, since that resets both counts to zero.
     */
    TextView netErrorText;
    /**
     * The narrow box. With two TEXTAREA items it takes the first one; with three or more radios it
     * is the only box shown and takes the last TEXTAREA item.
     */
    EditText opinionEdit;
    /**
     * The wide box. It takes the single TEXTAREA item, the second of two, or the free-text
     * fallback when there are no items; it is hidden when there are three or more radios.
     */
    EditText contentEdit;
    /**
     * Its background switches between an active and a gray drawable, but its click handler checks
     * the flags itself, so the colour is only a hint to the user.
     */
    Button evaluateButton;
    String opinionHint;
    String contentHint;
    String extraHint;

    /**
     * Non-null only while a spinner is showing; toggleProgress and dialogDismiss both set it back
     * to null when they hide it.
     */
    ProgressDialog progressDialog = null;
    protected HttpHelper myAsyncHttpClient;
    /**
     * -1 until initEvaluateViews binds a box to an item. The narrow box can stay visible at -1
     * when no TEXTAREA item exists, and its watcher then stores nothing.
     */
    int opinionIndex = -1;
    /**
     * Index into exitInfos of the item the wide box writes to. It is set only when radioCount is
     * below three and textAreaCount is one or two.
     */
    int contentIndex = -1;
    /**
     * Incremented per RADIO item in the fetch reply. The adapter reports it as its row count, and
     * rows are bound only for RADIO items among the first radioCount entries of exitInfos, so the
     * RADIO items are expected to come first.
     */
    int radioCount;
    /**
     * Number of TEXTAREA items; together with radioCount it decides which boxes initEvaluateViews
     * shows.
     */
    int textAreaCount;
    /**
     * True when the narrow box's item is optional, or when it is required and holds text. It
     * starts false, and initEvaluateViews sets it true up front for optional items.
     */
    boolean opinionValid;
    /**
     * Same rule as opinionValid, for the wide box's item.
     */
    boolean contentValid;
    //判断从其他地方退出教室进入的评价
    boolean fromOuterClass = false;
    /**
     * Used instead of the room user's lesson id in both submit requests once setOuterClass has
     * run.
     */
    int lessonId;
    ListView itemListView;
    EditText commentEdit;
    EditText commentEditExtra;
    boolean flagPending = false;
    String studentName;
    /**
     * Exposed through isFinishClass; both submit paths set it to false before posting.
     */
    boolean finishClass = false;

    /**
     * Inflates the layout for the state right away, so the views exist before onCreate. The dialog
     * cannot be cancelled by the back key or an outside touch. For states 1 and 2 the item fetch
     * starts here, and its reply wires the form.
     */
    public EndClassDialog(Context context, int state, ExitListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        dialogState = state;
        this.listener = listener;
        // Must come before loadExitInfos because the fetch reply finds its views inside rootView.
        inflateView();
        // Turns off both back-key and outside-touch cancelling, so the dialog closes through its
        // own buttons.
        isCanceledOnTouch(false);
        loadExitInfos(dialogState);
    }

    public boolean isFinishClass() {
        return finishClass;
    }

    public void setFinishClass(boolean finishClass) {
        this.finishClass = finishClass;
    }

    //设置学生姓名
    public void setName(String name) {
        studentName = name;
    }

    /**
     * Marks the dialog as opened from outside the classroom. Call it before submitting so the
     * given id is posted; it also makes the close buttons dismiss directly instead of asking the
     * listener.
     */
    public void setOuterClass(int lessionId) {
        this.fromOuterClass = true;
        this.lessonId = lessionId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the view inflated in the constructor; showComment, showStudentComment and
        // showFinishConfirm later swap in other layouts by calling setContentView again.
        setContentView(rootView);
    }

    /**
     * State 0 is wired at once because its views need no server data. States 1 and 2 only inflate
     * here, because their wiring depends on the fetched items. Any other state inflates nothing.
     */
    private void inflateView() {
        if (dialogState == 0) {
            rootView = LayoutInflater.from(context).inflate(R.layout.test_exit_room, null);
            initStateOneViews();
        } else if (dialogState == 1) {
            rootView = LayoutInflater.from(context).inflate(R.layout.test_exit_room_evaluate, null);
        } else if (dialogState == 2) {
            rootView = LayoutInflater.from(context).inflate(R.layout.test_exit_room_finsh_class, null);
        }
    }

    /**
     * Implemented by the host. The String values returned by onExitConfirmed and onExitRequested
     * are not used by this class.
     */
    public interface ExitListener {
        String onExitConfirmed(int state, String exitType);//确认退出教室（点击过按钮）

        void onEndClass();//选择结束课程

        String onExitRequested(int state, String exitType);//请求退出教室

        void onEvaluateSubmitted();//评价成功并退出

        void onCloseRequested();//点击关闭按钮
    }

    /**
     * Wires the state-0 choice. The radio group sets exitType and recolours the labels, the tip
     * text follows the choice, and the change button acts on the current exitType and the user's
     * role.
     */
    private void initStateOneViews() {
        Button changeButton = (Button) rootView.findViewById(R.id.test_exit_change_button);
        closeImage = (ImageView) rootView.findViewById(R.id.test_exit_room_close_image);

        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.test_exit_radioGroup);

        final TextView messageView = (TextView) rootView.findViewById(R.id.test_exit_room_message);

        // Sets the initial tip for the default exitType "0" before any radio is checked.
        updateTipText(messageView);
        // Sizes the title image to the 200dp dimension; the two form layouts use 280dp instead.
        int drawWidth = ResourceUtils.getDimensionPixels(R.dimen.mc_dp_200);
        ViewUtils.setImageWidth((ImageView) rootView.findViewById(R.id.test_room_exit_frame_title_image), drawWidth);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Walks every child so the checked radio gets the selected colour and all others
                // the unselected one. Casting each child assumes the group holds only
                // RadioButtons.
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton radioBtn = (RadioButton) group.getChildAt(i);
                    int radioId = radioBtn.getId();
                    // findViewById called on a view with its own id returns that same view, so bt
                    // is radioBtn.
                    RadioButton bt = (RadioButton) radioBtn.findViewById(radioId);
                    if (radioId == checkedId) {
                        // The choice is read from the label text: only the label equal to the
                        // temporary-exit text maps to "0", and any other checked label maps to
                        // "1".
                        if (bt.getText().equals("临时退出")) {
                            exitType = "0";
                        } else {
                            exitType = "1";
                        }
                        bt.setTextColor(context.getResources().getColor(R.color.test_room_selected));
                    } else {
                        bt.setTextColor(context.getResources().getColor(R.color.test_room_not_selected));
                    }
                }
                updateTipText(messageView);
            }
        });

        // This close button only dismisses; the listener is not told.
        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        changeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (exitType.equals("0")) {
                    // A teacher leaves at once, but only while the IM sender is connected. When it
                    // is disconnected the click does nothing and shows no message.
                    if (LessonUserCache.isTeacher()) {
                        if (MessageService.getInstance().getSender().isConnected()) {
                            toggleProgress("正在退出请稍后...");
                            ImMessageSender.sendCommand(SystemCommand.exitRoom.name());
                            try {
                                // Blocks the calling thread for 200 ms after sending exitRoom,
                                // before the spinner is hidden and the listener is notified.
                                Thread.sleep(200);
                            } catch (Exception e) {
                            }
                            //关闭progressDialog
                            dialogDismiss();
                            listener.onExitConfirmed(dialogState, exitType);
                        }
                    } else {
                        //退出教室 前端发送IM
                        RemoteDrawHandler.sendAuthCommand(AuthCommand.exitRequest.name(), new String[]{UserInfo.getUser().getId() + ""});
                        listener.onExitRequested(dialogState, exitType);
                        StatisticsManager.getInstance().onEvent(context, "stu_js_13");
                    }
                } else if (exitType.equals("1")) {
                    Logger.d("showExit", "Student Exit Room");
                    if (LessonUserCache.isTeacher()) {
                        listener.onEndClass();
                    } else {
                        listener.onEndClass();
                    }
                    Logger.log("SSSS", "state==" + dialogState);
                } else {
                    listener.onExitRequested(dialogState, exitType);
                    dismiss();
                }
            }

        });
    }

    /**
     * Switches to the teacher finish form (state 2). It re-inflates, starts a new item fetch whose
     * reply wires the views, shows the new root, and broadcasts finishClass over IM.
     * setFinishStudentName can be called right after, as it reads rootView directly.
     */
    public void showComment() {
        dialogState = 2;
        rootView = LayoutInflater.from(context).inflate(R.layout.test_exit_room_finsh_class, null);
        loadExitInfos(dialogState);
        setContentView(rootView);
        //结束课程
        ImMessageSender.sendCommand(ControlCommand.finishClass.name(), (Object) null);
    }

    /**
     * Reuses a people-state confirmation layout as a course-end notice, with larger text and a
     * left-aligned message; the cancel button dismisses the whole dialog.
     */
    private void showFinishConfirm() {
        rootView = LayoutInflater.from(context).inflate(R.layout.test_room_people_state_dialog, null);
        TextView titleText = (TextView) rootView.findViewById(R.id.test_room_people_state_title);
        TextView messageText = (TextView) rootView.findViewById(R.id.test_room_people_state_message);
        titleText.setTextSize(24);
        messageText.setTextSize(22);
        messageText.setGravity(Gravity.LEFT);
        titleText.setText("课程结束");
        messageText.setText("点击确定会退出教室并直接结束本课程！");

        Button okBtn = (Button) rootView.findViewById(R.id.test_room_people_state_ok_btn);
        Button cancelBtn = (Button) rootView.findViewById(R.id.test_room_people_state_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setContentView(rootView);
    }

    /**
     * Switches to the student evaluation (state 1). It sets AppContext.loggedIn and broadcasts
     * finishClass before re-inflating, then fetches items; as in showComment, the views are wired
     * only when the reply arrives.
     */
    public void showStudentComment() {
        AppContext.loggedIn = true;
        ImMessageSender.sendCommand(ControlCommand.finishClass.name(), (Object) null);
        dialogState = 1;
        rootView = LayoutInflater.from(context).inflate(R.layout.test_exit_room_evaluate, null);
        loadExitInfos(dialogState);
        setContentView(rootView);
    }

    /**
     * Sets outside-touch cancelling and back-key cancelling to the same value.
     */
    public void isCanceledOnTouch(boolean b) {
        this.setCanceledOnTouchOutside(b);
        this.setCancelable(b);
    }

    /**
     * The text depends on role and exitType. For "1" both roles see the same no-return warning.
     * For "0" a teacher is asked to confirm, and a student is told a teacher must agree and that
     * returning is possible.
     */
    private void updateTipText(TextView messageView) {
        if (LessonUserCache.isTeacher()) {
            if (exitType.equals("0")) {
                messageView.setText("课程尚未结束，确定退出？");
            } else {
                messageView.setText("课程结束后无法再次回到教室，确定退出？");
            }
        } else {
            if (exitType.equals("0")) {
                messageView.setText("需要老师同意后才能退出教室\n退出后可再次回到教室");
            } else {
                messageView.setText("课程结束后无法再次回到教室，确定退出？");
            }
        }
    }

    /**
     * Lays out the student form from the fetched counts and binds each visible box to an item
     * index. Fewer than three radios leaves room for up to two boxes, and three or more keeps only
     * the narrow box. It must run after exitInfos, radioCount and textAreaCount are filled, which
     * loadExitInfos does before calling it.
     */
    private void initEvaluateViews() {
        listView = (ListView) rootView.findViewById(R.id.id_listview);
        netErrorText = (TextView) rootView.findViewById(R.id.net_error_toast_text);
        opinionEdit = (EditText) rootView.findViewById(R.id.test_exit_comment_opinion);
        contentEdit = (EditText) rootView.findViewById(R.id.test_exit_comment_content);
        evaluateButton = (Button) rootView.findViewById(R.id.test_exit_finish_evaluate_button);
        ImageView closeImage = (ImageView) rootView.findViewById(R.id.test_exit_evaluate_image);
        int drawWidth = ResourceUtils.getDimensionPixels(R.dimen.mc_dp_280);
        ViewUtils.setImageWidth((ImageView) rootView.findViewById(R.id.test_room_exit_frame_title_image), drawWidth);

        // Moves the selection to the start of the wide box's hint when that hint is Spannable; a
        // plain String hint is left as is.
        resetHintCursor(contentEdit);
        // Example: two RADIO items and one TEXTAREA give radioCount 2 and textAreaCount 1, so only
        // the wide box shows and contentIndex points at that TEXTAREA.
        if (radioCount < 3) {
            // No TEXTAREA item, which also happens after a failed fetch: only the wide box shows,
            // with the network-error hint, and without items its text is submitted as param1.
            if (textAreaCount == 0) {
                opinionEdit.setVisibility(View.GONE);
                contentEdit.setHint(context.getString(R.string.exit_class_net_error_hint));
                netErrorText.setVisibility(View.VISIBLE);
            } else if (textAreaCount == 1) {
                opinionEdit.setVisibility(View.GONE);
                for (int i = 0; i < exitInfos.size(); i++) {
                    if (exitInfos.get(i).getCommentType().equals("TEXTAREA")) {
                        // An optional item ("0") starts valid. A required item gets a leading * on
                        // its hint and stays invalid until text is typed.
                        if (exitInfos.get(i).getIsRequired().equals("0")) {
                            contentEdit.setHint(exitInfos.get(i).getParamTips());
                            contentValid = true;
                        } else {
                            contentEdit.setHint("*" + exitInfos.get(i).getParamTips());
                        }
                    }
                }
                // The item is found again by looking for its tips inside the hint, so the leading
                // * does not prevent a match.
                contentIndex = findTextAreaIndex(contentEdit.getHint() + "");
                //两个文本框
            } else if (textAreaCount == 2) {
                // Takes the first TEXTAREA item for the narrow box and the entry right after it
                // for the wide box, then stops; this expects the two TEXTAREA items to sit next to
                // each other in the list.
                for (int i = 0; i < exitInfos.size(); i++) {
                    if (exitInfos.get(i).getCommentType().equals("TEXTAREA")) {
                        if (exitInfos.get(i).getIsRequired().equals("0")) {
                            opinionEdit.setHint(exitInfos.get(i).getParamTips());
                            opinionValid = true;
                        } else {
                            opinionEdit.setHint("*" + exitInfos.get(i).getParamTips());
                        }
                        if (exitInfos.get(i + 1).getIsRequired().equals("0")) {
                            contentEdit.setHint(exitInfos.get(i + 1).getParamTips());
                            contentValid = true;
                        } else {
                            contentEdit.setHint("*" + exitInfos.get(i + 1).getParamTips());
                        }
                        break;
                    }
                }
                // Both indexes are recovered from the hints through findTextAreaIndex rather than
                // kept from the loop above.
                opinionIndex = findTextAreaIndex(opinionEdit.getHint() + "");
                contentIndex = findTextAreaIndex(contentEdit.getHint() + "");
            }
        } else {
            // Three or more radios leave room for the narrow box alone. If several TEXTAREA items
            // exist, each one overwrites the hint and the last one is kept.
            contentEdit.setVisibility(View.GONE);
            for (int i = 0; i < exitInfos.size(); i++) {
                if (exitInfos.get(i).getCommentType().equals("TEXTAREA")) {
                    if (exitInfos.get(i).getIsRequired().equals("0")) {
                        opinionEdit.setHint(exitInfos.get(i).getParamTips());
                        opinionValid = true;
                    } else {
                        opinionEdit.setHint("*" + exitInfos.get(i).getParamTips());
                    }
                }
            }
            opinionIndex = findTextAreaIndex(opinionEdit.getHint() + "");
        }

        // Sets the list height to fit all radio rows. One row from getView(0) is measured
        // unconstrained, so with 60 px rows and 1 px dividers three radios give (60 + 1) * 3 = 183
        // px. This assumes every row is as tall as the first.
        if (exitInfos.size() != 0) {
            CheckItemAdapter adapter = new CheckItemAdapter(context, exitInfos);
            listView.setAdapter(adapter);
            View listItem = adapter.getView(0, null, listView);
            listItem.measure(0, 0);
            int totalHeight = (listItem.getMeasuredHeight() + listView.getDividerHeight()) * radioCount;
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight;
        }

        // Runs after each edit of the narrow box. It stores the text into the bound item, then
        // updates opinionValid and the button background.
        opinionEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void afterTextChanged(Editable s) {
                // With no bound item, the narrow box counts as valid so it never blocks
                // submission.
                if (opinionIndex < 0) {
                    opinionValid = true;
                    return;
                }
                String opinion = opinionEdit.getText() + "";
                // The text is stored before validation, so a later submit sees it even while the
                // button is gray.
                exitInfos.get(opinionIndex).setFillValue(opinion);
                // When all required radios are checked, a required box activates the button only
                // when it holds text, and with two boxes only if contentValid is also true. An
                // optional box always activates it. When a required radio is missing, the button
                // stays gray and only opinionValid is updated.
                if (allRadiosChecked()) {
                    if (exitInfos.get(opinionIndex).getIsRequired().equals("1")) {
                        if (opinion.length() > 0) {
                            opinionValid = true;
                            if (textAreaCount == 2) {
                                if (contentValid) {
                                    evaluateButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_button));
                                } else {
                                    evaluateButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_gray_button));
                                }
                            } else {
                                evaluateButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_button));
                            }
                        } else {
                            opinionValid = false;
                            evaluateButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_gray_button));
                        }
                    } else {
                        opinionValid = true;
                        evaluateButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_button));
                    }
                } else {
                    evaluateButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_gray_button));
                    if (exitInfos.get(opinionIndex).getIsRequired().equals("1")) {

                        if (opinion.length() > 0) {
                            opinionValid = true;
                        } else {
                            opinionValid = false;
                        }
                    } else {
                        opinionValid = true;
                    }
                }
                //保存内容
                exitInfos.get(opinionIndex).setFillValue(opinionEdit.getText() + "");
            }
        });


        // Same pattern as the narrow box, keyed by contentIndex. Optional items were already
        // marked valid in initEvaluateViews, so the checked-radios branch leaves them alone.
        contentEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void afterTextChanged(Editable s) {
                String content = contentEdit.getText() + "";
                if (exitInfos.size() != 0) {
                    // Stores the wide box text into its item before any check, as the narrow box
                    // does.
                    exitInfos.get(contentIndex).setFillValue(content);
                    if (allRadiosChecked()) {
                        if (exitInfos.get(contentIndex).getIsRequired().equals("1")) {
                            if (content.length() > 0) {
                                contentValid = true;
                                if (textAreaCount == 2) {
                                    if (opinionValid) {
                                        evaluateButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_button));
                                    } else {
                                        evaluateButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_gray_button));
                                    }
                                } else {
                                    evaluateButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_button));
                                }
                            } else {
                                contentValid = false;
                                evaluateButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_gray_button));
                            }
                        }
                    } else {
                        evaluateButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_gray_button));
                        if (exitInfos.get(contentIndex).getIsRequired().equals("1")) {
                            if (content.length() > 0) {
                                contentValid = true;
                            } else {
                                contentValid = false;
                            }
                        } else {
                            contentValid = true;
                        }
                    }
                } else {
                    // Without any items, only non-empty text matters, matching the click handler's
                    // fallback that posts it as param1.
                    if (content.length() > 0) {
                        evaluateButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_button));
                    } else {
                        evaluateButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_gray_button));
                    }
                }
            }
        });

        // Validates from the flags and radio tags rather than the button colour, so a gray button
        // still responds, with a message naming what is missing.
        evaluateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishClass = false;
                if (exitInfos.size() != 0) {
                    if (allRadiosChecked()) {
                        // With two boxes, both flags must be true; otherwise a single
                        // required-field message is shown.
                        if (textAreaCount == 2) {
                            if (opinionValid && contentValid) {
                                Logger.log("endclass", "两个框输入完成");
                                markViewDone();
                                submitEvaluation();
                            } else {
                                Toast.makeText(context, "必填项不能为空", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // With one box or none bound, the flag of whichever box is visible
                            // decides whether to submit.
                            if (opinionEdit.getVisibility() == View.VISIBLE) {
                                if (opinionValid) {
                                    Logger.log("endclass", "一个窄框输入完成");
                                    markViewDone();
                                    submitEvaluation();
                                } else {
                                    Toast.makeText(context, "必填项不能为空", Toast.LENGTH_LONG).show();
                                }
                            }
                            if (contentEdit.getVisibility() == View.VISIBLE) {
                                if (contentValid) {
                                    Logger.log("endclass", "一个宽框输入完成");
                                    markViewDone();
                                    submitEvaluation();
                                } else {
                                    Toast.makeText(context, "必填项不能为空", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } else {
                        // Finds the first required RADIO with no choice and names it by its title
                        // in the message; the return stops after a single message.
                        for (int i = 0; i < exitInfos.size(); i++) {
                            if (exitInfos.get(i).getCommentType().equals("RADIO")) {
                                if (exitInfos.get(i).getIsRequired().equals("1")) {
                                    String checkTag = exitInfos.get(i).getCheckTag();
                                    if (checkTag == null || checkTag.equals("")) {
                                        Toast.makeText(context, "请选择“" + exitInfos.get(i).getParamTitle() + "”", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // With no items at all, the wide box text is required and goes out as param1.
                    String content = contentEdit.getText() + "";
                    if (!content.equals("")) {
                        submitEvaluation();
                    } else {
                        Toast.makeText(context, "必填项不能为空", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Inside the classroom the host decides what closing means; from outside the classroom the
        // dialog simply dismisses.
        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!fromOuterClass) {
                    listener.onCloseRequested();
                } else {
                    dismiss();
                }


            }
        });
    }

    /**
     * Wires the teacher form. The first three items in exitInfos map in order to the three title,
     * edit and tip rows, and any further items are ignored. Each item's paramValue holds min^max
     * character limits: the max becomes an InputFilter here, and the min is checked on submit.
     */
    private void initFinishViews() {
        titleText1 = (TextView) rootView.findViewById(R.id.id_title_text1);
        titleText2 = (TextView) rootView.findViewById(R.id.id_title_text2);
        titleText3 = (TextView) rootView.findViewById(R.id.id_title_text3);
        edit1 = (EditText) rootView.findViewById(R.id.id_edit_1);
        edit2 = (EditText) rootView.findViewById(R.id.id_edit_2);
        edit3 = (EditText) rootView.findViewById(R.id.id_edit_3);
        lengthText1 = (TextView) rootView.findViewById(R.id.id_text_length_1);
        lengthText2 = (TextView) rootView.findViewById(R.id.id_text_length_2);
        lengthText3 = (TextView) rootView.findViewById(R.id.id_text_length_3);
        finishCourseButton = (Button) rootView.findViewById(R.id.test_exit_finish_course_button);
        ImageView finishCloseImage = (ImageView) rootView.findViewById(R.id.test_exit_finish_class_image);
        int drawWidth = ResourceUtils.getDimensionPixels(R.dimen.mc_dp_280);
        ViewUtils.setImageWidth((ImageView) rootView.findViewById(R.id.test_room_exit_frame_title_image), drawWidth);
        for (int i = 0; i < exitInfos.size(); i++) {
            // Example: a paramValue of "5^50" splits into ["5", "50"], so that edit accepts at
            // most 50 characters. A value without '^' makes limits[1] throw, and the fetch reply's
            // catch then leaves the rest of the form unwired.
            String[] limits = exitInfos.get(i).getParamValue().split("\\^");
            switch (i) {
                case 0:
                    titleText1.setText(exitInfos.get(0).getParamTitle());
                    lengthText1.setText(exitInfos.get(0).getParamTips());
                    edit1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(limits[1]))});
                    break;
                case 1:
                    titleText2.setText(exitInfos.get(1).getParamTitle());
                    lengthText2.setText(exitInfos.get(1).getParamTips());
                    edit2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(limits[1]))});
                    break;
                case 2:
                    titleText3.setText(exitInfos.get(2).getParamTitle());
                    lengthText3.setText(exitInfos.get(2).getParamTips());
                    edit3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(limits[1]))});
                    break;
                default:
                    break;
            }
        }
        // Single-line mode keeps each answer on one line, matching the short titles these rows
        // collect.
        edit1.setSingleLine();
        edit2.setSingleLine();
        edit3.setSingleLine();

        // All three watchers run the same check on every change, whichever edit changed: the
        // button turns active only when none of the three edits is empty.
        edit1.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String string1 = edit1.getText() + "";
                String string2 = edit2.getText() + "";
                String string3 = edit3.getText() + "";
                if (string1.equals("") || string2.equals("") || string3.equals("")) {
                    finishCourseButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_gray_button));
                } else {
                    finishCourseButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_button));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Same all-three check as the first edit's watcher.
        edit2.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String string1 = edit1.getText() + "";
                String string2 = edit2.getText() + "";
                String string3 = edit3.getText() + "";
                if (string1.equals("") || string2.equals("") || string3.equals("")) {
                    finishCourseButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_gray_button));
                } else {
                    finishCourseButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_button));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Same all-three check as the first edit's watcher.
        edit3.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String string1 = edit1.getText() + "";
                String string2 = edit2.getText() + "";
                String string3 = edit3.getText() + "";

                if (string1.equals("") || string2.equals("") || string3.equals("")) {
                    finishCourseButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_gray_button));
                } else {
                    finishCourseButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_button));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Behaves like the evaluation close button: the listener decides inside the classroom, and
        // the dialog dismisses itself from outside it.
        finishCloseImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!fromOuterClass) {
                    listener.onCloseRequested();
                } else {
                    dismiss();
                }
            }
        });
        // Needs at least three items; with fewer the click does nothing. It also does nothing
        // while any edit is empty, which matches the gray button.
        finishCourseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (exitInfos.size() < 3) {
                    return;
                }
                String title1 = edit1.getText() + "";
                String title2 = edit2.getText() + "";
                String title3 = edit3.getText() + "";

                String limit1 = exitInfos.get(0).getParamValue();
                String limit2 = exitInfos.get(1).getParamValue();
                String limit3 = exitInfos.get(2).getParamValue();

                if (title1.equals("") || title2.equals("") || title3.equals("")) {
                } else {
                    // Only the minimum is checked here, since the LengthFilter already enforces
                    // the maximum. Example: with "5^50", a 3-character entry fails, and the
                    // message quotes 5 and 50 as the allowed range.
                    if (limit1 != null) {
                        String[] limits1 = limit1.split("\\^");
                        int length1 = Integer.parseInt(limits1[0]);
                        if (title1.length() < length1) {
                            Toast.makeText(context, titleText1.getText() + "字数需在" + limits1[0] + "~" + limits1[1] + "字之间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (limit2 != null) {
                        String[] limits2 = limit2.split("\\^");
                        int length2 = Integer.parseInt(limits2[0]);
                        if (title2.length() < length2) {
                            Toast.makeText(context, titleText2.getText() + "字数需在" + limits2[0] + "~" + limits2[1] + "字之间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (limit3 != null) {
                        String[] limits3 = limit3.split("\\^");
                        int length3 = Integer.parseInt(limits3[0]);
                        if (title3.length() < length3) {
                            Toast.makeText(context, titleText3.getText() + "字数需在" + limits3[0] + "~" + limits3[1] + "字之间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Fill values are copied from the edits only after every length check passes,
                    // then posted.
                    finishClass = false;
                    exitInfos.get(0).setFillValue(edit1.getText() + "");
                    exitInfos.get(1).setFillValue(edit2.getText() + "");
                    exitInfos.get(2).setFillValue(edit3.getText() + "");
                    submitFinishClass();
                }
            }
        });
    }

    /**
     * Accepts any number of edits. For each Spannable hint it places the selection at offset 0,
     * and a call with no arguments does nothing.
     */
    private void resetHintCursor(EditText... editText) {
        if (editText.length > 0) {
            for (int i = 0; i < editText.length; i++) {
                CharSequence info = editText[i].getHint();
                if (info instanceof Spannable) {
                    Spannable spanText = (Spannable) info;
                    Selection.setSelection(spanText, 0);
                }
            }
        }
    }

    //老师结束课堂结束课程评价学生姓名
    public void setFinishStudentName(String name) {
        // Looks the view up in the current rootView, so call it after the state 2 layout has been
        // inflated by the constructor or by showComment.
        finishStudentText = (TextView) rootView.findViewById(R.id.test_exit_finish_student_text);
        finishStudentText.setVisibility(View.VISIBLE);
        finishStudentText.setText(ResourceUtils.getFormattedString(R.string.test_exit_room_finsh_class, name));
    }

    /**
     * Posts the teacher evaluation. The request carries fixed keys, a '#'-joined string of the
     * first three item titles, and one entry per item with a non-empty fill value, keyed by
     * paramId. The dialog is dismissed right after the request starts, so a failed reply only
     * shows a message.
     */
    private void submitFinishClass() {
        toggleProgress("正在提交此次课程评价");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("apiVersion", AppInfo.mediaVersion);
        // Outside the classroom the id from setOuterClass is used; otherwise the id comes from the
        // room's user info.
        if (fromOuterClass) {
            map.put("lessonId", lessonId + "");
        } else {
            map.put("lessonId", UserInfo.getRoomUserInfo().getLessonId() + "");
        }
        map.put("type", "TEA");
        map.put("userId", UserInfo.getUser().getId() + "");

        // Example: items titled A, B and C give "A#B#C". This reads indexes 0 to 2, which the
        // click handler's size check guarantees.
        map.put("titles", exitInfos.get(0).getParamTitle() + "#" + exitInfos.get(1).getParamTitle() + "#" + exitInfos.get(2).getParamTitle());
        if (exitInfos.size() != 0) {
            for (int i = 0; i < exitInfos.size(); i++) {
                if (exitInfos.get(i).getFillValue() != null && !exitInfos.get(i).getFillValue().equals("")) {
                    map.put(exitInfos.get(i).getParamId() + "", exitInfos.get(i).getFillValue() + "");
                }
            }
        } else {
            map.put("param1", commentEditExtra.getText() + "");
            map.put("param2", "");
            map.put("param3", "");
        }


        // The reply is parsed as JSON, and only a result field equal to "success" counts; any
        // other value shows the retry message.
        new LessonApi(context).submitEvaluate(map, new Callback<String>() {

            @Override
            public void onSuccess(String data) {
                Logger.log("SSSS", "data==" + data);
                dialogDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("result").equals("success")) {
                        Toast.makeText(context, "感谢您的评价", Toast.LENGTH_LONG).show();
                        // Inside the classroom, a success also sets AppContext.loggingEnabled
                        // before the listener runs.
                        if (!fromOuterClass)
                            AppContext.loggingEnabled = true;
                        listener.onEvaluateSubmitted();
                    } else {
                        Toast.makeText(context, "评价失败请重新评价", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    dialogDismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String e, String message) {
                Logger.log("SSSS", "onFailure=" + message);
                dialogDismiss();
                Toast.makeText(context, "评价失败请重新评价", Toast.LENGTH_LONG).show();
            }
        });

        dismiss();
    }

    /**
     * Builds the same payload as the teacher submit, but with type STU and no titles; without
     * items, the wide box text goes as param1 with empty param2 and param3.
     */
    private void submitEvaluation() {
        toggleProgress("正在提交此次课程评价");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("apiVersion", AppInfo.mediaVersion);
        if (fromOuterClass) {
            map.put("lessonId", lessonId + "");
        } else {
            map.put("lessonId", UserInfo.getRoomUserInfo().getLessonId() + "");
        }
        map.put("type", "STU");
        map.put("userId", UserInfo.getUser().getId() + "");
        if (exitInfos.size() != 0) {
            for (int i = 0; i < exitInfos.size(); i++) {
                if (exitInfos.get(i).getFillValue() != null && !exitInfos.get(i).getFillValue().equals("")) {
                    map.put(exitInfos.get(i).getParamId() + "", exitInfos.get(i).getFillValue() + "");
                }
            }
        } else {
            map.put("param1", contentEdit.getText() + "");
            map.put("param2", "");
            map.put("param3", "");
        }

        // Unlike the teacher submit, this dialog stays open until a successful reply, so a failed
        // submit can be retried.
        new LessonApi(context).submitEvaluate(map, new Callback<String>() {

            @Override
            public void onSuccess(String data) {
                // The spinner is hidden first on every reply, so a failure leaves the form usable
                // for another try.
                dialogDismiss();
                Logger.log("SSSS", "onSuccess==" + data);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("result").equals("success")) {
                        // Only a successful reply closes this dialog, and it does so before the
                        // listener runs.
                        dismiss();
                        if (!fromOuterClass)
                            AppContext.loggingEnabled = true;
                        listener.onEvaluateSubmitted();
                    } else {
                        Toast.makeText(context, "评价失败请重新评价", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    dialogDismiss();
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(String code, String message) {
                dialogDismiss();
                Logger.log("SSSS", "onFailure==" + message);
                Toast.makeText(context, "评价失败请重新评价", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Hides and drops the spinner if one is showing, and does nothing otherwise, so the reply
     * handlers may call it more than once.
     */
    public void dialogDismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shows a new indeterminate, non-cancelable spinner with msgStr when none is showing. When one
     * is showing it hides it instead and ignores msgStr, so callers expect no spinner to be
     * visible when they call it.
     */
    private void toggleProgress(String msgStr) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(msgStr);
            progressDialog.show();
        } else {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    //判断是否所有必填选项均已经选中
    private boolean allRadiosChecked() {
        // Starts true, so an empty list, or one with no required RADIO, counts as all checked. A
        // null or empty checkTag on any required RADIO makes the result false.
        boolean allChecked = true;
        for (int i = 0; i < exitInfos.size(); i++) {
            if (exitInfos.get(i).getCommentType().equals("RADIO")) {
                if (exitInfos.get(i).getIsRequired().equals("1")) {
                    String checkTag = exitInfos.get(i).getCheckTag();
                    if (checkTag == null || checkTag.equals("")) {
                        allChecked = false;
                    }
                }
            }
        }
        return allChecked;
    }

    //找到提示文字包含在targetStr中的最后一个TEXTAREA索引
    private int findTextAreaIndex(String targetStr) {
        int index = -1;
        for (int i = 0; i < exitInfos.size(); i++) {
            if (exitInfos.get(i).getCommentType().equals("TEXTAREA")) {
                // The indexOf result is turned into a string and compared to "-1". Example: the
                // hint "*Comment" contains the tips "Comment" at offset 1, so that item matches.
                String tip = targetStr.indexOf(exitInfos.get(i).getParamTips()) + "";
                if (!tip.equals("-1"))
                    index = i;
            }
        }
        return index;
    }

    /**
     * Caches one row's views. applyCheckState also refreshes the submit button, so every row bind
     * with a chosen option re-evaluates it.
     */
    class CheckItemHolder {
        TextView titleText;
        TextView mandatoryText;
        LinearLayout checkLayout1;
        TextView checkText1;
        LinearLayout checkLayout2;
        TextView checkText2;
        LinearLayout checkLayout3;
        TextView checkText3;
        View dividerLine;

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void applyCheckState(String checkState) {
            // Highlights the chosen option and resets the other two to the plain background and
            // colour; tags other than "1", "2" or "3" leave the colours unchanged.
            if (checkState.equals("1")) {
                checkLayout1.setBackground(context.getResources().getDrawable(R.drawable.exit_class_dialog_item_select_bg2));
                checkText1.setTextColor(context.getResources().getColor(R.color.test_room_selected));

                checkLayout2.setBackground(context.getResources().getDrawable(R.drawable.exit_class_dialog_item_select_bg));
                checkText2.setTextColor(context.getResources().getColor(R.color.teacher_name_color));

                checkLayout3.setBackground(context.getResources().getDrawable(R.drawable.exit_class_dialog_item_select_bg));
                checkText3.setTextColor(context.getResources().getColor(R.color.teacher_name_color));
            } else if (checkState.equals("2")) {
                checkLayout1.setBackground(context.getResources().getDrawable(R.drawable.exit_class_dialog_item_select_bg));
                checkText1.setTextColor(context.getResources().getColor(R.color.teacher_name_color));

                checkLayout2.setBackground(context.getResources().getDrawable(R.drawable.exit_class_dialog_item_select_bg2));
                checkText2.setTextColor(context.getResources().getColor(R.color.test_room_selected));

                checkLayout3.setBackground(context.getResources().getDrawable(R.drawable.exit_class_dialog_item_select_bg));
                checkText3.setTextColor(context.getResources().getColor(R.color.teacher_name_color));
            } else if (checkState.equals("3")) {
                checkLayout1.setBackground(context.getResources().getDrawable(R.drawable.exit_class_dialog_item_select_bg));
                checkText1.setTextColor(context.getResources().getColor(R.color.teacher_name_color));

                checkLayout2.setBackground(context.getResources().getDrawable(R.drawable.exit_class_dialog_item_select_bg));
                checkText2.setTextColor(context.getResources().getColor(R.color.teacher_name_color));

                checkLayout3.setBackground(context.getResources().getDrawable(R.drawable.exit_class_dialog_item_select_bg2));
                checkText3.setTextColor(context.getResources().getColor(R.color.test_room_selected));
            }
            // With two boxes, the button changes only when both flags are true, and then it
            // follows allRadiosChecked. Otherwise the visible box's flag together with
            // allRadiosChecked decides, on the button that belongs to the current dialog state.
            if (textAreaCount == 2) {
                if (opinionValid && contentValid) {
                    if (allRadiosChecked()) {
                        if (dialogState == 1) {
                            evaluateButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_button));
                        } else if (dialogState == 2) {
                            finishCourseButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_button));
                        }
                    } else {
                        if (dialogState == 1) {
                            evaluateButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_gray_button));
                        } else if (dialogState == 2) {
                            finishCourseButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_gray_button));
                        }
                    }
                }
            } else {
                //学生评价界面
                if (dialogState == 1) {
                    //窄框
                    if (opinionEdit.getVisibility() == View.VISIBLE) {
                        if (opinionValid) {
                            if (allRadiosChecked()) {
                                evaluateButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_button));
                            } else {
                                evaluateButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_gray_button));
                            }
                        } else {
                            evaluateButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_gray_button));
                        }
                    }
                    //宽框
                    if (contentEdit.getVisibility() == View.VISIBLE) {
                        if (contentValid) {
                            if (allRadiosChecked()) {
                                evaluateButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_button));
                            } else {
                                evaluateButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_gray_button));
                            }
                        } else {
                            evaluateButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_gray_button));
                        }
                    }
                    //老师退出课堂
                } else if (dialogState == 2) {
                    //窄框
                    if (commentEdit.getVisibility() == View.VISIBLE) {
                        if (opinionValid) {
                            if (allRadiosChecked()) {
                                finishCourseButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_button));
                            } else {
                                finishCourseButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_gray_button));
                            }
                        } else {
                            finishCourseButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_gray_button));
                        }
                    }
                    //宽框
                    if (commentEditExtra.getVisibility() == View.VISIBLE) {
                        if (contentValid) {
                            if (allRadiosChecked()) {
                                finishCourseButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_button));
                            } else {
                                finishCourseButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_gray_button));
                            }
                        } else {
                            finishCourseButton.setBackground(context.getResources().getDrawable(R.drawable.test_room_determine_gray_button));
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the first radioCount items. Each row's three option areas write checkTag "1" to "3"
     * and the option's label as the fill value into the shared item, so validation and submission
     * read the choices straight from exitInfos.
     */
    class CheckItemAdapter extends BaseAdapter {
        private List<ExitDialogInfo> infos;
        private LayoutInflater inflater;
        private Context context;

        public CheckItemAdapter(Context contex, List<ExitDialogInfo> infos) {
            this.context = contex;
            this.infos = infos;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count is radioCount, not the list size, so TEXTAREA items after the radios
            // get no row.
            return radioCount;
        }

        public Object getItem(int position) {
            return infos.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final ExitDialogInfo info = infos.get(position);
            CheckItemHolder holder;
            // Views are recycled; the holder stored as the tag avoids repeated lookups, so each
            // bind sets every field it uses again.
            if (convertView == null) {
                holder = new CheckItemHolder();
                convertView = inflater.inflate(R.layout.endclass_dialog_check_item, parent, false);
                holder.mandatoryText = (TextView) convertView.findViewById(R.id.mandatory_state_text);
                holder.titleText = (TextView) convertView.findViewById(R.id.id_class_finish_dilaog_item_title);
                holder.checkLayout1 = (LinearLayout) convertView.findViewById(R.id.class_finish_dilaog_item_check_linear1);
                holder.checkText1 = (TextView) convertView.findViewById(R.id.class_finish_dilaog_item_check_text1);
                holder.checkLayout2 = (LinearLayout) convertView.findViewById(R.id.class_finish_dilaog_item_check_linear2);
                holder.checkText2 = (TextView) convertView.findViewById(R.id.class_finish_dilaog_item_check_text2);
                holder.checkLayout3 = (LinearLayout) convertView.findViewById(R.id.class_finish_dilaog_item_check_linear3);
                holder.checkText3 = (TextView) convertView.findViewById(R.id.class_finish_dilaog_item_check_text3);
                holder.dividerLine = convertView.findViewById(R.id.list_item_line);
                convertView.setTag(holder);
            } else {
                holder = (CheckItemHolder) convertView.getTag();
            }
            //仅仅绑定显示RADIO类型
            if (info.getCommentType().equals("RADIO")) {
                if (info.getIsRequired().equals("1")) {
                    holder.mandatoryText.setVisibility(View.VISIBLE);
                } else {
                    holder.mandatoryText.setVisibility(View.GONE);
                }
                // paramValue lists option labels joined by '^'. Example: "Good^Fair^Poor" fills
                // all three options, while "Yes^No" hides the third. Entries after the third are
                // ignored.
                String values = info.getParamValue().trim();
                String[] valueArray = values.split("\\^");
                if (valueArray.length == 2) {
                    holder.checkLayout3.setVisibility(View.GONE);
                } else if (valueArray.length == 3) {
                    holder.checkLayout3.setVisibility(View.VISIBLE);
                }
                for (int j = 0; j < valueArray.length; j++) {
                    if (j == 0) {
                        holder.checkText1.setText(valueArray[j]);
                    } else if (j == 1) {
                        holder.checkText2.setText(valueArray[j]);
                    } else if (j == 2) {
                        holder.checkText3.setText(valueArray[j]);
                    }
                }
                // The student form uses smaller text than the teacher form.
                if (dialogState == 1) {
                    holder.titleText.setTextSize(15.0f);
                    holder.checkText1.setTextSize(12.0f);
                    holder.checkText2.setTextSize(12.0f);
                    holder.checkText3.setTextSize(12.0f);
                } else {
                    holder.titleText.setTextSize(20.0f);
                    holder.checkText1.setTextSize(15.0f);
                    holder.checkText2.setTextSize(15.0f);
                    holder.checkText3.setTextSize(15.0f);
                }
                holder.titleText.setText(info.getParamTitle());
                if (info.getCheckTag() != null && !info.getCheckTag().equals("")) {
                    String checkState = info.getCheckTag();
                    // All three branches pass the same tag on; applyCheckState does the matching.
                    if (checkState.equals("1")) {
                        holder.applyCheckState(checkState);
                    } else if (checkState.equals("2")) {
                        holder.applyCheckState(checkState);
                    } else if (checkState.equals("3")) {
                        holder.applyCheckState(checkState);
                    }
                }
                // Hides the divider under the last radio row.
                if (position + 1 == radioCount) {
                    holder.dividerLine.setVisibility(View.GONE);
                } else {
                    holder.dividerLine.setVisibility(View.VISIBLE);
                }
                final CheckItemHolder finalHolder = holder;
                holder.checkLayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored tag and option label are what validation and submission read;
                        // notifyDataSetChanged rebinds the rows so the highlight and the button
                        // state follow the choice.
                        infos.get(position).setCheckTag("1");
                        notifyDataSetChanged();
                        infos.get(position).setFillValue(finalHolder.checkText1.getText() + "");
                    }
                });
                holder.checkLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        infos.get(position).setCheckTag("2");
                        notifyDataSetChanged();
                        infos.get(position).setFillValue(finalHolder.checkText2.getText() + "");
                    }
                });
                holder.checkLayout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        infos.get(position).setCheckTag("3");
                        notifyDataSetChanged();
                        infos.get(position).setFillValue(finalHolder.checkText3.getText() + "");
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * For state 0 nothing is fetched. Otherwise it replaces exitInfos with a new empty list,
     * requests the items for the current role, and in the reply builds the list, counts the item
     * types and wires that state's form.
     */
    private void loadExitInfos(final int state) {
        if (state != 0) {
            String type;
            if (LessonUserCache.isTeacher()) {
                type = "TEA";
            } else {
                type = "STU";
            }
            exitInfos = new ArrayList<>();
            HashMap<String, String> params = new HashMap<>();
            params.put("appVersion", AppInfo.mediaVersion);
            params.put("type", type);

            new LessonApi(context).fetchEvaluateItems(params, new Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    Logger.log("SSSS", "data==" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A non-success result leaves the list empty, but the form is still wired
                        // in its no-item layout.
                        if (jsonObject.getString("result").equals("success")) {
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject json = dataArray.getJSONObject(i);
                                ExitDialogInfo info = new ExitDialogInfo();
                                info.setParamId(json.getString("paramId"));
                                info.setCommentType(json.getString("commentType"));
                                info.setParamTitle(json.getString("paramTitle"));
                                info.setIsRequired(json.getString("isRequired"));
                                info.setParamValue(json.getString("paramValue"));
                                // paramTips is read only for TEXTAREA items, so RADIO items get no
                                // tips.
                                if (json.getString("commentType").equals("TEXTAREA")) {
                                    info.setParamTips(json.getString("paramTips"));
                                }
                                exitInfos.add(info);
                            }
                        }
                        // The counts are taken after the list is built and before wiring, because
                        // initEvaluateViews chooses its layout from them.
                        for (int i = 0; i < exitInfos.size(); i++) {
                            String commentType = exitInfos.get(i).getCommentType();
                            if (commentType.equals("RADIO")) {
                                radioCount++;
                            } else if (commentType.equals("TEXTAREA")) {
                                textAreaCount++;
                            }
                        }
                        if (state == 1) {
                            initEvaluateViews();
                        } else if (state == 2) {
                            initFinishViews();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String code, String message) {
                    Logger.log("SSSS", "onFailure");
                    // On a failed request the counts go to zero, so the student form shows the
                    // wide box with the network-error hint, and the teacher form gets no limits
                    // and a finish button that does nothing.
                    radioCount = 0;
                    textAreaCount = 0;
                    if (state == 1) {
                        initEvaluateViews();
                    } else if (state == 2) {
                        initFinishViews();
                    }
                }
            });
        }
    }

    /**
     * Hides the soft keyboard for rootView before a student submit starts.
     */
    private void markViewDone() {
        KeyboardUtils.hideSoftInput(rootView, AppContext.context);
    }

    /**
     * Sums a display width: each char whose code point is 0 to 0xff counts 1, and any other counts
     * 2. Example: "ab中" gives 1 + 1 + 2 = 4. The loop steps one char at a time, so for a surrogate
     * pair both halves are read and each adds 2.
     */
    private static int getDisplayWidth(String string) {
        int displayWidth = 0;
        for (int i = 0; i < string.length(); i++) {
            int codePoint = Character.codePointAt(string, i);
            if (codePoint >= 0 && codePoint <= 0xff) {// 基本拉丁字母
                // 字符长度加1
                displayWidth += 1;
            } else {
                // 字符长度加2
                displayWidth += 2;
            }
        }
        return displayWidth;
    }
}
