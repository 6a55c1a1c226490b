/*
 * Stand-in for ShareSDK's OnekeyShare. show() opens a dialog with the title, the text and the url;
 * its share button hands the content to Android's own share targets (an ACTION_SEND chooser,
 * started from the context that ShareSDK keeps), and the result reaches the callback.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.io.File;
import java.util.HashMap;

public class OnekeyShare {

	private String m_sTitle;
	private String m_sText;
	private String m_sImagePath;
	private String m_sUrl;
	private PlatformActionListener m_Callback;

	/** The stand-in signs in nowhere. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String sTitle) {
		m_sTitle = sTitle;
	}

	/** Android's share targets have no place for the title link, comment and site: they are not kept. */
	public void setTitleUrl(String sTitleUrl) {
	}

	public void setText(String sText) {
		m_sText = sText;
	}

	public void setImagePath(String sImagePath) {
		m_sImagePath = sImagePath;
	}

	public void setUrl(String sUrl) {
		m_sUrl = sUrl;
	}

	public void setComment(String sComment) {
	}

	public void setSite(String sSite) {
	}

	public void setSiteUrl(String sSiteUrl) {
	}

	public void setCallback(PlatformActionListener callback) {
		m_Callback = callback;
	}

	/** May be called from any thread: the dialog opens on the main thread. */
	public void show(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context)
						.setTitle(m_sTitle)
						.setMessage(m_sText + "\n" + m_sUrl)
						.setPositiveButton("分享", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								share();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								m_Callback.onCancel(Platform.SYSTEM, Platform.ACTION_SHARE);
							}
						})
						.show();
			}
		});
	}

	private void share() {
		try {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType(m_sImagePath == null ? "text/plain" : "image/*");
			send.putExtra(Intent.EXTRA_SUBJECT, m_sTitle);
			send.putExtra(Intent.EXTRA_TEXT, m_sText + " " + m_sUrl);
			if (m_sImagePath != null) {
				send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(m_sImagePath)));
			}
			Intent chooser = Intent.createChooser(send, m_sTitle);
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ShareSDK.getContext().startActivity(chooser);
		} catch (RuntimeException e) {
			m_Callback.onError(Platform.SYSTEM, Platform.ACTION_SHARE, e);
			return;
		}
		m_Callback.onComplete(Platform.SYSTEM, Platform.ACTION_SHARE, new HashMap<String, Object>());
	}
}
