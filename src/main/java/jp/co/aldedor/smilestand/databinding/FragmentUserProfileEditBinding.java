/*
 * Binds the buttons and the add area of the profile register/edit layout to fields, so a fragment
 * gets every required view in one step or fails at once. bind looks up each child by id in a fixed
 * order. The first id it cannot find stops the search and throws, with that id's resource name in
 * the message. Only when all five views are found is the root cast to ScrollView and the binding
 * built. getRoot then hands that scroll view back as the fragment's view.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.aldedor.smilestand.R;

/**
 * Views of the profile register/edit screen (fragment_user_profile_edit).
 */
public final class FragmentUserProfileEditBinding implements ViewBinding {
    public final ScrollView rootView;
    public final Button btnDone;
    public final Button btnPrivacyPolicy;
    public final Button btnUnsubscribe;
    public final Button btnUpdate;
    public final LinearLayout layoutAdd;

    /**
     * Private, so instances come only from bind, which has already found every view.
     */
    private FragmentUserProfileEditBinding(ScrollView rootView, Button btnDone, Button btnPrivacyPolicy, Button btnUnsubscribe, Button btnUpdate, LinearLayout layoutAdd) {
        this.rootView = rootView;
        this.btnDone = btnDone;
        this.btnPrivacyPolicy = btnPrivacyPolicy;
        this.btnUnsubscribe = btnUnsubscribe;
        this.btnUpdate = btnUpdate;
        this.layoutAdd = layoutAdd;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    public static FragmentUserProfileEditBinding bind(View rootView) {
        // Holds the id currently being looked up, so after a break it still names the view that
        // was missing.
        int id;
        missingId: {
            id = R.id.btn_done;
            Button btnDone = ViewBindings.findChildViewById(rootView, id);
            if (btnDone == null) {
                break missingId;
            }
            id = R.id.btn_privacy_policy;
            Button btnPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
            if (btnPrivacyPolicy == null) {
                break missingId;
            }
            id = R.id.btn_unsubscribe;
            Button btnUnsubscribe = ViewBindings.findChildViewById(rootView, id);
            if (btnUnsubscribe == null) {
                break missingId;
            }
            id = R.id.btn_update;
            Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
            if (btnUpdate == null) {
                break missingId;
            }
            id = R.id.layout_add;
            LinearLayout layoutAdd = ViewBindings.findChildViewById(rootView, id);
            if (layoutAdd == null) {
                break missingId;
            }
            // The cast expects the layout's root to be a ScrollView; any other root type makes it
            // throw ClassCastException.
            return new FragmentUserProfileEditBinding((ScrollView) rootView, btnDone, btnPrivacyPolicy, btnUnsubscribe, btnUpdate, layoutAdd);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
