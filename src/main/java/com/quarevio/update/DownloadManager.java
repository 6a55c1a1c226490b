/*
 * Downloads a package from an http or https address while a progress dialog is showing, then opens
 * the package installer on the saved file. showDownloadDialog posts to the main thread. There a
 * DownloadTask builds its dialog and starts itself as a worker thread. The worker streams the body
 * into the app's external files folder and posts each progress step, and the final outcome,
 * through the shared main-thread Handler. The cancel button only sets a flag that the worker reads
 * between reads. Cancelling deletes the partial file silently, while a failure deletes it, closes
 * the dialog and shows a Toast.
 */
package com.quarevio.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The game's patch download: a dialog with the progress, the package saved in the app's external
 * files folder, then the package installer.
 */
public class DownloadManager {

	private Context m_Context;
	/**
	 * Bound to the main looper, so every Runnable posted here, from any thread, runs where views
	 * may be touched.
	 */
	private Handler m_Handler = new Handler( Looper.getMainLooper() );

	public DownloadManager( Context context )
	{
		m_Context = context;
	}

	/**
	 * patchPackageName is the http or https address of the package. The native game calls this from
	 * its own thread: the dialog is built on the main thread, the download runs on a worker thread.
	 */
	public void showDownloadDialog( final String patchPackageName )
	{
		m_Handler.post( new Runnable() {
			@Override
			public void run() {
				// The constructor builds and shows the dialog, so it must run here on the main
				// thread; start() then runs run() on a new worker thread.
				new DownloadTask( patchPackageName ).start();
			}
		});
	}

	private class DownloadTask extends Thread {
		private String m_sUrl;
		private ProgressBar m_ProgressBar;
		private AlertDialog m_Dialog;
		/**
		 * Written by the cancel button on the main thread and read by the worker, hence volatile.
		 */
		private volatile boolean m_bCancel = false;

		DownloadTask( String sUrl )
		{
			m_sUrl = sUrl;
			m_ProgressBar = new ProgressBar( m_Context, null, android.R.attr.progressBarStyleHorizontal );
			m_Dialog = new AlertDialog.Builder( m_Context )
					.setTitle( "正在下载更新" )
					.setView( m_ProgressBar )
					.setCancelable( false )
					.setNegativeButton( "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick( DialogInterface dialog, int which ) {
							m_bCancel = true;
						}
					})
					.show();
		}

		@Override
		public void run()
		{
			File file = null;
			InputStream inputStream = null;
			FileOutputStream fileOutputStream = null;
			try {
				URL url = new URL( m_sUrl );
				// The file name is the last path segment of the address, so ".../patch.apk" is
				// saved as patch.apk. It is set before connecting so the catch block can delete
				// it.
				file = new File( m_Context.getExternalFilesDir( null ), Uri.parse( m_sUrl ).getLastPathSegment() );
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				if( conn.getResponseCode() != HttpURLConnection.HTTP_OK )
				{
					throw new IOException( "HTTP " + conn.getResponseCode() );
				}
				// This is -1 when the server sends no length; the check after the loop is then
				// skipped.
				final int nLength = conn.getContentLength();
				inputStream = conn.getInputStream();
				fileOutputStream = new FileOutputStream( file );
				byte[] buffer = new byte[8192];
				int count = 0;
				int nDone = 0;
				while( !m_bCancel && (count = inputStream.read( buffer )) > 0 )
				{
					fileOutputStream.write( buffer, 0, count );
					nDone += count;
					// A final copy per chunk, because the posted Runnable captures the value at
					// that moment.
					final int nProgress = nDone;
					m_Handler.post( new Runnable() {
						@Override
						public void run() {
							m_ProgressBar.setMax( nLength );
							m_ProgressBar.setProgress( nProgress );
						}
					});
				}
				conn.disconnect();
				if( m_bCancel )
				{
					// The cancel button already closed the dialog, so this path shows neither the
					// installer nor a Toast.
					file.delete();
					return;
				}
				// A connection that drops early ends the stream without an error.
				if( nLength >= 0 && nDone != nLength )
				{
					// For example, a body announced as 42 bytes that ends after 21 fails here with
					// "Got 21 of 42 bytes".
					throw new IOException( "Got " + nDone + " of " + nLength + " bytes" );
				}
				final File apk = file;
				m_Handler.post( new Runnable() {
					@Override
					public void run() {
						m_Dialog.dismiss();
						Intent intent = new Intent( Intent.ACTION_VIEW );
						intent.setDataAndType( Uri.fromFile( apk ), "application/vnd.android.package-archive" );
						// Needed because m_Context need not be an Activity.
						intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
						m_Context.startActivity( intent );
					}
				});
			} catch( Exception e ) {
				e.printStackTrace();
				if( file != null )
				{
					file.delete();
				}
				m_Handler.post( new Runnable() {
					@Override
					public void run() {
						m_Dialog.dismiss();
						Toast.makeText( m_Context, "下载失败", Toast.LENGTH_SHORT ).show();
					}
				});
			} finally {
				// This also runs after the cancel path returns, so the streams are closed on every
				// outcome.
				try {
					if( fileOutputStream != null ) fileOutputStream.close();
					if( inputStream != null ) inputStream.close();
				} catch( IOException e ) {
					e.printStackTrace();
				}
			}
		}
	}
}
