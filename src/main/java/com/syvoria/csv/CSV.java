/*
 * Holds static tables for a configuration spreadsheet: the ordered column layout, a list of Math
 * member names, and error and status lists that start empty. The lookup methods turn a hex code
 * text into its description and a column's internal name into its index. Every collection is a
 * public mutable static shared by all callers, so changes made anywhere are seen everywhere.
 */
package com.syvoria.csv;

import com.syvoria.Utils;

import java.util.ArrayList;

public class CSV {          
    // Delimiters
    public static String _listDelimiter = "$";
    
    // Regex delimiters
    public static String _listDelimiterRegex = "\\$";
    
    /**
     * Counter used while _csvStructure is built, giving each cell the next index from 0. It is
     * declared above the table so it is initialised first, and it ends at 21.
     */
    static int col = 0;
    public static int minimum_column_number = 17;
    public static int assistant_column_number = 21;
    
    
    /**
     * The order of the add calls fixes each column's index: Group is 0, Value is 5 and Bind with
     * is 20. getColumnIndex returns these indices.
     */
    public static final ArrayList<CSVCell> _csvStructure = new ArrayList<CSVCell>() {{
        add(new CSVCell(col++, "colGroup", "Group", ""));
        add(new CSVCell(col++, "colType", "Type", ""));        
        add(new CSVCell(col++, "colName", "Name", ""));        
        add(new CSVCell(col++, "colAddress", "Address", ""));        
        add(new CSVCell(col++, "colDefault", "Default", ""));       
        add(new CSVCell(col++, "colValue", "Value", ""));        
        add(new CSVCell(col++, "colInputFormat", "Input Format", ""));        
        add(new CSVCell(col++, "colDebugRegisterFormat", "Debug Register Format", ""));        
        add(new CSVCell(col++, "colUnit", "Unit", ""));
        add(new CSVCell(col++, "colMin", "Min", ""));
        add(new CSVCell(col++, "colMax", "Max", "")); 
        add(new CSVCell(col++, "colDescription", "Description", "")); 
        add(new CSVCell(col++, "colFormula", "Formula", "")); 
        add(new CSVCell(col++, "colReverseFormula", "Reverse Formula", "")); 
        add(new CSVCell(col++, "colListRelation", "List Relation", "")); 
        add(new CSVCell(col++, "colImage", "Image", ""));
        add(new CSVCell(col++, "colComments", "Comments", "")); 
        add(new CSVCell(col++, "colDescriptiveName", "Descriptive Name", ""));
        add(new CSVCell(col++, "colPreviousQuestion", "Previous Question", "")); 
        add(new CSVCell(col++, "colNextQuestion", "Next Question", "")); 
        add(new CSVCell(col++, "colBindWith", "Bind with", "")); 
    }};      

    public static ArrayList<String> _mathOperators = new ArrayList<String>() {{
        add("Math.PI");
        add("Math.abs");
        add("Math.acos");
        add("Math.asin");
        add("Math.atan");
        add("Math.atan2");
        add("Math.ceil");
        add("Math.cos");
        add("Math.exp");
        add("Math.floor");
        add("Math.log");
        add("Math.max");
        add("Math.min");
        add("Math.pow");
        add("Math.round");
        add("Math.sin");
        add("Math.sqrt");
        add("Math.tan");
        add("Math.random");
    }};    
    
    public static ArrayList<String> getMathOperators() {
        return _mathOperators;
    }    

    public static ArrayList<CSVError> configurationErrors = new ArrayList<>();
    public static ArrayList<CSVError> configurationStatus = new ArrayList<>();
    
    public static ArrayList<CSVError> getConfigurationErrors() {
        return configurationErrors;
    }    
    
    public static ArrayList<CSVError> getConfigurationStatus() {
        return configurationStatus;
    }    
    
    public static String getConfigurationError(String errorCode) {
        // Empty text, or text that does not parse as hex after a lowercase "0x" is removed, gives
        // "Undefined error".
        if(errorCode.isEmpty() || !Utils.isParsableToHex(errorCode.replace("0x", "")).getLeft()) return "Undefined error";
        
        for(CSVError e: configurationErrors) {
            int errCode = e.getErrCode();
            // For example, "0x1f" becomes "1F" and parses to 31, which is compared with each
            // entry's code. The parse is repeated for each entry but always gives the same value.
            int check = Integer.parseInt(errorCode.toUpperCase().replace("0X", ""), 16);
            if(errCode == check) {
                return e.getErrDescription();
            }
        }
        
        // When no entry matches, the input text is returned unchanged, so callers see the raw
        // code.
        return errorCode;
    }
    
    /**
     * Same steps as getConfigurationError, but searching the status list.
     */
    public static String getConfigurationStatus(String statusCode) {
        if(statusCode.isEmpty() || !Utils.isParsableToHex(statusCode.replace("0x", "")).getLeft()) return "Undefined error";
        
        for(CSVError s: configurationStatus) {
            int statCode = s.getErrCode();
            int check = Integer.parseInt(statusCode.toUpperCase().replace("0X", ""), 16);
            if(statCode == check) {
                return s.getErrDescription();
            }
        }
        
        return statusCode;
    }
    
    /**
     * Linear search for an exact, case-sensitive match on the internal name; for example,
     * "colValue" gives 5, and a name that is not found gives -1.
     */
    public static int getColumnIndex(String ColumnName) {
        int colIndex = -1;
        
        for(CSVCell cell: _csvStructure) {
            if(cell.getColName().equals(ColumnName)) {
                return cell.getColId();
            }
        }        
        
        return colIndex;
    }
}
