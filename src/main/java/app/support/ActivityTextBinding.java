/*
 * Wraps one inflated layout whose root is a LinearLayout and exposes its single TextView as a
 * typed field, so callers skip repeated lookups. Both inflate overloads build the view tree and
 * pass it to bind. bind does the only lookup and is the only caller of the private constructor, so
 * every instance comes from a successful bind.
 */
package app.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R;

public final class ActivityTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvText;

    private ActivityTextBinding(@NonNull LinearLayout rootView, @NonNull TextView tvText) {
        this.rootView = rootView;
        this.tvText = tvText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTextBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no container-generated layout params and is
        // attached nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is left to the lines below, so inflate returns the new root rather than the
        // parent, while the parent still supplies layout params. A true attachToParent needs a
        // non-null parent, since addView is called on it.
        View root = inflater.inflate(R.layout.cloner_resourceantmobi_parallelspace_dualspace_clonewhatsapp_proguard_z25_activity_a0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTextBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets a failed lookup jump to the error path while id still holds the
        // id that failed.
        missingId: {
            id = R.id.tv_text;
            TextView tvText = rootView.findViewById(id);
            if (tvText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the view passed in is not a LinearLayout.
            return new ActivityTextBinding((LinearLayout) rootView, tvText);
        }
        // getResourceName turns the numeric id into its full name, so the message shows which view
        // was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
