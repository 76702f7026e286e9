/*
 * Lists Section objects in two row kinds. Header sections use rowlayout_section_header and show
 * only a title; other sections use rowlayout with a title, a description and an HTML or video
 * icon. getItemViewType decides the kind for each position, and getViewTypeCount tells the list
 * there are two kinds, so a reused view passed to getView is of the same kind and its ViewHolder
 * tag fits. Holder fields set to null mark the parts a header lacks.
 */
package com.belnerix.morneau;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerix.morneau.activity.R;
import com.belnerix.morneau.data.Section;

import java.util.List;

public class FavoritesArrayAdapter extends ArrayAdapter<Section> {

    static class ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public TextView description;
    }
    private final Activity context;
    private final List<Section> sections;

    /**
     * These are the values returned by getItemViewType; they must stay in the range 0 to
     * getViewTypeCount minus one.
     */
    private static final int TYPE_SECTION_HEADER = 0;
    private static final int TYPE_LIST_ITEM = 1;
    private LayoutInflater mInflater;

    public FavoritesArrayAdapter(Activity context, List<Section> sections) {
        super(context, R.layout.rowlayout_phone_numbers, sections);
        this.context = context;
        this.sections = sections;
        this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Reads directly from the list given to the constructor, as getCount does, so both reflect
     * that list's current contents.
     */
    @Override
    public Section getItem(int position) {
        return sections.get(position);
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Section item = sections.get(position);
       if(item.isHeader()) { return TYPE_SECTION_HEADER; }
       else {return TYPE_LIST_ITEM;}
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        Section currentSection = sections.get(position);
        int type = getItemViewType(position);
        // reuse views
        if(view == null) {
            switch(type) {
                case TYPE_SECTION_HEADER:
                    viewHolder = new ViewHolder();
                    view = mInflater.inflate(R.layout.rowlayout_section_header, null, true);
                    viewHolder.textView = (TextView) view.findViewById(R.id.list_header_title);
                    // The null fields tell the binding code below to skip the icon and description
                    // for headers.
                    viewHolder.description = null;
                    viewHolder.imageView = null;
                    break;
                case TYPE_LIST_ITEM:
                default:
                    // Item rows inflate through the Activity's inflater rather than mInflater;
                    // both kinds of row are inflated without a parent.
                    LayoutInflater viewInflater = context.getLayoutInflater();
                    view = viewInflater.inflate(R.layout.rowlayout, null, true);
                    // configure view holder
                    viewHolder = new ViewHolder();
                    viewHolder.textView = (TextView) view.findViewById(R.id.rowlayout_text);
                    viewHolder.imageView = (ImageView) view.findViewById(R.id.rowlayout_icon);
                    viewHolder.description = (TextView) view.findViewById(R.id.rowlayout_description);
                    break;

            }

            view.setTag(viewHolder);
        } else {
            // Reuse relies on the tag set above when this row kind was first inflated.
            viewHolder = (ViewHolder)view.getTag();
        }

        // Add section name into view
        if(currentSection != null) {
        viewHolder.textView.setText(currentSection.getTitle());

                // Determine type of section icon
        if(viewHolder.imageView != null) {
            if (currentSection.getType() == Section.TYPE_HTML) {
                viewHolder.imageView.setImageResource(R.drawable.document);
            } else if (currentSection.getType() == Section.TYPE_VIDEO) {
                viewHolder.imageView.setImageResource(R.drawable.video_camera);
            }

            if (viewHolder.description != null) {
                // A null description becomes an empty string, so a reused row does not keep
                // earlier text.
                if (currentSection.getDescription() != null) {
                    viewHolder.description.setText(currentSection.getDescription());
                } else {
                    viewHolder.description.setText("");
                }
            }
        }
        }
        return view;
    }
}
