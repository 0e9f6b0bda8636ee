/*
 * Binds a ConstraintLayout-rooted welcome screen with a title, a web container, an address bar
 * with its text, and a FrameLayout that includes the activity_welcome layout, whose binding is
 * kept in mInclude0. Construction maps ids and the include into a seven-slot array, passes the
 * views to the base class and adopts the child binding. Afterwards, hasPendingBindings,
 * executeBindings and invalidateAll each consult or update the child as well as this binding's
 * dirty flag, so the two rebind together.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class WelcomeWebBinding extends MainBinding  {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Describes includes per slot: slot 1, the FrameLayout, holds one activity_welcome include
        // whose binding is stored at slot 2, and the other slots have none.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.layouts[1] = new String[] {"activity_welcome"};
        sIncludes.indexes[1] = new int[] {2};
        sIncludes.layoutIds[1] = new int[] {com.meldatro.h5app.local.R.layout.activity_welcome};
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.meldatro.h5app.local.R.id.title, 3);
        sViewsWithIds.put(com.meldatro.h5app.local.R.id.webContainer, 4);
        sViewsWithIds.put(com.meldatro.h5app.local.R.id.address, 5);
        sViewsWithIds.put(com.meldatro.h5app.local.R.id.address_text, 6);
    }
    public long mDirtyFlags = -1L;
    // views
    public final WelcomeToolbarBinding mInclude0;

    public WelcomeWebBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private WelcomeWebBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[1]
            , (com.meldatro.h5app.view.Title) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        this.mAddressBar.setTag(null);
        // Slot 2 holds the include's binding object, not a view, so it is cast to
        // WelcomeToolbarBinding.
        this.mInclude0 = (WelcomeToolbarBinding) bindings[2];
        // Registers this binding as the child's container, so rebind requests from the child are
        // routed through this binding.
        setContainedBinding(this.mInclude0);
        this.mWebRoot.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reached only when this binding is clean, so pending work in the included child alone
        // still counts as pending.
        if (mInclude0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
        executeBindingsOn(mInclude0);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        mInclude0.invalidateAll();
        requestRebind();
    }
}
