// Stand-in for the Snowfish channel SDK's payment callbacks.
package com.snowfish.cn.ganga.helper;

public interface SFOnlinePayResultListener {
	void onFailed(String reason);

	void onOderNo(String orderNo);

	void onSuccess(String callBackInfo);
}
