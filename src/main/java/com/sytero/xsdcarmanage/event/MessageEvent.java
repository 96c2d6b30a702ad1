/*
 * Carries one message string, set once in the constructor, as an event.
 */
package com.sytero.xsdcarmanage.event;

public class MessageEvent extends BaseEvent {
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
