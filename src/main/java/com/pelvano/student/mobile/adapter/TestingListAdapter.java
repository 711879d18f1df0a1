/*
 * Fills each row of a test list from a list of TestingListInfo items. The row's background, label
 * colour, padding and icon are chosen from the item's status, and a tap on the label is wired to
 * the next step for that status. getView reuses recycled rows through a ViewHolder stored as the
 * view's tag, then fills the text fields and runs a switch on the numeric status. The click
 * listener branches on the same status string. Statuses 1 and 2 open TestingActivity with the
 * item's id and title, 3 shows a one-button TestRoomDialog held in a field, and 4 opens
 * WebCommonActivity on a report page built from the id.
 */
package com.pelvano.student.mobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.comp.dialog.TestRoomDialog;
import com.pelvano.library.model.enums.DialogStateEnum;
import com.pelvano.student.activity.TestingActivity;
import com.pelvano.student.activity.WebCommonActivity;
import com.pelvano.student.bean.TestingListInfo;
import com.pelvano.student.mobile.R;

import java.util.List;

public class TestingListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied; getCount, getItem and getView all read this same list.
     */
    private List<TestingListInfo> testingList;
    private Context context;
    /**
     * Holds the dialog from a status-3 tap so its callbacks can dismiss it and clear the field;
     * all rows share this one field.
     */
    private TestRoomDialog testRoomDialog;

    public TestingListAdapter(Context context, List<TestingListInfo> list){
        this.context = context;
        testingList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return testingList.size();
    }

    @Override
    public Object getItem(int position) {
        return testingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final TestingListInfo info = testingList.get(position);

        // A null convertView means no recycled row exists, so the layout is inflated with
        // attachToRoot false and its children are looked up once.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.testing_adapter_item, parent, false);

            holder.titleText = (TextView) convertView.findViewById(R.id.id_item_title);
            holder.gradeText = (TextView) convertView.findViewById(R.id.id_grade_text);
            holder.container = (LinearLayout) convertView.findViewById(R.id.id_testing_linear);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.id_testing_image);
            holder.actionButton = (TextView) convertView.findViewById(R.id.id_testing_btn);
            holder.profileText = (TextView) convertView.findViewById(R.id.id_profile_text);

            // The tag lets later binds of this recycled row reuse the holder instead of calling
            // findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleText.setText(info.getTitle());
        holder.gradeText.setText(info.getGrade());
        // String concatenation turns a null memo into the text "null".
        holder.profileText.setText("简介:" + info.getMemo());

        // The status must be an integer string, or parseInt throws NumberFormatException out of
        // getView.
        switch (Integer.parseInt(info.getStatus())){
            case 1:
                holder.container.setBackground(context.getResources().getDrawable(R.drawable.intoclassroom_bg));
                holder.actionButton.setTextColor(Color.WHITE);
                holder.actionButton.setText("开始测试");
                // Padding values are raw pixels; statuses 3 and 4 use a left padding of 10 instead
                // of 40 while the icon is visible.
                holder.actionButton.setPadding(40, 20, 40, 20);
                holder.iconImage.setVisibility(View.GONE);
                break;
            case 2:
                holder.container.setBackground(context.getResources().getDrawable(R.drawable.check_courseware_bg));
                holder.actionButton.setTextColor(context.getResources().getColor(R.color.main_orange));
                holder.actionButton.setText("继续测试");
                holder.actionButton.setPadding(40, 20, 40, 20);
                holder.iconImage.setVisibility(View.GONE);
                break;
            case 3:
                holder.container.setBackground(context.getResources().getDrawable(R.drawable.testing_black_bg));
                holder.actionButton.setTextColor(Color.parseColor("#333333"));
                holder.actionButton.setText("测评报告");
                holder.actionButton.setPadding(10, 20, 40, 20);
                holder.iconImage.setVisibility(View.VISIBLE);
                holder.iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_icon_textblack));
                break;
            case 4:
                holder.container.setBackground(context.getResources().getDrawable(R.drawable.check_courseware_bg));
                holder.actionButton.setTextColor(context.getResources().getColor(R.color.main_orange));
                holder.actionButton.setText("测评报告");
                holder.actionButton.setPadding(10, 20, 40, 20);
                holder.iconImage.setVisibility(View.VISIBLE);
                holder.iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_icon_textju));
                break;
        }

        // Set on every bind, not only on inflate, because a recycled row would otherwise act on
        // the item it showed before; it captures this position's info.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are string comparisons, so a status such as "01" is styled as 1 by
                // parseInt but matches no branch here.
                if (info.getStatus().equals("1")){
                    Intent intent = new Intent(context, TestingActivity.class);
                    intent.putExtra("id", info.getId());
                    intent.putExtra("title", info.getTitle());
                    context.startActivity(intent);
                } else if (info.getStatus().equals("2")){
                    Intent intent = new Intent(context, TestingActivity.class);
                    intent.putExtra("id", info.getId());
                    intent.putExtra("title", info.getTitle());
                    context.startActivity(intent);
                } else if (info.getStatus().equals("3")){
                    // Both callbacks dismiss and null the field; the null check stops a second
                    // callback from dismissing again.
                    testRoomDialog = new TestRoomDialog(context, DialogStateEnum.test_room_people_state_hint.name(),
                            new TestRoomDialog.DialogButtonListener() {
                        @Override
                        public String onCancel(String tag, String params) {
                            if (testRoomDialog != null) {
                                testRoomDialog.dismiss();
                                testRoomDialog = null;
                            }
                            return null;
                        }

                        @Override
                        public String onConfirm(String tag, String params) {
                            if (testRoomDialog != null) {
                                testRoomDialog.dismiss();
                                testRoomDialog = null;
                            }
                            return null;
                        }
                    });
                    testRoomDialog.setTitleAndMessage("请联系课程顾问索取测评报告", "");
                    testRoomDialog.hideCancelAndSetOkText("知道了");
                    testRoomDialog.show();
                } else if (info.getStatus().equals("4")) {
                    // The item's id is appended to the report address as a query value, and the
                    // title extra is empty.
                    context.startActivity(new Intent(context, WebCommonActivity.class)
                            .putExtra("url", "http://h5.report.example/sqreport?pagetype=m&evaluationid="
                                    + info.getId()).putExtra("title", ""));
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView titleText;
        TextView gradeText;
        LinearLayout container;
        ImageView iconImage;
        TextView actionButton;
        TextView profileText;
    }
}
