/*
 * Lists the help rows in a ListView: getCount and getItem add one leading About row in front of
 * the Section list, and getView fills each row from that shifted index. Rows are inflated once and
 * then recycled, with their child views cached in a ViewHolder kept in the row's tag.
 */
package com.belnerix.morneau;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerix.morneau.activity.R;
import com.belnerix.morneau.data.Section;

import java.util.List;

/**
 * The help list: an About row at position 0, then one row per Section, so row n shows section
 * n - 1 (HelpActivity reads the positions that way).
 */
public class HelpSectionArrayAdapter extends ArrayAdapter<Section> {
    /**
     * Used only to get the layout inflater for new rows.
     */
    private final Activity context;
    private final List<Section> sections;

    /**
     * Caches the three child views of a row so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public TextView description;
    }

    public HelpSectionArrayAdapter(Activity context, List<Section> sections) {
        super(context, R.layout.rowlayout, sections);
        this.context = context;
        this.sections = sections;

    }

    @Override
    public int getCount() {
        // One extra slot for the About row, so an empty section list still gives a count of 1.
        return sections.size() + 1;
    }

    /**
     * Null for the About row.
     */
    @Override
    public Section getItem(int position) {
        return position == 0 ? null : sections.get(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(R.layout.rowlayout, null, true);
            holder = new ViewHolder();

            holder.textView = (TextView) convertView.findViewById(R.id.rowlayout_text);
            holder.imageView = (ImageView) convertView.findViewById(R.id.rowlayout_icon);
            holder.description = (TextView) convertView.findViewById(R.id.rowlayout_description);
            // Stored on the row so the else branch can recover the cached views when the row is
            // recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position == 0) {
            holder.textView.setText(R.string.about_us);
            holder.imageView.setImageResource(R.drawable.document);
            // The description view may be absent from the layout (findViewById then gives null);
            // clearing it stops a recycled row from keeping a section's text.
            if (holder.description != null) {
                holder.description.setText("");
            }
            return convertView;
        }
        // Undoes the About offset: position 3 reads sections.get(2).
        Section section = sections.get(position - 1);

        // A null entry returns the row without setting anything, so a recycled row keeps whatever
        // it showed before.
        if (section != null) {
            holder.textView.setText(section.getTitle());
            // Types other than HTML and video leave the icon as the recycled row had it.
            if (section.getType() == Section.TYPE_HTML) {
                holder.imageView.setImageResource(R.drawable.document);
            } else if (section.getType() == Section.TYPE_VIDEO) {
                holder.imageView.setImageResource(R.drawable.video_camera);
            }

            if (holder.description != null) {
                if (section.getDescription() != null) {
                    holder.description.setText(section.getDescription());
                } else {
                    holder.description.setText("");
                }
            }
        }

        return convertView;
    }
}
