/*
 * One NAK code entry fixed at construction; toString returns only the name, so a list or combo box
 * that shows these objects displays their names.
 */
package com.syvoria.dpIfGen2NAK;

/**
 * One NAK code of the interface board firmware: its id, its name and the handling text
 * (the problem, a slash, then the suggested action).
 */
public class dpIfGen2NAK {

    final int id;
    private final String name;
    private final String description;

    public dpIfGen2NAK(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    @Override
    public String toString() {
        return name;
    }
}
