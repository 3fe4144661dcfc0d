package com.tormelin.zone.ndaction;

/**
 * Reads app actions written as ndaction:NAME(ARGUMENT).
 */
public class NdActionUtil {
    /**
     * The action's name, or null when the text is no ndaction.
     */
    public static String getName(String action) {
        if (action == null || !action.startsWith("ndaction:") || action.indexOf('(') < 0) {
            return null;
        }
        return action.substring("ndaction:".length(), action.indexOf('('));
    }

    /**
     * The text between the first '(' and the last ')'.
     */
    public static String getArgument(String action) {
        int open = action.indexOf('(');
        int close = action.lastIndexOf(')');
        return open < 0 || close < open ? "" : action.substring(open + 1, close);
    }

    /**
     * ndaction:readbyte(URL): read the chapter at URL.
     */
    public static class ReadByteNdAction {
        private final String url;

        private ReadByteNdAction(String url) {
            this.url = url;
        }

        /**
         * Null when the text is no readbyte action.
         */
        public static ReadByteNdAction parse(String action) {
            return "readbyte".equals(getName(action)) ? new ReadByteNdAction(getArgument(action)) : null;
        }

        public String getUrl() {
            return url;
        }
    }
}
