package jp.co.aldedor.smilestand.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import jp.co.aldedor.smilestand.util.ScratchView;

/**
 * Holds the scratch screen's views. getRoot returns the ConstraintLayout passed as the first
 * constructor argument.
 */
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

    /**
     * The root comes first, then the views in the order the fields are assigned. Swapping two
     * ImageView arguments still compiles but binds the wrong views.
     */
    public ActivityScratchBinding(ConstraintLayout constraintLayout, ImageView imageView, ImageView imageView2, Button button, ImageView imageView3, ImageView imageView4, ImageView imageView5, ImageView imageView6, ScratchView scratchView, AppCompatTextView appCompatTextView) {
        this.rootView = constraintLayout;
        this.bgStar01 = imageView;
        this.bgStar02 = imageView2;
        this.btnClose = button;
        this.imgMsg = imageView3;
        this.imgMsgFail = imageView4;
        this.imgMsgGet = imageView5;
        this.imgScratchBase = imageView6;
        this.scratchView = scratchView;
        this.textPoint = appCompatTextView;
    }
}
