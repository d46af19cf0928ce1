// Stands for the channel-registration library (com.nd.channel, not served); this build has no channel to register.
package com.nd.channel;

import android.content.Context;

public class ChannelRegistrar {
	public static void register(int appId, Context context, ChannelRegisterCallback callback) {
	}

	public interface ChannelRegisterCallback {
		void callback(int responseCode);
	}
}
