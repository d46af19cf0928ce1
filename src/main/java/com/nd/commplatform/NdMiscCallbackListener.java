/*
 * Holds one process-wide login listener and one pay listener in static fields and relays results
 * to them. Each setter replaces the previous listener, and a null listener makes the matching
 * finish method do nothing. Login results go through ErrorCodeMapper before delivery, while pay
 * results reach the listener unchanged.
 */
package com.nd.commplatform;

import com.nd.commplatform.icon.ErrorCodeMapper;

public class NdMiscCallbackListener
{

    private static OnLoginProcessListener mOnLoginProcessListener;
    private static OnPayProcessListener mOnPayProcessListener;

    public static void setOnLoginProcessListener(OnLoginProcessListener onLoginProcessListener)
    {
        mOnLoginProcessListener = onLoginProcessListener;
    }

    /**
     * The login flows pass raw codes here, and the mapping is done once, in this method.
     */
    public static void finishLoginProcess(int resultCode)
    {
        if (mOnLoginProcessListener != null)
        {
            mOnLoginProcessListener.finishLoginProcess(ErrorCodeMapper.mapErrorCode(resultCode));
        }
    }

    public static void setOnPayProcessListener(OnPayProcessListener onPayProcessListener)
    {
        mOnPayProcessListener = onPayProcessListener;

    }

    public static void finishPayProcess(int resultCode)
    {
        if (mOnPayProcessListener != null)
        {
            mOnPayProcessListener.finishPayProcess(resultCode);
        }
    }

    public static abstract interface OnLoginProcessListener {
        void finishLoginProcess(int resultCode);
    }

    public static abstract interface OnPayProcessListener {
        void finishPayProcess(int resultCode);
    }

    public static abstract interface OnPlatformBackground {
        public abstract void onPlatformBackground();
    }
}
