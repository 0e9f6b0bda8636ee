package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.meldatro.h5app.local.R;
import com.meldatro.h5app.view.Title;

/**
 * Base of the X5 main screen binding (layout activity_main_web, as for MainBinding).
 * The views come in the order that the subclass constructor passes them.
 */
public abstract class WelcomeWebCopyBindingBase extends ViewDataBinding {

    public final FrameLayout address;
    public final TextView addressView;
    public final FrameLayout mAddressBar;
    public final Title title;
    public final FrameLayout webContainer;
    public final ConstraintLayout mWebRoot;

    protected WelcomeWebCopyBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout address,
            TextView addressView,
            FrameLayout mAddressBar,
            Title title,
            FrameLayout webContainer,
            ConstraintLayout mWebRoot) {
        super(_bindingComponent, _root, _localFieldCount);
        this.address = address;
        this.addressView = addressView;
        this.mAddressBar = mAddressBar;
        this.title = title;
        this.webContainer = webContainer;
        this.mWebRoot = mWebRoot;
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
     * The mapper binds activity_main_web to WelcomeWebBinding, so this copy inflates the layout
     * itself and builds its own binding.
     */
    public static WelcomeWebCopyBindingBase inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.activity_main_web, root, false);
        if (root != null && attachToRoot) {
            root.addView(view);
        }
        return new WelcomeWebCopyBinding(null, view);
    }

    public static WelcomeWebCopyBindingBase inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WelcomeWebCopyBindingBase bind(View view) {
        return new WelcomeWebCopyBinding(null, view);
    }
}
