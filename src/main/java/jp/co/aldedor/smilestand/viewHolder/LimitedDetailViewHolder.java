/*
 * Keeps the layout and three text views of one list row, resolved once when the holder is created.
 */
package jp.co.aldedor.smilestand.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.aldedor.smilestand.R;

import java.util.Objects;

public final class LimitedDetailViewHolder extends RecyclerView.ViewHolder {
    public final ConstraintLayout layout;
    public final TextView text_point;
    public final TextView text_period;
    public final TextView text_pt;

    /**
     * Each lookup is checked before its cast. A missing ID throws NullPointerException with the
     * lookup expression as its message, and a view of the wrong type throws ClassCastException.
     */
    public LimitedDetailViewHolder(View view) {
        super(view);
        View found = view.findViewById(R.id.main_layout);
        Objects.requireNonNull(found, "view.findViewById(R.id.main_layout)");
        this.layout = (ConstraintLayout)found;
        found = view.findViewById(R.id.text_point);
        Objects.requireNonNull(found, "view.findViewById(R.id.text_point)");
        this.text_point = (TextView)found;
        found = view.findViewById(R.id.text_period);
        Objects.requireNonNull(found, "view.findViewById(R.id.text_period)");
        this.text_period = (TextView)found;
        found = view.findViewById(R.id.text_pt);
        Objects.requireNonNull(found, "view.findViewById(R.id.text_pt)");
        this.text_pt = (TextView)found;
    }
}
