/*
 * Caches head images by id and dimension in memory, backed by files in a cache directory, and
 * merges concurrent requests for the same key. requestIcon registers the caller, then answers from
 * the marker checksum, from a cached file whose checksum matches, or by asking the subclass to
 * download. Subclasses finish the request through dispatchIcon, which reaches notifyListeners and
 * clears the pending list. Memory holds only metadata, so each hit reads the image from disk.
 * setCacheDir loads the existing files, and a change of directory drops every entry and pending
 * callback.
 */
package com.nd.commplatform.icon;

import android.content.Context;
import android.graphics.Bitmap;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.entry.NdIcon;

import java.util.ArrayList;
import java.util.HashMap;

/** icon缓存器基类
 */
public abstract class IconCache2 {
	/**
	 * Entries here carry id, dimension and checksum with a null image.
	 */
	private HashMap<IconKey, NdIcon> iconCache;
	/**
	 * A key being present means a lookup or download for it is still in flight.
	 */
	private HashMap<IconKey, ArrayList<CallbackListener<NdIcon>>> pendingCallbacks;

	private String cacheDir;

	protected IconCache2() {
		initMaps();
	}

	/** 获取占位图片, 返回空 */
	private Bitmap getPlaceholderImage(Context context) {
		return null;
	}

	/** 加载所有已缓存图片（图片加载到缓存中时并不加载图片数据,依靠检查校验和确定数据有效性） */
	private void loadCachedIcons() {
		IconCache iconCache = new IconCache(cacheDir);
		ArrayList<NdIcon> ndIcons = iconCache.listIcons();
		if (ndIcons != null) {
			for (NdIcon icon : ndIcons) {
				IconKey iconKey = new IconKey();
				iconKey.setId(icon.getId());
				iconKey.setDimension(icon.getDimension());
				this.iconCache.put(iconKey, icon);
			}
		}
	}

	/** 加载图片数据（读取文件） */
	private void loadIconImage(NdIcon icon) {
		String filePath = buildIconKey(icon);
		IconCache iconCache = new IconCache(cacheDir);
		icon.setImg(iconCache.loadIcon(filePath));
	}

	/** 删除缓存图片
	 * @param filePath 图片的文件名
	 */
	private void deleteCachedFile(String filePath) {
		IconCache iconCache = new IconCache(cacheDir);
		iconCache.deleteIcon(filePath);
	}
	
	
	private void initMaps() {
		iconCache = new HashMap<IconKey, NdIcon>();
		pendingCallbacks = new HashMap<IconKey, ArrayList<CallbackListener<NdIcon>>>();
	}
	
	/** 获得头像
	 * @param iconKey 头像的id和尺寸
	 * @return 头像实体
	 */
	protected NdIcon getCachedIcon(IconKey iconKey) {
		return iconCache.get(iconKey);
	}

	/** 回调图片
	 * @param bussinessCode code
	 * @param iconKey 头像的id和尺寸
	 * @param status 返回的状态码
	 * @param icon 头像实体
	 */
	void notifyListeners(int bussinessCode, IconKey iconKey, int status,
			NdIcon icon) {
		// Calls each listener in registration order, then removes the list so the next request
		// starts fresh; a key with no list is ignored.
		ArrayList<CallbackListener<NdIcon>> listeners = pendingCallbacks
				.get(iconKey);
		if (listeners != null) {
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).callback(bussinessCode, status, icon);
			}
			pendingCallbacks.remove(iconKey);
		}
	}

	/** 分发回调图片
	 * @param bussinessCode code
	 * @param icon 头像实体
	 * @param callbacker 回调函数
	 */
	abstract void deliverIcon(int bussinessCode, NdIcon icon, CallbackListener<NdIcon> callbacker);

	/** 分发图片
	 * @param iconKey 头像的id和尺寸
	 * @param bussinessCode code
	 * @param icon 头像实体
	 */
	abstract void dispatchIcon(IconCache2.IconKey iconKey, int bussinessCode, NdIcon icon);

	/** 保存图片
	 * @param iconKey 头像的id和尺寸
	 * @param icon 头像实体
	 */
	void saveIcon(IconCache2.IconKey iconKey, NdIcon icon) {
		// If an entry already exists, its old file is deleted before the new bitmap is written.
		// For example, checksum "cd" replacing "ab" for id "7", dimension 1 removes "7_1_ab" and
		// writes "7_1_cd".
		NdIcon oldIcon = iconCache.get(iconKey);
		if (oldIcon == null) {
			String iconFilePath = buildIconKey(icon);
			saveBitmap(iconFilePath, icon.getImg());
		} else {
			String oldFilePath = buildIconKey(oldIcon);
			String newFilePath = buildIconKey(icon);
			deleteCachedFile(oldFilePath);
			saveBitmap(newFilePath, icon.getImg());
		}
		// Stores a copy without the bitmap, so memory keeps only metadata and the caller's icon
		// keeps its image.
		NdIcon newIcon= new NdIcon();
		newIcon.setId(icon.getId());
		newIcon.setDimension(icon.getDimension());
		newIcon.setCheckSum(icon.getCheckSum());
		newIcon.setImg(null);
		iconCache.put(iconKey, newIcon);
	}

	/** 抽象方法，请求下载
	 * @param id 图片id
	 * @param dimension 尺寸
	 * @param context 当前上下文环境 */
	abstract void downloadIcon(String id, int dimension, Context context);

	/** 保存下载的Bitmap
	 * @param fileName 文件名
	 * @param bitmap 待保存的Bitmap
	 */
	protected void saveBitmap(String fileName, Bitmap bitmap) {
		IconCache iconCache = new IconCache(cacheDir);
		iconCache.saveIcon(fileName, bitmap);
	}

	/** 请求图片操作
	 * @param callbacker 回调函数
	 */
	public boolean requestIcon(String id, int dimension, String checkSum,
			Context context, CallbackListener<NdIcon> callbacker) {
		// Returns true when the request is answered or skipped at once, and false when it waits. A
		// null id counts as answered, with no callback.
		if (id == null) {
			return true;
		}

		if (checkSum == null) {
			checkSum = ""; // checksum为null时视为空字符串
		}

		IconKey iconKey = new IconKey();
		iconKey.setId(id);
		iconKey.setDimension(dimension);
		// A request for a key already in flight only joins the list and is answered when the
		// earlier request dispatches.
		if (pendingCallbacks.containsKey(iconKey)) {
			pendingCallbacks.get(iconKey).add(callbacker); // 添加本次回调到列表
			return false;
		} else {
			ArrayList<CallbackListener<NdIcon>> callbackerSet;
			callbackerSet = new ArrayList<CallbackListener<NdIcon>>();
			callbackerSet.add(callbacker);
			pendingCallbacks.put(iconKey, callbackerSet);

			// The marker checksum skips both disk and network. The callback gets a cached icon
			// whose placeholder image is null, and the pending list is removed at once.
			if ("ffffffffffffffffffffffffffffffff".equals(checkSum)) {
				if (callbacker != null) {
					NdIcon defaultIcon = new NdIcon();
					defaultIcon.setCached(true);
					defaultIcon.setId(id);
					defaultIcon.setDimension(dimension);
					defaultIcon.setImg(getPlaceholderImage(context));
					deliverIcon(0, defaultIcon, callbacker);
				}
				pendingCallbacks.remove(iconKey);
				return true;
			}

			NdIcon icon = iconCache.get(iconKey);
			if (icon != null) {
				String localCheckSum = icon.getCheckSum();
				// An empty checksum accepts whatever file is cached; otherwise the stored checksum
				// must match exactly.
				if ((localCheckSum != null && localCheckSum.equals(checkSum))
						|| checkSum.equals("")) {
					//加载图片数据
					NdIcon iconResult = new NdIcon();
					iconResult.setId(id);
					iconResult.setDimension(dimension);
					iconResult.setCheckSum(icon.getCheckSum());
					loadIconImage(iconResult);
					// If no image came back from the file, the request falls through to a
					// download.
					if (iconResult.getImg() != null){
						//返回数据
						iconResult.setCached(true);
						dispatchIcon(iconKey, 0, iconResult);
						return true;
					}
				}
			}

			// 本地无可用头像，请求下载
			downloadIcon(id, dimension, context);
			return false;
		}
	}

	/** 得到缓存文件名 */
	abstract String getFileName();

	/** 获取文件存储名字
	 * @param icon 图片实体 */
	protected String buildIconKey(NdIcon icon) {
		// For example, id "7", dimension 48 and checksum "ab" give "7_48_ab".
		return icon.getId() + "_" + icon.getDimension() + "_" + icon.getCheckSum();
	}

	/** 设置缓存目录
	 * @param dir 目录名 */
	public void setCacheDir(String dir) {
		// A null directory is ignored and the same directory changes nothing. A new one clears
		// both maps, dropping pending callbacks without calling them, then reloads metadata from
		// its files.
		if (dir == null) return;
		if (cacheDir != null) {
			if (cacheDir.equals(dir)) {
				//路径不变，不处理
			} else {
				cacheDir = dir;
				iconCache.clear();
				pendingCallbacks.clear();
				loadCachedIcons();
			}
		} else {
			cacheDir = dir;
			iconCache.clear();
			pendingCallbacks.clear();
			loadCachedIcons();
		}
	}

	/** 得到缓存目录名*/
	protected String getCacheDir() {
		return cacheDir;
	}

	public static class IconKey {
		private int dimension;
		private String id;

		public IconKey() {
			this.dimension = 1; //默认值
			this.id = "0";
		}

		public int getDimension() {
			return dimension;
		}

		public void setDimension(int dimension) {
			this.dimension = dimension;
		}

		public void setId(String userId) {
			this.id = userId;
		}

		public String getId() {
			return id;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof IconKey)) {
				return false;
			} else {
				// Keys compare by id and dimension. hashCode is built from "id_dimension". For example,
				// id "7" with dimension 48 hashes "7_48".
				IconKey other = (IconKey) obj;
				return dimension == other.dimension
						&& (id == null ? other.id == null : id.equals(other.id));
			}
		}

		@Override
		public int hashCode() {
			// A null id makes this throw, because the StringBuilder constructor rejects null, even
			// though equals allows null ids.
			StringBuilder sb = new StringBuilder(this.id);
			sb.append('_').append(dimension);
			return sb.toString().hashCode();
		}
	}
}
