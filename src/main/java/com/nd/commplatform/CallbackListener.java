/*
 * Adapts a three-argument result callback to a two-argument one. callback ignores act, maps
 * responseCode through ErrorCodeMapper and forwards it with the payload to the registered
 * ErrorCallbackListener, and does nothing when none is set.
 */
package com.nd.commplatform;

import com.nd.commplatform.icon.ErrorCodeMapper;

public class CallbackListener<T>
{
    private ErrorCallbackListener<T> errorCallbackListener;

    public final void callback(int act, int responseCode, T t)
    {
        if (null != this.errorCallbackListener)
        {
            this.errorCallbackListener.callback(ErrorCodeMapper.mapErrorCode(responseCode), t);
        }

    }

    public void setErrorCallbackListener(ErrorCallbackListener<T> listener)
    {
        this.errorCallbackListener = listener;
    }

    public static abstract interface ErrorCallbackListener<T> {
        public abstract void callback(int messageId, T content);
    }
}
