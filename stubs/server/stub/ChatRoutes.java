package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chat: the chat service's instance data and pre-chat survey per queue (data/chat/queues.json),
 * the survey submit (an offline survey is kept as a message; an online one opens a chat at the end
 * of its queue), the heartbeat, the messages both ways, the end and the end survey. Each cookie
 * session has one chat at a time. The counsellor's side is a plain stand-in under /stub/chat/:
 * accept the chat at the front of a queue, post the counsellor's messages and typing, end a chat,
 * take a queue on or off line, and read all the stub recorded (GET /stub/chat).
 */
public class ChatRoutes {

    /** One chat: the survey that opened it, its counsellor (null while queued) and its messages. */
    static class Chat {
        int id;
        int queueId;
        JSONObject survey;
        String counsellor;
        /** "user" or "counsellor" once ended. */
        String endedBy;
        boolean endDelivered;
        boolean userTyping;
        boolean counsellorTyping;
        JSONObject endSurvey;
        final List<JSONObject> messages = new ArrayList<>();
        /** How many of the messages the app has been handed. */
        int delivered;

        JSONObject toJson() {
            JSONArray transcript = new JSONArray();
            for (JSONObject m : messages) {
                transcript.put(new JSONObject().put("Sender", m.get("Sender")).put("Message", m.get("Message"))
                        .put("FromUser", m.getInt("OperatorId") == 0));
            }
            return new JSONObject().put("Id", id).put("QueueId", queueId).put("Survey", survey)
                    .put("Counsellor", counsellor == null ? JSONObject.NULL : counsellor)
                    .put("EndedBy", endedBy == null ? JSONObject.NULL : endedBy)
                    .put("EndSurvey", endSurvey == null ? JSONObject.NULL : endSurvey)
                    .put("UserTyping", userTyping).put("Transcript", transcript);
        }
    }

    static JSONObject queues;
    static final List<Chat> CHATS = new ArrayList<>();
    static final List<JSONObject> OFFLINE_SURVEYS = new ArrayList<>();
    static final Map<String, Integer> OPERATORS = new HashMap<>();

    public static void register() throws Exception {
        queues = (JSONObject) StubServer.dataJson("chat/queues.json");

        route("GET", "/ChatService/GetInstanceData/*", c -> {
            String[] p = c.rest("/ChatService/GetInstanceData/");
            JSONObject q = p.length == 3 ? queues.optJSONObject(p[1]) : null;
            if (q == null) {
                c.send(404, "text/plain", new byte[0]);
                return;
            }
            c.session().put("chatLanguage", p[0]);
            c.json(new JSONObject().put("SiteId", q.getInt("SiteId")).put("AccountId", q.getInt("AccountId"))
                    .put("QueueId", q.getInt("QueueId")).put("Interval", q.getInt("Interval"))
                    .put("QueueType", q.getString("QueueType")));
        });
        route("GET", "/ChatService/GetSurvey/*", c -> {
            String[] p = c.rest("/ChatService/GetSurvey/");
            JSONObject q = p.length == 4 ? queue(p[0], p[1], p[2]) : null;
            if (q == null || !q.getString("QueueType").equals(p[3])) {
                c.send(404, "text/plain", new byte[0]);
                return;
            }
            c.json(new JSONObject().put("SiteId", q.getInt("SiteId")).put("QueueId", q.getInt("QueueId"))
                    .put("AccountId", q.getInt("AccountId")).put("QueueType", q.getString("QueueType"))
                    .put("Language", c.session().getOrDefault("chatLanguage", "en"))
                    .put("Offline", q.getBoolean("Offline")));
        });
        route("POST", "/ChatService/SubmitSurvey", c -> {
            JSONObject survey = c.json();
            if (queue(survey.opt("SiteId"), survey.opt("QueueId"), survey.opt("AccountId")) == null) {
                c.json(new JSONObject().put("ResultCode", 0));
                return;
            }
            if (survey.optBoolean("Offline")) {
                OFFLINE_SURVEYS.add(survey);
                c.json(new JSONObject().put("ResultCode", 1));
                return;
            }
            Chat old = (Chat) c.session().get("chat");
            if (old != null && old.endedBy == null) {
                old.endedBy = "user";
            }
            Chat chat = new Chat();
            chat.id = CHATS.size() + 1;
            chat.queueId = survey.getInt("QueueId");
            chat.survey = survey;
            CHATS.add(chat);
            c.session().put("chat", chat);
            c.json(new JSONObject().put("ResultCode", 1));
        });
        route("GET", "/ChatService/SurveyHeartBeat/*", c -> {
            Chat chat = (Chat) c.session().get("chat");
            if (chat == null) {
                c.json(new JSONObject().put("ResultCode", 1).put("ChatAccepted", false).put("AgentTyping", false)
                        .put("MessagePending", false).put("QueuePosition", 0));
                return;
            }
            chat.userTyping = Boolean.parseBoolean(c.rest("/ChatService/SurveyHeartBeat/")[0]);
            c.json(new JSONObject().put("ResultCode", 1).put("ChatAccepted", chat.counsellor != null)
                    .put("AgentTyping", agentTyping(chat))
                    .put("MessagePending", chat.delivered < chat.messages.size() || (chat.endedBy != null && !chat.endDelivered))
                    .put("QueuePosition", position(chat)));
        });
        route("GET", "/ChatService/GetPendingMessge/*", c -> {
            Chat chat = (Chat) c.session().get("chat");
            if (chat == null) {
                c.json(new JSONObject().put("ResultCode", 0));
                return;
            }
            chat.userTyping = Boolean.parseBoolean(c.rest("/ChatService/GetPendingMessge/")[0]);
            c.json(pending(chat));
        });
        route("POST", "/ChatService/SendMessage", c -> {
            Chat chat = (Chat) c.session().get("chat");
            if (chat == null || chat.counsellor == null) {
                c.json(new JSONObject().put("ResultCode", 0));
                return;
            }
            if (chat.endedBy == null) {
                chat.userTyping = false;
                add(chat, chat.survey.optString("LastName"), c.json().optString("Message"), 0);
            }
            c.json(pending(chat));
        });
        route("GET", "/ChatService/EndChat", c -> {
            Chat chat = (Chat) c.session().get("chat");
            if (chat == null) {
                c.json(new JSONObject().put("ResultCode", 0));
                return;
            }
            if (chat.endedBy == null) {
                chat.endedBy = "user";
            }
            chat.endDelivered = true;
            chat.counsellorTyping = false;
            c.json(new JSONObject().put("ChatId", chat.id).put("SiteId", chat.survey.get("SiteId"))
                    .put("QueueId", chat.queueId).put("AccountId", chat.survey.get("AccountId")));
        });
        route("POST", "/ChatService/SubmitEndSurvey", c -> {
            JSONObject survey = c.json();
            Chat chat = chat(survey.optInt("ChatId"));
            if (chat == null || chat.endedBy == null) {
                c.json(new JSONObject().put("ResultCode", 0));
                return;
            }
            chat.endSurvey = survey;
            c.json(new JSONObject().put("ResultCode", 1));
        });

        // The counsellor's stand-in and the test controls.
        route("GET", "/stub/chat", c -> {
            JSONArray chats = new JSONArray();
            for (Chat chat : CHATS) {
                chats.put(chat.toJson());
            }
            c.json(new JSONObject().put("Chats", chats).put("OfflineSurveys", new JSONArray(OFFLINE_SURVEYS)));
        });
        route("POST", "/stub/chat/accept/*", c -> {
            int queueId = Integer.parseInt(c.rest("/stub/chat/accept/")[0]);
            for (Chat chat : CHATS) {
                if (chat.queueId == queueId && position(chat) == 1) {
                    chat.counsellor = c.text().trim();
                    c.json(chat.toJson());
                    return;
                }
            }
            c.send(404, "text/plain", new byte[0]);
        });
        route("POST", "/stub/chat/message/*", c -> {
            Chat chat = chat(Integer.parseInt(c.rest("/stub/chat/message/")[0]));
            if (chat == null || chat.counsellor == null || chat.endedBy != null) {
                c.send(409, "text/plain", new byte[0]);
                return;
            }
            chat.counsellorTyping = false;
            add(chat, chat.counsellor, c.text(), OPERATORS.computeIfAbsent(chat.counsellor, n -> OPERATORS.size() + 1));
            c.json(chat.toJson());
        });
        route("POST", "/stub/chat/typing/*", c -> {
            Chat chat = chat(Integer.parseInt(c.rest("/stub/chat/typing/")[0]));
            if (chat == null || chat.counsellor == null || chat.endedBy != null) {
                c.send(409, "text/plain", new byte[0]);
                return;
            }
            chat.counsellorTyping = Boolean.parseBoolean(c.text().trim());
            c.json(chat.toJson());
        });
        route("POST", "/stub/chat/end/*", c -> {
            Chat chat = chat(Integer.parseInt(c.rest("/stub/chat/end/")[0]));
            if (chat == null || chat.endedBy != null) {
                c.send(409, "text/plain", new byte[0]);
                return;
            }
            chat.endedBy = "counsellor";
            chat.counsellorTyping = false;
            c.json(chat.toJson());
        });
        route("POST", "/stub/chat/offline/*", c -> {
            JSONObject q = queues.optJSONObject(c.rest("/stub/chat/offline/")[0]);
            if (q == null) {
                c.send(404, "text/plain", new byte[0]);
                return;
            }
            q.put("Offline", Boolean.parseBoolean(c.text().trim()));
            c.json(q);
        });
    }

    /** Every chat answer runs under one lock: the heartbeat, the app and the counsellor share the chats. */
    private static void route(String method, String path, StubServer.Handler handler) {
        StubServer.route(method, path, c -> {
            synchronized (ChatRoutes.class) {
                handler.handle(c);
            }
        });
    }

    private static JSONObject queue(Object siteId, Object queueId, Object accountId) {
        for (String name : queues.keySet()) {
            JSONObject q = queues.getJSONObject(name);
            if (String.valueOf(q.get("SiteId")).equals(String.valueOf(siteId))
                    && String.valueOf(q.get("QueueId")).equals(String.valueOf(queueId))
                    && String.valueOf(q.get("AccountId")).equals(String.valueOf(accountId))) {
                return q;
            }
        }
        return null;
    }

    private static Chat chat(int id) {
        return id >= 1 && id <= CHATS.size() ? CHATS.get(id - 1) : null;
    }

    /** 1 for the chat at the front of its queue; 0 once it is accepted or ended. */
    private static int position(Chat chat) {
        if (chat.counsellor != null || chat.endedBy != null) {
            return 0;
        }
        int position = 1;
        for (Chat other : CHATS) {
            if (other.id < chat.id && other.queueId == chat.queueId && other.counsellor == null && other.endedBy == null) {
                position++;
            }
        }
        return position;
    }

    private static boolean agentTyping(Chat chat) {
        return chat.counsellorTyping && chat.endedBy == null;
    }

    private static void add(Chat chat, String sender, String message, int operatorId) {
        chat.messages.add(new JSONObject().put("Sender", sender).put("Message", message).put("OperatorId", operatorId)
                .put("Timestamp", "/Date(" + System.currentTimeMillis() + ")/"));
    }

    /** The messages the app has not been handed yet, which count as handed from now on. */
    private static JSONObject pending(Chat chat) {
        JSONArray messages = new JSONArray();
        for (int i = chat.delivered; i < chat.messages.size(); i++) {
            messages.put(chat.messages.get(i));
        }
        chat.delivered = chat.messages.size();
        if (chat.endedBy != null) {
            chat.endDelivered = true;
        }
        return new JSONObject().put("ResultCode", 1).put("ChatEnded", chat.endedBy != null)
                .put("AgentTyping", agentTyping(chat)).put("Messages", messages);
    }
}
