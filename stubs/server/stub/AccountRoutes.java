package stub;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Account: sign in (LoginResult codes), sign out, forgot password, change password, the
 * organisation search and its widening (global contracts: international assignment, country),
 * the organisation choice and registration, and the start-up user info (dc.php). Users and tokens
 * are State's; the users with a pending LoginResult come from data/account/users.json, the
 * organisations from data/organizations.json. The organisation search and choice are kept in the
 * client's cookie session. Tests read what dc.php received through /stub/account/dc.
 */
public class AccountRoutes {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    static final List<JSONObject> USER_INFO = new CopyOnWriteArrayList<>();

    public static void register() throws Exception {
        JSONArray seeded = (JSONArray) StubServer.dataJson("account/users.json");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject u = seeded.getJSONObject(i);
            State.User user = new State.User(u.getString("UserName"), u.getString("Password"),
                    u.getString("OrganizationId"), u.getString("Email"));
            user.loginResult = u.getInt("LoginResult");
            State.USERS.put(user.userName, user);
        }

        StubServer.route("POST", "/WebPortalService/Login", c -> {
            JSONObject req = c.json();
            State.User user = findUser(req.optString("Username"));
            if (user == null || !user.password.equals(req.optString("Password"))) {
                c.json(new JSONObject().put("Status", 1).put("LoginResult", 2));
            } else if (user.loginResult != 1) {
                c.json(new JSONObject().put("Status", 1).put("LoginResult", user.loginResult));
            } else {
                String token = UUID.randomUUID().toString();
                State.TOKENS.put(token, user.userName);
                c.session().put("user", user.userName);
                c.json(new JSONObject().put("Status", 1).put("LoginResult", 1).put("AuthenicationToken", token)
                        .put("VersionInfo", StartupRoutes.versionInfo(user)));
            }
        });
        StubServer.route("GET", "/WebPortalService/Logout/*", c -> {
            String[] parts = c.rest("/WebPortalService/Logout/");
            boolean known = parts.length > 0 && State.TOKENS.remove(parts[0]) != null;
            c.json(new JSONObject().put("Status", known ? 1 : 2));
        });
        StubServer.route("POST", "/WebPortalService/ChangePassword", c -> {
            JSONObject req = c.json();
            String signedIn = State.TOKENS.get(req.optString("Token"));
            State.User user = findUser(signedIn != null ? signedIn : req.optString("Username"));
            if (user == null || !user.password.equals(req.optString("OldPassword"))
                    || req.optString("NewPassword").isEmpty()) {
                c.json(new JSONObject().put("Status", 2));
                return;
            }
            user.password = req.getString("NewPassword");
            if (user.loginResult == 9) {
                user.loginResult = 1;
            }
            c.json(new JSONObject().put("Status", 1));
        });
        StubServer.route("POST", "/WHLService/ForgotPassword", c -> {
            State.User user = findUser(c.json().optString("Email"));
            c.json(new JSONObject().put("Status", user != null ? 1 : 2));
        });

        StubServer.route("POST", "/WHLService/SearchOrganization", c -> {
            String name = c.json().optString("OrganizationSearchName").trim();
            c.session().put("search", name);
            c.session().remove("organizationId");
            JSONArray list = new JSONArray();
            Set<String> codes = new LinkedHashSet<>();
            for (JSONObject org : matches(name)) {
                list.put(row(org, org.getString("OrganizationName"), null));
                for (JSONObject area : org.optBoolean("GlobalContract") ? areas(org) : new ArrayList<JSONObject>()) {
                    if (!area.optString("Country").isEmpty()) {
                        codes.add(area.getString("Country"));
                    }
                }
            }
            JSONObject names = (JSONObject) StubServer.dataJson("account/countries.json");
            JSONArray countries = new JSONArray();
            for (String code : codes) {
                countries.put(new JSONObject().put("Key", code).put("Value", names.optString(code, code)));
            }
            boolean global = !globalMatches(c).isEmpty();
            c.json(new JSONObject().put("Status", 1).put("OrganizationList", list).put("CountryDictionary", countries)
                    .put("ContainsGlobalContract", global));
        });
        // Widening the search of a global contract first asks about an international assignment.
        StubServer.route("*", "/WHLService/SelectExpandSearch", c ->
                c.json(new JSONObject().put("Status", 1).put("OrganizationList", JSONObject.NULL)
                        .put("CurrentlyInternationalAssignment", !globalMatches(c).isEmpty()).put("PickCountry", false)));
        StubServer.route("POST", "/WHLService/SelectInternationalAssignment", c -> {
            if (!c.json().optBoolean("InternationalAssignmentSelected")) {
                c.json(new JSONObject().put("Status", 1).put("CurrentlyInternationalAssignment", false).put("PickCountry", true));
                return;
            }
            JSONArray list = new JSONArray();
            for (JSONObject org : globalMatches(c)) {
                for (JSONObject area : areas(org)) {
                    if (area.optBoolean("International")) {
                        list.put(row(org, area.getString("Name"), area.getInt("ServiceAreaId")));
                    }
                }
            }
            c.json(new JSONObject().put("Status", 1).put("OrganizationList", list)
                    .put("CurrentlyInternationalAssignment", false).put("PickCountry", false));
        });
        StubServer.route("POST", "/WHLService/SelectCountry", c -> {
            String country = c.json().optString("Country");
            JSONArray list = new JSONArray();
            for (JSONObject org : globalMatches(c)) {
                for (JSONObject area : areas(org)) {
                    if (country.equals(area.optString("Country"))) {
                        list.put(row(org, area.getString("Name"), area.getInt("ServiceAreaId")));
                    }
                }
            }
            c.json(new JSONObject().put("Status", 1).put("OrganizationList", list)
                    .put("CurrentlyInternationalAssignment", false).put("PickCountry", false));
        });
        // Status 1: the organisation (or its service area) is served here, and registration may
        // follow; 11: it is served by another provider, whose site is named.
        StubServer.route("POST", "/WHLService/SelectOrganization", c -> {
            JSONObject req = c.json();
            JSONObject org = organization(req.optString("OrganizationId"));
            if (org == null) {
                c.json(new JSONObject().put("Status", 2));
                return;
            }
            String provider = org.optString("ProviderURL");
            for (JSONObject area : areas(org)) {
                if (area.getInt("ServiceAreaId") == req.optInt("ServiceAreaId", -1)) {
                    provider = area.optString("ProviderURL");
                }
            }
            if (!provider.isEmpty()) {
                c.json(new JSONObject().put("Status", 11).put("ProviderURL", provider));
                return;
            }
            c.session().put("organizationId", org.getString("OrganizationId"));
            c.json(new JSONObject().put("Status", 1));
        });
        StubServer.route("POST", "/WHLService/Register", c -> {
            JSONObject req = c.json();
            Object chosen = c.session().get("organizationId");
            JSONObject org = chosen != null ? organization((String) chosen) : byName(req.optString("OrganizationName"));
            String email = req.optString("Email").trim();
            String password = req.optString("Password");
            int result;
            if (org == null || req.optString("FirstName").trim().isEmpty() || req.optString("LastName").trim().isEmpty()
                    || !EMAIL.matcher(email).matches()) {
                result = 4;
            } else if (findUser(email) != null) {
                result = 5;
            } else if (password.length() < 8 || !password.matches(".*[A-Za-z].*") || !password.matches(".*[0-9].*")) {
                result = 6;
            } else {
                State.USERS.put(email, new State.User(email, password, org.getString("OrganizationId"), email));
                String domain = org.optString("EmailDomain");
                result = domain.isEmpty() ? 1 : email.toLowerCase().endsWith("@" + domain) ? 2 : 3;
            }
            c.json(new JSONObject().put("Status", result <= 3 ? 1 : 2).put("RegisterResult", result));
        });

        StubServer.route("POST", "/dc/dc.php", c -> {
            JSONObject req = c.json();
            String reason = null;
            if (req.optString("FirstName").trim().isEmpty() || req.optString("LastName").trim().isEmpty()) {
                reason = "Please enter your first and last name.";
            } else if (!EMAIL.matcher(req.optString("EmailAddress").trim()).matches()) {
                reason = "Please enter a valid email address.";
            }
            if (reason != null) {
                c.json(new JSONObject().put("success", false).put("errors", new JSONObject().put("reason", reason)));
                return;
            }
            USER_INFO.add(req);
            c.json(new JSONObject().put("success", true));
        });
        StubServer.route("GET", "/stub/account/dc", c -> c.json(new JSONArray(USER_INFO)));
    }

    /** The user of a user name, or of an email address (registered users sign in with it). */
    static State.User findUser(String name) {
        State.User user = State.USERS.get(name);
        if (user == null) {
            for (State.User u : State.USERS.values()) {
                if (u.email != null && u.email.equalsIgnoreCase(name.trim())) {
                    user = u;
                }
            }
        }
        return user;
    }

    private static List<JSONObject> organizations() throws Exception {
        JSONArray orgs = (JSONArray) StubServer.dataJson("organizations.json");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < orgs.length(); i++) {
            list.add(orgs.getJSONObject(i));
        }
        return list;
    }

    private static JSONObject organization(String id) throws Exception {
        for (JSONObject org : organizations()) {
            if (org.getString("OrganizationId").equals(id)) {
                return org;
            }
        }
        return null;
    }

    /** The organisation of a name as the search lists it: its own or one of its service areas'. */
    private static JSONObject byName(String name) throws Exception {
        for (JSONObject org : organizations()) {
            boolean same = org.getString("OrganizationName").equalsIgnoreCase(name);
            for (JSONObject area : areas(org)) {
                same |= area.getString("Name").equalsIgnoreCase(name);
            }
            if (same) {
                return org;
            }
        }
        return null;
    }

    /** The organisations whose name holds the search text, case ignored. */
    private static List<JSONObject> matches(String name) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject org : organizations()) {
            if (!name.isEmpty() && org.getString("OrganizationName").toLowerCase().contains(name.toLowerCase())) {
                found.add(org);
            }
        }
        return found;
    }

    /** The global-contract organisations of this client's last search. */
    private static List<JSONObject> globalMatches(StubServer.Call c) throws Exception {
        Object search = c.session().get("search");
        List<JSONObject> found = matches(search == null ? "" : (String) search);
        found.removeIf(org -> !org.optBoolean("GlobalContract"));
        return found;
    }

    private static List<JSONObject> areas(JSONObject org) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray areas = org.optJSONArray("ServiceAreas");
        for (int i = 0; areas != null && i < areas.length(); i++) {
            list.add(areas.getJSONObject(i));
        }
        return list;
    }

    /** A row of OrganizationList (the app reads the name under "OrganizatioName"). */
    private static JSONObject row(JSONObject org, String name, Integer serviceAreaId) {
        return new JSONObject().put("OrganizatioName", name)
                .put("OrganizationId", Integer.parseInt(org.getString("OrganizationId")))
                .put("ServiceAreaId", serviceAreaId == null ? JSONObject.NULL : serviceAreaId);
    }
}
