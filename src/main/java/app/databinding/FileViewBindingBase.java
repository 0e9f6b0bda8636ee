/*
 * Abstract binding for the activity_file_view layout, exposing a TBSFileView and the app's Title
 * view. Instances come from the static inflate and bind methods, which route through
 * ViewDataBinding and the default component to the mapper's activity_file_view case and cast the
 * result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldatro.h5app.local.R;
import com.meldatro.h5app.view.TBSFileView;
import com.meldatro.h5app.view.Title;

/**
 * Base of the file preview binding (layout activity_file_view).
 * The views come in the order that the subclass constructor passes them.
 */
public abstract class FileViewBindingBase extends ViewDataBinding {

    public final TBSFileView fileView;
    public final Title title;

    /**
     * The two views have different types, so passing them in the wrong order fails to compile.
     */
    protected FileViewBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            TBSFileView fileView,
            Title title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fileView = fileView;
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

    public static FileViewBindingBase inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<FileViewBindingBase>inflateInternal(
            inflater, R.layout.activity_file_view, root, attachToRoot,
            DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates without a parent, leaving attachment to the caller.
     */
    public static FileViewBindingBase inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Needs the activity_file_view root tagged "layout/activity_file_view_0", or the mapper
     * throws.
     */
    public static FileViewBindingBase bind(View view) {
        return (FileViewBindingBase) ViewDataBinding.bind(
            DataBindingUtil.getDefaultComponent(), view, R.layout.activity_file_view);
    }
}
