package com.nd.android.todo;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
