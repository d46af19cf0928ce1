/*
 * Stores icon bitmaps as JPEG files under external storage in ndcommplatform_1/icon/<appId>/.
 * Decoded Bitmaps are kept in a static map of weak references, keyed by full path and shared by
 * every instance. listIcons parses file names of the form id_dimension_checksum into NdIcon
 * entries. Files older than 30 days, and empty files, are deleted when checked; loadIcon refreshes
 * a file's modified time so icons in use stay. Every public file operation first checks that
 * external storage is mounted, and rootDir is set only by initStorage, which the constructor runs.
 */
package com.nd.commplatform.icon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.nd.commplatform.entry.NdIcon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class IconCache {
	private static final String ICON_DIR = "ndcommplatform_1/icon";

	private String appId;

	private String rootDir;

	public IconCache(String appId) {
		this.appId = appId;
		initStorage();
	}

	private String getIconDir() {
		return new StringBuilder(100).append(rootDir).append(File.separator)
				.append(ICON_DIR).append(File.separator).append(appId).append(
						File.separator).toString();
	}

	/**
	 * Created lazily by whichever helper runs first; weak references let decoded bitmaps be
	 * collected once nothing else holds them.
	 */
	private static HashMap<String, WeakReference<Bitmap>> bitmapCache = null;

	private static void removeFromCache(String iconPath) {
		if (bitmapCache == null) {
			bitmapCache = new HashMap<String, WeakReference<Bitmap>>();
		}
		bitmapCache.remove(iconPath);
		return;
	}

	/**
	 * 判断SDCard是否可用
	 * 
	 * @return
	 */
	private static boolean isStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 根据icon名称获取icon全路径名
	 * @param iconName
	 * @return
	 */
	private String getIconPath(String iconName) {
		return new StringBuilder(100).append(rootDir).append(File.separator)
				.append(ICON_DIR).append(File.separator).append(appId).append(
						File.separator).append(iconName).toString();
	}

	private NdIcon parseIconFile(String iconName) {
		NdIcon iconInfo = null;
		// Only names with exactly three parts are checked, and possibly deleted, by
		// isIconFileValid. A non-numeric middle part throws NumberFormatException.
		String[] nameParts = iconName.split("_");
		if (hasValidNameParts(nameParts) && isIconFileValid(iconName)) {
			iconInfo = new NdIcon();
			iconInfo.setId(nameParts[0]);
			iconInfo.setDimension(Integer.parseInt(nameParts[1]));
			iconInfo.setCheckSum(nameParts[2]);
			iconInfo.setImg(null);
		}
		return iconInfo;
	}

	private static Bitmap loadBitmap(String imgUrl) {
		if (bitmapCache == null) {
			bitmapCache = new HashMap<String, WeakReference<Bitmap>>();
		}
		WeakReference<Bitmap> ref = bitmapCache.get(imgUrl);
		Bitmap bmp = null;
		// A missing or cleared reference leads to a fresh decode; decodeFile returns null for a
		// file it cannot read.
		if (ref != null && ref.get() != null) {
			bmp = ref.get();
		} else {
			bmp = BitmapFactory.decodeFile(imgUrl);
			ref = new WeakReference<Bitmap>(bmp);
			bitmapCache.put(imgUrl, ref);
		}
		return bmp;
	}

	boolean isIconFileValid(String fileName) {
		boolean isValid = false;
		String iconPath = getIconPath(fileName);
		try {
			File file = new File(iconPath);
			if (file.exists() && !file.isDirectory()) {
				long modifyDate = file.lastModified();
				long nowDate = System.currentTimeMillis();
				// Age is counted in whole days: 30 days 23 hours gives 30 and the file is kept,
				// while 31 days gives 31 and the file is deleted. A modified time in the future is
				// never aged out.
				long diffDate = (nowDate - modifyDate) / 86400000l;
				// icons older than 30 days are dropped
				if (nowDate > modifyDate && diffDate > 30) {
					deleteIcon(fileName);
				}else if(file.length() <= 0){
					file.delete();
				} else {
					isValid = true;
				}

			}
		} catch (Exception e) {
		}

		return isValid;
	}

	public boolean saveIcon(String iconName, Bitmap icon) {
		boolean result = false;

		if (iconName != null && iconName.length() != 0 && icon != null
				&& isStorageMounted()) {
			String iconFullName = getIconPath(iconName);
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The bitmap is compressed in memory first, so an existing file is only deleted
				// after compression has run. The in-memory cache entry for this path is left as it
				// is.
				icon.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				File file = new File(iconFullName);
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(bos.toByteArray());
				} finally {
					out.close();
				}
				result = true;
			} catch (Exception e) {
				result = false;
			}
		}

		return result;
	}

	boolean hasValidNameParts(String[] nameParts) {
		return nameParts.length == 3;
	}

	public ArrayList<NdIcon> listIcons() {
		ArrayList<NdIcon> icons = null;
		if (!isStorageMounted()) {
			icons = new ArrayList<NdIcon>();
		} else {
			File iconRootPath = new File(getIconDir());
			icons = new ArrayList<NdIcon>();
			try {
				// File.list returns null for a missing directory; the resulting exception, like a
				// bad name part, empties the whole list. Each valid name is parsed twice, so its
				// checks run twice.
				String[] fileNames = iconRootPath.list();
				// Traverse all child files under the app-specific data path
				for (int i = 0; i < fileNames.length; i++) {
					if (parseIconFile(fileNames[i]) != null) {
						icons.add(parseIconFile(fileNames[i]));
					}
				}
			} catch (Exception e) {
				icons.clear();
			}
		}
		return icons;
	}

	public boolean deleteIcon(String iconName) {
		boolean result = false;
		if (isStorageMounted()) {
			String iconNameFull = getIconPath(iconName);
			try {
				File file = new File(iconNameFull);
				if (!file.exists()) {
					// A file that is already absent counts as deleted; the cache entry is dropped
					// whatever delete returns.
					result = true;
				} else {
					result = file.delete();
					removeFromCache(iconNameFull);
				}
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

	public Bitmap loadIcon(String iconName) {
		Bitmap iconImage = null;
		if (isStorageMounted()) {
			String icongFullName = getIconPath(iconName);
			try {
				iconImage = loadBitmap(icongFullName);
				File file = new File(icongFullName);
				// Touching the file restarts its 30-day age, even when the bitmap came from
				// memory.
				file.setLastModified(System.currentTimeMillis());
			} catch (Exception e) {
			}

		}
		return iconImage;
	}

	public void initStorage() {
		if (!isStorageMounted()) {
			return;
		} else {
			File iconRootPath;
			try {
				rootDir = Environment.getExternalStorageDirectory()
						.getPath();
				if (rootDir == null || rootDir.equals("")) {
					// Fallback root when the platform reports an empty path; a failure of mkdirs
					// is ignored.
					rootDir = "/sdcard";
				}
				iconRootPath = new File(getIconDir());
				iconRootPath.mkdirs();
			} catch (Exception e) {
			}
		}
	}

}
