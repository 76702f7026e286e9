package stub;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Articles: GetArticle/{id} answers the body of an article that the version information lists
 * ({"Status":1,"Body":...}); an id that it does not list gets Status 2. An HTML article's body is
 * data/articles/{id}.html; a video article's body plays its VideoUrl.
 */
public class ArticleRoutes {

    public static void register() {
        StubServer.route("GET", "/WebPortalService/GetArticle/*", c -> {
            String[] parts = c.rest("/WebPortalService/GetArticle/");
            JSONObject article = find(parts.length > 0 ? parts[0] : "");
            if (article == null) {
                c.json(new JSONObject().put("Status", 2).put("Message", "No article with this id"));
                return;
            }
            String body;
            if ("VIDEO".equalsIgnoreCase(article.getString("Type"))) {
                body = "<video controls width=\"100%\" src=\"" + article.getString("VideoUrl") + "\"></video><p>"
                        + article.optString("Description") + "</p>";
            } else {
                File file = StubServer.data("articles/" + article.getString("Id") + ".html");
                body = file.exists() ? StubServer.dataText("articles/" + file.getName()) : "";
            }
            c.json(new JSONObject().put("Status", body.isEmpty() ? 2 : 1).put("Body", body));
        });
    }

    /** The article of that id in the version information's article sections, or null. */
    static JSONObject find(String id) throws Exception {
        JSONArray sections = ((JSONObject) StubServer.dataJson("versioninfo.json")).getJSONArray("ArticleSections");
        for (int i = 0; i < sections.length(); i++) {
            JSONArray articles = sections.getJSONObject(i).optJSONArray("Articles");
            for (int k = 0; articles != null && k < articles.length(); k++) {
                if (articles.getJSONObject(k).getString("Id").equals(id)) {
                    return articles.getJSONObject(k);
                }
            }
        }
        return null;
    }
}
