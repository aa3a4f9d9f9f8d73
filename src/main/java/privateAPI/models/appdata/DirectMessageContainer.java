/*
 * Pairs a message text with a DirectMessageFor target type; the text is fixed once constructed,
 * while the type has a setter.
 */
package privateAPI.models.appdata;

/**
 * A direct message and the users it is for.
 */
public class DirectMessageContainer {
    private String message;
    private DirectMessageFor directMessageFor;

    public DirectMessageContainer(String message, DirectMessageFor directMessageFor) {
        this.message = message;
        this.directMessageFor = directMessageFor;
    }

    public String getMessage() {
        return message;
    }

    public DirectMessageFor getDirectMessageFor() {
        return directMessageFor;
    }

    public void setDirectMessageFor(DirectMessageFor directMessageFor) {
        this.directMessageFor = directMessageFor;
    }

    /**
     * In the order of R.array.dm_type_spinner.
     */
    public enum DirectMessageFor {
        /**
         * Each constant carries an explicit value, and fromValue looks constants up by that value,
         * not by position.
         */
        NEW_FOLLOWERS(0), FANS(1), NON_FOLLOWERS(2);

        private final int value;

        DirectMessageFor(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans the three constants in order; an unknown value such as 5 returns null, which
         * callers have to handle.
         */
        public static DirectMessageFor fromValue(int value) {
            for (DirectMessageFor type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }
}
