/*
 * Lists contract coupons for picking, either one at a time (mode 0x1111) or several (mode 0x2222).
 * The picks are recorded in static fields of RedPacketPlanFragmentActivity: couponIds,
 * couponAmount and isStackable. toggleSelection updates both this adapter's row state and those
 * fields. syncSelection works the other way and rebuilds the row state from the fields, so it
 * belongs wherever the fields may have been changed elsewhere. isStackable marks what the fields
 * hold: false after a single pick, true once a multiple pick has begun. getView draws each row's
 * check mark from selectedPosition or checked.
 */
package com.pelvano.student.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mc.config.PreciseMath;
import com.pelvano.library.core.AppContext;
import com.pelvano.student.bean.ContractCouponInfo;
import com.pelvano.student.fragment.redPacketTag.RedPacketPlanFragmentActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.ImageSizer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 选择红包适配器
 */
public class RedPacketPlanAdapter extends BaseAdapter {
    private Context context;
    private List<ContractCouponInfo> coupons;
    private LayoutInflater inflater;
    /**
     * Only 0x1111 and 0x2222 are acted on. For any other value, toggleSelection and syncSelection
     * only refresh the list.
     */
    private int mode;// 0x1111 单选 ｜ 0x2222 多选
    /**
     * Holds the single-mode pick, or -1 when nothing is picked.
     */
    private int selectedPosition = -1;
    /**
     * Both modes assign this list object to RedPacketPlanFragmentActivity.couponIds. While it is
     * the assigned list, adding to or removing from couponIds changes it too, and each clear()
     * here also empties couponIds.
     */
    List<Integer> selectedCouponIds = new ArrayList<Integer>();
    /**
     * Holds the multi-mode pick for each position. It is sized once from the list given to the
     * constructor, so that list must not grow while this adapter is in use.
     */
    private boolean[] checked;

    /**
     * @param coupons 优惠券列表
     * @param mode    0x1111 单选 ｜ 0x2222 多选
     */
    public RedPacketPlanAdapter(Context context, List coupons, int mode) {
        this.context = context;
        this.coupons = coupons;
        this.mode = mode;
        checked = new boolean[coupons.size()];// 记录选择状态
        inflater = LayoutInflater.from(context);
    }

    /**
     * 选择
     */
    public void toggleSelection(int position) {
        // Tapping the picked row clears the pick and sets the amount to "0". Tapping another row
        // replaces the pick with that coupon's id and amount. In either case isStackable becomes
        // false, marking the static fields as holding a single pick.
        if (0x1111 == mode) {
            if (position == selectedPosition) {
                selectedPosition = -1;
                selectedCouponIds.clear();
                RedPacketPlanFragmentActivity.couponIds = selectedCouponIds;
                RedPacketPlanFragmentActivity.couponAmount = "0";
            } else {
                selectedPosition = position;
                selectedCouponIds.clear();
                selectedCouponIds.add(coupons.get(position).getCouponId());
                RedPacketPlanFragmentActivity.couponIds = selectedCouponIds;
                RedPacketPlanFragmentActivity.couponAmount = coupons.get(position).getAmount();
            }
            RedPacketPlanFragmentActivity.isStackable = false;
        } else if (0x2222 == mode) {
            // Unchecking removes the first id equal to this coupon's id and subtracts the coupon's
            // amount from the running total with PreciseMath.
            if (checked[position]) {
                checked[position] = false;
                for (int i = 0; i < RedPacketPlanFragmentActivity.couponIds.size(); i++) {
                    // getCouponId returns an int, so the Integer from the list is unboxed and
                    // compared by value.
                    if (coupons.get(position).getCouponId() == RedPacketPlanFragmentActivity.couponIds
                            .get(i)) {
                        // remove(int) removes by index, which is why the loop finds the index
                        // first. Passing the id itself would remove whatever element sits at that
                        // index.
                        RedPacketPlanFragmentActivity.couponIds.remove(i);
                        break;
                    }
                }
                RedPacketPlanFragmentActivity.couponAmount = String.valueOf(PreciseMath.subtractPrecise(
                        RedPacketPlanFragmentActivity.couponAmount, coupons
                                .get(position).getAmount()));
            } else {
                checked[position] = true;
                // If the static fields already hold a multiple pick, this coupon is added to it
                // and its amount is added to the total. Otherwise the fields hold a single pick or
                // nothing, and they are replaced by a new set containing only this coupon. For
                // example, after a single pick of coupon 7 worth 20, checking coupon 9 worth 15
                // gives ids [9] and amount 15, not [7, 9]. Checking coupon 4 worth 5 after that
                // gives [9, 4] and the PreciseMath sum of 15 and 5.
                if (RedPacketPlanFragmentActivity.isStackable) {
                    RedPacketPlanFragmentActivity.couponIds.add(coupons.get(position)
                            .getCouponId());
                    RedPacketPlanFragmentActivity.couponAmount = String.valueOf(PreciseMath.addPrecise(
                            RedPacketPlanFragmentActivity.couponAmount, coupons
                                    .get(position).getAmount()));
                } else {
                    RedPacketPlanFragmentActivity.isStackable = true;
                    selectedCouponIds.clear();
                    selectedCouponIds.add(coupons.get(position).getCouponId());
                    RedPacketPlanFragmentActivity.couponIds = selectedCouponIds;
                    RedPacketPlanFragmentActivity.couponAmount = coupons.get(position).getAmount();
                }
            }
        }
        // Redraws the rows so the check marks follow the new state.
        notifyDataSetChanged();
    }

    /**
     * 同步选择
     */
    public void syncSelection() {
        // A multiple pick or an empty list of ids leaves nothing selected. Otherwise the row whose
        // id equals the first stored id is selected; if ids repeat, the last matching row wins. If
        // no row matches, selectedPosition keeps its previous value.
        if (0x1111 == mode) {
            if (RedPacketPlanFragmentActivity.isStackable
                    || RedPacketPlanFragmentActivity.couponIds.size() == 0) {
                selectedPosition = -1;
            } else {
                for (int i = 0; i < coupons.size(); i++) {
                    if (coupons.get(i).getCouponId() == RedPacketPlanFragmentActivity.couponIds
                            .get(0)) {
                        selectedPosition = i;
                    }
                }
            }
        } else if (0x2222 == mode) {
            // A single pick or no ids clears every check. Otherwise each row is checked exactly
            // when its id appears in couponIds, so all rows are recomputed rather than merged with
            // the old checks.
            if (!RedPacketPlanFragmentActivity.isStackable
                    || RedPacketPlanFragmentActivity.couponIds.size() == 0) {
                for (int i = 0; i < checked.length; i++) {
                    checked[i] = false;
                }
            } else {
                for (int i = 0; i < coupons.size(); i++) {
                    if (containsCouponId(coupons.get(i).getCouponId())) {
                        checked[i] = true;
                    } else {
                        checked[i] = false;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Does a linear search of the static couponIds, comparing by value after unboxing.
     */
    private boolean containsCouponId(int id) {
        boolean flag = false;
        for (int i = 0; i < RedPacketPlanFragmentActivity.couponIds.size(); i++) {
            if (id == RedPacketPlanFragmentActivity.couponIds.get(i)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here. The constructor itself reads coupons.size(), however,
        // so it needs a non-null list.
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RedPacketPlanViewHolder holder;
        // Sizing and the wait colors are applied only when a row is created. Binding a recycled
        // row changes neither.
        if (convertView == null) {

            holder = new RedPacketPlanViewHolder();

            convertView = inflater.inflate(R.layout.red_packet_plan_item,
                    parent, false);
            holder.frame = (FrameLayout) convertView
                    .findViewById(R.id.frame_total);
            holder.totalLayout = (LinearLayout) convertView
                    .findViewById(R.id.linear_total);
            holder.priceLayout = (LinearLayout) convertView
                    .findViewById(R.id.linear_price);
            holder.inviteText = (TextView) convertView
                    .findViewById(R.id.invite_redpacket_text);
            holder.usefulTimeText = (TextView) convertView
                    .findViewById(R.id.useful_time_text);
            holder.priceText = (TextView) convertView
                    .findViewById(R.id.price_text);
            holder.useText1 = (TextView) convertView
                    .findViewById(R.id.tv_use_1);
            holder.useText2 = (TextView) convertView
                    .findViewById(R.id.tv_use_2);
            holder.rightBottomImage = (ImageView) convertView
                    .findViewById(R.id.rightbottom_image);

            // The frame's height is set to twice the measured width of the price block; for
            // example, 120 px gives 240 px. 0 is passed as the width argument.
            int priceWidth = ImageSizer.getInstance().measure(holder.priceLayout);
            ImageSizer.getInstance().setSize(holder.frame, 0, (int) (priceWidth * 2));
            holder.applyWaitColors(context);

            convertView.setTag(holder);
        } else {
            holder = (RedPacketPlanViewHolder) convertView.getTag();
        }

        // While AppContext.recording is true, each bound row gets 45 px of padding on the left and
        // right.
        if (AppContext.recording) {
            holder.totalLayout.setPadding(45, 0, 45, 0);
        }

        // Single mode shows the mark only on selectedPosition. Multi mode always shows it and
        // switches between the chosen and grey drawables according to checked[position].
        if (0x1111 == mode) {
            if (position == selectedPosition) {
                holder.rightBottomImage.setVisibility(View.VISIBLE);
            } else {
                holder.rightBottomImage.setVisibility(View.GONE);
            }
        } else if (0x2222 == mode) {
            holder.rightBottomImage.setVisibility(View.VISIBLE);
            if (checked[position]) {
                holder.rightBottomImage.setImageResource(R.drawable.contract_chooseredpacket);
            } else {
                holder.rightBottomImage.setImageResource(R.drawable.btn_right_grey);
            }
        }

        holder.priceText.setText("￥" + coupons.get(position).getAmount());
        holder.inviteText.setText(coupons.get(position).getCouponGroupName());
        // The expiry line uses validEnd and falls back to invalidTime. When neither is usable,
        // only the prefix is shown.
        holder.usefulTimeText.setText("有效期至 "
                + formatExpireDate(coupons.get(position).getValidEnd(), coupons
                .get(position).getInvalidTime()));
        holder.useText1.setText("*" + coupons.get(position).getCondition1());
        // The second condition is hidden when null or empty and shown again otherwise, so a
        // recycled row cannot keep a stale one.
        if (coupons.get(position).getCondition2() == null
                || coupons.get(position).getCondition2().equals("")) {
            holder.useText2.setVisibility(View.GONE);
        } else {
            holder.useText2.setText("*" + coupons.get(position).getCondition2());
            holder.useText2.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class RedPacketPlanViewHolder {
        FrameLayout frame;
        LinearLayout totalLayout;
        LinearLayout priceLayout;
        TextView inviteText;
        TextView usefulTimeText;
        TextView priceText;
        TextView useText1;
        TextView useText2;
        ImageView rightBottomImage;

        /**
         * Applied to every new row. The two methods below set the same five colors with different
         * values.
         */
        public void applyWaitColors(Context context) {
            inviteText.setTextColor(context.getResources().getColor(
                    R.color.redpacket_wait));
            usefulTimeText.setTextColor(context.getResources().getColor(
                    R.color.redpacket_topbar));
            priceText.setTextColor(context.getResources().getColor(
                    R.color.redpacket_wait));
            useText1.setTextColor(context.getResources().getColor(
                    R.color.redpacket_over));
            useText2.setTextColor(context.getResources().getColor(
                    R.color.redpacket_over));
        }

        public void applyDoneColors(Context context) {
            inviteText.setTextColor(context.getResources().getColor(
                    R.color.redpacket_done));
            usefulTimeText.setTextColor(context.getResources().getColor(
                    R.color.redpacket_topbar));
            priceText.setTextColor(context.getResources().getColor(
                    R.color.redpacket_done));
            useText1.setTextColor(context.getResources().getColor(
                    R.color.redpacket_over));
            useText2.setTextColor(context.getResources().getColor(
                    R.color.redpacket_over));
        }

        public void applyExpiredColors(Context context) {
            inviteText.setTextColor(context.getResources().getColor(
                    R.color.redpacket_over));
            usefulTimeText.setTextColor(context.getResources().getColor(
                    R.color.redpacket_expire_over));
            priceText.setTextColor(context.getResources().getColor(
                    R.color.redpacket_over));
            useText1.setTextColor(context.getResources().getColor(
                    R.color.redpacket_expire_over));
            useText2.setTextColor(context.getResources().getColor(
                    R.color.redpacket_expire_over));
        }
    }

    /**
     * 转换成固定日期格式
     */
    public String formatExpireDate(String validEnd, String invalidTime) {
        // Takes the first 10 characters of validEnd, or of invalidTime when validEnd is null or
        // empty, and reads them as seconds since the epoch. A 13-digit string such as
        // "1234567890123" is cut to "1234567890" and read as 1234567890 seconds. The chosen string
        // must have at least 10 characters, and they must fit in an int, or substring or parseInt
        // throws. The result is yyyy-MM-dd in the device's default time zone. With no usable input
        // it returns "".
        String dateTime = "";
        if (validEnd != null && !validEnd.equals("")) {
            dateTime = validEnd.substring(0, 10);
        } else if (invalidTime != null && !invalidTime.equals("")) {
            dateTime = invalidTime.substring(0, 10);
        }
        if (dateTime.equals("")) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Long timeLong = Long.valueOf(dateTime).longValue();
        int timestamp = Integer.parseInt(dateTime);
        // The seconds are widened to long before multiplying by 1000, so a value such as
        // 2000000000 does not overflow int.
        String time = sdf.format(new Date((long) timestamp * 1000));
        return time;
    }
}
