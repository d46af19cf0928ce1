package com.nd.rj.common.incrementalupdates.serverinterface;

public interface UpgradeInterface
{
	/**
	 * <pre>
	 * 检测是否有新版本
	 * </pre>
	 * @param appID
	 * @param 	product
	 * @param curVer
	 * @return  是否有新版本
	 */
	boolean hasNewVersion(int appID,String product, int curVer);
	
	/** <pre>
	 * 下载补丁文件
	 * </pre>
	 * @param upParam
	 * @return 补丁文件路径
	 */
	String downloadPatchFile(Object upParam);
}
