/*
 * A Frame shown without border or title, only its text.
 */
package com.syvoria.customergui.ui.Components;

import javax.swing.BorderFactory;

public class TextBox extends Frame {
    
    public TextBox() {
        super();
        cmp.setBorder(BorderFactory.createEmptyBorder());
    }
    
    
}
