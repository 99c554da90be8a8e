/*
 * Lists what CGUtils needs from a component host. add receives each component with its XML element
 * as constraints, and getComponentList sets the save order.
 */
package com.syvoria.customergui;

import com.syvoria.customergui.ui.Components.CGComponent;

import java.awt.Component;

public interface CustomerGUIContainer {
        public void add(Component comp, Object constraints);
        public void saveConfigurationFile(String filename, boolean bindInstructions, String encKey);
        public void applySettings(Settings s);
        public void revalidate();
        public void repaint();
        public Iterable<CGComponent> getComponentList();
    }
