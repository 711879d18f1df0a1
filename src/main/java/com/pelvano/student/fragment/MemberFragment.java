/*
 * onCreateView binds the avatar and name views, registers this fragment for four clickable rows
 * and fills the header. onResume and onActivityResult both call initData again, so the header
 * follows logins, logouts and profile edits made on other screens. onClick first checks
 * UserInfo.getUser(): with no user it starts the login screen, and with a user it maps the clicked
 * row to its page.
 */
package com.pelvano.student.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.activity.LoginActivity;
import com.pelvano.student.activity.MyOneToOneActivity;
import com.pelvano.student.activity.personal.PersonalAccountActivity;
import com.pelvano.student.activity.personal.PersonalManageActivity;
import com.pelvano.student.mobile.BaseFragment;
import com.pelvano.student.mobile.R;

/**
 * 主页面第4个标签"我的": 登录用户的头像和名字, 以及个人资料、账号与安全、我的1对1三个入口.
 * 未登录时点任何一项都先去登录(请求码1001, 由MainFragmentActivity转回这里刷新).
 */
public class MemberFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The login screen is started through getActivity(), so Android delivers the result to the
	 * host activity's onActivityResult, not to this fragment, unless the activity passes it on.
	 */
	public static final int REQUEST_LOGIN = 1001;

	private ImageView headImage;
	private TextView nameText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.member_fragment, container, false);
		headImage = (ImageView) view.findViewById(R.id.member_head_image);
		nameText = (TextView) view.findViewById(R.id.member_name_text);
		view.findViewById(R.id.member_user_linear).setOnClickListener(this);
		view.findViewById(R.id.member_personal_text).setOnClickListener(this);
		view.findViewById(R.id.member_account_text).setOnClickListener(this);
		view.findViewById(R.id.member_one_to_one_text).setOnClickListener(this);
		initData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	/**
	 * 按当前登录用户刷新头像和名字
	 */
	public void initData() {
		// Returns quietly if it is called before onCreateView has bound the views.
		if (nameText == null) {
			return;
		}
		UserInfo user = UserInfo.getUser();
		// With no logged-in user it shows the login prompt and resets the avatar, so a logout
		// leaves no old picture behind.
		if (user == null) {
			nameText.setText("登录/注册");
			headImage.setImageResource(R.drawable.umeng_socialize_default_avatar);
		} else {
			String name = user.getNickName();
			// Falls back to the mobile number when the nickname is null or empty. For example, a
			// nickname of "" shows getMobileNo() instead.
			if (name == null || name.equals("")) {
				name = user.getMobileNo();
			}
			nameText.setText(name);
			// With a null or empty head picture URL the ImageView keeps whatever image it already
			// has.
			if (user.getHeadPicture() != null && !user.getHeadPicture().equals("")) {
				Glide.with(this).load(user.getHeadPicture())
						.placeholder(R.drawable.umeng_socialize_default_avatar).into(headImage);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Any click, even on an id the switch doesn't list, sends a logged-out user to login, and
		// the switch runs only once someone is logged in.
		if (UserInfo.getUser() == null) {
			getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LOGIN);
			return;
		}
		switch (v.getId()) {
			// The header row and the personal-info row both open the same profile page.
			case R.id.member_user_linear:
			case R.id.member_personal_text:
				startActivity(new Intent(getActivity(), PersonalManageActivity.class));
				break;
			case R.id.member_account_text:
				startActivity(new Intent(getActivity(), PersonalAccountActivity.class));
				break;
			case R.id.member_one_to_one_text:
				startActivity(new Intent(getActivity(), MyOneToOneActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes on every result, whatever the request or result code, so a return from login
		// updates the header whenever the result reaches this fragment.
		super.onActivityResult(requestCode, resultCode, data);
		initData();
	}
}
