/*
 * Manages embedded web views, each tracked by an integer ID and placed at a pixel rectangle inside
 * a shared LinearLayout. A caller first gets a new instance from getWebUI() and stores its URL,
 * layout and rectangle. It later opens or closes the instance by ID through the static uiThread
 * methods. Opening builds and configures a WebView and loads the stored URL. Closing detaches and
 * destroys the view and drops the ID from the registry.
 */
package com.quarevio.game;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.concurrent.ConcurrentHashMap;

public class WebUI  {

	static WebUI m_webUI = null;	
	static int m_WebViewIDSeed = 0;
	/**
	 * Registry from ID to instance; entries are added on creation and removed only by
	 * uiThreadCloseWebView.
	 */
	static ConcurrentHashMap<Integer, WebUI> m_webUIs = new ConcurrentHashMap<Integer, WebUI>();

	private int m_nID = 0;
	private int m_nXPos=0;
	private int m_nYPos=0;
	private int m_nWidth=100;
	private int m_nHeight=100;
	private WebView m_WebView;
	private LinearLayout m_WebLayout;
	private String  m_sUrl;
	private boolean m_bRun = false;

	public WebUI( int nID )
	{
		m_nID = nID;
	}
	
	static WebUI getWebUI()
	{
		return getWebUI(-1);
	}
	
	/**
	 * Passing -1 creates a WebUI with the next ID and makes it current. Any other ID returns the
	 * WebUI with that ID, or null when there is none or it has been closed.
	 */
	static WebUI getWebUI( int nID )
	{
		if( -1 == nID )
		{
			// IDs start at 1 and grow by one per creation: the first call yields 1, the second 2.
			m_WebViewIDSeed ++;
			WebUI webuirun = new WebUI( m_WebViewIDSeed );
			m_webUI = webuirun;
			m_webUIs.put( m_WebViewIDSeed, webuirun );
			return webuirun;
		}
		return m_webUIs.get( nID );
	}
	
	static void uiThreadOpenWebView( int nID )
	{
		WebUI webui  = getWebUI( nID );
		if( webui  != null )
		{
			webui.openWebView();
		}
	}
	
	static void uiThreadCloseWebView( int nID )
	{
		WebUI webui  = getWebUI( nID );
		if( webui  != null )
		{
			webui.removeWebView();			
			// With the entry gone, later open or close calls for this ID find nothing and do
			// nothing.
			m_webUIs.remove( nID );
		}
	}
	
	public int getID()
	{
		return m_nID;
	}
    public void init( String sUrl, LinearLayout webLayout )
	{
    	m_sUrl = sUrl;
    	m_WebLayout = webLayout;
    	
	}
    public void setWebRect( int x, int y, int width, int height )
    {
    	m_nXPos  = x;
    	m_nYPos  = y;
    	m_nWidth  = width;
    	m_nHeight  = height;
    }
    public void openWebView() 
    {
    	if( false == m_bRun )
    	{
    		// Set before the view is built so the updateURL call below, which requires it, really
    		// loads the URL; a second openWebView call is ignored.
    		m_bRun = true;
			m_WebView = new WebView(xunbao.getInstance());
			m_WebLayout.addView(m_WebView);
			
			// The view must be added first: addView gives it the parent's default LinearLayout
			// params, which is what makes this cast valid.
			LinearLayout.LayoutParams linearParams  = (LinearLayout.LayoutParams) m_WebView.getLayoutParams(); //取控件当前的布局参数
			linearParams.leftMargin = m_nXPos;
			linearParams.topMargin = m_nYPos;
			linearParams.width = m_nWidth;
			linearParams.height = m_nHeight;
			m_WebView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
			
			m_WebView.setBackgroundColor(Color.TRANSPARENT);
			m_WebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			m_WebView.getSettings().setJavaScriptEnabled(true);
			m_WebView.getSettings().setAppCacheEnabled(false);
			m_WebView.setWebViewClient(new WebViewClient() {
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view,
	                    String url) {
	            	boolean bExit = false;
	            	// Links with these schemes are handed to whichever app handles them, and true
	            	// tells the WebView not to load them itself.
	            	if( url.contains("weixin://") || url.contains("alipays://") )
	    	        {
	            		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	            		xunbao.getInstance().startActivity(intent);
	            		bExit = true;
	    	        }
	            	else
	            	{
	            		m_WebView.loadUrl(url);   
	            		bExit = false;
	            	}
	                return bExit;
	            }
	        });
			updateURL( m_sUrl );
    	}
    }
    
    public void removeWebView()
    {
    	if( true == m_bRun )
    	{
			m_bRun = false;
			m_WebLayout.removeView(m_WebView);
	        m_WebView.destroy();
    	}
		
    }
    public void updateURL( String sUrl )
    {
        if( true == m_bRun && m_WebView != null )
    	{
	    	// 微信和支付宝链接不在网页内加载
	    	if( !sUrl.contains("weixin://") && !sUrl.contains("alipays://") )
	    	{
	    		m_sUrl = sUrl;
	    		m_WebView.loadUrl(m_sUrl); 
	    	}
    	}
    	
    }
}
