/*
 * Turns a list of Article objects into rowlayout rows, each showing a title, a description and an
 * icon picked by content kind. When the list is null or empty, the adapter still reports one row.
 * It disables that row and fills it with the no_article text, so the list never looks blank. Each
 * inflated row stores a ViewHolder in its tag, so a recycled row does not repeat the view lookups.
 */
package com.belnerix.morneau;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerix.morneau.activity.R;
import com.belnerix.morneau.data.Article;

import java.util.List;

public class ArticleArrayAdapter extends ArrayAdapter<Article> {
	private final Activity context;
	private final List<Article> articles;

	static class ViewHolder {
		public TextView textView;
		public ImageView imageView;
		public TextView description;
		public ImageView carrotView;
	}

	public ArticleArrayAdapter(Activity context, List<Article> articles) {
		super(context, R.layout.rowlayout, articles);
		this.context = context;
		this.articles = articles;
	}

	/**
	 * Returns 1 for a null or empty list so that a single placeholder row is drawn; otherwise
	 * returns the real size.
	 */
	@Override
	public int getCount() {
		if(articles == null || articles.size() == 0) {
			return 1;
		} else {
			return articles.size();
		}
	}

	/**
	 * Only the placeholder row is disabled, so it cannot be clicked; when there are any articles,
	 * every row is enabled.
	 */
	@Override
	public boolean isEnabled(int position) {
		if(articles == null || articles.size() == 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// reuse views
		if (view == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			view = inflater.inflate(R.layout.rowlayout, null, true);

			// configure view holder
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) view.findViewById(R.id.rowlayout_text);
			viewHolder.imageView = (ImageView) view.findViewById(R.id.rowlayout_icon);
			viewHolder.description = (TextView) view.findViewById(R.id.rowlayout_description);
			viewHolder.carrotView = (ImageView) view.findViewById(R.id.image_row_icon);

			// The holder stored here is read back when the list passes this view in again for
			// reuse.
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Add section name into view
		if(articles == null || articles.size() == 0) {
			// Placeholder row: the icon and arrow are hidden and the message is centred.
			viewHolder.imageView.setVisibility(View.GONE);
			viewHolder.textView.setText(context.getString(R.string.no_article));
			viewHolder.textView.setGravity(Gravity.CENTER_HORIZONTAL);
			viewHolder.carrotView.setVisibility(View.GONE);
			if(viewHolder.description != null) {
				viewHolder.description.setText("");
			}
		} else {
			Article article = articles.get(position);
			if (article != null) {
				// A recycled view may come from the centred placeholder, so gravity and visibility
				// are set back before an article is shown.
				viewHolder.textView.setGravity(Gravity.LEFT);
				viewHolder.carrotView.setVisibility(View.VISIBLE);
				viewHolder.imageView.setVisibility(View.VISIBLE);


				viewHolder.textView.setText(article.getTitle());

				// Determine type of section icon
				if(article.isHTML()) {
					viewHolder.imageView.setImageResource(R.drawable.document);
				} else if(article.isVideo()) {
					viewHolder.imageView.setImageResource(R.drawable.video_camera);
				}

				if(viewHolder.description != null) {
					if(article.getDescription() != null) {
						viewHolder.description.setText(article.getDescription());
					} else {
						viewHolder.description.setText("");
					}
				}
			}

		}

		return view;
	}
}
