/*
 * Fills a list view with one row per OnlineToolsListData entry, showing its title, description, an
 * optional image decoded from bytes, and a "learn more" link that opens a dialog holding extra
 * text. getView inflates a row only when no recycled view is passed in, caching the row's child
 * views in a ViewHolder stored as the view's tag. It then rebinds every field from the array entry
 * at the given position.
 */
package com.belnerix.morneau.activity.arrayadapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerix.morneau.activity.R;
import com.belnerix.morneau.data.OnlineToolsListData;
import com.belnerix.morneau.util.StringUtil;

public class OnlineToolsArrayAdapter extends ArrayAdapter<OnlineToolsListData> {
    private final Activity context;
    /**
     * Same array handed to the superclass; getView indexes it directly, so position must fall
     * within its length.
     */
    private OnlineToolsListData[] sections;

    public OnlineToolsArrayAdapter(Activity context, OnlineToolsListData[] sections) {
        super(context, R.layout.rowlayout_online_tools, sections);
        this.context = context;
        this.sections = sections;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        // A null convertView means no row is available to recycle, so a new one is inflated and
        // its children are looked up once. Recycled rows reuse the holder kept in their tag
        // instead.
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.rowlayout_online_tools, null, true);
            holder = new ViewHolder();
            holder.title = (TextView) rowView.findViewById(R.id.row_layout_online_tools_title);
            holder.description = (TextView) rowView.findViewById(R.id.row_layout_online_tools_description);
            holder.image = (ImageView) rowView.findViewById(R.id.row_layout_online_tools_image);
            holder.learnMore = (TextView) rowView.findViewById(R.id.row_layout_online_tools_learn_more);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        final OnlineToolsListData data = sections[position];

        holder.title.setText(data.getTitle());
        holder.description.setText(data.getDescription());
        // Both branches set visibility because a recycled row may come from an entry in the
        // opposite state. INVISIBLE rather than GONE keeps the link's space in the layout, so rows
        // line up whether or not there is learn-more text.
        if (StringUtil.isNullorEmpty(data.getLearnMore())) {
            holder.learnMore.setVisibility(View.INVISIBLE);
        } else {
            holder.learnMore.setVisibility(View.VISIBLE);
            // A new listener on each bind captures this row's data and replaces any listener left
            // from the row's previous entry.
            holder.learnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.setMessage(data.getLearnMore());
                    alertDialog.show();
                }
            });
        }
        // Clearing the bitmap when there are no bytes stops a recycled row from showing the
        // previous entry's image. Bytes that fail to decode give a null bitmap, which clears it
        // too.
        if (data.getImage() != null) {
            Bitmap bm = BitmapFactory.decodeByteArray(data.getImage(), 0, data.getImage().length);
            holder.image.setImageBitmap(bm);
        } else {
            holder.image.setImageBitmap(null);
        }
        rowView.refreshDrawableState();

        return rowView;
    }

    static class ViewHolder {
        public TextView title;
        public TextView description;
        public ImageView image;
        public TextView learnMore;
    }
}
