package stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The stub's shared in-memory state: users, their organisations and their sign-in tokens. */
public class State {

    /** A portal user. */
    public static class User {
        public String userName;
        public String password;
        public String organizationId;
        public String email;
        public int loginResult = 1;

        public User(String userName, String password, String organizationId, String email) {
            this.userName = userName;
            this.password = password;
            this.organizationId = organizationId;
            this.email = email;
        }
    }

    public static final Map<String, User> USERS = new ConcurrentHashMap<>();
    /** token → user name */
    public static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    static {
        USERS.put("demo", new User("demo", "demo1234", "100", "demo@example.com"));
    }
}
