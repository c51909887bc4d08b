package com.yunos.alimobilesearch.util;

public interface MSearchWebViewSrpCallBack {
    /**
     * the webview"s title has changed  
     * @param url  the url of the webview
     * @param title  the title of webview
     * */
    void onReceivedTitle(String url, String title);
    
    /**
     * the webview page is changed!
     * */
    void onPageChanged(String url);
    
    /**
     * the webview page loading status has changed! 
     * @param isloading true is loading false not loading
     * */
    void onProgressStatusChanged(boolean isloading);
    
    /**
     * the webview loading progress callback 
     * @param progress  the progress value
     * */
    void onProgressValueChanged(int progress);

}
