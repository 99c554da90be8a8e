/*
 * Builds one configuration row from the split fields of a CSV line, reading each field by its
 * named column index. Most fields are trimmed, and many have all spaces removed. Default and value
 * are then cleaned up depending on the row type and formula, and value is formatted to the input
 * format.
 */
package com.syvoria.customergui.csv;

import com.syvoria.Utils;
import com.syvoria.csv.CSV;
import com.syvoria.csv.CSVRow;

import java.io.Serializable;

public class CSVParameter extends CSVRow implements Cloneable, Serializable {

    public CSVParameter(String[] csv_parameterRow) {
        this.colImage = null;
        // Records how many fields the line had; this also decides whether the assistant columns
        // are read below.
        this.column_num = csv_parameterRow.length;
        this.colFormula = csv_parameterRow[CSV.getColumnIndex("colFormula")].trim();
        this.colGroup = csv_parameterRow[CSV.getColumnIndex("colGroup")].trim();
        this.colType = csv_parameterRow[CSV.getColumnIndex("colType")].replaceAll(" ", "").trim(); //ie. Single
        this.colName = csv_parameterRow[CSV.getColumnIndex("colName")].replaceAll(" ", "").trim();
        this.colAddress = csv_parameterRow[CSV.getColumnIndex("colAddress")].replaceAll(" ", "").trim(); //ie. 160
        // Left untrimmed here because the APP_NAME case below keeps its leading spaces.
        this.colDefault = csv_parameterRow[CSV.getColumnIndex("colDefault")];
        this.colValue = csv_parameterRow[CSV.getColumnIndex("colValue")].trim(); //ie. "333"
        this.colInputFormat = csv_parameterRow[CSV.getColumnIndex("colInputFormat")].replaceAll(" ", "").trim(); // Hxxxx
        this.colDebugRegisterFormat = csv_parameterRow[CSV.getColumnIndex("colDebugRegisterFormat")].replaceAll(" ", "").trim(); // Hxxxx
        this.colUnit = csv_parameterRow[CSV.getColumnIndex("colUnit")].replaceAll(" ", "").trim(); // Unit
        this.colMin = csv_parameterRow[CSV.getColumnIndex("colMin")].replaceAll(" ", "").trim(); // Min value
        this.colMax = csv_parameterRow[CSV.getColumnIndex("colMax")].replaceAll(" ", "").trim(); // Max value
        this.colDescription = csv_parameterRow[CSV.getColumnIndex("colDescription")];
        this.colReverseFormula = csv_parameterRow[CSV.getColumnIndex("colReverseFormula")].replaceAll(" ", "").trim();
        this.colListRelation = csv_parameterRow[CSV.getColumnIndex("colListRelation")].replaceAll(" ", "").trim();
        this.imageName = csv_parameterRow[CSV.getColumnIndex("colImage")].trim(); // Image source
        this.colComments = csv_parameterRow[CSV.getColumnIndex("colComments")].trim();// Comments
        this.colDescriptiveName = "";
        this.colPreviousQuestion = "";
        this.colNextQuestion = "";
        this.colBindWith = "";
        // The four assistant columns are read only when the line has exactly the assistant column
        // count; otherwise they stay empty.
        if (csv_parameterRow.length == CSV.assistant_column_number) {
            this.colDescriptiveName = csv_parameterRow[CSV.getColumnIndex("colDescriptiveName")].trim();
            this.colPreviousQuestion = csv_parameterRow[CSV.getColumnIndex("colPreviousQuestion")].trim();
            this.colNextQuestion = csv_parameterRow[CSV.getColumnIndex("colNextQuestion")].trim();
            this.colBindWith = csv_parameterRow[CSV.getColumnIndex("colBindWith")].trim();
        }
        // A hidden or question APP_NAME default is only right-trimmed, so its leading spaces
        // survive; every other default is trimmed on both sides.
        if ((this.colType.equalsIgnoreCase("hidden") || this.colType.equalsIgnoreCase("Question")) && this.colName.equalsIgnoreCase("APP_NAME") && !this.colDefault.isEmpty()) {
            this.colDefault = Utils.rtrim(this.colDefault);
        } else {
            this.colDefault = this.colDefault.trim();
        }
        this.colFormula = Utils.trimFormula(this.colFormula);
        this.stringConstants = Utils.isStringConstant(this.colFormula);

        // Remove blankspaces from default value and value
        // But only when not formula with strings
        if ((!this.colFormula.contains("\"") || !this.colFormula.contains(CSV._listDelimiter)) && !this.colType.equalsIgnoreCase("hidden")) {
            this.colDefault = this.colDefault.replaceAll(" ", "");
            this.colValue = this.colValue.replaceAll(" ", "");
        }

        // A stored value is formatted to four places with the input format, except for
        // string-constant formulas and hidden or question rows.
        if (!this.colValue.isEmpty() && !this.colInputFormat.isEmpty() && !Utils.isStringConstant(this.colFormula) && !this.colType.equalsIgnoreCase("Hidden") && !this.colType.equalsIgnoreCase("Question")) {
            this.colValue = Utils.formatValue(this.colValue, this.colInputFormat, 4);
        }
    }
}
