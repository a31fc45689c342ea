/*
 * Builds and shows a dialog listing the changes of the installed version. show asks getAppVersion
 * for the package's versionName, puts it in the title and passes it to getChanges. getChanges
 * walks the changelog XML resource and collects the text of each change element read while the
 * last release tag seen carries that version. If parsing fails, whatever was collected before the
 * failure is shown.
 */
package com.mb.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;

import com.mb.swipedial.R;

import org.xmlpull.v1.XmlPullParser;

/**
 * Shows the changes of the running version, read from res/xml/changelog.xml, in a dialog with a
 * close button.
 */
public class ChangeLogDialog {

	private final Activity activity;

	public ChangeLogDialog(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.title_changelog) + " " + getAppVersion())
				.setMessage(getChanges(getAppVersion()))
				.setPositiveButton(R.string.changelog_close, null)
				.show();
	}

	private String getAppVersion() {
		try {
			return activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** One line per change listed under the release of that version. */
	private String getChanges(String version) {
		StringBuilder changes = new StringBuilder();
		XmlResourceParser parser = activity.getResources().getXml(R.xml.changelog);
		try {
			boolean inRelease = false;
			// inRelease is set only at release start tags, so a change element counts when the
			// most recent release tag before it named this version.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals("release")) {
					inRelease = version.equals(parser.getAttributeValue(null, "version"));
				} else if (event == XmlPullParser.START_TAG && inRelease && parser.getName().equals("change")) {
					changes.append("\u2022 ").append(parser.nextText()).append('\n');
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
		// trim drops the newline after the last change.
		return changes.toString().trim();
	}
}
