/*
 * Abstract binding for the webview_x5 layout. It holds a QMUIEmptyView for status, a loading
 * FrameLayout, a ProgressBar and a WebView from the Tencent X5 SDK (com.tencent.smtt.sdk) rather
 * than android.webkit. Subclasses fill the fields through the protected constructor. The static
 * inflate and bind methods go through ViewDataBinding with the default component, so their result
 * is the mapper's binding for webview_x5, cast to this type. No variables or observed fields are
 * handled.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldatro.h5app.local.R;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.tencent.smtt.sdk.WebView;

/**
 * Base of the X5 web view binding (layout webview_x5).
 * The views come in the order that the subclass constructor passes them.
 */
public abstract class TbsWebViewBindingBase extends ViewDataBinding {

    public final QMUIEmptyView statusView;
    public final FrameLayout loadingLayout;
    public final ProgressBar progressBar;
    public final WebView webView;

    /**
     * Arguments are taken by position in this order; each has a different type, so a swap fails to
     * compile.
     */
    protected TbsWebViewBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            QMUIEmptyView statusView,
            FrameLayout loadingLayout,
            ProgressBar progressBar,
            WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.statusView = statusView;
        this.loadingLayout = loadingLayout;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    /** The layout declares no variables. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /** No observable fields are bound. */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Adds the inflated view to root only when root is non-null and attachToRoot is true.
     */
    public static TbsWebViewBindingBase inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<TbsWebViewBindingBase>inflateInternal(
            inflater, R.layout.webview_x5, root, attachToRoot,
            DataBindingUtil.getDefaultComponent());
    }

    public static TbsWebViewBindingBase inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Needs the webview_x5 root tagged "layout/webview_x5_0"; otherwise the mapper's tag check
     * throws.
     */
    public static TbsWebViewBindingBase bind(View view) {
        return (TbsWebViewBindingBase) ViewDataBinding.bind(
            DataBindingUtil.getDefaultComponent(), view, R.layout.webview_x5);
    }
}
