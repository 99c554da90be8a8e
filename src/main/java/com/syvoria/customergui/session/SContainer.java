/*
 * Root object that Session serializes: it groups the configuration settings and the main settings,
 * and both start as empty defaults.
 */
package com.syvoria.customergui.session;

public class SContainer {
    private SConfiguration sConfiguration = new SConfiguration();
    private SMain sMain = new SMain();
    
    public SContainer() {
    }

    public SConfiguration getsConfiguration() {
        return sConfiguration;
    }

    public void setsConfiguration(SConfiguration sConfiguration) {
        this.sConfiguration = sConfiguration;
    }

    public SMain getsMain() {
        return sMain;
    }

    public void setsMain(SMain sMain) {
        this.sMain = sMain;
    }
}
