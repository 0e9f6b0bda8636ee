/*
 * Binds the same welcome screen structure as its sibling, with a title, a web container, an
 * address bar with text, and a FrameLayout including activity_welcome, but feeds a different base
 * class. Views and the include binding are gathered into a seven-slot array, passed to the base,
 * and the child binding is adopted as mInclude0. Each later call on the dirty state also reaches
 * the child: invalidation marks both, a pass clears this flag then runs the child's, and pending
 * checks look at both.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meldatro.h5app.local.R;

public class WelcomeWebCopyBinding extends WelcomeWebCopyBindingBase  {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Only slot 1 carries an include; its activity_welcome binding goes to slot 2, which is
        // why ids start at slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.layouts[1] = new String[] {"activity_welcome"};
        sIncludes.indexes[1] = new int[] {2};
        sIncludes.layoutIds[1] = new int[] {R.layout.activity_welcome};
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.webContainer, 4);
        sViewsWithIds.put(R.id.address, 5);
        sViewsWithIds.put(R.id.address_text, 6);
    }
    public long mDirtyFlags = -1L;
    // views
    public final WelcomeToolbarBinding mInclude0;

    public WelcomeWebCopyBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private WelcomeWebCopyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[1]
            , (com.meldatro.h5app.view.Title) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        this.mAddressBar.setTag(null);
        this.mInclude0 = (WelcomeToolbarBinding) bindings[2];
        setContainedBinding(this.mInclude0);
        // Clears the tag that the mapping step used to find the web root, after the base class has
        // stored the view.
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
        // Clearing this flag does not clear the child's; executeBindingsOn runs the child's own
        // pass so its state is reset too.
        executeBindingsOn(mInclude0);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        // Invalidates the child before requesting the rebind, so the single scheduled pass finds
        // the child dirty and refreshes it along with this binding.
        mInclude0.invalidateAll();
        requestRebind();
    }
}
