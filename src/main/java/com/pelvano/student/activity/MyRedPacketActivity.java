/*
 * Shows three red-packet lists in a ViewPager under a row of tabs, and keeps the highlighted tab
 * and the visible page in step. onCreate binds the views and listeners first and then builds the
 * pager, because the click handler and the adapter both use the fields set up there. Tab clicks
 * and the adapter's finishUpdate share the currentTab field. Index 0 is the wait list, 1 the done
 * list and 2 the over list, which is the order the fragments are added.
 */
package com.pelvano.student.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.student.fragment.redPacketTag.RedPacketDoneFragment;
import com.pelvano.student.fragment.redPacketTag.RedPacketOverFragment;
import com.pelvano.student.fragment.redPacketTag.RedPacketWaitFragment;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class MyRedPacketActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    LinearLayout leftLayout;
    TextView titleText;

    TextView waitTab;
    TextView overTab;
    TextView doneTab;
    LinearLayout waitTabWrap;
    LinearLayout overTabWrap;
    LinearLayout doneTabWrap;
    View waitIndicator;
    View overIndicator;
    View doneIndicator;

    /**
     * Index of the selected page. It starts at 0, so the pager opens on the wait list.
     */
    int currentTab = 0;

    public ViewPager vPager;

    /**
     * dismissLoading fixes the page order by insertion. The tab indices in onClick and
     * updateTabColors assume the order wait, done, over.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_redpacket);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initAnalytics();
        dismissLoading();
    }

    private void initAnalytics() {
        context = this;
        leftLayout = (LinearLayout) this.findViewById(R.id.id_left_linear);
        titleText = (TextView) this.findViewById(R.id.text_title);
        this.findViewById(R.id.view_top).setVisibility(View.GONE);
        waitTab = (TextView) findViewById(R.id.tv_tab_wait);
        overTab = (TextView) findViewById(R.id.tv_tab_over);
        doneTab = (TextView) findViewById(R.id.tv_tab_done);
        waitTabWrap = (LinearLayout) findViewById(R.id.wrap_tab_wait);
        overTabWrap = (LinearLayout) findViewById(R.id.wrap_tab_over);
        doneTabWrap = (LinearLayout) findViewById(R.id.wrap_tab_done);
        waitIndicator = findViewById(R.id.view_wait);
        overIndicator = findViewById(R.id.view_over);
        doneIndicator = findViewById(R.id.view_done);
        // All three tab wrappers and the back area go to onClick, which tells them apart by view
        // id.
        doneTabWrap.setOnClickListener(this);
        overTabWrap.setOnClickListener(this);
        waitTabWrap.setOnClickListener(this);
        titleText.setText("我的红包");
        leftLayout.setOnClickListener(this);
    }


    private void dismissLoading() {
        vPager = (ViewPager) findViewById(R.id.viewpager);
        fragments.add(new RedPacketWaitFragment());
        fragments.add(new RedPacketDoneFragment());
        fragments.add(new RedPacketOverFragment());
        // A limit of 2 keeps up to two pages alive on each side of the current one. With three
        // pages, every fragment stays attached and none is rebuilt when the tab changes.
        vPager.setOffscreenPageLimit(2);
        RedPacketPagerAdapter adapter = new RedPacketPagerAdapter(getSupportFragmentManager());
        vPager.setAdapter(adapter);
        // Moves to currentTab, which is 0 here. The index already matches, so finishUpdate sees no
        // change and notifies no fragment.
        vPager.setCurrentItem(currentTab, true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_left_linear:
                finish();
                break;
            case R.id.wrap_tab_done:
                // Acts only when a different tab is chosen. currentTab is set before the scroll,
                // so finishUpdate then finds it equal to the pager's item and does not call
                // onActivityResult.
                if (currentTab != 1) {
                    currentTab = 1;
                    updateTabColors();
                    vPager.setCurrentItem(currentTab, true);
                }
                break;
            case R.id.wrap_tab_over:
                if (currentTab != 2) {
                    currentTab = 2;
                    updateTabColors();
                    vPager.setCurrentItem(currentTab, true);
                }
                break;
            case R.id.wrap_tab_wait:
                if (currentTab != 0) {
                    currentTab = 0;
                    updateTabColors();
                    vPager.setCurrentItem(currentTab, true);
                }
                break;
        }
    }

    /**
     * Resets all three tabs to the normal color and hides their indicators, then marks only the
     * tab matching currentTab. A value outside 0 to 2 leaves every tab unmarked.
     */
    private void updateTabColors() {
        waitTab.setTextColor(getResources().getColor(R.color.redpacket_topbar));
        overTab.setTextColor(getResources().getColor(R.color.redpacket_topbar));
        doneTab.setTextColor(getResources().getColor(R.color.redpacket_topbar));
        waitIndicator.setVisibility(View.GONE);
        doneIndicator.setVisibility(View.GONE);
        overIndicator.setVisibility(View.GONE);

        if (currentTab == 0) {
            waitTab.setTextColor(getResources().getColor(R.color.redpacket_topbar_selected));
            waitIndicator.setVisibility(View.VISIBLE);
        }
        if (currentTab == 1) {
            doneTab.setTextColor(getResources().getColor(R.color.redpacket_topbar_selected));
            doneIndicator.setVisibility(View.VISIBLE);
        }
        if (currentTab == 2) {
            overTab.setTextColor(getResources().getColor(R.color.redpacket_topbar_selected));
            overIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 红包类型数据适配器
     */
    class RedPacketPagerAdapter extends FragmentStatePagerAdapter {

        public RedPacketPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance held in the list, so the pager shows the same fragment objects
            // that dismissLoading created.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            // Runs after each page transaction. A mismatch here means the page changed by swiping,
            // because tab clicks update currentTab beforehand. The tabs are then re-colored, and
            // the newly shown fragment gets onActivityResult with request and result codes 0 and
            // null data.
            if (vPager.getCurrentItem() != currentTab) {
                currentTab = vPager.getCurrentItem();
                updateTabColors();
                fragments.get(currentTab).onActivityResult(0, 0, null);
            }
        }
    }
}
