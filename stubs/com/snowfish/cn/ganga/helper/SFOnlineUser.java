// Stand-in for the Snowfish channel SDK's signed-in user.
package com.snowfish.cn.ganga.helper;

public class SFOnlineUser {
	private final String productCode;
	private final String channelId;
	private final String channelUserId;
	private final String token;

	public SFOnlineUser(String productCode, String channelId, String channelUserId, String token) {
		this.productCode = productCode;
		this.channelId = channelId;
		this.channelUserId = channelUserId;
		this.token = token;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public String getToken() {
		return token;
	}
}
