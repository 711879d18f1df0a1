/*
 * Shows a full-screen course-state filter with five options and a surrounding area that closes it.
 * The constructor inflates the layout, keeps each option's image, label and check icon, and routes
 * every row click to onClick. onClick gives the tapped option the selected look, stores its state
 * code and reports it to the listener, then dismisses. Highlights are cleared only by setState, so
 * callers should call it before showing the popup again. showAsDropDown fixes the height on one
 * platform version before showing.
 */
package com.pelvano.student.popupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvano.student.mobile.R;

/**
 *
 * 课程表课程状态PopupWindow
 *
 */

public class CourseStatePopupWindow extends PopupWindow implements View.OnClickListener{
    /**
     * Callbacks for the popup. Each option method receives the code that onClick writes: all 1,
     * walkthrough 2, complete 3, leave 4, truancy 5. onDismissClick is for taps on the
     * linear_other area rather than an option.
     */
    public interface CourseStateListener{
        public void onDismissClick();
        public void onAllClick(int courseState);
        public void onWalkthroughClick(int courseState);
        public void onCompleteClick(int courseState);
        public void onLeaveClick(int courseState);
        public void onTruancyClick(int courseState);
    }
    /**
     * Optional. When it is null, option taps still change the look and close the popup, but state
     * is not changed and no callback runs.
     */
    private CourseStateListener listener;
    public void setListener(CourseStateListener listener){
        this.listener = listener;
    }
    private Context context;
    /**
     * Last chosen state code, written by setState and by onClick when a listener is present.
     */
    private int state;
    /**
     * Per-option views: the image, label and check icon that onClick switches to the selected look
     * and resetOptions switches back.
     */
    private ImageView allImage, walkthroughImage, completeImage, leaveImage, truancyImage;
    private TextView allText, walkthroughText, completeText, leaveText, truancyText;
    private ImageView allIcon, walkthroughIcon, completeIcon, leaveIcon, truancyIcon;
    public CourseStatePopupWindow(Context context, int state){
        this.context = context;
        this.state = state;
        // Inflated with a null parent, so the root's layout params are ignored; the popup's own
        // width and height are set below instead.
        View contentView = LayoutInflater.from(context).inflate(R.layout.coursestate_popupwindow, null);
        LinearLayout linearOther = (LinearLayout) contentView.findViewById(R.id.linear_other);
        LinearLayout linearAll = (LinearLayout) contentView.findViewById(R.id.linear_01);
        allImage = (ImageView) contentView.findViewById(R.id.image_01);
        allText = (TextView) contentView.findViewById(R.id.text_01);
        allIcon = (ImageView) contentView.findViewById(R.id.icon_01);
        LinearLayout linearWalkthrough = (LinearLayout) contentView.findViewById(R.id.linear_02);
        walkthroughImage = (ImageView) contentView.findViewById(R.id.image_02);
        walkthroughText = (TextView) contentView.findViewById(R.id.text_02);
        walkthroughIcon = (ImageView) contentView.findViewById(R.id.icon_02);
        LinearLayout linearComplete = (LinearLayout) contentView.findViewById(R.id.linear_03);
        completeImage = (ImageView) contentView.findViewById(R.id.image_03);
        completeText = (TextView) contentView.findViewById(R.id.text_03);
        completeIcon = (ImageView) contentView.findViewById(R.id.icon_03);
        LinearLayout linearLeave = (LinearLayout) contentView.findViewById(R.id.linear_04);
        leaveImage = (ImageView) contentView.findViewById(R.id.image_04);
        leaveText = (TextView) contentView.findViewById(R.id.text_04);
        leaveIcon = (ImageView) contentView.findViewById(R.id.icon_04);
        LinearLayout linearTruancy = (LinearLayout) contentView.findViewById(R.id.linear_05);
        truancyImage = (ImageView) contentView.findViewById(R.id.image_05);
        truancyText = (TextView) contentView.findViewById(R.id.text_05);
        truancyIcon = (ImageView) contentView.findViewById(R.id.icon_05);
        // All six rows share this object as their click listener; onClick tells them apart by view
        // id.
        linearOther.setOnClickListener(this);
        linearAll.setOnClickListener(this);
        linearWalkthrough.setOnClickListener(this);
        linearComplete.setOnClickListener(this);
        linearLeave.setOnClickListener(this);
        linearTruancy.setOnClickListener(this);
        setContentView(contentView);
        // The popup fills its window, so linear_other can take taps outside the option rows and
        // report them as a dismissal.
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        // Together with setOutsideTouchable, a non-null background is what lets outside touches
        // and the back key dismiss a PopupWindow on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
    }


    @Override
    public void onClick(View v) {
        // Each option case applies the orange selected look first, then sets state and calls its
        // callback only if a listener is set. linear_other only notifies, and an unmatched id does
        // neither.
        switch (v.getId()){
            case R.id.linear_other:
                if(listener != null){
                    listener.onDismissClick();
                }
                break;
            case R.id.linear_01:
                //全部
                allImage.setImageResource(R.drawable.allselected);
                allText.setTextColor(context.getResources().getColor(R.color.schedule_text_orange));
                allIcon.setVisibility(View.VISIBLE);
                if((listener != null)){
                    state = 1;
                    listener.onAllClick(state);
                }
                break;
            case R.id.linear_02:
                walkthroughImage.setImageResource(R.drawable.iconpdfselected);
                walkthroughText.setTextColor(context.getResources().getColor(R.color.schedule_text_orange));
                walkthroughIcon.setVisibility(View.VISIBLE);
                if((listener != null)){
                    state = 2;
                    listener.onWalkthroughClick(state);
                }
                break;
            case R.id.linear_04:
                //请假
                leaveImage.setImageResource(R.drawable.qingjiaxuanzhong);
                leaveText.setTextColor(context.getResources().getColor(R.color.schedule_text_orange));
                leaveIcon.setVisibility(View.VISIBLE);
                if((listener != null)){
                    state = 4;
                    listener.onLeaveClick(state);
                }
                break;
            case R.id.linear_05:
                //旷课
                truancyImage.setImageResource(R.drawable.allselected);
                truancyText.setTextColor(context.getResources().getColor(R.color.schedule_text_orange));
                truancyIcon.setVisibility(View.VISIBLE);
                if((listener != null)){
                    state = 5;
                    listener.onTruancyClick(state);
                }
                break;
            case R.id.linear_03:
                completeImage.setImageResource(R.drawable.filmselected);
                completeText.setTextColor(context.getResources().getColor(R.color.schedule_text_orange));
                completeIcon.setVisibility(View.VISIBLE);
                if((listener != null)){
                    state = 3;
                    listener.onCompleteClick(state);
                }
                break;
        }
        // Runs for every click, whichever row, so the popup always closes after a tap.
        dismiss();
    }

    /**
     * Stores the state code and returns every option to the unselected look. The given state
     * itself is not highlighted here.
     */
    public void setState(int state){
        this.state = state;
        resetOptions();
    }

    /**
     * Grey text, unselected images and hidden check icons for all five options. This undoes any
     * highlight left by an earlier onClick.
     */
    private void resetOptions() {
        allImage.setImageResource(R.drawable.all);
        allText.setTextColor(context.getResources().getColor(R.color.empty_time_can_click_state));
        allIcon.setVisibility(View.GONE);
        walkthroughImage.setImageResource(R.drawable.iconpdfblack);
        walkthroughText.setTextColor(context.getResources().getColor(R.color.empty_time_can_click_state));
        walkthroughIcon.setVisibility(View.GONE);
        completeImage.setImageResource(R.drawable.filmblack);
        completeText.setTextColor(context.getResources().getColor(R.color.empty_time_can_click_state));
        completeIcon.setVisibility(View.GONE);
        leaveImage.setImageResource(R.drawable.qingjia);
        leaveText.setTextColor(context.getResources().getColor(R.color.empty_time_can_click_state));
        leaveIcon.setVisibility(View.GONE);
        truancyImage.setImageResource(R.drawable.kuangke_gay);
        truancyText.setTextColor(context.getResources().getColor(R.color.empty_time_can_click_state));
        truancyIcon.setVisibility(View.GONE);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Only on API 25 the height is set to the space from the anchor's visible bottom edge to
        // the bottom of the display. For example, a 1920 px display with the anchor ending at 300
        // px gives 1620 px. Other versions keep MATCH_PARENT, and once set, the height persists
        // for later shows.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1){
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }
}
