package com.ralvavex.main.bus.events;

/**
 * Posted on the event bus when the theme is ready.
 */
public class ReadyEvent {
}
