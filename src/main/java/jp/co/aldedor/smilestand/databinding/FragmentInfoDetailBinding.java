/*
 * Builds the view holder for one information detail from fragment_info_detail. inflate creates the
 * tree detached, adds it to parent when asked, and hands the root to bind. bind requires four text
 * children and a ScrollView root. A holder is returned only when every lookup succeeds; otherwise
 * a NullPointerException names the missing view.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.aldedor.smilestand.R;

/**
 * Views of an information detail (fragment_info_detail).
 */
public final class FragmentInfoDetailBinding implements ViewBinding {
    public final ScrollView rootView;
    public final AppCompatTextView textDetail;
    public final TextView textInfoDate;
    public final TextView textInfoMethod;
    public final TextView textTitle;

    private FragmentInfoDetailBinding(ScrollView rootView, AppCompatTextView textDetail, TextView textInfoDate, TextView textInfoMethod, TextView textTitle) {
        this.rootView = rootView;
        this.textDetail = textDetail;
        this.textInfoDate = textInfoDate;
        this.textInfoMethod = textInfoMethod;
        this.textTitle = textTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    public static FragmentInfoDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params during inflation even though the view is not attached to
        // it. With attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_info_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private static FragmentInfoDetailBinding bind(View rootView) {
        int id;
        // Lookups run in the order text_detail, text_info_date, text_info_method, text_title, and
        // id is updated before each one. On failure the message therefore names the first absent
        // view: if both the date and the title are missing, only text_info_date is reported.
        missingId: {
            id = R.id.text_detail;
            AppCompatTextView textDetail = ViewBindings.findChildViewById(rootView, id);
            if (textDetail == null) {
                break missingId;
            }
            id = R.id.text_info_date;
            TextView textInfoDate = ViewBindings.findChildViewById(rootView, id);
            if (textInfoDate == null) {
                break missingId;
            }
            id = R.id.text_info_method;
            TextView textInfoMethod = ViewBindings.findChildViewById(rootView, id);
            if (textInfoMethod == null) {
                break missingId;
            }
            id = R.id.text_title;
            TextView textTitle = ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }
            // The cast fails with ClassCastException if the layout root is not a ScrollView.
            return new FragmentInfoDetailBinding((ScrollView) rootView, textDetail, textInfoDate, textInfoMethod, textTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
