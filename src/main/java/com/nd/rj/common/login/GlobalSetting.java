package com.nd.rj.common.login;

public class GlobalSetting {
	// 网络环境: 0 内网, 其他 外网
	public static int sNetworkEnv = 2;
}
