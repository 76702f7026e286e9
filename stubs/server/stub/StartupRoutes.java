package stub;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Start-up: the version file, the version information (signed out and signed in), the login
 * status of a token, the help index and pages, the banners and the usage logger. Tests read and
 * set the stub's side through /stub/version and /stub/log.
 */
public class StartupRoutes {

    /** The version that the version file announces; tests change it. */
    static volatile String version = "5.0";
    static final List<String> LOGGED = new CopyOnWriteArrayList<>();

    public static void register() {
        StubServer.route("GET", "/example-bucket/ms/version2.html", c ->
                c.send(200, "text/html; charset=utf-8", StubServer.dataText("version2.html")
                        .replace("<version>5.0</version>", "<version>" + version + "</version>").getBytes("UTF-8")));
        StubServer.route("GET", "/example-bucket/ms/help/*", c -> c.file(c.path.substring("/example-bucket/ms/".length()), "text/html; charset=utf-8"));
        StubServer.route("GET", "/example-bucket/ms/*", c -> {
            String name = c.path.substring("/example-bucket/ms/".length());
            c.file(name, name.endsWith(".png") ? "image/png" : "application/json");
        });
        StubServer.route("GET", "/WebPortalService/GetVersionUnAuthenicated/*", c -> c.json(versionInfo(null)));
        StubServer.route("POST", "/WebPortalService/LoginStatus", c -> {
            boolean signedIn = State.TOKENS.containsKey(c.json().optString("Token"));
            c.json(new JSONObject().put("Status", 1).put("LoginStatusCode", signedIn ? 15 : 14)
                    .put("SesssionStatusCode", signedIn ? 100 : 101));
        });
        StubServer.route("GET", "/WebPortalService/GetVersion/*", c -> {
            String[] parts = c.rest("/WebPortalService/GetVersion/");
            String user = State.TOKENS.get(parts[parts.length - 1]);
            c.json(user == null ? new JSONObject().put("Status", 2) : versionInfo(State.USERS.get(user)));
        });
        StubServer.route("GET", "/example-bucket/logger.html", c -> {
            LOGGED.add(c.exchange.getRequestURI().getRawQuery());
            c.html("ok");
        });
        StubServer.route("GET", "/stub/log", c -> c.json(new JSONArray(LOGGED)));
        StubServer.route("POST", "/stub/version", c -> {
            version = c.text().trim();
            c.html(version);
        });
    }

    /**
     * The version information: the articles and services of the signed-out app, or of the
     * user's organisation when signed in.
     */
    public static JSONObject versionInfo(State.User user) throws Exception {
        JSONObject info = (JSONObject) StubServer.dataJson("versioninfo.json");
        if (user != null) {
            JSONArray orgs = (JSONArray) StubServer.dataJson("organizations.json");
            for (int i = 0; i < orgs.length(); i++) {
                JSONObject org = orgs.getJSONObject(i);
                if (org.getString("OrganizationId").equals(user.organizationId)) {
                    info.put("OrganizationId", org.getString("OrganizationId"));
                    info.put("OrganizationName", org.getString("OrganizationName"));
                    info.put("OrganizationTelephoneNumber", org.getString("OrganizationTelephoneNumber"));
                    info.put("hasOnlineAccess", org.optBoolean("hasOnlineAccess", true));
                }
            }
        }
        return info;
    }
}
