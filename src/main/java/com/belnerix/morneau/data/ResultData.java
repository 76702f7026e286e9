/*
 * Carries the outcome of a server call as a result String, the raw response text and an untyped
 * data object, together with shared message strings. Each of the three enums maps an int code to a
 * constant through its own valueOf(int), and returns DEFAULT for any code it does not know.
 */
package com.belnerix.morneau.data;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public class ResultData {
    public static String ERROR = "Error";
    public static String ERROR_CONNECTING = "Error connecting to server";
    public static String ERROR_PARSING_RESPONSE = "Error parsing server response";

    // Inside the enums below, SUCCESSFUL names the enum constant, not this String.
    public static String SUCCESSFUL = "Successful";
    public static String REGISTRATION_REQUIRED = "Registration required";
    public static String USERNAME_OR_PASSWORD_WRONG = "Username or password wrong";
    public static String PASSWORD_CHANGE_REQUIRED = "Password change required";

    // Package-private, so subclasses in this package, such as SendMessageResponse, can reach these
    // fields directly as well as through the accessors.
    String result;
    String rawResponse;
    // Typed as Object, so readers must cast it to whatever type was stored.
    Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public void setRawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    public static enum RegisterResult {
        DEFAULT(-1), SUCCESSFUL(1), REGISTERED_AND_VERIFIED(2), REGISTERED_AND_NOT_VERIFIED(3), INVALID_POST(4), FAILED(5), BAD_PASSWORD(
                6), ;

        private int value;

        private RegisterResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Overloads the built-in valueOf(String). It scans values() in order and returns the first
         * match: valueOf(3) gives REGISTERED_AND_NOT_VERIFIED, and valueOf(7) gives DEFAULT.
         */
        public static RegisterResult valueOf(int value) {
            for (RegisterResult type : RegisterResult.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return DEFAULT;
        }
    }

    public static enum LoginResult {
        DEFAULT(-1), SUCCESSFUL(1), USERNAME_PASSWORD_IS_NOT_VALID(2), CHANGE_PASSWORD(9), READ_DISCLAIMER(
                10), LOCKED(11), DISABLED(12), ;

        private int value;

        private LoginResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The codes skip 3 to 8, so valueOf(5) returns DEFAULT while valueOf(9) returns
         * CHANGE_PASSWORD.
         */
        public static LoginResult valueOf(int value) {
            for (LoginResult type : LoginResult.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return DEFAULT;
        }
    }

    public static enum OrgSelectedResult {
        DEFAULT(-1), SUCCESSFUL(1), NOT_SERVICE_BY_SHEPELL_FGI(11), ;

        private int value;

        private OrgSelectedResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Only -1, 1 and 11 map to constants. For example, valueOf(2) returns DEFAULT.
         */
        public static OrgSelectedResult valueOf(int value) {
            for (OrgSelectedResult type : OrgSelectedResult.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return DEFAULT;
        }
    }
}
