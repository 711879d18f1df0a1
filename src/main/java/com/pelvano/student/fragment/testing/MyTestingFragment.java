package com.pelvano.student.fragment.testing;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.event.EventBusHelper;
import com.pelvano.event.KeyValue;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.enums.MessageTypes;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.ImageSizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity with three paged lists: all, waiting and complete. The tab headers are kept in step
 * with the ViewPager.
 */
public class MyTestingFragment extends BaseActivity implements View.OnClickListener{
    private LinearLayout leftLayout;
    private TextView titleView;
    private RelativeLayout allTab, testingTab, completeTab;
    private TextView allTabText, testingTabText, completeTabText;

    private View allTabIndicator, testingTabIndicator, completeTabIndicator;
    private TextView allCountText, testingCountText, completeCountText;
    private ViewPager viewPager;

    private AllTestingFragment allFragment;
    private WaitTestingFragment waitFragment;
    private CompleteTestingFragment completeFragment;

    private List<Fragment> fragments = new ArrayList<>();
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytesting_fragment);
        // Registered here and unregistered in onDestroy, so testingUpdate events stop reaching
        // this screen once it is destroyed.
        EventBusHelper.register(this);
        setStatusBarColor(this, getResources().getColor(R.color.orange_ff6700));
        initAnalytics();
        dismissLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KeyValue msg) {
        // A testingUpdate reloads all three pages, not only the visible one. The null checks guard
        // calls made before dismissLoading has built the pages.
        if (msg.getKey().equals(MessageTypes.testingUpdate)) {
            if (allFragment != null) {
                allFragment.changeDatas();
            }
            if (waitFragment != null) {
                waitFragment.changeDatas();
            }
            if (completeFragment != null) {
                completeFragment.changeDatas();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    private void initAnalytics() {
        leftLayout = (LinearLayout) findViewById(R.id.id_left_linear);
        titleView = (TextView) findViewById(R.id.text_title);
        allTab = (RelativeLayout) findViewById(R.id.wrap_tab_all);
        testingTab = (RelativeLayout) findViewById(R.id.wrap_tab_testing);
        completeTab = (RelativeLayout) findViewById(R.id.wrap_tab_complete);

        allTabText = (TextView) findViewById(R.id.tv_tab_all);
        testingTabText = (TextView) findViewById(R.id.tv_tab_testing);
        completeTabText = (TextView) findViewById(R.id.tv_tab_complete);

        allTabIndicator = findViewById(R.id.view_all);
        testingTabIndicator = findViewById(R.id.view_testing);
        completeTabIndicator = findViewById(R.id.view_complete);

        allCountText = (TextView) findViewById(R.id.tv_tab_all_num);
        testingCountText = (TextView) findViewById(R.id.tv_tab_testing_num);
        completeCountText = (TextView) findViewById(R.id.tv_tab_complete_num);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // size the tab indicators after the tab text width
        int w = ImageSizer.getInstance().measure(testingTabText);
        // All three indicators take the width measured from the middle tab's text.
        ImageSizer.getInstance().setSize(allTabIndicator, w, 0);
        ImageSizer.getInstance().setSize(testingTabIndicator, w, 0);
        ImageSizer.getInstance().setSize(completeTabIndicator, w, 0);

        leftLayout.setOnClickListener(this);
        allTab.setOnClickListener(this);
        testingTab.setOnClickListener(this);
        completeTab.setOnClickListener(this);

        titleView.setText("我的测评");
    }

    private void dismissLoading() {
        allFragment = new AllTestingFragment();
        waitFragment = new WaitTestingFragment();
        completeFragment = new CompleteTestingFragment();
        fragments.add(allFragment);
        fragments.add(waitFragment);
        fragments.add(completeFragment);
        // A limit of 3 covers every page, so paging never destroys one. The fields keep pointing
        // at the fragments the pager shows.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new TestingPagerAdapter(getSupportFragmentManager()));
        // Selecting page 0 at start loads the first list and the unread counts.
        setSelect(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_left_linear:
                finish();
                break;
            case R.id.wrap_tab_all:
                setSelect(0);
                break;
            case R.id.wrap_tab_testing:
                setSelect(1);
                break;
            case R.id.wrap_tab_complete:
                setSelect(2);
                break;
            default:
                break;
        }
    }

    /**
     * Expects 0, 1 or 2. Any other value only resets the tab colours and scrolls to the current
     * index. Every call reloads the chosen page and fetches the counts again.
     */
    public void setSelect(int position) {
        resetTabColors();
        switch (position) {
            case 0:
                currentIndex = 0;
                allTabIndicator.setVisibility(View.VISIBLE);
                testingTabIndicator.setVisibility(View.INVISIBLE);
                completeTabIndicator.setVisibility(View.INVISIBLE);
                allTabText.setTextColor(getResources().getColor(R.color.main_orange));
                allFragment.changeDatas();

                break;
            case 1:
                currentIndex = 1;
                allTabIndicator.setVisibility(View.INVISIBLE);
                testingTabIndicator.setVisibility(View.VISIBLE);
                completeTabIndicator.setVisibility(View.INVISIBLE);
                testingTabText.setTextColor(getResources().getColor(R.color.main_orange));
                waitFragment.changeDatas();

                break;
            case 2:
                currentIndex = 2;
                allTabIndicator.setVisibility(View.INVISIBLE);
                testingTabIndicator.setVisibility(View.INVISIBLE);
                completeTabIndicator.setVisibility(View.VISIBLE);
                completeTabText.setTextColor(getResources().getColor(R.color.main_orange));
                completeFragment.changeDatas();

                break;
        }

        // This triggers the adapter's finishUpdate. currentIndex already matches the target, so
        // finishUpdate does not call setSelect a second time.
        viewPager.setCurrentItem(currentIndex, true);
        // The all and complete badges are always hidden here. Only the waiting badge can be shown,
        // through setUnReadNum.
        allCountText.setVisibility(View.GONE);
        completeCountText.setVisibility(View.GONE);
        loadUnreadCounts();
    }

    private void resetTabColors() {
        allTabText.setTextColor(getResources().getColor(R.color.tab_nor_color));
        testingTabText.setTextColor(getResources().getColor(R.color.tab_nor_color));
        completeTabText.setTextColor(getResources().getColor(R.color.tab_nor_color));

    }

    /**
     * Only notCount, filled from "notCount", controls a badge. A value of "0" hides that badge and any
     * other value is shown as text.
     */
    public void setUnReadNum(String allCount, String notCount, String completeCount) {
        if (notCount.equals("0")) {
            testingCountText.setVisibility(View.GONE);
        } else {
            testingCountText.setVisibility(View.VISIBLE);
            testingCountText.setText(notCount);
        }
    }

    class TestingPagerAdapter extends FragmentStatePagerAdapter {

        public TestingPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Returns the instances made in dismissLoading, so each page is the same object the
            // fields call changeDatas on.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Catches swipes. When the pager's page differs from currentIndex, the tabs are synced
         * through setSelect.
         */
        @Override
        public void finishUpdate(ViewGroup container) {

            super.finishUpdate(container);
            if (viewPager.getCurrentItem() != currentIndex) {

                // currentIndex is updated before setSelect, so the setCurrentItem inside it
                // matches and this branch is not entered again.
                currentIndex = viewPager.getCurrentItem();
                setSelect(currentIndex);
                fragments.get(currentIndex).onActivityResult(0, 0, null);
            }
        }
    }

    /**
     * 获取未读数目
     */
    private void loadUnreadCounts() {

        HashMap<String,String> map = new HashMap<>();
        map.put("userId",UserInfo.getUser().getId()+"");
        new LessonApi(AppContext.context).inviteFriend(map, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.log("SSSS", "data==" + data);
                try {
                    JSONObject json = new JSONObject(data);
                    // Only a result of "1" updates the badge. Any other result hides all three
                    // badges, the same as onError.
                    if (json.getString("result").equals("1")) {
                        JSONObject jsonObject = json.getJSONObject("data");
                        setUnReadNum(jsonObject.getString("allCount"), jsonObject.getString("notCount"), jsonObject.getString("completeCount"));
                    } else {
                        allCountText.setVisibility(View.GONE);
                        testingCountText.setVisibility(View.GONE);
                        completeCountText.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorCode, String errorEvent) {
                allCountText.setVisibility(View.GONE);
                testingCountText.setVisibility(View.GONE);
                completeCountText.setVisibility(View.GONE);
            }
        });
    }
}
