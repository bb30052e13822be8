package com.dx.mobile.captcha;

/**
 * Builds the "javascript:" URL that calls a page function with string arguments.
 */
public class JsCall {

    /**
     * Example: buildCall("uploadToken", "a'b") gives javascript:uploadToken('a\'b')
     */
    public static String buildCall(String name, String... args) {
        StringBuilder call = new StringBuilder("javascript:").append(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                call.append(',');
            }
            if (args[i] == null) {
                call.append("null");
            } else {
                call.append('\'');
                escape(args[i], call);
                call.append('\'');
            }
        }
        return call.append(')').toString();
    }

    /**
     * Escapes a value for a single-quoted JS string. '%' is escaped too, because a
     * "javascript:" URL is percent-decoded before it runs.
     */
    private static void escape(String value, StringBuilder out) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    out.append("\\\\");
                    break;
                case '\'':
                    out.append("\\'");
                    break;
                case '"':
                    out.append("\\\"");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                default:
                    if (c < 0x20 || c == '%' || c == '\u2028' || c == '\u2029') {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
    }
}
