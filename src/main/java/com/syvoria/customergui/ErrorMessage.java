/*
 * Immutable message-stack entry holding a short text, a long text and a numeric type, all fixed at
 * construction and never validated.
 */
package com.syvoria.customergui;

/**
 * One entry of the message stack shown in the message area. The type is 0 info, 1 warning,
 * 2 error; any other value is shown like an info.
 */
public class ErrorMessage {

    private final String shortMessage;
    private final String longMessage;
    /**
     * A plain int with no range check, so any value can be stored here.
     */
    private final int type;

    public ErrorMessage(String shortMessage, String longMessage, int type) {
        this.shortMessage = shortMessage;
        this.longMessage = longMessage;
        this.type = type;
    }

    public String getShortMessage() {
        return shortMessage;
    }

    public String getLongMessage() {
        return longMessage;
    }

    public int getType() {
        return type;
    }
}
