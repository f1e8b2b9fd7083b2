/*
 * View binding for a layout whose root is a LinearLayout holding a TextView with id tv_text. Both
 * inflate overloads create the root without attaching it, add it to parent when asked, and then
 * call bind. bind looks up the view and throws a NullPointerException naming the resource if the
 * view is absent.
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

public final class TextBinding implements ViewBinding{
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView textView;

    private TextBinding(@NonNull LinearLayout rootView, @NonNull TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached and then adding the view still applies parent's layout params, and it
        // hands bind the layout root itself; attachToParent true with a null parent throws at
        // addView.
        View root = inflater.inflate(R.layout.cloner_resourceantmobi_parallelspace_dualspace_clonewhatsapp_proguard_ab26_activity_c2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // The labeled block lets a failed lookup jump to the single throw below with id still
        // naming the missing view.
        missingId:
        {
            id = R.id.tv_text;
            TextView textView = rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }
            // The cast requires the layout root to be a LinearLayout; any other root type throws
            // ClassCastException.
            return new TextBinding((LinearLayout) rootView, textView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
