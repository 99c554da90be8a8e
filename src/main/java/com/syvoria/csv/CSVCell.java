/*
 * Mutable record for one spreadsheet column, holding its index, its internal name, the header text
 * used in the file and a note. The constructor sets all four values and plain setters can change
 * them, with no validation.
 */
package com.syvoria.csv;

public class CSVCell {
    public int colId;
    public String colName;
    public String colCSVName;
    public String colNote;
    
    /**
     * Arguments are stored exactly as given, including nulls.
     */
    public CSVCell(int colId, String colName, String colCSVName, String colNote) {
        this.colId = colId;
        this.colName = colName;
        this.colCSVName = colCSVName;
        this.colNote = colNote;
    }

    /**
     * @return the colId
     */
    public int getColId() {
        return colId;
    }

    /**
     * @param colId the colId to set
     */
    public void setColId(int colId) {
        // Changing colId also changes what CSV.getColumnIndex returns for a cell in its table.
        this.colId = colId;
    }

    /**
     * @return the colName
     */
    public String getColName() {
        return colName;
    }

    /**
     * @param colName the colName to set
     */
    public void setColName(String colName) {
        this.colName = colName;
    }

    /**
     * @return the colCSVName
     */
    public String getColCSVName() {
        return colCSVName;
    }

    /**
     * @param colCSVName the colCSVName to set
     */
    public void setColCSVName(String colCSVName) {
        this.colCSVName = colCSVName;
    }

    /**
     * @return the colNote
     */
    public String getColNote() {
        return colNote;
    }

    /**
     * @param colNote the colNote to set
     */
    public void setColNote(String colNote) {
        this.colNote = colNote;
    }
}
