// Stands for the software recommendation (ad) service: a plain stand-in that only says there is nothing to recommend, no network.
package com.nd.rj.common.recommend;

import android.app.Activity;
import android.widget.Toast;

public class NdSoftRecommendPlatform {
	private static NdSoftRecommendPlatform instance;

	public static synchronized NdSoftRecommendPlatform getInstance() {
		if (instance == null) {
			instance = new NdSoftRecommendPlatform();
		}
		return instance;
	}

	public void showRecommend(Activity activity, String appId, String channel, String downloadDir, String iconDir) {
		Toast.makeText(activity, "暂无推荐软件", Toast.LENGTH_SHORT).show();
	}
}
