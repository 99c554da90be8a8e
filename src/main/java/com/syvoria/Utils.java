package com.syvoria;

import com.syvoria.csv.CSVConfigurationFiles;
import com.syvoria.csv.CSVRow;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import javax.script.Bindings;
import javax.script.ScriptException;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Static helpers shared by the customer GUI and the GUI builder.
 */
public class Utils {

    // ===== SECTION A: logging, hex/number helpers, formula engine, files, misc =====

    public static void addToLog(String message, Level level) {
    }

    public static void defineLogHandler(String fileName, String loggerName, Level level) throws IOException {
    }

    public static void setLoggerLevel(Level level) {
    }

    public static String lbhb(String hexWord) {
        throw new UnsupportedOperationException();
    }

    public static String leftPadTo(String text, char c, int size) {
        throw new UnsupportedOperationException();
    }

    public static Pair<Boolean, String> isParsableToHex(String s) {
        throw new UnsupportedOperationException();
    }

    public static Pair<Boolean, String> isParsableToInt(String s) {
        throw new UnsupportedOperationException();
    }

    public static Pair<Boolean, String> isParsableToDec(String s) {
        throw new UnsupportedOperationException();
    }

    public static long parseHexOrDec(String s) {
        throw new UnsupportedOperationException();
    }

    public static Integer getIntegerFromValue(String s) {
        throw new UnsupportedOperationException();
    }

    public static int hexCompare(String a, String b) {
        throw new UnsupportedOperationException();
    }

    public static int[] stringArrayListToIntArray(ArrayList<String> l) {
        throw new UnsupportedOperationException();
    }

    public static byte[] stringToBinary(ArrayList<String> l) {
        throw new UnsupportedOperationException();
    }

    public static String[] splitByNumber(String s, int n) {
        throw new UnsupportedOperationException();
    }

    public static String formatValue(String value, String format, int round) {
        throw new UnsupportedOperationException();
    }

    public static ArrayList<String> getFunctionItems(String formula) {
        throw new UnsupportedOperationException();
    }

    public static String trimFormula(String formula) {
        throw new UnsupportedOperationException();
    }

    public static boolean isStringConstant(String formula) {
        throw new UnsupportedOperationException();
    }

    public static boolean isNumericConstant(String formula) {
        throw new UnsupportedOperationException();
    }

    public static String calculateFormula(String formula) throws ScriptException {
        throw new UnsupportedOperationException();
    }

    public static String calculateFormula(String formula, Bindings vars) throws ScriptException {
        throw new UnsupportedOperationException();
    }

    public static Pair<String, String> clearFormula(ArrayList<CSVRow> conf, String formula, String format, boolean init, int round) {
        throw new UnsupportedOperationException();
    }

    public static void encryptFile(File f) {
        throw new UnsupportedOperationException();
    }

    public static String decryptFile(File f) {
        throw new UnsupportedOperationException();
    }

    public static File moveResourcesToFile(InputStream in, String path) throws IOException {
        throw new UnsupportedOperationException();
    }

    public static String clearPath(String path) {
        throw new UnsupportedOperationException();
    }

    public static String rtrim(String s) {
        throw new UnsupportedOperationException();
    }

    public static ArrayList<String> fillGaps(ArrayList<String> ahexLines) {
        throw new UnsupportedOperationException();
    }

    public static ArrayList<String> diff(ArrayList<String> chipLines, ArrayList<String> newLines) {
        throw new UnsupportedOperationException();
    }

    public static boolean checkFWVersion(String required, String actual) {
        throw new UnsupportedOperationException();
    }

    public static int compareFWVersion(String a, String b) {
        throw new UnsupportedOperationException();
    }

    public static void setDpRegistryKeys(String javaHome, String workingDir, String version) {
    }

    public static void SafeSleep(long ms) {
        throw new UnsupportedOperationException();
    }

    // ===== SECTION B: CRC, hashtag, CSV checks, verification and saving =====

    public static int calcCRC(int[] data, boolean flag) {
        throw new UnsupportedOperationException();
    }

    public static int calcCRC(int[] data, boolean flag, int seed) {
        throw new UnsupportedOperationException();
    }

    public static String updateConfigurationCRC(ArrayList<CSVRow> rows, ArrayList<String> names, int seed) {
        throw new UnsupportedOperationException();
    }

    public static String updateConfigurationHASHTAG(ArrayList<CSVRow> rows, ArrayList<String> names, String key) {
        throw new UnsupportedOperationException();
    }

    public static String getHashTag(ArrayList<CSVRow> rows, ArrayList<String> names, String key) {
        throw new UnsupportedOperationException();
    }

    public static String getOtpHashTag(String encHashTag, String key) {
        throw new UnsupportedOperationException();
    }

    public static Pair<Boolean, String> checkParameterSyntax(String[] cells, int row) {
        throw new UnsupportedOperationException();
    }

    public static Pair<Boolean, String> checkRequiredFields(List<CSVRow> rows) {
        throw new UnsupportedOperationException();
    }

    public static Pair<Boolean, ArrayList<String>> verifyCSV(List<CSVRow> rows, List<String> names, String key) {
        throw new UnsupportedOperationException();
    }

    public static String getSignerVersion(String signedBy) {
        throw new UnsupportedOperationException();
    }

    public static String saveConfigurationFile(ArrayList<CSVRow> rows, ArrayList<String> names,
            ArrayList<CSVConfigurationFiles> files, File file, String signature, int crcSeed, String encKey) {
        throw new UnsupportedOperationException();
    }
}
