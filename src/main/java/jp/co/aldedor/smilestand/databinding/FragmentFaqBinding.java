/*
 * Holds the contact and questions buttons and three note text views of the FAQ layout. inflate
 * creates the layout, attaches it to the given parent if asked, and hands the root to bind. bind
 * resolves each child by ID and throws a NullPointerException naming the first one it cannot find.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.aldedor.smilestand.R;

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

    /**
     * The parent is passed to inflate so the root gets matching layout parameters, but attachment
     * is left false and done by addView only when asked. With attachToParent true, the parent must
     * be non-null.
     */
    public static FragmentFaqBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_faq, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is set before each of the five lookups, so a break leaves it pointing at the missing view
     * for the message that follows the block.
     */
    private static FragmentFaqBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btn_contact;
            Button btnContact = ViewBindings.findChildViewById(rootView, id);
            if (btnContact == null) {
                break missingId;
            }
            id = R.id.btn_questions;
            Button btnQuestions = ViewBindings.findChildViewById(rootView, id);
            if (btnQuestions == null) {
                break missingId;
            }
            id = R.id.text_ddss_note_message;
            TextView textDdssNoteMessage = ViewBindings.findChildViewById(rootView, id);
            if (textDdssNoteMessage == null) {
                break missingId;
            }
            id = R.id.text_note_message;
            TextView textNoteMessage = ViewBindings.findChildViewById(rootView, id);
            if (textNoteMessage == null) {
                break missingId;
            }
            id = R.id.text_other_note_message;
            TextView textOtherNoteMessage = ViewBindings.findChildViewById(rootView, id);
            if (textOtherNoteMessage == null) {
                break missingId;
            }
            // All five children were found. The root is cast to ConstraintLayout, which holds only
            // if the layout's top element is one.
            return new FragmentFaqBinding((ConstraintLayout) rootView, btnContact, btnQuestions, textDdssNoteMessage, textNoteMessage, textOtherNoteMessage);
        }
        // getResourceName gives the readable name of the missing ID, and that name is appended to
        // the fixed message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
