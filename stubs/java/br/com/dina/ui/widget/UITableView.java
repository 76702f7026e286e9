// Stand-in for the UITableView library (br.com.dina.ui), compiled with the app.
package br.com.dina.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dina.ui.model.BasicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of rows: items are added with addBasicItem, commit builds one clickable row per
 * item, and a tap reports the row's index to the ClickListener.
 */
public class UITableView extends LinearLayout {

    private final List<BasicItem> mItemList = new ArrayList<BasicItem>();
    private ClickListener mClickListener;

    public UITableView(Context context) {
        this(context, null);
    }

    public UITableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addBasicItem(BasicItem item) {
        mItemList.add(item);
    }

    public void setClickListener(ClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * Builds the rows from the items added so far, replacing any rows built before.
     */
    public void commit() {
        removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mItemList.size(); i++) {
            final int index = i;
            TextView row = new TextView(getContext());
            row.setText(mItemList.get(i).getTitle());
            row.setPadding(padding, padding, padding, padding);
            row.setClickable(true);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onClick(index);
                    }
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Told the index of the row tapped, in the order the items were added.
     */
    public interface ClickListener {
        void onClick(int index);
    }
}
