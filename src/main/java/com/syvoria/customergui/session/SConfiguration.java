/*
 * Bean that XStream serializes inside SContainer; it holds the names of groups shown collapsed.
 */
package com.syvoria.customergui.session;

import java.util.ArrayList;

public class SConfiguration {

    private ArrayList<String> colapsedGroups;

    public ArrayList<String> getColapsedGroups() {
        return colapsedGroups;
    }

    public void setColapsedGroups(ArrayList<String> colapsedGroups) {
        this.colapsedGroups = colapsedGroups;
    }
}
