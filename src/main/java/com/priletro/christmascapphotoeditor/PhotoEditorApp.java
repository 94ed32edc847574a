/*
 * Sets up the shared ImageLoader with its default configuration once per process, before any
 * screen calls displayImage on it.
 */
package com.priletro.christmascapphotoeditor;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Initialises ImageLoader, which every screen uses to load pictures.
 */
public class PhotoEditorApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}
}
