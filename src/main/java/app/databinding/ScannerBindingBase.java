/*
 * Abstract binding for the activity_scanner layout, exposing the journeyapps DecoratedBarcodeView
 * and a left icon ImageView. The static inflate and bind methods pass R.layout.activity_scanner
 * through ViewDataBinding with the default component, so they return the mapper's binding for that
 * layout, cast to this type. Neither hook accepts variables or field changes.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.meldatro.h5app.local.R;

/**
 * Base of the scanner screen binding (layout activity_scanner).
 * The views come in the order that the subclass constructor passes them.
 */
public abstract class ScannerBindingBase extends ViewDataBinding {

    public final DecoratedBarcodeView dbvCustom;
    public final ImageView imgLeftIcon;

    /**
     * Views are stored by position; the two have distinct types, so a swapped order does not
     * compile.
     */
    protected ScannerBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            DecoratedBarcodeView dbvCustom,
            ImageView imgLeftIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dbvCustom = dbvCustom;
        this.imgLeftIcon = imgLeftIcon;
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
     * A non-null root with attachToRoot true receives the new view; otherwise the caller attaches
     * it.
     */
    public static ScannerBindingBase inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ScannerBindingBase>inflateInternal(
            inflater, R.layout.activity_scanner, root, attachToRoot,
            DataBindingUtil.getDefaultComponent());
    }

    public static ScannerBindingBase inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Works only on the activity_scanner root tagged "layout/activity_scanner_0".
     */
    public static ScannerBindingBase bind(View view) {
        return (ScannerBindingBase) ViewDataBinding.bind(
            DataBindingUtil.getDefaultComponent(), view, R.layout.activity_scanner);
    }
}
