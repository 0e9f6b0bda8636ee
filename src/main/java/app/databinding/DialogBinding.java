/*
 * Abstract binding for the dialog_update layout that exposes its ten views as public final fields.
 * A concrete subclass supplies the views through the protected constructor. The static inflate and
 * bind methods go through ViewDataBinding with the default binding component, so the object they
 * return is whatever DataBinderMapperImpl builds for dialog_update, cast to this type. The layout
 * has no variables or observed fields, so both hooks return false.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldatro.h5app.local.R;

/**
 * Base of the update dialog binding (layout dialog_update).
 * The views come in the order that the subclass constructor passes them.
 */
public abstract class DialogBinding extends ViewDataBinding {

    public final ImageView cancel;
    public final TextView confirm;
    public final ConstraintLayout container;
    public final TextView description;
    public final ImageView img;
    public final TextView install;
    public final ProgressBar progressBar;
    public final TextView tip;
    public final TextView tvProgress;
    public final TextView tvRetry;

    /**
     * Views are assigned by position, so the subclass must pass them in this parameter order.
     * cancel and img are both ImageView, and six parameters are TextView, so a swap still compiles
     * but binds the wrong view.
     */
    protected DialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView cancel,
            TextView confirm,
            ConstraintLayout container,
            TextView description,
            ImageView img,
            TextView install,
            ProgressBar progressBar,
            TextView tip,
            TextView tvProgress,
            TextView tvRetry) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancel = cancel;
        this.confirm = confirm;
        this.container = container;
        this.description = description;
        this.img = img;
        this.install = install;
        this.progressBar = progressBar;
        this.tip = tip;
        this.tvProgress = tvProgress;
        this.tvRetry = tvRetry;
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
     * The inflated view is added to root only when root is non-null and attachToRoot is true;
     * otherwise a non-null root only supplies layout parameters.
     */
    public static DialogBinding inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<DialogBinding>inflateInternal(
            inflater, R.layout.dialog_update, root, attachToRoot,
            DataBindingUtil.getDefaultComponent());
    }

    public static DialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view must be the dialog_update root carrying tag "layout/dialog_update_0", or the
     * mapper's tag check throws.
     */
    public static DialogBinding bind(View view) {
        return (DialogBinding) ViewDataBinding.bind(
            DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_update);
    }
}
