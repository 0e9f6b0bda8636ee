/*
 * Abstract binding for the activity_download layout, holding six views: a QMUI circular progress
 * bar, a QMUI round start button, the app's Title view, an ImageView and two TextViews. Subclasses
 * pass the views to the protected constructor. The static inflate and bind methods go through
 * ViewDataBinding with the default component, so the instance they return is the one the mapper
 * builds for activity_download, cast to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldatro.h5app.local.R;
import com.meldatro.h5app.view.Title;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * Base of the download screen binding (layout activity_download).
 * The views come in the order that the subclass constructor passes them.
 */
public abstract class DownloadBindingBase extends ViewDataBinding {

    public final QMUIProgressBar circleProgressBar;
    public final TextView detProcess;
    public final ImageView imageView;
    public final QMUIRoundButton startDownLoad;
    public final TextView textView2;
    public final Title title;

    /**
     * Parameters are matched by position; detProcess and textView2 are both TextView, so swapping
     * them would compile and put text in the wrong view.
     */
    protected DownloadBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            QMUIProgressBar circleProgressBar,
            TextView detProcess,
            ImageView imageView,
            QMUIRoundButton startDownLoad,
            TextView textView2,
            Title title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.circleProgressBar = circleProgressBar;
        this.detProcess = detProcess;
        this.imageView = imageView;
        this.startDownLoad = startDownLoad;
        this.textView2 = textView2;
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

    /**
     * Returns the binding for a freshly inflated activity_download view; the view joins root only
     * when root is non-null and attachToRoot is true.
     */
    public static DownloadBindingBase inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<DownloadBindingBase>inflateInternal(
            inflater, R.layout.activity_download, root, attachToRoot,
            DataBindingUtil.getDefaultComponent());
    }

    public static DownloadBindingBase inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Expects the activity_download root tagged "layout/activity_download_0"; any other view makes
     * the mapper throw.
     */
    public static DownloadBindingBase bind(View view) {
        return (DownloadBindingBase) ViewDataBinding.bind(
            DataBindingUtil.getDefaultComponent(), view, R.layout.activity_download);
    }
}
