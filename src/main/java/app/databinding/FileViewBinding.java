/*
 * Binds a ConstraintLayout-rooted layout holding a title bar and a file view, with no binding
 * expressions to evaluate. The public constructor fills a three-slot array from the view tree, and
 * the private one passes the file view (slot 2) and the title (slot 1) to the base class. The
 * three overrides share the dirty flag under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.meldatro.h5app.local.R;

public class FileViewBinding extends FileViewBindingBase  {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(com.meldatro.h5app.local.R.id.fileView, 2);
    }
    /**
     * Starts with all bits set, but the constructor's invalidateAll then sets it to 1, so a new
     * binding reports pending work until its first executeBindings clears it to 0.
     */
    public long mDirtyFlags = -1L;
    // views
    public final ConstraintLayout mRoot;

    public FileViewBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private FileViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.meldatro.h5app.view.TBSFileView) bindings[2]
            , (com.meldatro.h5app.view.Title) bindings[1]
            );
        this.mRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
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
