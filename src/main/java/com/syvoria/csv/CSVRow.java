package com.syvoria.csv;

import com.syvoria.Utils;

import java.io.Serializable;
import java.util.Objects;

import javax.swing.ImageIcon;

/**
 * Class which holds one row of the given CSV structure
 *
 *
 * @see CSV
 *
 *
 */
public class CSVRow implements Cloneable, Serializable {

    //declare serial UID
    private static final long serialVersionUID = 1L;
    /**
     * Column cells start as empty strings, so a row built by the empty constructor prints blank
     * cells rather than "null". The full constructors store whatever they are given, null
     * included.
     */
    public String colGroup = "";
    public String colType = "";
    public String colName = "";
    public String colDescriptiveName = "";
    public String colAddress = "";
    public String colDefault = "";
    public String colValue = "";
    public String colInputFormat = "";
    public String colDebugRegisterFormat = "";
    public String colUnit = "";
    public String colMin = "";
    public String colMax = "";
    public String colDescription = "";
    public String colFormula = "";
    public String colReverseFormula = "";
    public String colListRelation = "";
    public ImageIcon colImage;
    public String colComments = "";
    public String colPreviousQuestion = "";
    public String colNextQuestion = "";
    public String colBindWith = "";
    public boolean stringConstants;
    /**
     * imageName has no default, so a row that never gets one prints "null" in its image cell.
     */
    public String imageName;
    /**
     * Number of ';' separators that toString writes. It stays -1 until a full constructor or clone
     * sets it, and getEmptyRow then returns an empty string.
     */
    public int column_num = -1;

    /**
     * Constructor creates empty row
     */
    protected CSVRow() {
    }

    /**
     * Constructor creates row with given parameters
     *
     * @param group
     * @param type
     * @param name
     * @param address
     * @param def
     * @param value
     * @param inFormat
     * @param outFormat
     * @param unit
     * @param min
     * @param max
     * @param descr
     * @param formula
     * @param revFormula
     * @param listRelation
     * @param icon
     * @param comments
     * @param stringConstants
     * @param imageName
     */
    public CSVRow(String group, String type, String name, String address, String def, String value, String inFormat,
            String outFormat, String unit, String min, String max, String descr, String formula, String revFormula,
            String listRelation, ImageIcon icon, String comments, boolean stringConstants, String imageName) {
        // Short layout: the descriptive name, question and bind-with cells keep their empty
        // defaults.
        this.colGroup = group;
        this.colType = type;
        this.colName = name;
        this.colAddress = address;
        this.colDefault = def;
        this.colValue = value;
        this.colInputFormat = inFormat;
        this.colDebugRegisterFormat = outFormat;
        this.colUnit = unit;
        this.colMin = min;
        this.colMax = max;
        this.colDescription = descr;
        this.colFormula = formula;
        this.colReverseFormula = revFormula;
        this.colListRelation = listRelation;
        this.colImage = icon;
        this.colComments = comments;
        this.stringConstants = stringConstants;
        this.imageName = imageName;

        // 17 separators: the 17 cells from group to comments each end in ';', and stringConstants
        // follows as the last cell.
        this.column_num = CSV.minimum_column_number;
    }

    /**
     * Constructor creates row with given parameters
     *
     * @param group
     * @param type
     * @param name
     * @param address
     * @param def
     * @param value
     * @param inFormat
     * @param outFormat
     * @param unit
     * @param min
     * @param max
     * @param descr
     * @param formula
     * @param revFormula
     * @param listRelation
     * @param icon
     * @param comments
     * @param descriptiveName
     * @param previousQuestion
     * @param nextQuestion
     * @param bindWith
     * @param stringConstants
     * @param imageName
     */
    public CSVRow(String group, String type, String name,  String address, String def, String value, String inFormat,
            String outFormat, String unit, String min, String max, String descr, String formula, String revFormula,
            String listRelation, ImageIcon icon, String comments, String descriptiveName,
            String previousQuestion, String nextQuestion, String bindWith, boolean stringConstants, String imageName) {
        this.colGroup = group;
        this.colType = type;
        this.colName = name;
        this.colAddress = address;
        this.colDefault = def;
        this.colValue = value;
        this.colInputFormat = inFormat;
        this.colDebugRegisterFormat = outFormat;
        this.colUnit = unit;
        this.colMin = min;
        this.colMax = max;
        this.colDescription = descr;
        this.colFormula = formula;
        this.colReverseFormula = revFormula;
        this.colListRelation = listRelation;
        this.colImage = icon;
        this.colComments = comments;
        this.colDescriptiveName = descriptiveName;
        this.colPreviousQuestion = previousQuestion;
        this.colNextQuestion = nextQuestion;
        this.colBindWith = bindWith;
        this.stringConstants = stringConstants;
        this.imageName = imageName;

        // 21 separators: the 17 short-layout cells plus descriptive name, previous question, next
        // question and bind-with, with stringConstants last.
        this.column_num = CSV.assistant_column_number;
    }

    public String getColDescriptiveName() {
        return colDescriptiveName;
    }

    public void setColDescriptiveName(String colDescriptiveName) {
        this.colDescriptiveName = colDescriptiveName;
    }

    public String getColPreviousQuestion() {
        return colPreviousQuestion;
    }

    public void setColPreviousQuestion(String colPreviousQuestion) {
        this.colPreviousQuestion = colPreviousQuestion;
    }

    public String getColNextQuestion() {
        return colNextQuestion;
    }

    public void setColNextQuestion(String colNextQuestion) {
        this.colNextQuestion = colNextQuestion;
    }

    public String getColBindWith() {
        return colBindWith;
    }

    public void setColBindWith(String colBindWith) {
        this.colBindWith = colBindWith;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public boolean isStringConstants() {
        return stringConstants;
    }

    public void setStringConstants(boolean stringConstants) {
        this.stringConstants = stringConstants;
    }

    /**
     * Gets group name
     *
     * @return
     */
    public String getColGroup() {
        return colGroup;
    }

    /**
     * Sets group name
     *
     * @param group
     */
    public void setColGroup(String group) {
        this.colGroup = group;
    }

    /**
     * Gets column type
     *
     * @return
     */
    public String getColType() {
        return colType;
    }

    /**
     * Sets column type
     *
     * @param type
     */
    public void setColType(String type) {
        this.colType = type;
    }

    /**
     * Gets column name
     *
     * @return
     */
    public String getColName() {
        return colName;
    }

    /**
     * Sets column name
     *
     * @param name
     */
    public void setColName(String name) {
        this.colName = name;
    }

    /**
     * Gets value address
     *
     * @return
     */
    public String getColAddress() {
        return colAddress;
    }

    /**
     * Sets value address
     *
     * @param address
     */
    public void setColAddress(String address) {
        this.colAddress = address;
    }

    /**
     * Gets default value
     *
     * @return
     */
    public String getColDefault() {
        return colDefault;
    }

    /**
     * Sets default value
     *
     * @param def
     */
    public void setColDefault(String def) {
        this.colDefault = def;
    }

    /**
     * Gets value
     *
     * @return
     */
    public String getColValue() {
        return colValue;
    }

    /**
     * Sets value
     *
     * @param value
     */
    public void setColValue(String value) {
        this.colValue = value;
    }

    /**
     * Gets input values format
     *
     * @return
     */
    public String getColInputFormat() {
        return colInputFormat;
    }

    /**
     * Sets input values format
     *
     * @param format
     */
    public void setColInputFormat(String format) {
        this.colInputFormat = format;
    }

    /**
     * Gets value debug register format
     *
     * @return
     */
    public String getColDebugRegisterFormat() {
        return colDebugRegisterFormat;
    }

    /**
     * Sets value debug register format
     *
     * @param format
     */
    public void setColDebugRegisterFormat(String format) {
        this.colDebugRegisterFormat = format;
    }

    /**
     * Gets units
     *
     * @return
     */
    public String getColUnit() {
        return colUnit;
    }

    /**
     * Sets units
     *
     * @param unit
     */
    public void setColUnit(String unit) {
        this.colUnit = unit;
    }

    /**
     * Gets minimal value
     *
     * @return
     */
    public String getColMin() {
        return colMin;
    }

    /**
     * Sets minimal value
     *
     * @param min
     */
    public void setColMin(String min) {
        this.colMin = min;
    }

    /**
     * Gets maximal value
     *
     * @return
     */
    public String getColMax() {
        return colMax;
    }

    /**
     * Sets maximal value
     *
     * @param max
     */
    public void setColMax(String max) {
        this.colMax = max;
    }

    /**
     * Gets value description
     *
     * @return
     */
    public String getColDescription() {
        return colDescription;
    }

    /**
     * Sets value description
     *
     * @param description
     */
    public void setColDescription(String description) {
        this.colDescription = description;
    }

    /**
     * Gets formula
     *
     * @return
     */
    public String getColFormula() {
        return colFormula;
    }

    /**
     * Sets formula
     *
     * @param formula
     */
    public void setColFormula(String formula) {
        this.colFormula = formula;
    }

    /**
     * Gets reverse formula
     *
     * @return
     */
    public String getColReverseFormula() {
        return colReverseFormula;
    }

    /**
     * Sets reverse formula
     *
     * @param reverseFormula
     */
    public void setColReverseFormula(String reverseFormula) {
        this.colReverseFormula = reverseFormula;
    }

    /**
     * Gets text representation of relation between values
     *
     * @return
     */
    public String getColListRelation() {
        return colListRelation;
    }

    /**
     * Sets text representation of relation between values
     *
     * @param relationList
     */
    public void setColListRelation(String relationList) {
        this.colListRelation = relationList;
    }

    /**
     * Gets image icon. This image is shown in GUI when variable is selected
     *
     * @return
     */
    public ImageIcon getColImage() {
        return colImage;
    }

    /**
     * Sets image icon. This image is shown in GUI when variable is selected
     *
     * @param image
     */
    public void setColImage(ImageIcon image) {
        this.colImage = image;
    }

    /**
     * Gets comment for variable
     *
     * @return
     */
    public String getColComments() {
        return colComments;
    }

    /**
     * Sets comment for variable.
     *
     * @param comments
     */
    public void setColComments(String comments) {
        this.colComments = comments;
    }

    @Override
    public int hashCode() {
        // Uses group and name, as equals does; no other column affects the hash.
        int hash = 7;
        hash = 13 * hash + Objects.hashCode(this.colGroup);
        hash = 13 * hash + Objects.hashCode(this.colName);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // Rows are equal on group and name alone. Because of getClass(), a subclass instance never
        // equals a plain CSVRow.
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CSVRow other = (CSVRow) obj;
        if (!Objects.equals(this.colGroup, other.colGroup)) {
            return false;
        }
        if (!Objects.equals(this.colName, other.colName)) {
            return false;
        }
        return true;
    }

    /**
     * Gets empty CSV cell row
     *
     * @return
     */
    public String getEmptyRow() {
        // Yields column_num separators, which is column_num + 1 empty cells. For 17 that is 17 ';'
        // and 18 cells. For -1 the loop never runs.
        String empty = "";

        for (int x = 0; x < column_num; x++) {
            empty += ";";
        }

        return empty;

    }

    /**
     * Gets this CSV row
     *
     * @return
     */
    @Override
    public String toString() {
        String retval = "";

        retval = colGroup + ";" + colType + ";" + colName + ";" + colAddress + ";"
                + colDefault + ";";
        retval += colValue + ";" + colInputFormat + ";" + colDebugRegisterFormat + ";"
                + colUnit + ";";
        retval += colMin + ";" + colMax + ";" + colDescription + ";" + colFormula + ";"
                + colReverseFormula + ";";
        // imageName is written here, not the icon, so colImage never appears in the text.
        retval += colListRelation + ";" + imageName + ";" + colComments + ";";

        // The short layout ends with stringConstants and no trailing ';'. The assistant layout
        // puts four more cells before it. Any other column_num gives null.
        if (this.column_num == CSV.minimum_column_number) {
            retval += Boolean.toString(stringConstants);
        } else if (this.column_num == CSV.assistant_column_number) {
            retval += colDescriptiveName + ";";
            retval += colPreviousQuestion + ";";
            retval += colNextQuestion + ";";
            retval += colBindWith + ";";
            retval += Boolean.toString(stringConstants);
        } else {
            retval = null;
        }

        return retval;
    }

    /**
     * Gets this CSV row without given CSV columns
     *
     * @param exclude
     * @return
     */
    public String toString(String[] exclude) {
        // Excluded cells are blanked, not removed, so the column count and positions stay the
        // same. Each exclude pass re-splits the previous result, so the blanks accumulate. An
        // empty array returns toString unchanged.
        String retVal = toString();
        for (String excl : exclude) {
            // Cells must not contain ';', or the split shifts every later cell. split drops only
            // trailing empty strings, and the last cell is the boolean, so empty middle cells keep
            // their slots.
            String[] cells = retVal.split(";");
            int cellIndex = 0;
            retVal = "";
            for (int x = 0; x < this.column_num; x++) {
                // CSV._csvStructure must list at least column_num cells, in the order toString
                // writes them.
                CSVCell c = CSV._csvStructure.get(x);
                if (!c.getColName().equals(excl)) {
                    retVal += cells[cellIndex];
                }
                retVal += ";";
                cellIndex++;
            }
            // cells[column_num] is the stringConstants cell, which has no separator after it.
            retVal += cells[cellIndex];
        }
        return retVal;
    }

    /**
     * Makes a copy of this CSV row
     *
     * @return
     */
    @Override
    public CSVRow clone() {
        // The copy is built through the empty constructor with every field copied, column_num
        // included, so it prints the same layout. The ImageIcon object is shared with the
        // original, not duplicated.
        CSVRow clone = null;
        try {
            clone = new CSVRow();
            clone.colGroup = colGroup;
            clone.colType = colType;
            clone.colName = colName;
            clone.colAddress = colAddress;
            clone.colDefault = colDefault;
            clone.colValue = colValue;
            clone.colInputFormat = colInputFormat;
            clone.colDebugRegisterFormat = colDebugRegisterFormat;
            clone.colUnit = colUnit;
            clone.colMin = colMin;
            clone.colMax = colMax;
            clone.colDescription = colDescription;
            clone.colFormula = colFormula;
            clone.colReverseFormula = colReverseFormula;
            clone.colListRelation = colListRelation;
            clone.colImage = colImage;
            clone.colComments = colComments;
            clone.colDescriptiveName = colDescriptiveName;
            clone.colPreviousQuestion = colPreviousQuestion;
            clone.colNextQuestion = colNextQuestion;
            clone.colBindWith = colBindWith;
            clone.stringConstants = stringConstants;
            clone.imageName = imageName;
            clone.column_num = column_num;

        } catch (Exception e) {
            System.out.println("Cloning of CSVRow failed");
            // Any failure while copying is rethrown as an unchecked InternalError.
            throw new InternalError(e.toString());
        }

        return clone;
    }

    /**
     * Gets value or if it is empty default value is returned
     *
     * @return
     */
    public String getValueElseDefault() {
        // A null value throws here. An empty one falls back to the default, which may itself be
        // empty.
        String value = this.getColValue();
        if (value.isEmpty()) {
            value = this.getColDefault();
        }
        return value;
    }

    /**
     * Use colInputFOrmat to format value
     *
     * @param value is value as a string formated by value DOT and without WHITE
     * spaces
     * @return returns formated string
     */
    public String formatValue(String value) {
        //get the input format 
        String format = this.getColInputFormat();

        //check validity of input format
        if (format == null || format.isEmpty()) {
            // With no input format the value is returned exactly as given.
            return value;
        }
        return Utils.formatValue(value, format, 4);
    }

}
