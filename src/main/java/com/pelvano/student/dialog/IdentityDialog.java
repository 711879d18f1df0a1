/*
 * Lets the user pick between a student and a family identity and confirm it. onCreate inflates the
 * layout, caches the views and draws the current choice. It also registers the dialog itself as
 * click handler for both option rows and the confirm button. Each row tap stores STU or FAM in
 * identity and restyles both options through updateIdentityView, and the confirm tap reports the
 * stored value to OnIdentitySelectListener and dismisses. The outer layout width is fixed from the
 * screen width at creation.
 */
package com.pelvano.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.student.mobile.R;

public class IdentityDialog extends Dialog implements View.OnClickListener {

    /**
     * Identity codes that are stored in identity and passed to the listener; updateIdentityView
     * switches on these exact strings.
     */
    public static final String STU = "stu";// 学生
    public static final String FAM = "fam";// 家长

    private ImageView studentImage;// 学生图片
    private TextView studentText;// 学生文字
    private LinearLayout studentLinear;// 学生布局
    private LinearLayout fatherLinear;// 外层布局，用于设置宽度

    private ImageView familyImage;// 家长图片
    private TextView familyText;// 家长文字
    private LinearLayout familyLinear;// 家长布局

    private Button sureButton;// 确定按钮

    /**
     * Starts as STU, so the student option is drawn selected and confirm works even if no row is
     * tapped.
     */
    private String identity = STU;// 当前选中的身份

    private OnIdentitySelectListener listener;

    public interface OnIdentitySelectListener {
        void onIdentitySelect(String identity);
    }

    public void setOnIdentitySelect(OnIdentitySelectListener listener) {
        this.listener = listener;
    }

    private Context context;

    public IdentityDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.identity_dialog, null);
        fatherLinear = (LinearLayout) v.findViewById(R.id.id_father_linear);
        studentLinear = (LinearLayout) v.findViewById(R.id.id_student_linear);
        familyLinear = (LinearLayout) v.findViewById(R.id.id_family_linear);
        studentImage = (ImageView) v.findViewById(R.id.id_student_image);
        familyImage = (ImageView) v.findViewById(R.id.id_family_image);
        studentText = (TextView) v.findViewById(R.id.id_student_text);
        familyText = (TextView) v.findViewById(R.id.id_family_text);
        sureButton = (Button) v.findViewById(R.id.id_sure_button);

        // updateIdentityView comes after the lookups above because it writes to the cached image,
        // text and button fields.
        setContentView(v);

        updateIdentityView(identity);

        studentLinear.setOnClickListener(this);
        familyLinear.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        // 根据屏幕宽度设置固定宽度
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fatherLinear
                .getLayoutParams();
        // Tablets get half the screen width and phones three quarters; for example, a 1080-pixel
        // phone gives 810 and a 1600-pixel tablet gives 800.
        if (com.android.mc.config.AppInfo.isLargeScreen(context)) { // 平板
            params.width = (int) (com.pelvano.library.core.AppContext
                    .getScreenWidth(context) / 2);
        } else { // 手机
            params.width = (int) (com.pelvano.library.core.AppContext
                    .getScreenWidth(context) * 0.75);
        }
        fatherLinear.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_student_linear:
                identity = STU;
                updateIdentityView(identity);
                break;
            case R.id.id_family_linear:
                identity = FAM;
                updateIdentityView(identity);
                break;
            case R.id.id_sure_button:
                // Confirm needs both a non-empty identity and a listener; if either is missing,
                // the tap is ignored and the dialog stays open.
                if (!identity.equals("") && listener != null) {
                    listener.onIdentitySelect(identity);
                    dismiss();
                }
                break;
        }
    }

    /**
     * The selected option gets its "_sed" image and text colour #ff6633, and the other option gets
     * its plain image and #666666. An empty identity shows both plain with a different confirm
     * background, and any other value changes nothing.
     */
    private void updateIdentityView(String identity) {
        switch (identity) {
            case STU:
                studentImage.setImageResource(R.drawable.pangting_student_sed);
                studentText.setTextColor(Color.parseColor("#ff6633"));
                familyImage.setImageResource(R.drawable.pangting_family);
                familyText.setTextColor(Color.parseColor("#666666"));
                sureButton.setBackground(ContextCompat.getDrawable(context,R.drawable.btn_bg_common_selector));
                break;
            case FAM:
                studentImage.setImageResource(R.drawable.pangting_student);
                studentText.setTextColor(Color.parseColor("#666666"));
                familyImage.setImageResource(R.drawable.pangting_family_sed);
                familyText.setTextColor(Color.parseColor("#ff6633"));
                sureButton.setBackground(ContextCompat.getDrawable(context,R.drawable.btn_bg_common_selector));
                break;
            case "":
                studentImage.setImageResource(R.drawable.pangting_student);
                studentText.setTextColor(Color.parseColor("#666666"));
                familyImage.setImageResource(R.drawable.pangting_family);
                familyText.setTextColor(Color.parseColor("#666666"));
                sureButton.setBackground(ContextCompat.getDrawable(context,R.drawable.login_bg_selector));
                break;
            default:
                break;
        }
    }
}
