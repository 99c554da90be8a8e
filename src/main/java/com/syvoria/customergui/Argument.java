/*
 * Immutable name/value pair for one parsed command line option; the constructor stores both as
 * given, null included, and the getters return them unchanged.
 */
package com.syvoria.customergui;

/**
 * One command line argument given as --name=value.
 */
public class Argument {

    private final String name;
    private final String value;

    public Argument(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
