/*
 * Binds seven required buttons and a FrameLayout root into one object of final fields. Because the
 * constructor is private, bind is the only way to get a binding. It looks each button up in a
 * fixed order and either returns the full set or throws naming the first one missing.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.aldedor.smilestand.R;

public final class FragmentLoginBinding implements ViewBinding {
    public final Button btnLoginDydo;
    public final Button btnLoginGoogle;
    public final Button btnLoginLine;
    public final Button btnLoginMailAddress;
    public final Button btnLoginRegister;
    public final Button btnLoginTwitter;
    public final Button btnSnsInfo;
    public final FrameLayout rootView;

    /**
     * Private, so every instance comes from bind with all seven buttons already checked as
     * non-null.
     */
    private FragmentLoginBinding(FrameLayout rootView, Button btnLoginDydo, Button btnLoginGoogle, Button btnLoginLine, Button btnLoginMailAddress, Button btnLoginRegister, Button btnLoginTwitter, Button btnSnsInfo) {
        this.rootView = rootView;
        this.btnLoginDydo = btnLoginDydo;
        this.btnLoginGoogle = btnLoginGoogle;
        this.btnLoginLine = btnLoginLine;
        this.btnLoginMailAddress = btnLoginMailAddress;
        this.btnLoginRegister = btnLoginRegister;
        this.btnLoginTwitter = btnLoginTwitter;
        this.btnSnsInfo = btnSnsInfo;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    /**
     * Each failed lookup breaks out of the labelled block with id left at the id just tried.
     * Example: if btn_login_dydo through btn_login_mail_address are found but btn_login_register
     * is not, the remaining two lookups are skipped and the message names btn_login_register.
     */
    public static FragmentLoginBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btn_login_dydo;
            Button btnLoginDydo = ViewBindings.findChildViewById(rootView, id);
            if (btnLoginDydo == null) {
                break missingId;
            }
            id = R.id.btn_login_google;
            Button btnLoginGoogle = ViewBindings.findChildViewById(rootView, id);
            if (btnLoginGoogle == null) {
                break missingId;
            }
            id = R.id.btn_login_line;
            Button btnLoginLine = ViewBindings.findChildViewById(rootView, id);
            if (btnLoginLine == null) {
                break missingId;
            }
            id = R.id.btn_login_mail_address;
            Button btnLoginMailAddress = ViewBindings.findChildViewById(rootView, id);
            if (btnLoginMailAddress == null) {
                break missingId;
            }
            id = R.id.btn_login_register;
            Button btnLoginRegister = ViewBindings.findChildViewById(rootView, id);
            if (btnLoginRegister == null) {
                break missingId;
            }
            id = R.id.btn_login_twitter;
            Button btnLoginTwitter = ViewBindings.findChildViewById(rootView, id);
            if (btnLoginTwitter == null) {
                break missingId;
            }
            id = R.id.btn_sns_info;
            Button btnSnsInfo = ViewBindings.findChildViewById(rootView, id);
            if (btnSnsInfo == null) {
                break missingId;
            }
            // The root must be a FrameLayout, otherwise this cast throws ClassCastException after
            // all buttons were found.
            return new FragmentLoginBinding((FrameLayout) rootView, btnLoginDydo, btnLoginGoogle, btnLoginLine, btnLoginMailAddress, btnLoginRegister, btnLoginTwitter, btnSnsInfo);
        }
        // Converts the id to its package:type/name resource name for a readable message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
