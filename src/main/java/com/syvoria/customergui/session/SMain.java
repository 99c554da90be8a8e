/*
 * Plain bean of general session settings, stored by Session as part of SContainer through XStream.
 * XStream maps fields by name, so renaming a field changes the saved XML element and stops older
 * files from filling it. Ints and the boolean start at 0 and false when absent, and the directory
 * strings start at null.
 */
package com.syvoria.customergui.session;

public class SMain {
    private boolean logging;
    private int messageLevel;
    private int disclaimerAccepted;
    private String lastConfigurationDir;
    private String lastDpIfGen2Dir;

    public boolean isLogging() {
        return logging;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public int getMessageLevel() {
        return messageLevel;
    }

    public void setMessageLevel(int messageLevel) {
        this.messageLevel = messageLevel;
    }

    public int getDisclaimerAccepted() {
        return disclaimerAccepted;
    }

    public void setDisclaimerAccepted(int disclaimerAccepted) {
        this.disclaimerAccepted = disclaimerAccepted;
    }

    public String getLastConfigurationDir() {
        return lastConfigurationDir;
    }

    public void setLastConfigurationDir(String lastConfigurationDir) {
        this.lastConfigurationDir = lastConfigurationDir;
    }

    public String getLastDpIfGen2Dir() {
        return lastDpIfGen2Dir;
    }

    public void setLastDpIfGen2Dir(String lastDpIfGen2Dir) {
        this.lastDpIfGen2Dir = lastDpIfGen2Dir;
    }
}
