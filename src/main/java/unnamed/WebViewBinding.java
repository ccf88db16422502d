/*
 * Wraps an inflated web_view layout, exposing its web view and the header bar included under id
 * content as a nested binding. Only inflate creates it, since this class has no bind method.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout web_view (written by hand: the build has no view-binding generator). */
public final class WebViewBinding implements ViewBinding {
    private final View rootView;
    public final HeaderBarBinding content;
    public final WebView webView;

    private WebViewBinding(View rootView) {
        this.rootView = rootView;
        // The included header gets its own binding over the view found by id content.
        this.content = HeaderBarBinding.bind(rootView.findViewById(R.id.content));
        this.webView = rootView.findViewById(R.id.webView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static WebViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new WebViewBinding(root);
    }
}
