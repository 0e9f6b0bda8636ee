/*
 * Abstract binding for the activity_main_web layout. It holds an address FrameLayout with its
 * text, an address bar container, the Title view, the web container and the ConstraintLayout root,
 * all public and final. The static inflate and bind methods pass R.layout.activity_main_web
 * through ViewDataBinding, so the result is what the mapper builds for that layout, cast to this
 * type. The two overridden hooks refuse all variables and field changes.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldatro.h5app.local.R;
import com.meldatro.h5app.view.Title;

/**
 * Base of the main web screen binding (layout activity_main_web).
 * The views come in the order that the subclass constructor passes them.
 */
public abstract class MainBinding extends ViewDataBinding {

    public final FrameLayout address;
    public final TextView addressText;
    public final FrameLayout mAddressBar;
    public final Title title;
    public final FrameLayout webContainer;
    public final ConstraintLayout mWebRoot;

    /**
     * Three parameters (address, mAddressBar and webContainer) are FrameLayout, so the subclass
     * must keep this exact order or those views are crossed without any compile error.
     */
    protected MainBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout address,
            TextView addressText,
            FrameLayout mAddressBar,
            Title title,
            FrameLayout webContainer,
            ConstraintLayout mWebRoot) {
        super(_bindingComponent, _root, _localFieldCount);
        this.address = address;
        this.addressText = addressText;
        this.mAddressBar = mAddressBar;
        this.title = title;
        this.webContainer = webContainer;
        this.mWebRoot = mWebRoot;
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
     * The view joins root only when root is non-null and attachToRoot is true.
     */
    public static MainBinding inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<MainBinding>inflateInternal(
            inflater, R.layout.activity_main_web, root, attachToRoot,
            DataBindingUtil.getDefaultComponent());
    }

    public static MainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Needs the activity_main_web root tagged "layout/activity_main_web_0", or the mapper throws.
     */
    public static MainBinding bind(View view) {
        return (MainBinding) ViewDataBinding.bind(
            DataBindingUtil.getDefaultComponent(), view, R.layout.activity_main_web);
    }
}
