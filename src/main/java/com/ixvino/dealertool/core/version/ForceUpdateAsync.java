/*
 * Checks in the background whether a newer release is listed on the app's store page. If one is,
 * it shows a dialog that cannot be cancelled and that sends the user to the store. doInBackground
 * fetches the page. onPostExecute reads the version text on the main thread, compares it with
 * currentVersion, and shows the dialog unless the context is the splash screen or is finishing.
 * Any failure is printed and ends the check without a dialog.
 */
package com.ixvino.dealertool.core.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.ContextThemeWrapper;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.ui.splash.SplashActivity;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ForceUpdateAsync extends AsyncTask<String, Document, Document> {
	private String currentVersion;
	private String latestVersion;
	private Context context;
	private Document document;

	public ForceUpdateAsync(String currentVersion, Context context) {
		this.currentVersion = currentVersion;
		this.context = context;
	}

	@Override
	protected Document doInBackground(String... params) {
		try {
			// The system property ico.store.url, when set, replaces the store page's address format.
			String storeUrl = System.getProperty("ico.store.url", context.getString(R.string.googlePlayBaseApi));
			// The format string receives the package name and an English language parameter.
			String fullUriPath = String.format(storeUrl, "com.ixvino.dealertool", "&hl=en");
			document = Jsoup.connect(fullUriPath).timeout(30000)
					.userAgent(context.getString(R.string.googlePlayAgent))
					.get();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On an IOException, document stays null; the lookup in onPostExecute then throws, and its
		// catch ends the check.
		return document;
	}

	@Override
	protected void onPostExecute(Document document) {
		super.onPostExecute(document);

		try {
			String versionWrapperClass = context.getString(R.string.versionWrapperClass);
			String versionClass = context.getString(R.string.versionClass);

			Elements versionElementList =
					document.body().getElementsByClass(versionWrapperClass).select(versionClass);
			// Takes the fourth matched element and walks a fixed chain of children to its text, so
			// any change in the page's structure throws and is caught below.
			latestVersion =
					versionElementList.get(3).child(1).child(0).child(0).ownText();

			if (latestVersion != null) {
				if (compareVersionNames(currentVersion, latestVersion) < 0) {
					boolean isSplashActivity = false;
					if (context instanceof SplashActivity) {
						isSplashActivity = true;
					}

					// The cast assumes the context is an Activity; any other context throws here
					// and is caught.
					if (!isSplashActivity && !((Activity)context).isFinishing()) {
						showForceUpdateDialog();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPostExecute(document);
	}

	public void showForceUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
		builder.setTitle(context.getString(R.string.youAreNotUpdatedTitle));
		builder.setMessage(context.getString(R.string.youAreNotUpdatedMessage, getApplicationName(context), latestVersion));
		builder.setCancelable(false);
		builder.setPositiveButton(
				R.string.update,
				(dialog, which) -> {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.newVersionBaseApi) + context.getPackageName())));
					dialog.cancel();
				});
		builder.show();
	}

	/**
	 * Compares the dot-separated numeric parts from left to right. If every shared part matches,
	 * the longer name counts as newer. For example, 2.0.41 against 2.1 gives -1 at the second
	 * part, and 2.0 against 2.0.1 gives -1 by length. A non-numeric part throws
	 * NumberFormatException.
	 */
	private int compareVersionNames(String oldd, String newd) {
		String[] oldNumbers = oldd.split("\\.");
		String[] newNumbers = newd.split("\\.");
		int length = Math.min(oldNumbers.length, newNumbers.length);
		int result = 0;

		for (int i = 0; i < length; i++) {
			int diff = Integer.compare(Integer.valueOf(oldNumbers[i]), Integer.valueOf(newNumbers[i]));

			if (diff < 0) {
				result = -1;
				break;
			}

			if (diff > 0) {
				result = 1;
				break;
			}
		}

		if (result == 0 && oldNumbers.length != newNumbers.length) {
			result = oldNumbers.length > newNumbers.length? 1: -1;
		}

		return result;
	}

	private String getApplicationName(Context context) {
		final ApplicationInfo applicationInfo = context.getApplicationInfo();
		final int stringId = applicationInfo.labelRes;
		// A label set as a resource is localized; otherwise the literal label is used.
		return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
	}
}
