/*
 * Base fragment carrying the shared HTTP helper, a per-class log tag, a null-or-empty text test
 * and empty data hooks for subclasses to override.
 */
package com.pelvano.student.mobile;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.pelvano.libs.ucpaas.common.HttpHelper;

public class BaseFragment extends Fragment {

	protected HttpHelper myAsyncHttpClient = HttpHelper.getInstance();

	protected String TAG = getClass().getSimpleName();

	protected final MainApplication getMyApplication() {
		// getActivity() is null while the fragment is detached, so calling this then throws
		// NullPointerException.
		return ((MainApplication) getActivity().getApplicationContext());
	}

	protected boolean isTextEmpty(String content) {
		return content == null || TextUtils.isEmpty(content);
	}

	public void DataReceived(String dataReceived, String CallbackTag) {
	};
	
	public void DataReceivedFailed(String CallbackTag)
	{
		
	}
	

}
