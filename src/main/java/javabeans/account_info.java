/*
 * Reads the reply to a profile change: a result string plus, per field, a list of error messages
 * for email, sex and nickname.
 */
package javabeans;

import java.util.ArrayList;
import java.util.List;

/** The answer to a profile change: "success", or the errors of each field. */
public class account_info {
    private String result;
    /**
     * Starts as empty lists, so an object built without errors reads as having none rather than
     * null.
     */
    private Errors errors = new Errors();

    public String getResult() { return result; }
    public Errors getErrors() { return errors; }

    public static class Errors {
        private List<String> email = new ArrayList<>();
        private List<String> sex = new ArrayList<>();
        private List<String> nickname = new ArrayList<>();

        public List<String> getEmail() { return email; }
        public List<String> getSex() { return sex; }
        public List<String> getNickname() { return nickname; }
    }
}
