/*
 * Answers every call on the media-store authority with a bundle whose EXTRA_STREAM is a file URI
 * built from the call's argument. A scan request for a camera output path therefore gets that same
 * path back. install must run before the activity under test asks for the provider.
 */
package com.example.u6u.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.Robolectric;

/**
 * Host part: the device's media store, which the system asks to scan a camera's output file
 * (Intent.migrateExtraStreamToClipData); scanning a file hands back its own file address.
 */
public class DeviceMediaStore extends ContentProvider {
	/** Registers it under the media store's authority. */
	public static void install() {
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
	}

	public boolean onCreate() {
		return true;
	}

	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// The method name and extras are ignored, so every call returns this one bundle. Queries,
		// inserts, updates and deletes report null or zero.
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
		return null;
	}

	public String getType(Uri u) {
		return null;
	}

	public Uri insert(Uri u, ContentValues v) {
		return null;
	}

	public int delete(Uri u, String s, String[] a) {
		return 0;
	}

	public int update(Uri u, ContentValues v, String s, String[] a) {
		return 0;
	}
}
