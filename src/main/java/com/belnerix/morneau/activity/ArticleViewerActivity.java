package com.belnerix.morneau.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.belnerix.morneau.data.Article;
import com.belnerix.morneau.data.Bookmark;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.data.Section;
import com.belnerix.morneau.database.DatabaseAdapter;
import com.belnerix.morneau.util.LanguageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The article viewer: VideoViewerActivity's page (extras data = Article or Section, title, type)
 * plus an options menu that bookmarks the page under its category (the "type" extra, one of
 * Bookmark's categories) and shares it through TwitterDialogActivity.
 * FavoritesContentTask finds a bookmark by its row in the section table
 * (DatabaseAdapter.fetchTitle(category, title)) and reopens that row as a Section, so bookmarking
 * an Article also stores it there, with its body as the row's page.
 */
public class ArticleViewerActivity extends VideoViewerActivity {

	private static final int REQUEST_SHARE = 1;

	private Serializable data;
	private String category;
	private String articleTitle;
	/** The article's body once known: held in the Article, or downloaded. */
	private String body;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		data = intent.getSerializableExtra("data");
		category = intent.getStringExtra("type");
		articleTitle = intent.getStringExtra("title");
		if (data instanceof Article) {
			body = ((Article) data).getBody();
		}
		enableBackButton = true;
		title = articleTitle;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void downloadComplete(ResultData result) {
		super.downloadComplete(result);
		// Keeps the downloaded body, which a bookmark stores with the article.
		if (ResultData.SUCCESSFUL.equalsIgnoreCase(result.getResult())) {
			try {
				JSONObject jsonObject = new JSONObject((String) result.getData());
				if (jsonObject.getInt("Status") == 1) {
					body = jsonObject.getString("Body");
				}
			} catch (JSONException e) {
				// the page shows the error already
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.article_viewer_menu, menu);
		return true;
	}

	/**
	 * Only the bookmark categories (health, life, work) can be bookmarked; help and finance pages
	 * show the share item alone.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem bookmark = menu.findItem(R.id.article_menu_bookmark);
		bookmark.setVisible(isBookmarkCategory());
		bookmark.setTitle(Bookmark.containsKey(this, category, articleTitle)
				? R.string.article_bookmark_remove : R.string.article_bookmark_add);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.article_menu_bookmark) {
			if (Bookmark.containsKey(this, category, articleTitle)) {
				Bookmark.removeBookmark(this, category, articleTitle);
			} else {
				if (data instanceof Article) {
					storeArticle((Article) data);
				}
				Bookmark.saveBookmark(this, category, articleTitle);
			}
			invalidateOptionsMenu();
			return true;
		} else if (id == R.id.article_menu_share) {
			startActivityForResult(new Intent(this, TwitterDialogActivity.class), REQUEST_SHARE);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * TwitterDialogActivity returns the text the user wrote; it goes out with the article's title
	 * through the share chooser.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		if (requestCode == REQUEST_SHARE && resultCode == Activity.RESULT_OK && result != null) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, articleTitle);
			send.putExtra(Intent.EXTRA_TEXT, result.getStringExtra("message"));
			startActivity(Intent.createChooser(send, getString(R.string.article_share)));
		}
	}

	private boolean isBookmarkCategory() {
		return Bookmark.BOOKMARK_CATEGORY_HEALTH.equalsIgnoreCase(category)
				|| Bookmark.BOOKMARK_CATEGORY_LIFE.equalsIgnoreCase(category)
				|| Bookmark.BOOKMARK_CATEGORY_WORK.equalsIgnoreCase(category);
	}

	/**
	 * Adds the article as a row of its category in the section table, with its body as the row's
	 * page, unless a row of that title is there already. updateInsertSections replaces every row
	 * of the category and gives each a new id, so the pages of the rows already there are read
	 * first and written again under the new ids.
	 */
	private void storeArticle(Article article) {
		DatabaseAdapter db = new DatabaseAdapter(this);
		db.open();
		try {
			if (db.fetchTitle(category, articleTitle) != null) {
				return;
			}
			String language = LanguageUtil.getLanguage();
			List<Section> rows = db.fetchSections(category, language);
			if (rows == null) {
				rows = new ArrayList<Section>();
			}
			List<String> pages = new ArrayList<String>();
			for (Section row : rows) {
				pages.add(db.fetchSectionData(row.getId()));
			}
			Section section = new Section();
			section.setTitle(articleTitle);
			section.setType(Section.TYPE_HTML);
			section.setDescription(article.getDescription());
			rows.add(section);
			pages.add(body == null ? "" : body);
			db.updateInsertSections(rows, category, language);
			for (int i = 0; i < rows.size(); i++) {
				db.updateInsertSectionData(rows.get(i).getId(), pages.get(i));
			}
		} finally {
			db.close();
		}
	}
}
