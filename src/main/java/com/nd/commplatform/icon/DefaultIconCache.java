/*
 * Keeps default head images: size-scaled copies built from one supplied bitmap, plus images
 * fetched by a head-icon request. It fills in the hooks the base cache calls. Delivery and
 * dispatch both report the fixed code -13. Downloaded icons pass through saveIcon and dispatchIcon
 * to reach the waiting listeners.
 */
package com.nd.commplatform.icon;

import android.content.Context;
import android.graphics.Bitmap;

import com.nd.commplatform.request.profile.HeadIconRequest;
import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.entry.NdIcon;

/**
 * 默认头像的IconCache
 */
public class DefaultIconCache extends IconCache2 {
	private static DefaultIconCache instance = null;
	
	protected DefaultIconCache() {
		super();
	}
	
	/**
	 * Creates the shared instance on the first call; later calls return the same object.
	 */
	public static DefaultIconCache getInstance() {
		if (instance == null) {
			instance = new DefaultIconCache();
		}
		return instance;
	}
	
	/** 处理回调标记 */
	@Override
	void deliverIcon(int bussinessCode, NdIcon icon, CallbackListener<NdIcon> callbacker) {
		if (callbacker != null){
			callbacker.callback(-13, bussinessCode, icon);
		}
	}
	
	/** 根据给定图片创建各尺寸的默认图片并保存
	 */
	public void createSizedIcons(Bitmap bitmap) {
		// The loop index is stored as the key's dimension, while the bitmap is scaled to the
		// matching pixel size, so index 1 holds a 48x48 copy. The id is the cache directory
		// string, which is null until setCacheDir runs.
		int[] dimension = new int[]{16, 48, 120 ,200};
		String id = super.getCacheDir();
		for(int i = 0; i < 4; i++) {
			Bitmap bm = Bitmap.createScaledBitmap(bitmap, dimension[i], dimension[i], false);
			IconKey iconKey = new IconKey();
			iconKey.setId(id);
			iconKey.setDimension(i);
			NdIcon icon = getCachedIcon(iconKey);
			if (icon == null) {
				icon = new NdIcon();
				icon.setId(id);
				icon.setDimension(i);
				icon.setImg(bm);
				icon.setCheckSum("00000000000000000000000000000000");
			} else {
				icon.setImg(bm);
			}
			saveIcon(iconKey, icon);
		}
	}

	/** 分发图片
	 * @param key icon的id和尺寸
	 * @param bussinessCode 业务回调码
	 * @param icon 图片实体
	 */
	@Override
	void dispatchIcon(IconCache2.IconKey key, int bussinessCode, NdIcon icon) {
		notifyListeners(-13, key, bussinessCode, icon);
	}

	/** 下载图片
	 * @param id 图片id
	 * @param dimension Icon尺寸
	 * @param context 上下文
	 */
	@Override
	protected void downloadIcon(String id, int dimension, Context context) {
		HeadIconRequest headIconRequest = new HeadIconRequest();
		CallbackListener<NdIcon> callbacker;
		callbacker = new CallbackListener<NdIcon>();
		callbacker.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<NdIcon>(){
			@Override
			public void callback(int bussinessCode, NdIcon icon) {
				// A null icon is dropped, and its listeners stay pending. Otherwise the icon is
				// marked not cached and saved, unless its checksum is the marker that requestIcon
				// answers with a placeholder; in that case its image is cleared instead. The icon
				// is then sent to the listeners waiting on its key.
				if (icon != null) {
					icon.setCached(false);
					IconKey iconKey = new IconKey();
					iconKey.setId(icon.getId());
					iconKey.setDimension(icon.getDimension());
					if (!"ffffffffffffffffffffffffffffffff".equals(icon.getCheckSum())){
						saveIcon(iconKey, icon);
					} else {
						icon.setImg(null);
					}
					dispatchIcon(iconKey, bussinessCode, icon);
				}
			}
		});
		headIconRequest.start(id, String.valueOf(dimension), null, context, callbacker);
	}

	/** 得到文件名*/
	@Override
	String getFileName() {
		return "nd2_head.png";
	}
}
