/*
 * Holds the colour strip and the text of one line row. CoursViewHolder builds one per track and
 * fills both fields directly.
 */
package app.timeline.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mg.startapps.helloiscam.R;

public class LineViewHolder extends RecyclerView.ViewHolder {

    public View line;
    public TextView text;

    public LineViewHolder(View itemView) {
        super(itemView);
        line = itemView.findViewById(R.id.line);
        text = itemView.findViewById(R.id.text);
    }

}
