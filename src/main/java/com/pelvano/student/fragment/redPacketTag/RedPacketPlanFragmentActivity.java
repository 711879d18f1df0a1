/*
 * Hosts two tab fragments in R.id.content and switches between them. The first is built on
 * ContractDetailActivity.mUnStackableCouponList and the second on mStackableCouponList. onCreate
 * finds fragments the system restored by their tags, then opens the first tab. setSelect hides
 * both fragments and resets both tab headers. It then adds the chosen fragment on first use, or
 * shows and resyncs it, and highlights its header. The back key and the left header both set
 * RESULT_OK and close the activity.
 */
package com.pelvano.student.fragment.redPacketTag;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.ImageSizer;

import java.util.ArrayList;
import java.util.List;

public class RedPacketPlanFragmentActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Type codes passed to RedPacketPlanAdapter: ONETYPE by the first tab's fragment and TWOTYPE
	 * by the second.
	 */
	public static final int ONETYPE = 4369;
	public static final int TWOTYPE = 8738;
	/**
	 * These are static, so every instance of the activity sees the same values and they stay set
	 * after it closes.
	 */
	public static boolean isStackable = false;
	public static List<Integer> couponIds = new ArrayList<Integer>();
    public static String couponAmount = "0";
	private LinearLayout leftLayout;
	private TextView titleText;
	private View topView;
	private LinearLayout plan1Layout;
	private LinearLayout plan2Layout;
	private TextView plan1Text;
	private TextView plan2Text;
	private View plan1Line;
	private View plan2Line;
	
	private RedPacketPlanOneFragment planOneFragment;
	private RedPacketPlanTwoFragment planTwoFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.red_packet_plan_fragmentactivity);
		initAnalytics();
		// On a restore the fragment manager has already re-added the fragments, so they are found
		// by the tags that setSelect gives them instead of being added twice.
		if(savedInstanceState!=null){
			planOneFragment = (RedPacketPlanOneFragment)getSupportFragmentManager().findFragmentByTag("planOneFragment");
			planTwoFragment = (RedPacketPlanTwoFragment)getSupportFragmentManager().findFragmentByTag("planTwoFragment");
		}
		setSelect(0);
	}
	
	private void initAnalytics(){
		leftLayout = (LinearLayout)findViewById(R.id.id_left_linear);
		titleText = (TextView)findViewById(R.id.text_title);
		topView = findViewById(R.id.view_top);
		plan1Layout = (LinearLayout)findViewById(R.id.linear_plan_1);
		plan2Layout = (LinearLayout)findViewById(R.id.linear_plan_2);
		plan1Text = (TextView)findViewById(R.id.text_plan_1);
		plan2Text = (TextView)findViewById(R.id.text_plan_2);
		plan1Line = findViewById(R.id.line_plan_1);
		plan2Line = findViewById(R.id.line_plan_2);
		// Both underline views get the measured width of the first tab's text, so the two
		// indicators are the same width.
		int textWidth = ImageSizer.getInstance().measure(plan1Text);
		ImageSizer.getInstance().setSize(plan1Line, textWidth, 0);
		ImageSizer.getInstance().setSize(plan2Line, textWidth, 0);
		titleText.setText(getResources().getString(R.string.change_mine_red_pack));
		topView.setVisibility(View.GONE);
		
		plan1Layout.setOnClickListener(this);
		plan2Layout.setOnClickListener(this);
		leftLayout.setOnClickListener(this);
	}
	
	/**
	 * Index 0 selects the first tab and 1 selects the second. Any other value leaves both
	 * fragments hidden and both headers unhighlighted, because hideFragments and dismissLoading
	 * have already run.
	 */
	public void setSelect(int index){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		hideFragments(transaction);
		dismissLoading();
		switch (index) {
		case 0 :
			// On the first visit the fragment is added under its tag and its onCreateView builds
			// the adapter. On later visits the existing fragment is shown instead.
			if(planOneFragment==null){
				planOneFragment = new RedPacketPlanOneFragment();
				transaction.add(R.id.content, planOneFragment, "planOneFragment");
			}else{
				planOneFragment.onResume();
				transaction.show(planOneFragment);
				// A fragment restored in onCreate has no view yet; its onCreateView syncs it then.
				if(planOneFragment.getView()!=null){
					planOneFragment.onRefresh();
				}
			}
			plan1Text.setTextColor(getResources().getColor(R.color.main_orange));
			plan1Line.setVisibility(View.VISIBLE);
			break;
		case 1 :
			if(planTwoFragment==null){
				planTwoFragment = new RedPacketPlanTwoFragment();
				transaction.add(R.id.content, planTwoFragment, "planTwoFragment");
			}else{
				planTwoFragment.onResume();
				transaction.show(planTwoFragment);
				// A fragment restored in onCreate has no view yet; its onCreateView syncs it then.
				if(planTwoFragment.getView()!=null){
					planTwoFragment.onRefresh();
				}
			}
			plan2Text.setTextColor(getResources().getColor(R.color.main_orange));
			plan2Line.setVisibility(View.VISIBLE);
			break;
		}
		// commitAllowingStateLoss lets the switch go through even after the state was saved. If
		// committing still throws, the activity is closed.
		try {
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			finish();
		}
	}
	
	private void hideFragments(FragmentTransaction transaction){
		if(planOneFragment!=null) transaction.hide(planOneFragment);
		if(planTwoFragment!=null) transaction.hide(planTwoFragment);
	}
	
	/**
	 * Resets both tab headers to the normal color and hides their underlines before setSelect
	 * highlights one. INVISIBLE keeps the space the underlines take up.
	 */
	private void dismissLoading(){
		plan1Text.setTextColor(getResources().getColor(R.color.tab_nor_color));
		plan1Line.setVisibility(View.INVISIBLE);
		plan2Text.setTextColor(getResources().getColor(R.color.tab_nor_color));
		plan2Line.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_left_linear:
		    setResult(RESULT_OK);
			finish();
			break;
		case R.id.linear_plan_1:
			setSelect(0);
			break;
		case R.id.linear_plan_2:
			setSelect(1);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled the same way as the left header, with RESULT_OK and then finish, and the
		// key event does not reach super.
		if(keyCode==KeyEvent.KEYCODE_BACK){
		    setResult(RESULT_OK);
            finish();
            return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
