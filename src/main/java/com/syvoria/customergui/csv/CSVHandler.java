/*
 * Loads a semicolon-separated parameter configuration from a stream into the shared
 * CSVConfiguration map, one CSVParameter per data row. The header row is skipped. The map is then
 * checked for required fields and verified against a key. Rows that have formulas but no defaults
 * get their values calculated, repeating until no row is left pending. formulaMatrix records which
 * rows refer to each row. A CRC over the finished map is stored in the row keyed CFG_CRC. All
 * state is static, so each load replaces the previous configuration.
 */
package com.syvoria.customergui.csv;

import com.syvoria.Utils;
import com.syvoria.csv.CSV;
import com.syvoria.csv.CSVRequireds;
import com.syvoria.csv.CSVRow;
import com.syvoria.customergui.CGUtils;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Level;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

public class CSVHandler {

    /**
     * Only used here to create fresh Bindings for each formula evaluation, so variables from one
     * formula never leak into the next.
     */
    private static final ScriptEngine scriptEngine = new ScriptEngineManager().getEngineByName("JavaScript");
    /**
     * Shared result of the last load, in CSV row order; keyed by colGroup when that is non-empty,
     * otherwise by colName.
     */
    public static LinkedHashMap<String, CSVRow> CSVConfiguration = new LinkedHashMap<>();
    /**
     * Entry i describes CSV row i+1: its first element is that row number, followed by the numbers
     * of rows whose formula, min or max mention its colName.
     */
    public static ArrayList<ArrayList<Integer>> formulaMatrix = new ArrayList<>();

    public static void openCSVConfigurationFileInternal(InputStream instr, String key) throws CheckRequiredFieldsException, CSVParsingException, ParameterSyntaxException, CSVVerificationException {
        // Cleared first, so rows from a previous load never survive into this one.
        CSVConfiguration.clear();
        CSVRequireds.initCSVRequireds();
        int row = 1;
        ArrayList<String> csv = parseCSV(instr);

        // Row 0 is the header; the -1 limit keeps trailing empty fields so the column indexes stay
        // valid.
        for (row = 1; row < csv.size(); row++) {
            String[] csv_parameterRow = csv.get(row).split(";", -1);
            checkParameterSyntax(csv_parameterRow, row);
            CSVRow newRow = new CSVParameter(csv_parameterRow);
            // A later row with the same key replaces the earlier one's value, while LinkedHashMap
            // keeps the key at its first position.
            if (!newRow.getColGroup().isEmpty()) {
                CSVConfiguration.put(newRow.getColGroup(), newRow);
            } else {
                CSVConfiguration.put(newRow.getColName(), newRow);
            }
        }

        // Required fields and verification run on the raw values, before any derived values are
        // calculated.
        checkRequiredFields(CSVConfiguration);
        verifyCSV(CSVConfiguration, key);

        // Logging is FINEST only when the debug-message setting equals "0x0001" ignoring case; any
        // other value switches it off.
        if (CSVRequireds.app_show_debug_messages.equalsIgnoreCase("0x0001")) {
            Utils.setLoggerLevel(Level.FINEST);
        } else {
            Utils.setLoggerLevel(Level.OFF);
        }

        // Built from the raw CSV lines rather than the map, so rows that shared a map key still
        // get their own entries.
        fillFunctionMatrix(csv, CSVConfiguration);
        if (!setDerivedParameters()) {
            throw new CSVParsingException("Configuration error: the derived parameters could not be calculated.");
        }
        // Computed after the derived values are filled in, so the CRC covers the calculated values
        // too.
        String str_crc = Utils.updateConfigurationCRC(new ArrayList<>(CSVConfiguration.values()), new ArrayList<>(CSVConfiguration.keySet()), CSVRequireds.app_ref_crc_over_app);
        CSVConfiguration.get("CFG_CRC").setColValue(str_crc);
    }

    /**
     * Sets dependent parameters based on other parameters with formulas.
     *
     * @return false if a formula could not be calculated, true otherwise
     */
    private static boolean setDerivedParameters() {
        // Rows still waiting for a value; one is dropped as soon as its formula yields a result or
        // it has nothing to calculate.
        ArrayList<CSVRow> recalculate_after_initialization = new ArrayList<>();
        String dp_name = "";
        String dp_formula = "";
        try {
            // Collect all rows without default value that must be calculated
            for (CSVRow row : CSVConfiguration.values()) {
                String colType = row.getColType().toLowerCase();
                // Only rows with an empty default are calculated, and hidden and question rows are
                // never calculated, whatever their case.
                if (row.getColDefault().isEmpty() && !colType.equals("hidden") && !colType.equals("question")) {
                    recalculate_after_initialization.add(row);
                }
            }
            // start calculation and remove filled formula for next loop
            while (!recalculate_after_initialization.isEmpty()) {
                ArrayList<CSVRow> forRemoval = new ArrayList<>();
                for (CSVRow row : recalculate_after_initialization) {
                    if (row.getColName().equals("CFG_MAIN_coding")) {
                    }
                    dp_formula = row.getColFormula();
                    dp_name = row.getColName();
                    row.getColValue();
                    row.getColDefault();
                    String dp_format = row.getColInputFormat();
                    // Calculate only if formula is not empty
                    if (!dp_name.isEmpty() && !dp_formula.isEmpty()) {
                        // Check if this parameter has more than 1 value
                        if (dp_formula.contains(CSV._listDelimiter)) {
                            // colFormula has more than 1 formula, each for one parameter
                            String[] val = dp_formula.split(CSV._listDelimiterRegex);
                            // List formulas are only checked piece by piece; their results are not
                            // stored in the row. The row leaves the list only once every piece
                            // evaluates to a non-empty value.
                            boolean all_ok = true;
                            for (String val1 : val) {
                                Pair<String, String> frm = clearFormula(val1, dp_format, 4);
                                String frm_value = frm.getLeft();
                                String err = frm.getRight();
                                if (!err.isEmpty()) {
                                    CGUtils.showAndLogError(err);
                                    return false;
                                }
                                // An empty result means an input is not available yet, so the
                                // whole row is retried on the next pass.
                                if (frm_value.isEmpty()) {
                                    all_ok = false;
                                    break;
                                }
                            }
                            if (all_ok) {
                                forRemoval.add(row);
                            } else {
                                continue;
                            }
                        }
                        else {
                            Pair<String, String> frm = clearFormula(dp_formula, dp_format, 4);
                            String frm_value = frm.getLeft();
                            String err = frm.getRight();
                            if (!err.isEmpty()) {
                                CGUtils.showAndLogError(err);
                                return false;
                            }
                            // A non-empty result is written to colValue right away, so rows later
                            // in the same pass can already use it.
                            if (!frm_value.isEmpty()) {
                                forRemoval.add(row);
                                row.setColValue(frm_value);
                            } else {
                                continue;
                            }
                        }
                    } // Ready for removal 
                    else {
                        // Rows with no name or no formula have nothing to calculate and are
                        // dropped at once.
                        forRemoval.add(row);
                    }
                }
                // A pass that fills nothing leaves formulas that can never be calculated
                if (forRemoval.isEmpty()) {
                    return false;
                }
                // Remove from recalculate_after_initialization
                for (CSVRow r : forRemoval) {
                    recalculate_after_initialization.remove(r);
                }
            }
        } catch (Exception ex) {
            System.out.println("[DpTable.setDerivedParameters]"
                    + "Error: " + ex
                    + "\ndp:"
                    + "\ndp_name:" + dp_name
                    + "\ndp_formula:" + dp_formula);
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns calculated formula
     *
     * @param formula reference formula that should be calculated
     * @param format format applied to the calculated value
     * @param round Calculated value would be rounded to this accuracy.
     * @return Calculated formula in string and error message
     */
    public static Pair<String, String> clearFormula(String formula, Object format, int round) {
        String retValue = "";
        String err = "";
        String wrong_name = "";
        Bindings fncVar = scriptEngine.createBindings();
        // A null or empty formula returns two empty strings without any evaluation.
        if (formula != null && !formula.isEmpty()) {
            try {
                // String constants are returned unchanged and skip the formatting below.
                if (Utils.isStringConstant(formula)) {
                    return Pair.of(formula, err);
                } else if (Utils.isNumericConstant(formula)) {
                    retValue = formula;
                } else {
                    // The names used as variables in the formula; each must be the key of a loaded
                    // row.
                    ArrayList<String> function_vars = Utils.getFunctionItems(formula);
                    if (!function_vars.isEmpty()) {
                        for (String name : function_vars) {
                            CSVRow pp = CSVConfiguration.get(name);
                            // An unknown name stops the binding loop and is reported through the
                            // error half of the result, not as an exception.
                            if (pp == null) {
                                wrong_name += "Wrong formula item:" + "\n"
                                        + "Item=" + name + "\n"
                                        + "Formula=" + formula;
                                break;
                            }
                            String value = pp.getColValue();
                            // Falls back to the default; if both are empty the loop stops quietly,
                            // leaving the bindings short so the result stays empty.
                            if (value.isEmpty()) {
                                value = pp.getColDefault();
                                if (value.isEmpty()) {
                                    break;
                                }
                            }
                            String lcValue = value.toLowerCase();
                            // Converts text to typed bindings: "0x1F" becomes the integer 31, "12"
                            // the integer 12, "1.5" a double, and anything else stays a string.
                            // Hex above 0x7FFFFFFF makes parseInt throw, which the catch below
                            // turns into an error.
                            if (lcValue.contains("0x") && Utils.isParsableToHex(lcValue.replace("0x", "")).getLeft()) {
                                fncVar.put(name, Integer.parseInt(lcValue.replace("0x", ""), 16));
                            } else if (Utils.isParsableToInt(lcValue).getLeft()) {
                                fncVar.put(name, Integer.parseInt(value));
                            } else if (Utils.isParsableToDec(lcValue).getLeft()) {
                                fncVar.put(name, Double.parseDouble(value));
                            } else {
                                fncVar.put(name, value);
                            }
                        }
                        // Evaluates only when every variable was bound; otherwise the empty result
                        // tells the caller to retry later.
                        if (fncVar.size() == function_vars.size()) {
                            retValue = Utils.calculateFormula(formula, fncVar);
                            // An infinite result is only signalled by a beep and a console line;
                            // "Infinity" is still returned and formatted.
                            if (retValue != null && retValue.equals("Infinity")) {
                                Toolkit.getDefaultToolkit().beep();
                                System.out.println(formula + " ~ Infinity");
                            }
                        }
                    } else {
                        // Case 2: 1+1, no more variables
                        retValue = Utils.calculateFormula(formula);
                    }
                }

                // Null and NaN both become an empty result, which callers read as "not calculable
                // yet".
                if (retValue == null || retValue.equals("NaN")) {
                    retValue = "";
                }

                // Format result if format is not empty
                if (!retValue.trim().isEmpty() && format != null && !format.toString().isEmpty()) {
                    retValue = Utils.formatValue(retValue, format.toString(), round);
                }

                // Formatting still runs before the unknown-name message is attached, so both
                // halves of the pair can be filled.
                if (!wrong_name.isEmpty()) {
                    err += wrong_name;
                    err += ".\n\nCheck if this item exists in csv file and then try again.";
                }
            } catch (Exception ex) {
                CGUtils.showAndLogError("[DpTable.clearFormula] Error:" + ex + "\nFormula:" + formula);
                err = "Error: " + ex.getClass().getSimpleName() + "<br/>Formula: " + formula;
            }
        }
        return Pair.of(retValue, err);
    }

    // For each csv row, lists the row itself and the rows whose formula, min or max refer to it
    private static void fillFunctionMatrix(ArrayList<String> csv, LinkedHashMap<String, CSVRow> CSVConf) {
        // A null or empty CSV leaves the previous formulaMatrix untouched.
        if (csv != null && !csv.isEmpty()) {
            formulaMatrix.clear();
            ArrayList<ArrayList<String>> csv_formulaColumn = new ArrayList<>();
            for (int row = 1; row < csv.size(); row++) {   // by csv row, as rows sharing a map key would shift the row numbers
                String[] csv_parameterRow = csv.get(row).split(";");
                // Plain split drops trailing empty fields, but parseCSV appends a space to every
                // line, so the last column is never empty and every column index stays in range.
                ArrayList<String> vars = Utils.getFunctionItems(Utils.trimFormula(csv_parameterRow[CSV.getColumnIndex("colFormula")]));
                vars.addAll(Utils.getFunctionItems(Utils.trimFormula(csv_parameterRow[CSV.getColumnIndex("colMin")])));
                vars.addAll(Utils.getFunctionItems(Utils.trimFormula(csv_parameterRow[CSV.getColumnIndex("colMax")])));
                csv_formulaColumn.add(vars);
            }
            // Quadratic over the rows: each row's name is searched in the collected variable lists
            // of all rows.
            for (int row = 1; row < csv.size(); row++) {   // Pass over all csv rows, start from row2(1), skip header(0)
                String[] csv_parameterRow = csv.get(row).split(";");
                String name = csv_parameterRow[CSV.getColumnIndex("colName")].trim();
                ArrayList<Integer> rows = new ArrayList<>();
                rows.add(row);
                int frm_row = 0;
                // frm_row starts at 1 for the first data row, matching the CSV row numbers. For
                // example, if only row 5's formula mentions row 2's name, row 2 gets the entry [2,
                // 5].
                for (ArrayList<String> vars : csv_formulaColumn) {
                    frm_row++;
                    if (!vars.isEmpty()) { // if coded item is referred in formula or min or max
                        if (vars.contains(name) == true) {
                            rows.add(frm_row);
                        }
                    }
                }
                formulaMatrix.add(rows);
            }
        }
    }

    /**
     * Returns every line, header included, and fails on the first line with too few columns.
     */
    private static ArrayList<String> parseCSV(InputStream instr) throws CSVParsingException {
        ArrayList<String> csv = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(instr))) {
            csv = new ArrayList<>();
            String strLine;
            int numberOfColumns;
            int lineNum = 0;
            while ((strLine = br.readLine()) != null) {
                lineNum++;
                // The trailing space keeps the last field non-empty for split and is removed later
                // by trim in CSVParameter.
                strLine += " ";
                // Columns are the semicolons plus one, e.g. "a;b;c" counts 3; this check also
                // applies to the header line.
                numberOfColumns = 1 + StringUtils.countMatches(strLine, ";");
                if (numberOfColumns < CSV.minimum_column_number) {
                    throw new CSVParsingException("Either this configuration file is not supported in this version or it is corrupted in row: " + lineNum + "." + "\n"
                            + "Please make sure that you are not using the default delimiter ';' in some cell.");
                }
                csv.add(strLine);
            }
        } catch (IOException ex) {
            throw new CSVParsingException("Error reading CSV file! " + ex.getMessage());
        }
        return csv;
    }

    /**
     * Turns the Pair result from Utils into a checked exception carrying the message with a
     * "Configuration error: " prefix.
     */
    public static void checkRequiredFields(LinkedHashMap<String, CSVRow> CSVConfiguration) throws CheckRequiredFieldsException {
        List<CSVRow> values = new ArrayList<>(CSVConfiguration.values());
        Pair<Boolean, String> check = Utils.checkRequiredFields(values);
        if (!check.getLeft()) {
            throw new CheckRequiredFieldsException("Configuration error: " + check.getRight());
        }
    }

    public static void verifyCSV(LinkedHashMap<String, CSVRow> CSVConfiguration, String key) throws CSVVerificationException {
        List<CSVRow> values = new ArrayList<>(CSVConfiguration.values());
        List<String> keys = new ArrayList<>(CSVConfiguration.keySet());
        Pair<Boolean, ArrayList<String>> check = Utils.verifyCSV(values, keys, key);
        if (!check.getLeft()) {
            // Only the first of the returned messages reaches the exception.
            throw new CSVVerificationException("Configuration error: " + check.getRight().get(0));
        }
    }

    public static void checkParameterSyntax(String[] csv_parameterRow, int row) throws ParameterSyntaxException {
        Pair<Boolean, String> check = Utils.checkParameterSyntax(csv_parameterRow, row);
        if (!check.getLeft()) {
            throw new ParameterSyntaxException("Configuration error: " + check.getRight());
        }
    }

    /**
     * Checked exceptions, one per load stage, so callers can tell which stage rejected the file.
     */
    public static class CheckRequiredFieldsException extends Exception {

        public CheckRequiredFieldsException(String message) {
            super(message);
        }
    }

    public static class CSVVerificationException extends Exception {

        public CSVVerificationException(String message) {
            super(message);
        }
    }

    public static class ParameterSyntaxException extends Exception {

        public ParameterSyntaxException(String message) {
            super(message);
        }
    }

    public static class CSVParsingException extends Exception {

        public CSVParsingException(String message) {
            super(message);
        }
    }
}
