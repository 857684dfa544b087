/*
 * Binds the views of the activity_scratch layout to typed fields so callers need no lookups of
 * their own. inflate builds the layout with no parent and hands it to bind. bind finds the nine
 * required child views in a fixed order. It either returns a binding holding them with the root or
 * throws naming the first one it could not find. All fields are final and set once in the
 * constructor, so a binding always refers to the views of one inflated layout.
 */
package jp.co.aldedor.smilestand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.aldedor.smilestand.R;
import jp.co.aldedor.smilestand.util.ScratchView;

public final class ActivityScratchBinding implements ViewBinding {
    public final ImageView bgStar01;
    public final ImageView bgStar02;
    public final Button btnClose;
    public final ImageView imgMsg;
    public final ImageView imgMsgFail;
    public final ImageView imgMsgGet;
    public final ImageView imgScratchBase;
    public final ConstraintLayout rootView;
    public final ScratchView scratchView;
    public final AppCompatTextView textPoint;

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }

    public ActivityScratchBinding(ConstraintLayout rootView, ImageView bgStar01, ImageView bgStar02, Button btnClose, ImageView imgMsg, ImageView imgMsgFail, ImageView imgMsgGet, ImageView imgScratchBase, ScratchView scratchView, AppCompatTextView textPoint) {
        this.rootView = rootView;
        this.bgStar01 = bgStar01;
        this.bgStar02 = bgStar02;
        this.btnClose = btnClose;
        this.imgMsg = imgMsg;
        this.imgMsgFail = imgMsgFail;
        this.imgMsgGet = imgMsgGet;
        this.imgScratchBase = imgScratchBase;
        this.scratchView = scratchView;
        this.textPoint = textPoint;
    }

    /**
     * No parent is passed, so the root is left unattached and LayoutInflater applies none of its
     * layout_ attributes as LayoutParams; whoever adds the root to a container supplies those.
     */
    public static ActivityScratchBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_scratch, null, false));
    }

    /**
     * The labelled block lets any failed lookup jump straight to the error path with id still
     * holding the id just tried; for example, if bg_star_01, bg_star_02 and btn_close are found
     * but img_msg is not, the checks stop there and the message names img_msg.
     */
    private static ActivityScratchBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.bg_star_01;
            ImageView bgStar01 = ViewBindings.findChildViewById(rootView, id);
            if (bgStar01 == null) {
                break missingId;
            }
            id = R.id.bg_star_02;
            ImageView bgStar02 = ViewBindings.findChildViewById(rootView, id);
            if (bgStar02 == null) {
                break missingId;
            }
            id = R.id.btn_close;
            Button btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }
            id = R.id.img_msg;
            ImageView imgMsg = ViewBindings.findChildViewById(rootView, id);
            if (imgMsg == null) {
                break missingId;
            }
            id = R.id.img_msg_fail;
            ImageView imgMsgFail = ViewBindings.findChildViewById(rootView, id);
            if (imgMsgFail == null) {
                break missingId;
            }
            id = R.id.img_msg_get;
            ImageView imgMsgGet = ViewBindings.findChildViewById(rootView, id);
            if (imgMsgGet == null) {
                break missingId;
            }
            id = R.id.img_scratch_base;
            ImageView imgScratchBase = ViewBindings.findChildViewById(rootView, id);
            if (imgScratchBase == null) {
                break missingId;
            }
            id = R.id.scratch_view;
            ScratchView scratchView = ViewBindings.findChildViewById(rootView, id);
            if (scratchView == null) {
                break missingId;
            }
            id = R.id.text_point;
            AppCompatTextView textPoint = ViewBindings.findChildViewById(rootView, id);
            if (textPoint == null) {
                break missingId;
            }
            // The cast requires the layout's root to be a ConstraintLayout; any other root type
            // throws ClassCastException here.
            return new ActivityScratchBinding((ConstraintLayout) rootView, bgStar01, bgStar02, btnClose, imgMsg, imgMsgFail, imgMsgGet, imgScratchBase, scratchView, textPoint);
        }
        // getResourceName turns the numeric id into its package:type/name form, so the message
        // shows a readable name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
