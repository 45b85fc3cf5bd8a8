package de.ixmevo.misc;

import de.ixmevo.Messages;

/**
 * An error code, mostly the status of a server answer (e.g. -108 wrong login or PIN, -142 client
 * blocked). Its texts are the message file's CODE_TITLE, CODE_SUBTITLE and CODE_MESSAGE, with CODE
 * the code without its sign (108_TITLE); a code without texts gets the general error texts.
 */
public class ServerException extends Exception {

    private final int code;

    public ServerException(int code) {
        super(String.valueOf(code));
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return text("_TITLE", "LOADING_INIT_FAILURE_TITLE");
    }

    public String getSubtitle() {
        return text("_SUBTITLE", "APPLICATION_ERROR_SUBTITLE");
    }

    public String getMessage() {
        return text("_MESSAGE", "APPLICATION_ERROR_MSG");
    }

    /** The icon of the alert that shows it: 1, the error symbol. */
    public int getType() {
        return 1;
    }

    private String text(String part, String general) {
        String key = Math.abs(code) + part;
        String text = Messages.get(key);
        return text.equals(key) ? Messages.get(general) : text;
    }
}
