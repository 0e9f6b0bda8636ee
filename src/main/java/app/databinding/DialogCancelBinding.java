/*
 * Binds a layout whose root is a LinearLayout holding a parentL LinearLayout and a cancel
 * TextView, and evaluates no binding expressions, so its work is locating views and tracking a
 * dirty flag. The public constructor maps the view tree, and the private one hands the found views
 * to the base class. invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags under
 * the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import com.meldatro.h5app.local.R;

public class DialogCancelBinding extends DialogBottomBinding  {

    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root, so parentL lands at
     * 1 and cancel at 2.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.parentL, 1);
        sViewsWithIds.put(R.id.cancel, 2);
    }
    public long mDirtyFlags = -1L;
    // views
    public final LinearLayout mRoot;

    public DialogCancelBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private DialogCancelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            );
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        this.mRoot.setTag(null);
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
