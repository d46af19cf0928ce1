package com.nd.rj.common.incrementalupdates;

/**
 * Enumeration class of incremental updates status code
 */
public enum UpdateStatus {
    // codes in [100, 200) are treated as success
    UPDATING(100, "正在更新，请稍候......"),
    LATEST_VERSION(101, "已是最新版本"), // this situation can be treated as success, so I remain it here.

    // codes outside [100, 200) are treated as failed
    UNKNOWN_ERROR(200, "未知错误"), // the internal error code start with 200! carefully choose it
    EXTERNAL_STORAGE_NOT_WRITEABLE(201, "外部存储器不能执行写入操作"),
    OFF_LINE(202, "没有可用网络"),
    SRC_APK_NOT_FOUND(203, "获取不到原始APK文件"),
    COPY_FILE_FAILED(204, "拷贝原始APK文件出错"),
    APPLY_PATCH_FAILED(205, "合并文件出错"),
    DOWNLOAD_FAILED(206, "下载更新文件出错"),
    MD5_CHECK_FAILS(207, "下载文件md5校验失败");


    private final int mStatusCode;
    private final String mMessage;

    private UpdateStatus(int statusCode, String message) {
        mStatusCode = statusCode;
        mMessage = message;
    }

    private boolean isSuccess() {
        return mStatusCode >= 100 && mStatusCode < 200;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        if (isSuccess()) {
            sb.append(mMessage);
        } else {
            sb.append("更新出错（").append(mStatusCode).append("， ").append(mMessage).append("）");
        }

        return sb.toString();
    }


}
