package jp.co.aldedor.smilestand.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of the FAQ screen: two buttons and three note texts under a ConstraintLayout
 * root.
 */
public final class FragmentFaqBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final Button btnContact;
    public final Button btnQuestions;
    public final TextView textDdssNoteMessage;
    public final TextView textNoteMessage;
    public final TextView textOtherNoteMessage;

    public FragmentFaqBinding(ConstraintLayout rootView, Button btnContact, Button btnQuestions, TextView textDdssNoteMessage, TextView textNoteMessage, TextView textOtherNoteMessage) {
        this.rootView = rootView;
        this.btnContact = btnContact;
        this.btnQuestions = btnQuestions;
        this.textDdssNoteMessage = textDdssNoteMessage;
        this.textNoteMessage = textNoteMessage;
        this.textOtherNoteMessage = textOtherNoteMessage;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }
}
