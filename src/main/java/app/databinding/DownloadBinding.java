/*
 * Binds a ConstraintLayout-rooted layout with a title bar, an image, a text, a start button, a
 * circular progress bar and a progress text, and carries no binding expressions. The public
 * constructor collects the views into a seven-slot array. The private one casts them, passes them
 * to the base class, then marks the binding dirty through invalidateAll. hasPendingBindings and
 * executeBindings read and clear that same flag under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.meldatro.h5app.local.R;

public class DownloadBinding extends DownloadBindingBase  {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(com.meldatro.h5app.local.R.id.imageView, 2);
        sViewsWithIds.put(com.meldatro.h5app.local.R.id.textView2, 3);
        sViewsWithIds.put(com.meldatro.h5app.local.R.id.startDownLoad, 4);
        sViewsWithIds.put(com.meldatro.h5app.local.R.id.circleProgressBar, 5);
        sViewsWithIds.put(com.meldatro.h5app.local.R.id.detProcess, 6);
    }
    public long mDirtyFlags = -1L;
    // views
    public final ConstraintLayout mRoot;

    public DownloadBinding(DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root at 0 plus the six ids numbered 1 to 6 in sViewsWithIds; there are
        // no includes, so null is passed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private DownloadBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes views in its own order, not slot order: the progress bar from
        // slot 5 comes first and the title from slot 1 last. Each cast must match the view in the
        // layout, or construction fails with ClassCastException.
        super(bindingComponent, root, 0
            , (com.qmuiteam.qmui.widget.QMUIProgressBar) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton) bindings[4]
            , (android.widget.TextView) bindings[3]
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
