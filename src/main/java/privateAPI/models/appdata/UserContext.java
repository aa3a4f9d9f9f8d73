/*
 * Holds the current account id in one eagerly created process-wide instance; it is null until
 * setCurrentUser is called and is lost when the process ends.
 */
package privateAPI.models.appdata;

/**
 * The signed-in account.
 */
public class UserContext {
    private static final UserContext instance = new UserContext();
    private String currentUser;

    public static UserContext getInstance() {
        return instance;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }
}
