/*
 * Abstract binding for the web_view layout. It holds a QMUIEmptyView for errors, its FrameLayout,
 * a ProgressBar and the platform android.webkit.WebView, unlike the X5 layout's binding.
 * Subclasses fill the fields through the protected constructor. The static inflate and bind
 * methods pass R.layout.web_view through ViewDataBinding with the default component, so the result
 * is the mapper's binding for that layout, cast to this type. No variables or observed fields are
 * handled.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldatro.h5app.local.R;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

/**
 * Base of the platform web view binding (layout web_view).
 * The views come in the order that the subclass constructor passes them.
 */
public abstract class WebViewBindingBase extends ViewDataBinding {

    public final QMUIEmptyView errorView;
    public final FrameLayout errorLayout;
    public final ProgressBar progressBar;
    public final WebView web;

    /**
     * Arguments are taken by position; all four types differ, so a swapped order fails to compile.
     */
    protected WebViewBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            QMUIEmptyView errorView,
            FrameLayout errorLayout,
            ProgressBar progressBar,
            WebView web) {
        super(_bindingComponent, _root, _localFieldCount);
        this.errorView = errorView;
        this.errorLayout = errorLayout;
        this.progressBar = progressBar;
        this.web = web;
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
     * Adds the view to root only when root is non-null and attachToRoot is true.
     */
    public static WebViewBindingBase inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<WebViewBindingBase>inflateInternal(
            inflater, R.layout.web_view, root, attachToRoot,
            DataBindingUtil.getDefaultComponent());
    }

    public static WebViewBindingBase inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Needs the web_view root tagged "layout/web_view_0"; otherwise the mapper throws.
     */
    public static WebViewBindingBase bind(View view) {
        return (WebViewBindingBase) ViewDataBinding.bind(
            DataBindingUtil.getDefaultComponent(), view, R.layout.web_view);
    }
}
