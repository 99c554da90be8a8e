/*
 * Immutable pair of a numeric code and its description, both set once in the constructor and
 * returned unchanged by the getters; neither value is checked.
 */
package com.syvoria.csv;

/**
 * A code of the application's error or status register with its description.
 */
public class CSVError {

    private final int errCode;
    private final String errDescription;

    public CSVError(int errCode, String errDescription) {
        this.errCode = errCode;
        this.errDescription = errDescription;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrDescription() {
        return errDescription;
    }
}
