/*
 * Builds the share screen holder from fragment_share. inflate creates the tree without attaching
 * it and adds it to parent when asked. bind then requires the btn_share_twitter image button under
 * a FrameLayout root and throws when it is absent.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.aldedor.smilestand.R;

/**
 * Views of the share screen (fragment_share).
 */
public final class FragmentShareBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final ImageButton btnShareTwitter;

    private FragmentShareBinding(FrameLayout rootView, ImageButton btnShareTwitter) {
        this.rootView = rootView;
        this.btnShareTwitter = btnShareTwitter;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    public static FragmentShareBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent gives layout params during inflation. With attachToParent true it must be
        // non-null, since addView is called on it.
        View root = inflater.inflate(R.layout.fragment_share, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private static FragmentShareBinding bind(View rootView) {
        int id;
        missingId: {
            // With only one required child, a failure always names btn_share_twitter.
            id = R.id.btn_share_twitter;
            ImageButton btnShareTwitter = ViewBindings.findChildViewById(rootView, id);
            if (btnShareTwitter == null) {
                break missingId;
            }
            // Throws ClassCastException if the layout root is not a FrameLayout.
            return new FragmentShareBinding((FrameLayout) rootView, btnShareTwitter);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
