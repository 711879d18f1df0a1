/*
 * Sends a signed POST request, labelled with a tag, and returns the answer to whoever made it. The
 * response body goes to the owner's DataReceived(body, tag), and a failure goes to
 * DataReceivedFailed(tag). The owner must be a BaseActivity or a BaseFragment.
 */
package com.pelvano.student.network;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelvano.api.RequestUrlBuilder;
import com.pelvano.libs.ucpaas.common.HttpHelper;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.BaseFragment;

import org.apache.http.Header;

import java.util.HashMap;

/**
 * 带标记的接口请求: 应答交给发起者 (BaseActivity 或 BaseFragment) 的
 * DataReceived(应答, 标记), 失败时交给 DataReceivedFailed(标记)
 */
public class ApiRequester {

    /**
     * Any other type of owner is accepted, but its responses are dropped silently.
     */
    private Object owner;
    /**
     * Passed to HttpHelper with the request and handed back on delivery, so one owner can tell
     * several requests apart.
     */
    private String tag;

    public ApiRequester(Object owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    /**
     * Each public entry point calls send with deliver set to true, so all of them report back the
     * same way.
     */
    public void requestForActivity(String path, HashMap<String, String> params) {
        send(path, params, true);
    }

    public void requestForFragment(String path, HashMap<String, String> params) {
        send(path, params, true);
    }

    public void request(String path, HashMap<String, String> params) {
        send(path, params, true);
    }

    /**
     * 发送, 应答同样交给发起者 (消息中心的"全部已读"/"清空"按标记刷新列表)
     */
    public void sendEmpty(String path, HashMap<String, String> params) {
        send(path, params, true);
    }

    private void send(String path, HashMap<String, String> params, final boolean deliver) {
        // The same params go into the signed URL and into the POST body.
        String url = new RequestUrlBuilder().buildSignedUrl(path, params, "");
        HttpHelper.getInstance().postTagged(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (deliver) {
                    // A null body is passed on as an empty string, so the owner never receives
                    // null.
                    received(responseBody == null ? "" : new String(responseBody));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (deliver) {
                    failed();
                }
            }
        }, tag);
    }

    private void received(String body) {
        if (owner instanceof BaseActivity) {
            ((BaseActivity) owner).DataReceived(body, tag);
        } else if (owner instanceof BaseFragment) {
            ((BaseFragment) owner).DataReceived(body, tag);
        }
    }

    private void failed() {
        if (owner instanceof BaseActivity) {
            ((BaseActivity) owner).DataReceivedFailed(tag);
        } else if (owner instanceof BaseFragment) {
            ((BaseFragment) owner).DataReceivedFailed(tag);
        }
    }
}
