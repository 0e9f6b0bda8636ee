/*
 * Binds a FrameLayout-rooted scanner screen holding a barcode view and a left icon image, with no
 * binding expressions. The views are found by id into a three-slot array, then cast and passed to
 * the base class. mDirtyFlags, guarded by the instance lock, is the only state the three overrides
 * share.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;

import com.meldatro.h5app.local.R;

public class ScannerBinding extends ScannerBindingBase  {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dbv_custom, 1);
        sViewsWithIds.put(R.id.img_left_icon, 2);
    }
    public long mDirtyFlags = -1L;
    // views
    public final FrameLayout mRoot;

    public ScannerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private ScannerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, so nothing here is watched for changes.
        super(bindingComponent, root, 0
            , (com.journeyapps.barcodescanner.DecoratedBarcodeView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.mRoot = (android.widget.FrameLayout) bindings[0];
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
        // Sets the flag before asking the base class to schedule a rebind, so the scheduled
        // executeBindings, and any hasPendingBindings call made in between, see pending work.
        requestRebind();
    }
}
