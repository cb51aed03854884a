/*
 * Swaps a placeholder for the WebView when a page finishes loading: the constructor's view is
 * hidden but keeps its layout space, and the WebView is shown.
 */
package app.ui.web;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PlaceholderWebViewClient extends WebViewClient {

    public View view;

    public PlaceholderWebViewClient(View view) {
        this.view = view;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.view.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);
    }
}
