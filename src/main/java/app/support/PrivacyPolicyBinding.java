package app.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R;

/**
 * The type Activity privacy policy binding.
 */
public final class PrivacyPolicyBinding implements ViewBinding {
    /**
     * Every field is non-null once bind returns.
     */
    @NonNull
    private final LinearLayout rootView;
    /**
     * The exit button.
     */
    @NonNull
    public final ImageButton ibExit;
    /**
     * The Toolbar.
     */
    @NonNull
    public final LinearLayout toolbar;
    /**
     * The Web view.
     */
    @NonNull
    public final WebView webView;

    private PrivacyPolicyBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibExit, @NonNull LinearLayout toolbar, @NonNull WebView webView) {
        this.rootView = rootView;
        this.ibExit = ibExit;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate activity privacy policy binding.
     *
     * @param inflater the inflater
     * @return the activity privacy policy binding
     */
    @NonNull
    public static PrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate activity privacy policy binding.
     *
     * @param inflater   the inflater
     * @param parent     the parent
     * @param attachToParent the attach to parent
     * @return the activity privacy policy binding
     */
    @NonNull
    public static PrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and then added by hand, so the returned root is the
        // layout's own root rather than the parent. parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.activity_privacy_policy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind activity privacy policy binding.
     *
     * @param rootView the root view
     * @return the activity privacy policy binding
     */
    @NonNull
    public static PrivacyPolicyBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Each id is stored before its lookup is checked. If a view is missing, the break leaves
        // id naming the first absent view for the error message.
        missingId:
        {
            id = R.id.ib_exit;
            ImageButton ibExit = rootView.findViewById(id);
            if (ibExit == null) {
                break missingId;
            }
            id = R.id.toolbar;
            LinearLayout toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.web_view;
            WebView webView = rootView.findViewById(id);
            if (webView == null) {
                break missingId;
            }
            // The layout root must be a LinearLayout, or this cast throws ClassCastException.
            return new PrivacyPolicyBinding((LinearLayout) rootView, ibExit, toolbar, webView);
        }
        // The missing view is reported by resource name rather than by numeric id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
