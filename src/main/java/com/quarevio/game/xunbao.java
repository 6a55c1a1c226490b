/*
 * Main game activity that hosts the Cocos2d-x GL view and keeps itself in a static so the static
 * helper methods can reach it. Those helpers cover web views, app detection and launch, launch
 * extras, patch download and social sharing. onCreate must run before them, since each helper goes
 * through getInstance() and several also need the overlay layout or download manager it creates.
 * Share results come back through the PlatformActionListener methods and are forwarded to native
 * code as a status string.
 */
package com.quarevio.game;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.quarevio.update.DownloadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class xunbao extends Cocos2dxActivity implements PlatformActionListener {
 	
    private static LinearLayout s_pWebLayout =null;
    private static xunbao s_pAoyiPlat = null;
    /**
     * Destination of the icon copied in onCreate and the image attached by Share.
     */
    static private String m_IconFilePath = "/mnt/sdcard/xunbaoicon.jpg";
    private String m_SP1 = "";
    private String m_SP2 = "";
    private String m_SP3 = "";
    
    private DownloadManager m_Download = null;
    
    static {
        // Loads the native library when the class is first used, ahead of any call to the native
        // method below.
        System.loadLibrary("aoyiplat");
    }

    public static xunbao getInstance()
    {
    	return s_pAoyiPlat;
    }
	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        // Published first because the DownloadManager below and every static helper read the
        // activity through getInstance().
        s_pAoyiPlat = this;
        s_pWebLayout = new LinearLayout(this);  
        // Full-screen layout added to the content alongside the GL view; web views opened through
        // openWebView are placed in it.
        this.addContentView(s_pWebLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));  
        
       
        ShareSDK.initSDK(this);
        
        
        Intent intent=this.getIntent();
        Bundle bundle=intent.getExtras();
        if(bundle != null)
        {
        	 // These keys match the extras StartApp sends; Bundle.getString yields null for a
        	 // missing key, while without any extras the fields stay empty strings.
        	 m_SP1=bundle.getString("sp1");
        	 m_SP2=bundle.getString("sp2");
        	 m_SP3=bundle.getString("sp3");
        }
        
        
        m_Download =  new DownloadManager( xunbao.getInstance().getBaseContext() );
        
        //保存图标
        InputStream inputStream = null;
		try {
			// Copies the bundled icon.jpg to m_IconFilePath in 8192-byte chunks so Share can
			// attach it as a local file.
			inputStream = getAssets().open("icon.jpg");
		} catch (IOException e) {
			e.printStackTrace();
		}
        File file = new File(m_IconFilePath);                  
        FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(file);
			  byte[] buffer = new byte[8192];                             
		        int count = 0;                                              
		        while ((count = inputStream.read(buffer)) > 0) {            
		            fileOutputStream.write(buffer,0, count);          
		        }             
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Both streams are closed however the copy ended; each is checked for null because
				// opening it may have failed.
				if (fileOutputStream != null) fileOutputStream.close();      // 关闭数据流
				if (inputStream != null) inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
      
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }
    
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
    
    public static native void OnShareCallBack( String sRet );
    
    /*打开网页*/
    public static int openWebView( String sUrl, final int x, final int y, final int width, final int height ) 
    {
    	// Each call creates a new WebUI with a fresh ID; its URL, layout and rectangle are stored
    	// now, on the calling thread.
    	WebUI webui = WebUI.getWebUI();
    	webui.init(sUrl, s_pWebLayout);
    	webui.setWebRect(x, y, width, height);
    	final int nID = webui.getID();
    	// The WebView is built later on the UI thread, so the ID is returned before the view
    	// exists; removeWebView posts to the same UI thread, so a removal requested afterwards
    	// runs after this open.
    	getInstance().runOnUiThread( new ParamRunnable( nID, "" ) {
			@Override
			public void run() {
				WebUI.uiThreadOpenWebView(m_nParam);
			}
        });
    	return nID;
    }
    
    
    public static void removeWebView( final int nID )
    {
    	getInstance().runOnUiThread( new ParamRunnable( nID, "" ) {
			@Override
			public void run() {
				WebUI.uiThreadCloseWebView(m_nParam);
			}
        });    	
    }
    
    
   
    
    //*******************************************************************************//
    public static String GetUUIDStrJIN()
    {
	    return GetUUID.getStr(xunbao.getInstance().getBaseContext());
    }
    
    /*检测app 是否安装 返回 = 1 以安装 = 0 未安装*/
    public static int CheckAppInstall( String appPackageName )
    {  
        PackageInfo packageinfo = null;  
        try {  
            packageinfo = xunbao.getInstance().getPackageManager().getPackageInfo(appPackageName, 0);  
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }  
        // Returns 1 when the package is found, 0 when NameNotFoundException leaves the info null.
        if (packageinfo == null) 
        {  
        	return 0;
        }
        else
        {
        	return 1;
        } 
    }
    /*启动app 如果安装直接启动 如果没安装打开浏览器下载url*/
    public static void StartApp( String appPackageName, String url, String sp1, String sp2, String sp3 ) 
    {
                PackageInfo packageinfo = null;  
                try {  
                    packageinfo = xunbao.getInstance().getPackageManager().getPackageInfo(appPackageName, 0);  
                } catch (PackageManager.NameNotFoundException e) {  
                    e.printStackTrace();  
                }  
                // Not installed: the url goes to whatever activity handles ACTION_VIEW for it.
                if (packageinfo == null) 
                {  
                    //如果没安装软件，打开浏览器下载  
                    Intent intent = new Intent(Intent.ACTION_VIEW);  
                    intent.setData(Uri.parse(url));  
                    xunbao.getInstance().startActivity(intent);  
                }
                else
                {  
                    //如果安装了，则通过包名打开软件  
                    Intent intent = new Intent(Intent.ACTION_MAIN);  
                    intent.setPackage( appPackageName );  

                    // Launches the first ACTION_MAIN activity the package exposes; if it exposes
                    // none, nothing is started.
                    List<ResolveInfo> resList = xunbao.getInstance().getPackageManager().queryIntentActivities(intent, 0);  
                    Iterator<ResolveInfo> resIterator = resList.iterator();
                    ResolveInfo res = resIterator.hasNext() ? resIterator.next() : null;  

                    if (res!= null) 
                    {  
                        String packName = res.activityInfo.packageName;  
                        String className = res.activityInfo.name;  

                        Intent intent2 = new Intent(Intent.ACTION_MAIN);  
                        ComponentName com1 = new ComponentName(packName, className);  
                        intent2.setComponent(com1);   
                        
                        // Sent under the same keys that onCreate reads into m_SP1 to m_SP3.
                        intent2.putExtra("sp1", sp1);
                        intent2.putExtra("sp2", sp2);
                        intent2.putExtra("sp3", sp3);
                        xunbao.getInstance().startActivity(intent2);  
                    } 
                    
                }  
      
    }
        
   
  public static String GetSP1()  
  {
	  // Returns the sp1 launch extra, or an empty string when the activity started without extras.
	  return getInstance().m_SP1;
  }
  
  public static String GetSP2()  
  {
	  return getInstance().m_SP2;
  }
  public static String GetSP3()  
  {
	  return getInstance().m_SP3;
  }
    
  public static int DownloadPatch( String patchPackageName )
  {
	  // Always returns 0 after asking the download manager to show its dialog for the given name.
	  getInstance().m_Download.showDownloadDialog(patchPackageName);
	  return 0;
  }
  
  public static String GetAppID()
  {
	  return getInstance().getPackageName();
  }
  
  public static void Share( String url)
  {
		final String title= "最好玩的手游，火爆刺激，大奖多多，惊喜连连，亲赶快参与吧!";
		final String sUrl= url;
		
		final String text = "最好玩的手游，火爆刺激，大奖多多，惊喜连连，亲赶快参与吧!";
		

		// Builds a one-key share panel with the fixed title and text, the copied icon as image,
		// and the given url as link, site link and title link.
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		oks.setTitle( title );
		oks.setTitleUrl( sUrl );
		
		// 分享文本
		oks.setText(text);
		// 图片的本地路径
		oks.setImagePath( m_IconFilePath );
		
		oks.setUrl(sUrl);

		oks.setComment( title );
		oks.setSite(title);
		oks.setSiteUrl(sUrl);

		
		// Registers this activity as listener, so the result arrives in onComplete, onCancel or
		// onError below.
		oks.setCallback( xunbao.getInstance() );

		oks.show(xunbao.getInstance()); // 直接弹框形式
	}

	@Override
	public void onComplete(Platform platform, int arg1,
			HashMap<String, Object> arg2) {
		Log.d("share back", "complete arg0="+platform+",arg1="+arg1);
		// Status codes sent to native code: 0 here for completion, 1 from onCancel, 2 from
		// onError.
		OnShareCallBack( "0" );
	}
	@Override
	public void onCancel(Platform platform, int arg1) {
		Log.d("share back", "cancel arg0="+platform+",arg1="+arg1);
		OnShareCallBack( "1" );
	}
	@Override
	public void onError(Platform platform, int arg1, Throwable arg2) {
		Log.d("share back", "error arg0="+platform+",arg1="+arg1);
		OnShareCallBack( "2" );
	}	 
    
}
