/*
 * Runs a multi-step leave request inside one reusable dialog. initToKnow starts it: the first
 * time, it records a flag in SharedPreferences and shows a notice whose button fetches the free
 * leave counts; later calls fetch them at once. The counts lead to a confirmation hint, then a
 * reason editor, then a submit request and finally a success message whose button calls
 * OnLeaveConfirmListener.onConfirm. Every step calls resetDialog, sets up its own views, swaps the
 * positive button's click handler and calls show(). setLastSeconds and setLessonFid must be called
 * before the hint and submit steps.
 */
package com.pelvano.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.common.JsonMap;
import com.pelvano.libs.ucpaas.common.JsonParser;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class LeaveDialog extends Dialog  {
    
    public interface OnLeaveConfirmListener {
        void onConfirm();
    }

    TextView titleView;
    TextView contentView;
    Button positiveButton;
    Button cancelButton;
    ImageView headImage;
    EditText editText;
    RelativeLayout editWrap;
    TextView countText;
    /**
     * Set by setLastSeconds and compared against 24*60*60 = 86400 seconds. Below that, the hourly
     * free count decides the messages; at or above it, the yearly count does.
     */
    int lastSeconds = 0;
    String lessonFid = "";

    View view;
    /**
     * Filled from the server response in fetchFreeLeaveCount; they stay 0 until then, which the
     * message steps treat as no free leave left.
     */
    int remainHourCount = 0;
    int remainYearCount = 0;

    Context context;

    LayoutInflater inflater;
    OnLeaveConfirmListener listener;

    SharedPreferences preferences;

    public LeaveDialog(Context context, OnLeaveConfirmListener listener) {

        super(context, R.style.dialog);

        inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.dialog_leave, null);
        this.context = context;

        this.listener = listener;

        preferences = context.getSharedPreferences("yimi", Context.MODE_PRIVATE);

        // Views are looked up in the constructor on the inflated view, so the show steps can
        // configure them before show() and onCreate run.
        initViews();

        setCanceledOnTouchOutside(false);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
    }

    private void initViews() {
        titleView = (TextView) view.findViewById(com.pelvano.libs.android.R.id.flat_dialog_title);
        countText = (TextView) view.findViewById(R.id.tv_count);
        editText = (EditText) view.findViewById(R.id.et_content);
        headImage = (ImageView) view.findViewById(R.id.iv_head);
        editWrap = (RelativeLayout) view.findViewById(R.id.wrap_edit);
        contentView = (TextView) view.findViewById(com.pelvano.libs.android.R.id.flat_dialog_content);

        cancelButton = (Button) view.findViewById(com.pelvano.libs.android.R.id.flat_dialog_cancel_btn);
        positiveButton = (Button) view.findViewById(com.pelvano.libs.android.R.id.flat_dialog_ok_btn);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void setLastSeconds(int lastSeconds) {
        Log.e("setLastSeconds", "setLastSeconds = " + lastSeconds);
        this.lastSeconds = lastSeconds;
    }

    public void setLessonFid(String lessonFid) {
        this.lessonFid = lessonFid;
    }

    public void initToKnow() {
        // The flag is written with commit before the notice is shown, so later calls skip straight
        // to fetching the counts.
        if (preferences.getBoolean("has_leave_show", false)) {
            fetchFreeLeaveCount();
        } else {
            preferences.edit().putBoolean("has_leave_show", true).commit();
            showToKnow();
        }
    }

    private void fetchFreeLeaveCount() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", "" + UserInfo.getUser().getId());
        map.put("leaveVersion", "1");

        new LessonApi(context).submitOrder(map, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.d("getLeaveFreeDay", "data = " + data);
                if (null != data) {

                    // Counts are read from data.data.remainCountHour and remainCountYear as
                    // strings and parsed with Integer.valueOf, which throws on a non-numeric
                    // value.
                    JsonMap<String, Object> wrapMap = JsonParser.parse(data).getJsonMap("data").getJsonMap("data");

                    remainHourCount = Integer.valueOf(wrapMap.getString("remainCountHour"));
                    remainYearCount = Integer.valueOf(wrapMap.getString("remainCountYear"));

                    showHintBeforeConfirm();
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                // On error the flow stops with a short message and no further step is shown.
                Logger.d("getLeaveFreeDay", "message = " + message);
                ToastUtil.show(context, "获取请假次数失败，请稍后重试");
            }
        });
    }

    public void showToKnow() {

        resetDialog();

        headImage.setVisibility(View.VISIBLE);
        setMessage(context.getResources().getString(R.string.leave_to_know), View.VISIBLE);
        setCancelButton("", View.GONE);
        setPositiveButton("知道了", View.VISIBLE);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchFreeLeaveCount();
            }
        });

        show();
    }

    public void showHintBeforeConfirm() {

        resetDialog();
        // Example: lastSeconds 3600 is under 86400, so remainHourCount decides. With 2 left, the
        // message names 2 remaining; with 0, the over-free-day text is shown.
        if (lastSeconds < 24 * 60 * 60) {
            if (remainHourCount == 0) {

                setMessage(context.getResources().getString(R.string.leave_over_freeday), View.VISIBLE);
            } else {
                setMessage("您的免费请假次数还剩下" + remainHourCount + "次，是否继续请假？", View.VISIBLE);
            }
        } else {
            if (remainYearCount == 0) {
                setMessage(context.getResources().getString(R.string.leave_over_freeday), View.VISIBLE);
            } else {
                setMessage(context.getResources().getString(R.string.leave_free_sure), View.VISIBLE);
            }
        }
        // Each step installs a new handler that replaces the previous step's, so the positive
        // button advances from the step currently shown.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLeaveEdit();
            }
        });

        show();
    }


    public void showLeaveEdit() {

        resetDialog();

        setTitle("请假原因", View.VISIBLE);
        editWrap.setVisibility(View.VISIBLE);
        // Passing 51 gives the filter a limit of 50 characters, because its constructor subtracts
        // one.
        editText.setFilters(new InputFilter[]{new MaxLengthFilter(50 + 1)});
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLeave();
            }
        });

        show();
    }

    private void submitLeave() {
        // An empty reason only shows a toast and keeps the editor open; no request is sent.
        if (editText.getText().toString().equals("")) {
            ToastUtil.show(context, "请填写请假原因");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("studentFid", "" + UserInfo.getUser().getId());
            params.put("lessonFid", "" + lessonFid);
            params.put("applyFrom", "APP");
            params.put("applyReason", editText.getText().toString());

            new LessonApi(context).cancelOrder(params, new Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    Logger.d("insetLeave", "data = " + data);
                    if (null != data) {
                        JsonMap<String, Object> wrapMap = JsonParser.parse(data).getJsonMap("data");
                        // Only a result of "1" advances to the success step; any other result
                        // leaves the editor showing with no message.
                        if (wrapMap.getString("result").equals("1")) {
                            showLeaveSuccess();
                        }
                    }
                }

                @Override
                public void onError(String errorCode, String message) {
                    Logger.d("insetLeave", "message = " + message);
                    ToastUtil.show(context, "请假提交失败，请稍后重试");
                }
            });
        }
    }

    public void showLeaveSuccess() {

        resetDialog();

        setCancelButton("", View.GONE);
        // Uses the same branch rule as the hint step. With the hourly count, the message shows
        // remainHourCount - 1: for example, 2 before the request gives 1 after it, since the
        // counts are not fetched again.
        if (lastSeconds < 24 * 60 * 60) {
            if (remainHourCount == 0) {
                setMessage(context.getResources().getString(R.string.leave_success_fee), View.VISIBLE);
            } else {
                setMessage("您已经请假成功，您还有" + (remainHourCount - 1) + "次免费请假机会！", View.VISIBLE);
            }
        } else {
            if (remainYearCount == 0) {
                setMessage(context.getResources().getString(R.string.leave_success_fee), View.VISIBLE);
            } else {
                setMessage(context.getResources().getString(R.string.leave_success_free), View.VISIBLE);
            }
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null here; confirm both notifies it and dismisses the
                // dialog, ending the flow.
                listener.onConfirm();
                dismiss();
            }
        });

        show();
    }

    /**
     * Brings the shared views back to a default layout: both buttons shown and labelled, and
     * title, message, head image and edit area hidden. Each step then sets only what differs.
     */
    private void resetDialog() {

        headImage.setVisibility(View.GONE);
        setTitle("", View.GONE);
        setMessage("", View.GONE);
        setPositiveButton("确定", View.VISIBLE);
        setCancelButton("取消", View.VISIBLE);
        editWrap.setVisibility(View.GONE);
    }

    public void setTitle(String title, int visibility) {
        titleView.setText(title);
        titleView.setVisibility(visibility);
    }

    public void setMessage(String content, int VISIBLE) {
        contentView.setText(content);
        contentView.setVisibility(VISIBLE);
    }

    public View getView() {
        return view;
    }

    public void setPositiveButton(String text, int VISIBLE) {
        positiveButton.setText(text);
        positiveButton.setVisibility(VISIBLE);

    }

    /**
     * Besides setting the label, hiding cancel switches the positive button to a different
     * background drawable than the one used when both buttons are shown.
     */
    public void setCancelButton(String cancel, int vISIBLE) {
        cancelButton.setText(cancel);
        cancelButton.setVisibility(vISIBLE);
        if (vISIBLE == View.GONE) {
            positiveButton.setBackgroundResource(com.pelvano.libs.android.R.drawable.btn_bg_common_normal);
        } else {
            positiveButton.setBackgroundResource(com.android.mc.R.drawable.test_room_determine_button);
        }

    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
    }

    /**
     * Limits the reason's length and, after each edit, refreshes the counter text and the edit
     * border.
     */
    class MaxLengthFilter implements InputFilter {
        private int maxLength;

        public MaxLengthFilter(int maxLength) {
            this.maxLength = maxLength - 1;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // keep is how many new characters still fit: the limit minus the text length that
            // remains after removing the replaced range. Example: with 48 characters and nothing
            // selected, typing 4 gives keep 2, so only the first 2 are inserted.
            int keep = maxLength - (dest.length() - (dend - dstart));

            Handler handler = new Handler();
            // Runs 200 ms later so the counter and border read the text after this edit is
            // applied; the border changes only when the length equals the limit exactly.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int length = editText.getText().toString().length();
                    countText.setText(length + "");

                    if (length == maxLength) {
                        editText.setBackgroundResource(R.drawable.edit_border_main);
                    } else {
                        editText.setBackgroundResource(R.drawable.edit_border_grey);
                    }
                }
            }, 200);

            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null;// keep original
            } else {
                return source.subSequence(start, start + keep);
            }
        }
    }
}
