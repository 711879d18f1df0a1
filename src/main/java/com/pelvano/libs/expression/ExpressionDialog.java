/*
 * A dialog with two pages of expression grids in a ViewPager, and two dot images that mark the
 * current page. Tapping an item sends a magicface control command with the item's url, passes the
 * url plus "_phone.gif" to the listener, and closes the dialog. The constructor inflates the
 * layout and wires every view at once; onCreate only installs the prepared view.
 */
package com.pelvano.libs.expression;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.mc.config.ResourceUtils;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.android.R;
import com.pelvano.libs.business.models.ExpressionInfo;
import com.pelvano.libs.im.messaging.RemoteDrawHandler;
import com.pelvano.libs.im.model.enums.ControlCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑板表情控制器
 *
 */
public class ExpressionDialog extends Dialog {

	ImageView dotOne;
	ImageView dotTwo;
	MyESViewPagerAdapter pagerAdapter;
	private ArrayList<GridView> gridViews;
	ViewPager                 viewPager;
	View            contentView;
	Context         context;
	ExpressionAdapter firstAdapter;
	ExpressionAdapter secondAdapter;
	IconAdapter       iconAdapter;
	private List<ExpressionInfo> firstList;
	private List<ExpressionInfo> secondList;
	OnGifSelectedListener listener;
	String selectedUrl;
	private static final String PHONE_GIF_SUFFIX = "_phone.gif";

	/**
	 * Needs at least two lists: list[0] fills the first page and list[1] the second. Fewer throw
	 * ArrayIndexOutOfBoundsException, and extra lists are ignored.
	 */
	public ExpressionDialog(Context context, OnGifSelectedListener listener, List<ExpressionInfo>... list) {
		super(context, R.style.dialog);
		this.context = context;
		this.listener = listener;
		firstList = list[0];
		secondList = list[1];
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_expression, null);
		// Turns off both the back key and outside touches, so only the cancel button or a
		// selection closes the dialog.
		isCanceledOnTouch(false);
		// Runs before onCreate; it can do so because contentView was already inflated on the line
		// above.
		initViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
	}

	private void initViews() {
		// The first page uses ep_gridview2, and the second page uses ep_gridview.
		GridView gridview_first = (GridView) contentView.findViewById(R.id.ep_gridview2);
		GridView gridView = (GridView) contentView.findViewById(R.id.ep_gridview);
		viewPager = (ViewPager) contentView.findViewById(R.id.myviewpager);
		dotOne = (ImageView) contentView.findViewById(R.id.imv_expression_one);
		dotTwo = (ImageView) contentView.findViewById(R.id.imv_expression_second);
		ImageView cancel = (ImageView) contentView.findViewById(R.id.exp_cancel_bt);

		// iconAdapter is still null while the constructor runs, so both adapters are always built
		// here.
		if (iconAdapter == null) {
			firstAdapter = new ExpressionAdapter(context, firstList);
			secondAdapter = new ExpressionAdapter(context, secondList);
		}
		gridViews = new ArrayList<GridView>();
		gridview_first.setAdapter(firstAdapter);
		gridView.setAdapter(secondAdapter);
		gridViews.add(gridview_first);
		gridViews.add(gridView);
		pagerAdapter = new MyESViewPagerAdapter(context, gridViews);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Page 0 highlights dotOne, and any other position highlights dotTwo.
				if (position == 0) {
					dotOne.setBackgroundResource(R.drawable.point_select);
					dotTwo.setBackgroundResource(R.drawable.point_normal);
				} else {
					dotTwo.setBackgroundResource(R.drawable.point_select);
					dotOne.setBackgroundResource(R.drawable.point_normal);
				}

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		cancel.setOnClickListener(new View.OnClickListener()  {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		Logger.log("",gridView.getMeasuredHeight()+""+ ResourceUtils.getDimensionPixels(R.dimen.mc_dp_280));

		gridview_first.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The order is: mark the selection, send the raw url to the remote side, hand the
				// local listener the url with the suffix, then close. Example: "x/smile" is sent,
				// and the listener gets "x/smile_phone.gif" with isChecked false.
				firstAdapter.setSelected(position);
				selectedUrl = firstList.get(position).getUrl();
				firstAdapter.notifyDataSetChanged();
				RemoteDrawHandler.sendControlCommand(ControlCommand.magicface.name(), selectedUrl);
				listener.onGifSelected(selectedUrl + PHONE_GIF_SUFFIX, false);
				dismiss();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				secondAdapter.setSelected(position);
				selectedUrl = secondList.get(position).getUrl();
				secondAdapter.notifyDataSetChanged();
				RemoteDrawHandler.sendControlCommand(ControlCommand.magicface.name(), selectedUrl);
				listener.onGifSelected(selectedUrl + PHONE_GIF_SUFFIX, false);
				Logger.log("",gridView.getMeasuredHeight()+""+ ResourceUtils.getDimensionPixels(R.dimen.mc_dp_70));
				dismiss();
			}
		});
	}

	/**
	 * Sets both outside-touch and back-key cancelling to the same value.
	 */
	public void isCanceledOnTouch(boolean ocale) {
		setCanceledOnTouchOutside(ocale);
		setCancelable(ocale);
	}

	/**
	 * filePath receives the item url with "_phone.gif" appended; the dialog always passes false
	 * for isChecked.
	 */
	public interface OnGifSelectedListener {
		public void onGifSelected(String filePath, Boolean isChecked);
	}
}
