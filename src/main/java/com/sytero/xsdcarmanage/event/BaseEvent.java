/*
 * Empty common supertype shared by several of the event classes here.
 */
package com.sytero.xsdcarmanage.event;

public class BaseEvent {
}
