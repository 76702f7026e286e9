package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * E-counselling: the /ec/ site (login page, member page holding the mailbox in the format of the
 * app's MailBoxParser, the two-post message form, logoff, and the registration form steps 3 to 6
 * posted to index1.asp) and the online-access registration services SaveECUser, GetECIssue and
 * ClinicalAssessment. Members and their mailboxes start from data/ecounselling/members.json; a
 * registration that ends (form step 6, or ClinicalAssessment) adds a member who can then log in.
 * The organisations whose own name and password at the login lead to the form registration are in
 * data/ecounselling/organizations.json. Tests restore the seed with POST /stub/ecounselling/reset.
 */
public class ECounsellingRoutes {

    /** A member of the e-counselling site and the mailbox of the member's case, newest first. */
    static class Member {
        String login, password, name, clientId, caseId;
        final List<String[]> messages = new ArrayList<>();
    }

    /** A form registration between step 3 and step 6, keyed by its client id. */
    static class Pending {
        String org, login, password, email, name = "", letter;
        String clientId, caseId;
    }

    static final Map<String, Member> MEMBERS = new ConcurrentHashMap<>();
    static final Map<String, Pending> PENDING = new ConcurrentHashMap<>();
    /** Names given at SaveECUser, by login. */
    static final Map<String, String> NAMES = new ConcurrentHashMap<>();
    static final AtomicInteger IDS = new AtomicInteger(5000);

    public static void register() {
        reset();
        StubServer.route("GET", "/ec/index1.asp", c -> c.html(loginPage("")));
        StubServer.route("POST", "/ec/index1.asp", ECounsellingRoutes::index);
        StubServer.route("GET", "/ec/member.asp", c -> {
            Member m = member(c);
            if (m == null) {
                c.redirect("/ec/index1.asp");
            } else {
                c.html(memberPage(m));
            }
        });
        StubServer.route("POST", "/ec/member.asp", c -> {
            Member m = member(c);
            if (m == null || "ec__MEM_LOGOFF".equals(c.form().get("action"))) {
                c.session().remove("ecMember");
                c.redirect("/ec/index1.asp");
            } else {
                c.html(memberPage(m));
            }
        });
        StubServer.route("POST", "/ec/message.asp", ECounsellingRoutes::message);
        StubServer.route("POST", "/OnlineService/SaveECUser", ECounsellingRoutes::saveUser);
        StubServer.route("GET", "/OnlineService/GetECIssue/*", c -> {
            String[] parts = c.rest("/OnlineService/GetECIssue/");
            if (OnlineToolsRoutes.organization(parts[0]) == null) {
                c.json(new JSONObject().put("Status", 0));
                return;
            }
            startRequest(c, Integer.parseInt(parts[0]), parts.length > 1 ? parts[1] : "en");
            c.json(new JSONObject().put("Status", 1).put("IssuesForDisplay", issues()));
        });
        StubServer.route("POST", "/OnlineService/ClinicalAssessment", ECounsellingRoutes::assessment);
        StubServer.route("POST", "/stub/ecounselling/reset", c -> {
            reset();
            c.html("reset");
        });
    }

    static void reset() {
        try {
            MEMBERS.clear();
            PENDING.clear();
            NAMES.clear();
            JSONArray seed = (JSONArray) StubServer.dataJson("ecounselling/members.json");
            for (int i = 0; i < seed.length(); i++) {
                JSONObject j = seed.getJSONObject(i);
                Member m = new Member();
                m.login = j.getString("login");
                m.password = j.getString("password");
                m.name = j.getString("name");
                m.clientId = j.getString("clientId");
                m.caseId = j.getString("caseId");
                JSONArray msgs = j.getJSONArray("messages");
                for (int k = 0; k < msgs.length(); k++) {
                    JSONObject msg = msgs.getJSONObject(k);
                    m.messages.add(new String[]{msg.getString("date"), msg.getString("from"), msg.getString("subject"),
                            msg.getString("body")});
                }
                MEMBERS.put(m.login, m);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Member member(StubServer.Call c) {
        Object login = c.session().get("ecMember");
        return login == null ? null : MEMBERS.get(login);
    }

    /** True when the name is a member's, a registration's under way or a portal user's. */
    private static boolean taken(String login) {
        for (String name : MEMBERS.keySet()) {
            if (name.equalsIgnoreCase(login)) {
                return true;
            }
        }
        for (Pending p : PENDING.values()) {
            if (p.login.equalsIgnoreCase(login)) {
                return true;
            }
        }
        for (String name : State.USERS.keySet()) {
            if (name.equalsIgnoreCase(login)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject organization(String name) throws Exception {
        JSONArray orgs = (JSONArray) StubServer.dataJson("ecounselling/organizations.json");
        for (int i = 0; i < orgs.length(); i++) {
            if (orgs.getJSONObject(i).getString("name").equalsIgnoreCase(name)) {
                return orgs.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Starts the session's online-tools request (OnlineToolsRoutes) for the organisation as an
     * e-counselling one: its form is "ec", whose delivery is the case that ClinicalAssessment opens.
     */
    private static void startRequest(StubServer.Call c, int organizationId, String language) {
        c.session().put("onlinetools", new JSONObject().put("OrganizationId", organizationId).put("Language", language)
                .put("EC", true).put("Delivery", new JSONObject().put("Form", "ec")));
    }

    private static JSONArray issues() throws Exception {
        return (JSONArray) StubServer.dataJson("ecounselling/issues.json");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    // ----- the /ec/ site -----

    /** POST index1.asp: the login, or a registration step, by the form's action. */
    private static void index(StubServer.Call c) throws Exception {
        Map<String, String> f = c.form();
        String action = f.getOrDefault("action", "");
        if (action.equals("ec__LOGIN")) {
            String user = f.getOrDefault("ec__username", "");
            String password = f.getOrDefault("ec__password", "");
            Member m = MEMBERS.get(user);
            if (m != null && m.password.equals(password)) {
                c.session().put("ecMember", m.login);
                c.redirect("/ec/member.asp");
                return;
            }
            JSONObject org = organization(user);
            if (org != null && org.has("password") && org.getString("password").equals(password)) {
                c.html(registrationPage(org.getString("name"), "ec__STEP3", "", "", ""));
                return;
            }
            c.html(loginPage("The user name or password is incorrect."));
        } else if (action.equals("ec__STEP3")) {
            step3(c, f);
        } else if (action.matches("ec__STEP[456]")) {
            Pending p = PENDING.get(f.getOrDefault("ec__client_id", ""));
            if (p == null || !p.caseId.equals(f.get("ec__case_id"))) {
                c.html(registrationPage("", action, "", "", "Your registration was not found. Please start again."));
                return;
            }
            if (action.equals("ec__STEP4")) {
                if (f.getOrDefault("ec__fname", "").isEmpty() || f.getOrDefault("ec__lname", "").isEmpty()) {
                    c.html(registrationPage(p.org, action, p.clientId, p.caseId, "Please give your first and last name."));
                    return;
                }
                p.name = f.get("ec__fname") + " " + f.get("ec__lname");
                c.html(registrationPage(p.org, "ec__STEP5", p.clientId, p.caseId, ""));
            } else if (action.equals("ec__STEP5")) {
                if (f.getOrDefault("ec__letter", "").isEmpty() || !"No".equals(f.get("ec__q1x")) || !"No".equals(f.get("ec__q2x"))) {
                    c.html(registrationPage(p.org, action, p.clientId, p.caseId, "E-counselling cannot help with this request."));
                    return;
                }
                p.letter = f.get("ec__letter");
                c.html(registrationPage(p.org, "ec__STEP6", p.clientId, p.caseId, ""));
            } else {
                if (p.letter == null) {
                    c.html(registrationPage(p.org, "ec__STEP5", p.clientId, p.caseId, "Please write your first message."));
                    return;
                }
                PENDING.remove(p.clientId);
                Member m = newMember(p.login, p.password, p.name, p.letter);
                m.clientId = p.clientId;
                m.caseId = p.caseId;
                c.html("<html><body><p>Thank you, " + html(p.name) + ". Your registration is complete.</p>"
                        + "<a href=\"register.asp?s=" + p.clientId + "\">Sign in</a>"
                        + "<form method='post' action='index1.asp'><input type='hidden' name='action' value='ec__LOGIN'></form>"
                        + "</body></html>");
            }
        } else {
            c.html(loginPage(""));
        }
    }

    private static void step3(StubServer.Call c, Map<String, String> f) throws Exception {
        JSONObject org = organization(f.getOrDefault("ec__org", ""));
        String login = f.getOrDefault("ec__username", "");
        String error = null;
        if (org == null || !org.has("password")) {
            error = "This organisation does not offer e-counselling.";
        } else if (login.isEmpty() || f.getOrDefault("ec__password", "").isEmpty() || f.getOrDefault("ec__email", "").isEmpty()
                || f.getOrDefault("ec__security_answer", "").isEmpty()) {
            error = "Please fill in all the fields.";
        } else if (taken(login)) {
            error = "The user name " + login + " is already taken.";
        } else if (!f.get("ec__password").equals(f.get("ec__password1"))) {
            error = "The passwords do not match.";
        } else if (!f.get("ec__email").equalsIgnoreCase(f.get("ec__email2"))) {
            error = "The email addresses do not match.";
        } else if (!"Yes".equals(f.get("ec__agree"))) {
            error = "Please agree to the terms of use.";
        }
        if (error != null) {
            c.html(registrationPage(f.getOrDefault("ec__org", ""), "ec__STEP3", "", "", error));
            return;
        }
        Pending p = new Pending();
        p.org = org.getString("name");
        p.login = login;
        p.password = f.get("ec__password");
        p.email = f.get("ec__email");
        p.clientId = "C" + IDS.incrementAndGet();
        p.caseId = "" + IDS.incrementAndGet();
        PENDING.put(p.clientId, p);
        c.html(registrationPage(p.org, "ec__STEP4", p.clientId, p.caseId, ""));
    }

    /** A member with a new case whose mailbox holds the first message. */
    private static Member newMember(String login, String password, String name, String firstMessage) {
        Member m = new Member();
        m.login = login;
        m.password = password;
        m.name = name;
        m.clientId = "C" + IDS.incrementAndGet();
        m.caseId = "" + IDS.incrementAndGet();
        m.messages.add(new String[]{now(), name, "First message", firstMessage});
        MEMBERS.put(login, m);
        return m;
    }

    /** POST message.asp: the first post answers the form with its subject, the second sends. */
    private static void message(StubServer.Call c) throws Exception {
        Member m = member(c);
        Map<String, String> f = c.form();
        if (m == null) {
            c.redirect("/ec/index1.asp");
            return;
        }
        if (!m.clientId.equals(f.get("ec__client_id")) || !m.caseId.equals(f.get("ec__case_id"))) {
            c.redirect("/ec/member.asp");
            return;
        }
        if ("MSG_SEND".equals(f.get("opA"))) {
            String body = f.getOrDefault("ec__msg_body", "");
            if (body.trim().isEmpty()) {
                c.redirect("/ec/member.asp");
                return;
            }
            m.messages.add(0, new String[]{now(), m.name, f.getOrDefault("ec__msg_subject", ""), body});
            c.html("<html><body><p>Your message was sent.</p></body></html>");
            return;
        }
        String subject = m.messages.isEmpty() ? "Message from " + m.name : m.messages.get(0)[2];
        if (!m.messages.isEmpty() && !subject.startsWith("Re: ")) {
            subject = "Re: " + subject;
        }
        c.html("<html><body><form method='post' action='message.asp'>"
                + "<input type='hidden' name='ec__msg_subject' value='" + html(subject).replace("'", "&#39;") + "'>"
                + "<textarea name='ec__msg_body'></textarea><input type='submit' value='Send'></form></body></html>");
    }

    private static String loginPage(String error) {
        return "<html><body><form method='post' action='index1.asp'><p>" + html(error) + "</p>"
                + "<input type='hidden' name='action' value='ec__LOGIN'>"
                + "<input name='ec__username'><input type='password' name='ec__password'>"
                + "<a href='index1.asp?action=ec__HOME'>Home</a></form></body></html>";
    }

    /** The registration form of a step, with the case's ids and the error of the last post. */
    private static String registrationPage(String org, String action, String clientId, String caseId, String error) {
        return "<html><body><h1>Registration: " + html(org) + "</h1><form method='post' action='index1.asp'>"
                + (error.isEmpty() ? "" : "<input type=\"hidden\" name=\"msg_err\" value=\"" + html(error) + "\" />")
                + "<input type=\"hidden\" name=\"action\" value=\"" + action + "\" />"
                + "<input type=\"hidden\" name=\"ec__client_id\" value=\"" + clientId + "\" />"
                + "<input type=\"hidden\" name=\"ec__case_id\" value=\"" + caseId + "\" />"
                + "</form></body></html>";
    }

    /** The member page: the mailbox in the array literals that MailBoxParser reads. */
    private static String memberPage(Member m) {
        StringBuilder page = new StringBuilder("<html><head><script type=\"text/javascript\">\n");
        page.append("var ec__mailbox = ").append(array(m.clientId, m.caseId, "message.asp")).append(";\n");
        for (int i = 0; i < m.messages.size(); i++) {
            page.append("var ec__msg").append(i).append(" = ").append(array(m.messages.get(i))).append(";\n");
        }
        return page.append("</script></head><body><h1>").append(html(m.name)).append("</h1></body></html>").toString();
    }

    private static String array(String... items) {
        StringBuilder a = new StringBuilder("new Array(");
        for (int i = 0; i < items.length; i++) {
            a.append(i > 0 ? ", " : "").append('"').append(items[i].replace("\\", "\\\\").replace("\"", "\\\"")
                    .replace("\r", "").replace("\n", "\\n")).append('"');
        }
        return a.append(')').toString();
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ----- online-access registration -----

    /** SaveECUser: creates the online-access account; the session keeps it for the assessment. */
    private static void saveUser(StubServer.Call c) throws Exception {
        JSONObject r = c.json();
        String login = r.optString("Login"), email = r.optString("EmailAddress");
        if (login.isEmpty() || r.optString("Password").isEmpty() || email.isEmpty() || r.optString("FirstName").isEmpty()
                || r.optString("LastName").isEmpty() || OnlineToolsRoutes.organization("" + r.optInt("OrgId")) == null) {
            c.json(new JSONObject().put("Status", 0));
            return;
        }
        boolean emailTaken = false;
        for (State.User u : State.USERS.values()) {
            emailTaken |= email.equalsIgnoreCase(u.email);
        }
        for (Pending p : PENDING.values()) {
            emailTaken |= email.equalsIgnoreCase(p.email);
        }
        boolean usernameTaken = taken(login);
        JSONObject answer = new JSONObject().put("Status", 1).put("EmailTaken", emailTaken).put("UsernameTake", usernameTaken);
        if (emailTaken || usernameTaken) {
            c.json(answer.put("UserCreated", false));
            return;
        }
        State.USERS.put(login, new State.User(login, r.getString("Password"), "" + r.getInt("OrgId"), email));
        NAMES.put(login, r.getString("FirstName") + " " + r.getString("LastName"));
        c.session().put("ecUser", login);
        startRequest(c, r.getInt("OrgId"), r.optString("Language", "en"));
        c.json(answer.put("UserCreated", true).put("IssueModel", new JSONObject().put("IssuesForDisplay", issues())));
    }

    /**
     * ClinicalAssessment: opens the e-counselling case of the session's user (the one SaveECUser
     * created, else the one signed in to the portal), whose mailbox starts with the message.
     */
    private static void assessment(StubServer.Call c) throws Exception {
        JSONObject r = c.json();
        Object login = c.session().getOrDefault("ecUser", c.session().get("user"));
        State.User user = login == null ? null : State.USERS.get(login);
        if (user == null || r.optString("Message").trim().isEmpty()) {
            c.json(new JSONObject().put("Status", 0));
            return;
        }
        newMember(user.userName, user.password, NAMES.getOrDefault(user.userName, user.userName), r.getString("Message"));
        c.json(new JSONObject().put("Status", 1));
    }
}
