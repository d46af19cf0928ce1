/*
 * Ties the RabbitMQMng singleton to the service's lifetime: every start calls init(false), and
 * onDestroy calls destroy before the base class runs its own teardown.
 */
package com.nd.android.todo.business;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Keeps the RabbitMQ push connection (RabbitMQMng) while it runs. */
public class TodoRabbitService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
		RabbitMQMng.getInstance(this).init(false);
	}

	@Override
	public void onDestroy() {
		RabbitMQMng.getInstance(this).destroy();
		super.onDestroy();
	}
}
