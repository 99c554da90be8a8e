package com.syvoria.guibuilder.session;

/**
 * Session data that XStream stores under the alias "config". It holds only the disclaimer state: 1
 * for accepted, -1 for aborted.
 */
public class SContainer {

    /**
     * Store if disclaimer has already been accepted, or not (use default of -1 = ABORT)
     */
    private int disclaimerAccepted;

    /**
     * Default constructor
     */
    public SContainer() {
        // The default of -1 keeps the disclaimer showing until a session stores 1.
        disclaimerAccepted = -1;
    }

    /**
     * Copy constructor
     * @param sContainer
     */
    public SContainer(SContainer sContainer) {
        this.disclaimerAccepted = sContainer.disclaimerAccepted;
    }

    /**
     * @return the disclaimerAccepted
     */
    public int getDisclaimerAccepted() {
        return disclaimerAccepted;
    }

    /**
     * @param disclaimerAccepted the disclaimerAccepted to set
     */
    public void setDisclaimerAccepted(int disclaimerAccepted) {
        this.disclaimerAccepted = disclaimerAccepted;
    }
}
