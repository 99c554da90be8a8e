/*
 * Plain holder that pairs a configuration file name with three strings: a hash tag, a firmware
 * version and a firmware ID. The fields are public and the setters store values with no checks, so
 * any of them may be null.
 */
package com.syvoria.csv;

public class CSVConfigurationFiles {    
    public String fileName;
    public String hashTag;
    public String firmwareVersion;
    public String firmwareId;

    /**
     * All four parameters are strings, so passing them in the wrong order is not caught at compile
     * time.
     */
    public CSVConfigurationFiles(String fileName, String hashTag, String firmwareVersion, String firmwareId) {
        this.fileName = fileName;
        this.hashTag = hashTag;
        this.firmwareVersion = firmwareVersion;
        this.firmwareId = firmwareId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getHashTag() {
        return hashTag;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getFirmwareId() {
        return firmwareId;
    }

    public void setFirmwareId(String firmwareId) {
        this.firmwareId = firmwareId;
    }
}
