/*
 * Turns layout ids and root tags into data binding objects for the app's ten layouts.
 * getDataBinder takes a layout id and an inflated root view, confirms through checkTag that the
 * view's tag names the same layout, and constructs the matching binding class. getLayoutId goes
 * the other way, from a root tag string to the layout id. Both rely on one tag format,
 * "layout/NAME_0", so a layout added to one method needs the same name in the other and in its
 * checkTag call. Unknown ids or tags give null or 0 instead of an error.
 */
package androidx.databinding;

import android.view.View;

import app.databinding.DialogCancelBinding;
import app.databinding.DownloadBinding;
import app.databinding.FileViewBinding;
import app.databinding.ScannerBinding;
import app.databinding.TbsWebViewBinding;
import app.databinding.TitleBarBinding;
import app.databinding.UpdateDialogBinding;
import app.databinding.WebViewBinding;
import app.databinding.WelcomeToolbarBinding;
import app.databinding.WelcomeWebBinding;

import com.meldatro.h5app.local.R;

/**
 * The mapper that DataBindingUtil loads by name: maps each layout to its binding class, and each
 * root tag ("layout/NAME_0") to its layout id.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Compares layoutId with each layout constant in turn and stops at the first match. For
     * example, a title_bar id with tag "layout/title_bar_0" yields a TitleBarBinding, while the
     * same id with tag "layout/web_view_0" throws IllegalArgumentException from checkTag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Id 0 stands for no layout and returns before the tag is read, so an untagged view is
        // accepted on this path.
        if (layoutId == 0) {
            return null;
        }
        Object tag = view.getTag();
        // For any non-zero id, a view without a tag is an error rather than a null result.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (layoutId == R.layout.web_view) {
            checkTag(tag, "web_view");
            return new WebViewBinding(component, view);
        }
        if (layoutId == R.layout.webview_x5) {
            checkTag(tag, "webview_x5");
            return new TbsWebViewBinding(component, view);
        }
        if (layoutId == R.layout.activity_main_web) {
            checkTag(tag, "activity_main_web");
            return new WelcomeWebBinding(component, view);
        }
        if (layoutId == R.layout.activity_welcome) {
            checkTag(tag, "activity_welcome");
            return new WelcomeToolbarBinding(component, view);
        }
        if (layoutId == R.layout.title_bar) {
            checkTag(tag, "title_bar");
            return new TitleBarBinding(component, view);
        }
        if (layoutId == R.layout.dialog_update) {
            checkTag(tag, "dialog_update");
            return new UpdateDialogBinding(component, view);
        }
        if (layoutId == R.layout.dialog_bottom) {
            checkTag(tag, "dialog_bottom");
            return new DialogCancelBinding(component, view);
        }
        if (layoutId == R.layout.activity_download) {
            checkTag(tag, "activity_download");
            return new DownloadBinding(component, view);
        }
        if (layoutId == R.layout.activity_file_view) {
            checkTag(tag, "activity_file_view");
            return new FileViewBinding(component, view);
        }
        if (layoutId == R.layout.activity_scanner) {
            checkTag(tag, "activity_scanner");
            return new ScannerBinding(component, view);
        }
        return null;
    }

    /** No layout of the app has a merge root. */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A Java switch on a null String throws NullPointerException, so null is mapped to 0
        // before the switch.
        if (tag == null) {
            return 0;
        }
        // Matches are exact and case-sensitive: "layout/title_bar_0" gives R.layout.title_bar, but
        // "layout/title_bar_1" or "title_bar" falls through to the default 0.
        switch (tag) {
            case "layout/web_view_0":
                return R.layout.web_view;
            case "layout/webview_x5_0":
                return R.layout.webview_x5;
            case "layout/activity_main_web_0":
                return R.layout.activity_main_web;
            case "layout/activity_welcome_0":
                return R.layout.activity_welcome;
            case "layout/title_bar_0":
                return R.layout.title_bar;
            case "layout/dialog_update_0":
                return R.layout.dialog_update;
            case "layout/dialog_bottom_0":
                return R.layout.dialog_bottom;
            case "layout/activity_download_0":
                return R.layout.activity_download;
            case "layout/activity_file_view_0":
                return R.layout.activity_file_view;
            case "layout/activity_scanner_0":
                return R.layout.activity_scanner;
            default:
                return 0;
        }
    }

    /** The layouts declare no variables: only the "_all" id (0) exists. */
    @Override
    public String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }

    /**
     * Uses String.equals on the expected text, so a tag that is not a String, such as an Integer,
     * never matches and throws; the message carries the received tag so the mismatch can be seen.
     */
    private static void checkTag(Object tag, String layoutName) {
        if (!("layout/" + layoutName + "_0").equals(tag)) {
            throw new IllegalArgumentException(
                "The tag for " + layoutName + " is invalid. Received: " + tag);
        }
    }
}
