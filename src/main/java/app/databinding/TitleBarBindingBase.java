/*
 * Abstract binding for the title_bar layout, exposing its back ImageView and title TextView. The
 * static inflate and bind methods pass R.layout.title_bar through ViewDataBinding with the default
 * component, so they return the mapper's binding for that layout, cast to this type. Both hooks
 * refuse variables and field changes, as the layout binds no data.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldatro.h5app.local.R;

/**
 * Base of the title bar binding (layout title_bar).
 * The views come in the order that the subclass constructor passes them.
 */
public abstract class TitleBarBindingBase extends ViewDataBinding {

    public final ImageView back;
    public final TextView title;

    /**
     * The two views have different types, so the parameter order is checked by the compiler.
     */
    protected TitleBarBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView back,
            TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.title = title;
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
     * The view is attached only when root is non-null and attachToRoot is true.
     */
    public static TitleBarBindingBase inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<TitleBarBindingBase>inflateInternal(
            inflater, R.layout.title_bar, root, attachToRoot,
            DataBindingUtil.getDefaultComponent());
    }

    public static TitleBarBindingBase inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Expects the title_bar root tagged "layout/title_bar_0", or the mapper throws.
     */
    public static TitleBarBindingBase bind(View view) {
        return (TitleBarBindingBase) ViewDataBinding.bind(
            DataBindingUtil.getDefaultComponent(), view, R.layout.title_bar);
    }
}
