/*
 * Concrete binding for the activity_welcome layout, constructed by DataBinderMapperImpl. It tracks
 * one dirty flag: -1 at construction, 1 after invalidateAll and 0 once executeBindings runs. Since
 * the layout binds no data, executeBindings only clears the flag.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binds the included activity_welcome layout (the splash overlay). It has only the root, in slot 0.
 */
public class WelcomeToolbarBinding extends ViewDataBinding {

    public long mDirtyFlags = -1L;
    // views
    public final FrameLayout mRoot;

    /**
     * mapBindings collects a single view slot, and the root's "_0" tag places it in slot 0.
     */
    public WelcomeToolbarBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }
    private WelcomeToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mRoot = (android.widget.FrameLayout) bindings[0];
        // Clears the plain tag "layout/activity_welcome_0" once it has served the mapper's check
        // and the slot lookup.
        this.mRoot.setTag(null);
        // Stores this binding on the root under the dataBinding key, which
        // DataBindingUtil.getBinding reads.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Stays true from construction until executeBindings first sets the flag to 0.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        requestRebind();
    }
}
