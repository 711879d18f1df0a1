/*
 * Receives WeChat payment results. The activity builds an API object with the shared app id and
 * routes both its launch intent and any later intent through it to `onReq`/`onResp`. `onResp`
 * writes the outcome into static fields of `AgoraConfig`, where other code can read it, shows a
 * toast and closes the screen for the three known result codes.
 */
package com.pelvano.student.mobile.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.ucpaas.common.AgoraConfig;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// `handleIntent` parses the intent and calls back into `onReq` or `onResp` on this object,
		// so `wxApi` must be created first.
		wxApi = WXAPIFactory.createWXAPI(this, AgoraConfig.wxAppId);
		wxApi.handleIntent(getIntent(), this);

	}
	private IWXAPI wxApi;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// `setIntent` makes `getIntent()` return the newest intent instead of the one that first
		// started the activity.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// The numeric `errCode` is turned into a string, so each branch below compares text such
		// as "0" rather than ints.
		Logger.info("SSSS", "onPayFinish, errCode = " + resp .errCode);
		String resultCode = resp.errCode + "";
		// Both static fields are set for every response, including codes the branches below don't
		// handle.
		AgoraConfig.payFinished = true;
		AgoraConfig.payResult = resultCode;


		// Only 0, -1 and -2 show a toast and finish; any other code leaves this activity open with
		// nothing shown.
		if (resultCode .equals("0")) {
			// 支付成功
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();

			finish();
		} else if (resultCode .equals("-1")) {
			// 支付失败
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			finish();
		} else if (resultCode .equals("-2")) {
			// 用户取消
			Toast.makeText(this, "用户取消", Toast.LENGTH_SHORT).show();
			finish();
		}

	}
}
