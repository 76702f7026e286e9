// Stand-in for the UITableView library (br.com.dina.ui), compiled with the app.
package br.com.dina.ui.model;

/**
 * One row of a UITableView: its title.
 */
public class BasicItem {

    private String mTitle;

    public BasicItem(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
