package com.pelvano.student.mobile;

import android.support.v4.app.Fragment;

import com.pelvano.libs.ucpaas.common.HttpHelper;

public class BaseFragment extends Fragment {

	protected HttpHelper myAsyncHttpClient = HttpHelper.getInstance();

	public void DataReceived(String dataReceived, String CallbackTag) {
	};
	
	public void DataReceivedFailed(String CallbackTag)
	{
		
	}
	

}
