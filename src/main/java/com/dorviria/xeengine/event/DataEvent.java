package com.dorviria.xeengine.event;

/**
 * A named event with text content, delivered to the engine's scripts.
 */
public class DataEvent implements XEvent {
    private final String name;
    private final String content;

    public DataEvent(String name, String content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
