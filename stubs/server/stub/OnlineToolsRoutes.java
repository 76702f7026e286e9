package stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Online tools ("Book a service"): the location check, the organisation search, the organisation's
 * services or issues, their issues, modalities and sub-issues (data/onlinetools/catalog.json), the
 * personal information form and its checks, the survey (survey.json), the form that picks the
 * delivery (the modality's, else the organisation's), the call-back windows of a postal code
 * (places.json), the call-back, online-tools and mailing-address posts, and the save.
 * The request being made is kept per cookie session, as one JSONObject under the session key
 * "onlinetools" (OrganizationId, Language, Service, Issue, Modality, SubIssue, Form,
 * PersonalInformation, Survey, SurveySet, CallbackTimes, Delivery); the VerifyCountry of step 1
 * starts it anew. Save keeps the request and answers its ActivityId; tests read the saved
 * requests at GET /stub/onlinetools/requests.
 */
public class OnlineToolsRoutes {

    static final String P = "/OnlineService/";
    static final String IMAGES = "https://onlineaccess.eapsupport.example/OnlineService/Image/";
    static final List<JSONObject> SAVED = new CopyOnWriteArrayList<>();
    static final AtomicInteger ACTIVITY_IDS = new AtomicInteger(5000);

    static JSONObject catalog;
    static JSONArray survey;
    static JSONObject places;

    public static void register() throws Exception {
        catalog = (JSONObject) StubServer.dataJson("onlinetools/catalog.json");
        survey = (JSONArray) StubServer.dataJson("onlinetools/survey.json");
        places = (JSONObject) StubServer.dataJson("onlinetools/places.json");

        StubServer.route("POST", P + "VerifyCountry", c -> {
            String location = c.json().optString("Location");
            JSONObject request = new JSONObject().put("Location", location);
            c.session().put("onlinetools", request);
            c.json(status(inCanada(location) ? 1 : 2));
        });
        StubServer.route("POST", P + "SearchOrganization", c -> {
            String name = c.json().optString("OrganizationSearchName").trim().toLowerCase();
            JSONArray found = new JSONArray();
            JSONArray orgs = catalog.getJSONArray("Organizations");
            for (int i = 0; i < orgs.length(); i++) {
                JSONObject org = orgs.getJSONObject(i);
                if (!name.isEmpty() && org.getString("OrganizatioName").toLowerCase().contains(name)) {
                    found.put(new JSONObject().put("OrganizatioName", org.getString("OrganizatioName"))
                            .put("OrganizationId", org.getInt("OrganizationId")));
                }
            }
            c.json(found);
        });
        StubServer.route("GET", P + "Solution/*", c -> {
            String[] p = c.rest(P + "Solution/");
            JSONObject org = organization(p[0]);
            if (org == null) {
                c.json(status(2));
                return;
            }
            JSONObject request = request(c).put("OrganizationId", org.getInt("OrganizationId"))
                    .put("Language", p.length > 1 ? p[1] : "en");
            request.remove("Service");
            request.remove("Issue");
            request.remove("Modality");
            request.remove("SubIssue");
            if (org.has("Services")) {
                c.json(status(1).put("ServiceForDisplay", items(org.getJSONArray("Services"), false)));
            } else {
                c.json(status(1).put("IssuesForDisplay", items(org.getJSONArray("Issues"), false)));
            }
        });
        StubServer.route("GET", P + "Issue/*", c -> choose(c, "Issue/", "Service", "IssuesForDisplay"));
        StubServer.route("GET", P + "Modality/*", c -> choose(c, "Modality/", "Issue", "ModalitiesForDisplay"));
        StubServer.route("GET", P + "SubIssue/*", c -> {
            String key = c.rest(P + "SubIssue/")[0];
            JSONObject item = catalog.getJSONObject("Items").optJSONObject(key);
            if (item == null) {
                c.json(status(2));
                return;
            }
            request(c).put("Modality", key);
            if (item.has("Next")) {
                c.json(status(1).put("GoToPersonalInformation", false).put("IssuesForDisplay", items(item.getJSONArray("Next"), false)));
            } else {
                c.json(status(1).put("GoToPersonalInformation", true));
            }
        });
        StubServer.route("GET", P + "NextStep/*", c -> {
            String key = c.rest(P + "NextStep/")[0];
            JSONObject request = request(c);
            if (!catalog.getJSONObject("Items").has(key)) {
                c.json(status(2));
                return;
            }
            // A sub-issue of the chosen modality, or the issue itself when the organisation lists issues.
            request.put(request.has("Modality") ? "SubIssue" : "Issue", key);
            c.json(status(1).put("GoToPersonalInformation", true));
        });
        StubServer.route("GET", P + "GetPersonalInformation", c -> {
            JSONObject org = organization(String.valueOf(request(c).optInt("OrganizationId")));
            if (org == null) {
                c.json(status(2));
                return;
            }
            // An organisation with no branches sends no branch list.
            JSONArray branches = org.getJSONArray("Branches");
            c.json(status(1).put("BranchList", branches.length() == 0 ? null : selectItems(branches))
                    .put("RelationTypes", selectItems(catalog.getJSONArray("RelationTypes")))
                    .put("RequestorTypeList", selectItems(catalog.getJSONArray("RequestorTypeList")))
                    .put("RequestTypeList", selectItems(catalog.getJSONArray("RequestTypeList"))));
        });
        StubServer.route("POST", P + "SubmitPersonalInformation", c -> {
            JSONObject request = request(c);
            JSONObject form = c.json();
            List<String> errors = personalErrors(request, form);
            if (errors.isEmpty()) {
                form.remove("BranchList");
                form.remove("RelationTypes");
                form.remove("RequestorTypeList");
                form.remove("RequestTypeList");
                request.put("PersonalInformation", form);
            }
            c.json(status(1).put("ErrorFound", !errors.isEmpty()).put("ErrorMessages", new JSONArray(errors)));
        });
        StubServer.route("GET", P + "GetSurveyQuestions", c -> {
            JSONObject request = request(c);
            if (!request.has("PersonalInformation")) {
                c.json(status(2));
                return;
            }
            c.json(surveyAnswer(request));
        });
        StubServer.route("POST", P + "PostSurveyQuestions", c -> {
            JSONObject request = request(c);
            JSONObject set = c.json();
            int id = set.optInt("SetId");
            JSONArray questions = set.optJSONArray("QuestionAnswers");
            if (id != request.optInt("SurveySet", 1) || questions == null) {
                c.json(status(2));
                return;
            }
            JSONArray answers = request.has("Survey") ? request.getJSONArray("Survey") : new JSONArray();
            for (int i = 0; i < questions.length(); i++) {
                JSONObject q = questions.getJSONObject(i);
                String chosen = null;
                int count = 0;
                for (int j = 0; j < q.getJSONArray("Answers").length(); j++) {
                    JSONObject a = q.getJSONArray("Answers").getJSONObject(j);
                    if (a.optBoolean("IsSelected")) {
                        chosen = a.getString("Id");
                        count++;
                    }
                }
                if (count != 1) {
                    c.json(status(2));
                    return;
                }
                answers.put(new JSONObject().put("Question", q.getJSONObject("Question").getString("Id")).put("Answer", chosen));
            }
            request.put("Survey", answers).put("SurveySet", id + 1);
            c.json(surveyAnswer(request));
        });
        StubServer.route("GET", P + "GetSelectForm", c -> {
            JSONObject request = request(c);
            String form = form(request);
            if (form == null || !request.has("PersonalInformation") || !surveyDone(request)) {
                c.json(status(2));
                return;
            }
            request.put("Form", form);
            JSONObject answer = status(1).put("Form", form);
            if (!"onlinetools".equals(form)) {
                answer.put("ProvinceList", places.getJSONArray("ProvinceList"));
            }
            c.json(answer);
        });
        StubServer.route("POST", P + "RetrieveCallBackWindow", c -> {
            JSONObject request = request(c);
            String postalCode = c.json().optString("PostalCode").trim().toUpperCase();
            List<String> times = callbackTimes(postalCode, request.optString("Language", "en"));
            JSONArray errors = new JSONArray();
            if (times == null) {
                errors.put("The postal code " + postalCode + " is not a valid Canadian postal code.");
                times = new ArrayList<>();
            }
            request.put("CallbackTimes", new JSONArray(times));
            c.json(status(1).put("Errors", errors).put("CallbackTime", new JSONArray(times)));
        });
        StubServer.route("POST", P + "PostCallBack", c -> {
            JSONObject request = request(c);
            JSONObject callback = c.json();
            List<String> errors = new ArrayList<>();
            addressErrors(callback, errors);
            List<String> times = callbackTimes(callback.optString("PostalCode").trim().toUpperCase(), request.optString("Language", "en"));
            JSONArray windows = callback.optJSONArray("CallbackWindows");
            if (windows == null || windows.length() != 3) {
                errors.add("Please give three call-back windows.");
            } else {
                for (int i = 0; i < windows.length(); i++) {
                    JSONObject w = windows.getJSONObject(i);
                    String n = "Call-back window " + (i + 1) + ": ";
                    if (times == null || !times.contains(w.optString("CallBackStartTime"))) {
                        errors.add(n + "please choose one of the offered start times.");
                    }
                    if (LocalDate.parse(w.optString("CallBackDate")).isBefore(LocalDate.now())) {
                        errors.add(n + "the date is in the past.");
                    }
                    if (!phone(w.optString("PhoneNumber"))) {
                        errors.add(n + "the telephone number " + w.optString("PhoneNumber") + " is not valid.");
                    }
                }
            }
            deliver(c, request, "callback", "CallBackModel", callback, errors);
        });
        StubServer.route("POST", P + "PostOnlineTools", c -> {
            JSONObject online = c.json();
            List<String> errors = new ArrayList<>();
            if (!email(online.optString("EmailAddress"))) {
                errors.add("The email address " + online.optString("EmailAddress") + " is not valid.");
            }
            if (!online.optString("PreferredLanguage").matches("en|fr")) {
                errors.add("Please choose English or French.");
            }
            deliver(c, request(c), "onlinetools", "OnlineToolsModel", online, errors);
        });
        StubServer.route("POST", P + "PostAddress", c -> {
            JSONObject address = c.json();
            List<String> errors = new ArrayList<>();
            if (address.optString("MailingAddress").trim().isEmpty()) {
                errors.add("Please enter the mailing address.");
            }
            addressErrors(address, errors);
            deliver(c, request(c), "address", "AddressModel", address, errors);
        });
        StubServer.route("POST", P + "Save", c -> {
            JSONObject request = request(c);
            if (!request.has("PersonalInformation") || !request.has("Delivery")
                    || !request.optString("Form").equals(request.getJSONObject("Delivery").optString("Form"))) {
                c.json(status(2));
                return;
            }
            int id = ACTIVITY_IDS.incrementAndGet();
            SAVED.add(new JSONObject(request.toString()).put("ActivityId", id));
            c.session().put("onlinetools", new JSONObject());
            c.json(status(1).put("ActivityId", id));
        });
        StubServer.route("GET", P + "Image/*", c -> c.file("onlinetools/images/" + c.rest(P + "Image/")[0], "image/png"));
        StubServer.route("GET", "/stub/onlinetools/requests", c -> c.json(new JSONArray(SAVED)));
    }

    static JSONObject status(int status) {
        return new JSONObject().put("Status", status);
    }

    /** The request in progress of this cookie session. */
    static JSONObject request(StubServer.Call c) {
        Map<String, Object> session = c.session();
        Object request = session.get("onlinetools");
        if (request == null) {
            request = new JSONObject();
            session.put("onlinetools", request);
        }
        return (JSONObject) request;
    }

    static boolean inCanada(String location) {
        JSONArray cities = places.getJSONArray("Cities");
        JSONArray provinces = places.getJSONArray("ProvinceList");
        for (String part : location.split(",")) {
            String p = part.trim();
            for (int i = 0; i < cities.length(); i++) {
                if (cities.getString(i).equalsIgnoreCase(p)) {
                    return true;
                }
            }
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject province = provinces.getJSONObject(i);
                if (province.getString("Value").equalsIgnoreCase(p) || province.getString("Text").equalsIgnoreCase(p)
                        || "Canada".equalsIgnoreCase(p)) {
                    return true;
                }
            }
        }
        return false;
    }

    static JSONObject organization(String id) {
        JSONArray orgs = catalog.getJSONArray("Organizations");
        for (int i = 0; i < orgs.length(); i++) {
            if (String.valueOf(orgs.getJSONObject(i).getInt("OrganizationId")).equals(id)) {
                return orgs.getJSONObject(i);
            }
        }
        return null;
    }

    /** The catalogue's items of these keys, as the lists of the app show them. */
    static JSONArray items(JSONArray keys, boolean full) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < keys.length(); i++) {
            JSONObject item = catalog.getJSONObject("Items").getJSONObject(keys.getString(i));
            JSONObject shown = new JSONObject().put("Key", keys.getString(i)).put("Title", item.getString("Title"))
                    .put("Description", item.getString("Description"));
            if (item.has("Image")) {
                shown.put("ImagePath", IMAGES + item.getString("Image") + ".png");
            }
            if (full) {
                shown.put("FullDescription", item.optString("FullDescription"));
            }
            list.put(shown);
        }
        return list;
    }

    /** Issue/{service} and Modality/{issue}: the chosen item's next choices. */
    static void choose(StubServer.Call c, String path, String field, String listName) throws Exception {
        String key = c.rest(P + path)[0];
        JSONObject item = catalog.getJSONObject("Items").optJSONObject(key);
        if (item == null || !item.has("Next")) {
            c.json(status(2));
            return;
        }
        request(c).put(field, key);
        c.json(status(1).put(listName, items(item.getJSONArray("Next"), true)));
    }

    static JSONArray selectItems(JSONArray list) {
        JSONArray items = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            items.put(new JSONObject(list.getJSONObject(i).toString()).put("Selected", false));
        }
        return items;
    }

    static boolean email(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
    }

    static boolean phone(String s) {
        return s.replaceAll("[\\s().+-]", "").matches("1?\\d{10}");
    }

    static boolean contains(JSONArray list, String value) {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("Value").equals(value)) {
                return true;
            }
        }
        return false;
    }

    static List<String> personalErrors(JSONObject request, JSONObject form) {
        List<String> errors = new ArrayList<>();
        if (form.optInt("OrganizationId") != request.optInt("OrganizationId", -1)) {
            errors.add("Please choose your organization again.");
            return errors;
        }
        if (form.optString("FirstName").trim().isEmpty() || form.optString("LastName").trim().isEmpty()) {
            errors.add("Please enter your first and last name.");
        }
        if (!email(form.optString("EmailAddress"))) {
            errors.add("The email address " + form.optString("EmailAddress") + " is not valid.");
        }
        if (!form.optString("BirthDate").isEmpty() && !LocalDate.parse(form.getString("BirthDate")).isBefore(LocalDate.now().minusYears(16))) {
            errors.add("You must be 16 or older to make a request.");
        }
        JSONArray phones = form.optJSONArray("PhoneInfoList");
        for (int i = 0; phones != null && i < phones.length(); i++) {
            if (!phone(phones.getJSONObject(i).optString("PhoneNumber"))) {
                errors.add("The telephone number " + phones.getJSONObject(i).optString("PhoneNumber") + " is not valid.");
            }
        }
        if (phones == null || phones.length() == 0) {
            errors.add("Please give a telephone number.");
        }
        String requestor = form.optString("RequestorType");
        if (!contains(catalog.getJSONArray("RequestorTypeList"), requestor)) {
            errors.add("Please tell us who you are.");
        } else if (!"EMPLOYEE".equals(requestor) && form.optString("EmployeeLastName").trim().isEmpty()) {
            errors.add("Please enter the employee's name.");
        }
        JSONArray others = form.optJSONArray("AdditionalRequestors");
        if ("2".equals(form.optString("RequestType")) && (others == null || others.length() == 0)) {
            errors.add("Please add the people included in the request.");
        }
        for (int i = 0; others != null && i < others.length(); i++) {
            if (!contains(catalog.getJSONArray("RelationTypes"), others.getJSONObject(i).optString("RelationType"))) {
                errors.add("Please give the relation of each person to you.");
            }
        }
        return errors;
    }

    static boolean surveyDone(JSONObject request) {
        JSONObject org = organization(String.valueOf(request.optInt("OrganizationId")));
        return org == null || !org.optBoolean("Survey") || request.optInt("SurveySet", 1) > survey.length();
    }

    /** The survey's next question set, or SurveyComplete. */
    static JSONObject surveyAnswer(JSONObject request) {
        if (surveyDone(request)) {
            return status(1).put("SurveyComplete", true);
        }
        JSONObject set = survey.getJSONObject(request.optInt("SurveySet", 1) - 1);
        return status(1).put("SurveyComplete", false).put("QuestionSet", new JSONArray().put(set));
    }

    /** The delivery form: the chosen modality's, else the organisation's. */
    static String form(JSONObject request) {
        if (request.optBoolean("EC")) return "ec"; // e-counselling request (ECounsellingRoutes): Step11EC follows
        JSONObject modality = catalog.getJSONObject("Items").optJSONObject(request.optString("Modality"));
        if (modality != null && modality.has("Form")) {
            return modality.getString("Form");
        }
        JSONObject org = organization(String.valueOf(request.optInt("OrganizationId")));
        return org == null ? null : org.optString("Form", null);
    }

    /** The call-back start times offered in the postal code's time zone; null for a malformed code. */
    static List<String> callbackTimes(String postalCode, String language) {
        if (!postalCode.matches("[ABCEGHJ-NPRSTVXY]\\d[A-Z] ?\\d[A-Z]\\d")) {
            return null;
        }
        String zone = places.getJSONObject("PostalZones").getString(postalCode.substring(0, 1));
        JSONArray zoneTimes = places.getJSONObject("CallbackTimes").getJSONArray(zone);
        List<String> times = new ArrayList<>();
        for (int i = 0; i < zoneTimes.length(); i++) {
            String t = zoneTimes.getString(i);
            if ("fr".equals(language)) {
                String[] hm = t.split("[: ]");
                int hour = Integer.parseInt(hm[0]) % 12 + (hm[2].equals("PM") ? 12 : 0);
                t = hour + "h" + hm[1];
            }
            times.add(t);
        }
        return times;
    }

    static void addressErrors(JSONObject address, List<String> errors) {
        if (address.optString("City").trim().isEmpty()) {
            errors.add("Please enter the city.");
        }
        if (!contains(places.getJSONArray("ProvinceList"), address.optString("Province"))) {
            errors.add("Please choose the province.");
        }
        if (!address.optString("PostalCode").trim().toUpperCase().matches("[ABCEGHJ-NPRSTVXY]\\d[A-Z] ?\\d[A-Z]\\d")) {
            errors.add("The postal code " + address.optString("PostalCode") + " is not a valid Canadian postal code.");
        }
    }

    /** Keeps the delivery of the chosen form when it has no errors; answers the model and the errors. */
    static void deliver(StubServer.Call c, JSONObject request, String form, String model, JSONObject data, List<String> errors)
            throws Exception {
        if (!form.equals(request.optString("Form"))) {
            c.json(status(2));
            return;
        }
        if (errors.isEmpty()) {
            request.put("Delivery", new JSONObject(data.toString()).put("Form", form));
        }
        c.json(status(1).put(model, data).put("Errors", new JSONArray(errors)));
    }
}
