/*
 * Carries one constructor-set string and does not extend BaseEvent.
 */
package com.sytero.xsdcarmanage.event;

public class TextEvent {
    private String text;

    public TextEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
