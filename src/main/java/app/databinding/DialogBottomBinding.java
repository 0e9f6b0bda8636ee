/*
 * Abstract binding for the dialog_bottom layout that holds its cancel TextView and its
 * LinearLayout container. Inflate and bind route through ViewDataBinding with the default
 * component, so their result comes from the mapper's dialog_bottom case, cast to this type. No
 * variables or observed fields exist, so setVariable and onFieldChange refuse everything.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldatro.h5app.local.R;

/**
 * Base of the bottom list dialog binding (layout dialog_bottom).
 * The views come in the order that the subclass constructor passes them.
 */
public abstract class DialogBottomBinding extends ViewDataBinding {

    public final TextView cancel;
    public final LinearLayout container;

    /**
     * Both views are stored once in final fields, so a binding keeps the views it was built with
     * for its whole life.
     */
    protected DialogBottomBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView cancel,
            LinearLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancel = cancel;
        this.container = container;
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

    public static DialogBottomBinding inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<DialogBottomBinding>inflateInternal(
            inflater, R.layout.dialog_bottom, root, attachToRoot,
            DataBindingUtil.getDefaultComponent());
    }

    public static DialogBottomBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Fails in the mapper unless the view carries the tag "layout/dialog_bottom_0".
     */
    public static DialogBottomBinding bind(View view) {
        return (DialogBottomBinding) ViewDataBinding.bind(
            DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_bottom);
    }
}
