/*
 * Gathers the static helpers of the configuration tool: logging setup, hex and number parsing and
 * formatting, JavaScript evaluation of parameter formulas, AHEX line handling, and the integrity
 * data of a configuration CSV. Signing runs saveConfigurationFile, then getHashTag (a SHA-256 of
 * the normalised rows, then encrypted), then getOtpHashTag (a CRC-16 of that text), then
 * updateConfigurationCRC (a CRC over all addressed words with the OTP word placed in). verifyCSV
 * checks a file by recomputing getHashTag. The shared state is the static logger that
 * defineLogHandler replaces, the one script engine found at class load, and the static fields of
 * CSVRequireds, which checkRequiredFields writes and updateConfigurationCRC reads. The hashtag has
 * to be written before the CRC is computed, because the CRC covers the OTP word derived from it.
 */
package com.syvoria;

import com.syvoria.csv.CSV;
import com.syvoria.csv.CSVConfigurationFiles;
import com.syvoria.csv.CSVRequireds;
import com.syvoria.csv.CSVRow;
import com.syvoria.customergui.dpifgen2.DpIfGen2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.script.SimpleBindings;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Static helpers shared by the customer GUI and the GUI builder.
 * <p>
 * Conventions used by all of them:
 * <ul>
 * <li>Hex style: 16-bit words travel low byte first (lbhb swaps the bytes of a 4-digit word, and
 * stringToBinary writes the low byte first); chip words and AHEX lines "AAAAAA:VVVV" are upper
 * case, values shown in the table are "0x" with upper-case digits.</li>
 * <li>CRC: CRC-16 with polynomial 0x1021, MSB first, no reflection and no final XOR, the register
 * starting at the seed (0 in the two-argument form). flag true feeds each word high byte first
 * (the chip's parameter words), false low byte first (the byte stream sent to the interface
 * board). The CRC work is done by DpIfGen2.CalculateCrc (start value 0); for this non-reflected CRC a
 * start value S is the same as XOR-ing S into the first two data bytes, so
 * CRC(a + b) == calcCRC(b, flag, CRC(a)).</li>
 * <li>fillGaps fills missing word addresses with 0000.</li>
 * <li>getHashTag: a SHA-256 fingerprint of "name|type|address|value" of every named, non-group row
 * (HASHTAG, CFG_HASHTAG, CFG_CRC and SIGNED_BY left out, as they derive from it or from the CRC),
 * values normalised as both CSV readers normalise them, encrypted with new Encryption(key): one
 * Base64 line without ';'. getOtpHashTag is the CRC of that text as four upper-case hex digits
 * ("0000" for null): the word burned at APP_HASHTAG_REG and shown in CFG_HASHTAG.</li>
 * <li>updateConfigurationCRC repeats what the burn recomputes (ICL8105): the words of all rows with
 * an Address, the OTP hashtag at APP_HASHTAG_REG, fillGaps, without the CFG_CRC word,
 * calcCRC(values, true, seed), as "0x" and four upper-case digits.</li>
 * <li>verifyCSV proves only what the file can prove: a non-empty HASHTAG must equal the recomputed
 * one, so a hand-written file with an empty HASHTAG opens.</li>
 * <li>saveConfigurationFile does not add the file to the files list: both callers save to a
 * temporary file (CGUtils.getCSVString).</li>
 * </ul>
 */
public class Utils {

    /** The logger set by defineLogHandler; until then addToLog writes to CONSOLE_LOGGER. */
    private static Logger logger = null;
    /**
     * Used by addToLog and setLoggerLevel whenever defineLogHandler has not yet replaced logger,
     * so early messages still reach the default console output.
     */
    private static final Logger CONSOLE_LOGGER = Logger.getLogger(Utils.class.getName());
    /** Does the work of leftPadTo and calcCRC (DpIfGen2.leftPadTo and CalculateCrc). */
    private static final DpIfGen2 DP_IF_GEN2 = new DpIfGen2();
    /** The engine of calculateFormula; null when no "JavaScript" engine is on the class path. */
    private static final ScriptEngine scriptEngine = new ScriptEngineManager().getEngineByName("JavaScript");
    /** JavaScript literals that getFunctionItems does not report as parameter names. */
    private static final List<String> JS_LITERALS = Arrays.asList("true", "false", "null", "undefined", "NaN", "Infinity");
    /**
     * The tokens of a formula: quoted text, Math.member, hex and decimal numbers, a .property, and
     * names (group 1).
     */
    private static final Pattern FORMULA_TOKEN = Pattern.compile("\"[^\"]*\"|'[^']*'|Math\\.\\w+|0[xX][0-9a-fA-F]+"
            + "|(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][+-]?\\d+)?|\\.\\s*[A-Za-z_]\\w*|([A-Za-z_]\\w*)");
    /**
     * Whole-text pattern: one double-quoted text, optionally followed by more quoted texts each
     * joined by "$", with blanks allowed around them; "\"a\" $ \"b\"" fits, "\"a\"+\"b\"" does
     * not.
     */
    private static final Pattern STRING_CONSTANT = Pattern.compile("\\s*\"[^\"]*\"\\s*(\\$\\s*\"[^\"]*\"\\s*)*");
    /**
     * Whole-text pattern: one hex literal or one optionally signed decimal with an optional
     * exponent, padded by blanks; a sign before a hex literal is not accepted, so "-0x1" fails.
     */
    private static final Pattern NUMERIC_CONSTANT = Pattern.compile("\\s*(0[xX][0-9a-fA-F]+|[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?)\\s*");

    /**
     * Writes message at level to the logger of defineLogHandler, or to the console before that.
     * A null message is logged as "null".
     */
    public static void addToLog(String message, Level level) {
        (logger != null ? logger : CONSOLE_LOGGER).log(level, message);
    }

    /**
     * Appends the log of loggerName, as plain text, to the file fileName and makes it the logger of
     * addToLog and setLoggerLevel. A '%' in fileName is taken literally.
     */
    public static void defineLogHandler(String fileName, String loggerName, Level level) throws IOException {
        // Logger.getLogger returns the single logger registered under that name, so every call for
        // the same name adds one more FileHandler to it.
        Logger newLogger = Logger.getLogger(loggerName);
        // FileHandler reads '%' as the start of a pattern such as %t, %h, %g or %u, so doubling it
        // keeps the path literal; true makes the handler append instead of truncating.
        FileHandler handler = new FileHandler(fileName.replace("%", "%%"), true);
        // Without this a FileHandler writes XML records, not plain lines.
        handler.setFormatter(new SimpleFormatter());
        newLogger.addHandler(handler);
        // The field changes only after the handler has been created, so an IOException from
        // FileHandler leaves addToLog writing to its previous target.
        logger = newLogger;
        // Sets the new logger and its new handler at once; otherwise the handler keeps its own
        // default filter.
        setLoggerLevel(level);
    }

    /**
     * Sets level on the logger and on its handlers, so FINEST really reaches the file. Level.OFF
     * silences everything, SEVERE too.
     */
    public static void setLoggerLevel(Level level) {
        // The same choice as addToLog makes, so the level always applies to the logger that
        // receives the messages.
        Logger current = logger != null ? logger : CONSOLE_LOGGER;
        current.setLevel(level);
        // Only handlers attached to this logger itself are changed; handlers inherited from parent
        // loggers keep their own levels and can still filter records.
        for (Handler handler : current.getHandlers()) {
            handler.setLevel(level);
        }
    }

    /**
     * Swaps the bytes of a hex word: "3F04" gives "043F". Shorter text is first padded with '0' to 4
     * digits ("2" gives "0200", "" gives "0000"). Longer text is padded to an even length and
     * its byte pairs are reversed. Case is kept.
     */
    public static String lbhb(String hexWord) {
        // The target length is at least 4 and rounds an odd length up to even, so leftPadTo only
        // pads here and never cuts. Example: "12345" becomes "012345", and the loop below turns it
        // into "452301".
        String hex = leftPadTo(hexWord, '0', Math.max(4, hexWord.length() + hexWord.length() % 2));
        StringBuilder swapped = new StringBuilder();
        // Walks the byte pairs from the right end, so the last pair comes out first and a 4-digit
        // word has its two bytes exchanged.
        for (int i = hex.length() - 2; i >= 0; i -= 2) {
            swapped.append(hex, i, i + 2);
        }
        return swapped.toString();
    }

    /**
     * Same as DpIfGen2.leftPadTo: exactly size characters, short text padded with c on the left,
     * long text cut on the left ("12345" with size 4 gives "2345").
     */
    public static String leftPadTo(String text, char c, int size) {
        // Delegating keeps padding and cutting identical to what DpIfGen2 does elsewhere.
        return DP_IF_GEN2.leftPadTo(text, c, size);
    }

    /**
     * Left: s is a hex integer, with or without a 0x/0X prefix, that Integer.parseInt(s, 16) reads
     * once the prefix is removed. Right: "" or why it is not.
     */
    public static Pair<Boolean, String> isParsableToHex(String s) {
        try {
            // Integer.parseInt throws NumberFormatException for null, so null gives false. Values
            // above 7FFFFFFF do not fit an int and also give false, while a leading '-' is
            // accepted.
            Integer.parseInt(stripHexPrefix(s), 16);
            return Pair.of(true, "");
        } catch (NumberFormatException ex) {
            return Pair.of(false, "Not a hexadecimal number: " + s);
        }
    }

    /** Left: Integer.parseInt(s) succeeds. Right: "" or why it does not. */
    public static Pair<Boolean, String> isParsableToInt(String s) {
        try {
            // null, "1.0" and out-of-range text all raise NumberFormatException and give false;
            // "+5" and "-5" give true.
            Integer.parseInt(s);
            return Pair.of(true, "");
        } catch (NumberFormatException ex) {
            return Pair.of(false, "Not an integer: " + s);
        }
    }

    /** Left: Double.parseDouble(s) succeeds. Right: "" or why it does not. */
    public static Pair<Boolean, String> isParsableToDec(String s) {
        try {
            // Double.parseDouble throws NullPointerException for null, hence the second catch
            // type. It also accepts forms such as "NaN", "Infinity" and "1f".
            Double.parseDouble(s);
            return Pair.of(true, "");
        } catch (NumberFormatException | NullPointerException ex) {
            return Pair.of(false, "Not a decimal number: " + s);
        }
    }

    /**
     * "0X64" and "0x64" give 100, "100" gives 100. Throws NumberFormatException for other text and
     * for a negative value (the result is a sleep time).
     */
    public static long parseHexOrDec(String s) {
        // A null s throws NullPointerException here, which is not caught. "-0x1" has no hex prefix
        // and fails as a decimal, so it throws NumberFormatException.
        String text = s.trim();
        long value = hasHexPrefix(text) ? Long.parseLong(text.substring(2), 16) : Long.parseLong(text);
        // Catches negatives that parse successfully, for example "-5" or "0x-5", which
        // Long.parseLong reads as -5.
        if (value < 0) {
            throw new NumberFormatException("Negative value: " + s);
        }
        return value;
    }

    /**
     * "0x2A" or "0X2A" is read as hex, other text as a decimal integer (a leading 0 is not octal).
     * Returns null when the text is not such a number ("", "1.5", "abc").
     */
    public static Integer getIntegerFromValue(String s) {
        if (s == null) {
            return null;
        }
        String text = s.trim();
        try {
            // Trimming makes " 0x1F " valid. "0x" alone and hex beyond the int range, such as
            // "0xFFFFFFFF", throw and give null.
            return hasHexPrefix(text) ? Integer.valueOf(text.substring(2), 16) : Integer.valueOf(text);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * Compares two hex values, each with or without 0x/0X, in any case and width: "0x0001" equals
     * "1". Returns -1, 0 or 1. Text that is not hex is compared as text, ignoring case.
     */
    public static int hexCompare(String a, String b) {
        try {
            // Both sides parse as longs of up to 16 hex digits, so "0x0001" and "1" both give 1
            // and compare as 0. Long.compare already yields -1, 0 or 1.
            return Long.signum(Long.compare(Long.parseLong(stripHexPrefix(a.trim()), 16), Long.parseLong(stripHexPrefix(b.trim()), 16)));
        } catch (RuntimeException ex) {
            // Reached on a null, which trim rejects, or on non-hex text.
            // StringUtils.compareIgnoreCase sorts null first, so its sign is returned as is.
            return Integer.signum(StringUtils.compareIgnoreCase(a, b));
        }
    }

    /** Reads each element as a hex word (an optional 0x/0X prefix is allowed), in order. */
    public static int[] stringArrayListToIntArray(ArrayList<String> l) {
        int[] words = new int[l.size()];
        for (int i = 0; i < words.length; i++) {
            // A null element throws NullPointerException from trim, and a value above 7FFFFFFF
            // throws NumberFormatException; the caller sees either.
            words[i] = Integer.parseInt(stripHexPrefix(l.get(i).trim()), 16);
        }
        return words;
    }

    /**
     * Each hex word becomes 2 bytes, low byte first ("3F04" gives 0x04, 0x3F), like the rest of the
     * board protocol (lbhb) and calcCRC(words, false).
     */
    public static byte[] stringToBinary(ArrayList<String> l) {
        int[] words = stringArrayListToIntArray(l);
        byte[] bytes = new byte[2 * words.length];
        for (int i = 0; i < words.length; i++) {
            // The (byte) cast keeps bits 0–7, so 0x3F04 stores 0x04 here. The next line stores
            // bits 8–15 (0x3F), and any bits above 16 are dropped.
            bytes[2 * i] = (byte) words[i];
            bytes[2 * i + 1] = (byte) (words[i] >> 8);
        }
        return bytes;
    }

    /** Cuts s into pieces of n characters, the last one shorter if needed; "" gives none. */
    public static String[] splitByNumber(String s, int n) {
        // Ceiling division: a length of 7 with n 3 gives (7+2)/3 = 3 parts, "abc", "def", "g". An
        // n of 0 throws ArithmeticException.
        String[] parts = new String[(s.length() + n - 1) / n];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = s.substring(i * n, Math.min(s.length(), (i + 1) * n));
        }
        return parts;
    }

    /**
     * Formats a number (decimal, or hex with a 0x/0X prefix) by an Input Format. An empty format or
     * value gives value unchanged.
     * <ul>
     * <li>Hex formats start with 0x/0X and have one character per digit: "0x####" with 42 gives
     * "0x002A" (lower-case prefix, upper-case digits); the value is rounded to an integer first.</li>
     * <li>Other formats are DecimalFormat patterns ("0.0", "#.##"), in Locale.ENGLISH, without
     * grouping.</li>
     * <li>round is a BigDecimal rounding-mode number, RoundingMode.valueOf(round): 4
     * HALF_UP (normal), 0 UP (Min), 1 DOWN (Max), so that 2.31 gives 2.4 as a Min and 7.89 gives 7.8
     * as a Max in format "0.0".</li>
     * <li>Text that is not a number (or a round that does not apply) gives value back
     * unchanged; this method never throws.</li>
     * </ul>
     */
    public static String formatValue(String value, String format, int round) {
        // A null or empty format returns value untouched, so the method also passes null through.
        if (value == null || value.trim().isEmpty() || format == null || format.isEmpty()) {
            return value;
        }
        try {
            String text = value.trim();
            // Hex goes through BigInteger so digits beyond the long range still parse. new
            // BigDecimal rejects text such as "abc" with NumberFormatException, and the catch
            // below then returns value.
            BigDecimal number = hasHexPrefix(text) ? new BigDecimal(new BigInteger(text.substring(2), 16)) : new BigDecimal(text);
            // Numbers outside 0..7 make RoundingMode.valueOf throw IllegalArgumentException.
            // UNNECESSARY (7) throws ArithmeticException whenever rounding is needed. Both end in
            // the catch below.
            RoundingMode mode = RoundingMode.valueOf(round);
            if (hasHexPrefix(format)) {
                // longValueExact throws ArithmeticException beyond the long range. A negative
                // number prints as 64-bit two's complement, so -1 gives 16 F digits.
                String digits = Long.toHexString(number.setScale(0, mode).longValueExact()).toUpperCase();
                // The pad width is the format length minus the prefix, and leftPad never cuts: 42
                // with "0x####" gives "0x002A", but 0x12345 with "0x##" gives "0x12345".
                return "0x" + StringUtils.leftPad(digits, format.length() - 2, '0');
            }
            // Locale.ENGLISH fixes '.' as the decimal separator whatever the platform locale is.
            // An invalid pattern throws IllegalArgumentException, which is caught below.
            DecimalFormat decimalFormat = new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            // Turns grouping off even when the pattern contains commas: 12345.6 with "#,##0.0"
            // gives "12345.6".
            decimalFormat.setGroupingUsed(false);
            // With mode UP (0) and "0.0", 2.31 is rounded away from zero to 2.4. With DOWN (1),
            // 7.89 is cut to 7.8.
            decimalFormat.setRoundingMode(mode);
            // The number is formatted as a BigDecimal, not converted to a double, so decimal
            // digits such as 0.1 are formatted exactly.
            return decimalFormat.format(number);
        } catch (RuntimeException ex) {
            return value;
        }
    }

    /**
     * The parameter names a formula refers to, distinct, in order of first use; never null. Not
     * names: the Math members of CSV._mathOperators, .properties, numbers (also hex "0x1F" and
     * exponents), text in double or single quotes, true/false/null/undefined/NaN/Infinity. "$"
     * separates list items. A Math member not in CSV._mathOperators is returned as it is written
     * ("Math.foo"), so the caller reports it as a wrong formula item.
     */
    public static ArrayList<String> getFunctionItems(String formula) {
        // The LinkedHashSet drops repeats and keeps first-use order: "A+B*A" gives [A, B].
        LinkedHashSet<String> items = new LinkedHashSet<>();
        if (formula != null) {
            // The alternation order decides each token. Quotes, Math members, numbers and
            // ".property" are tried before a bare name, so "0x1F" is one number rather than the
            // name "x1F", and "1e3" is not the name "e3".
            Matcher m = FORMULA_TOKEN.matcher(formula);
            while (m.find()) {
                String token = m.group();
                // Group 1 is set only for a bare name, which is kept unless it is a JavaScript
                // literal. Other tokens are kept only when they are a Math member missing from
                // CSV._mathOperators. For "obj.len", "obj" is kept and ".len" is dropped.
                if (m.group(1) != null ? !JS_LITERALS.contains(token) : token.startsWith("Math.") && !CSV._mathOperators.contains(token)) {
                    items.add(token);
                }
            }
        }
        return new ArrayList<>(items);
    }

    /**
     * Removes white space outside quoted text and keeps it inside ("A + 1" gives "A+1", "\"a b\" $
     * \"c\"" gives "\"a b\"$\"c\""). null gives "".
     */
    public static String trimFormula(String formula) {
        StringBuilder trimmed = new StringBuilder();
        // quote holds the opening quote character while inside quoted text and 0 outside. A text
        // opened with ' is closed only by ', so a '"' inside it is copied literally.
        char quote = 0;
        for (char c : StringUtils.defaultString(formula).toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (Character.isWhitespace(c)) {
                // Blanks are skipped only outside quotes. After an unclosed quote every remaining
                // character, blanks included, is kept.
                continue;
            }
            trimmed.append(c);
        }
        return trimmed.toString();
    }

    /**
     * True when the formula is one double-quoted text ("\"abc\"") or a "$" list of them; false for
     * null, "", numbers and expressions that only contain quotes.
     */
    public static boolean isStringConstant(String formula) {
        // matches() needs the whole text to be quoted parts joined only by "$": "\"a\"$\"b\"" is
        // true, "\"a\"+\"b\"" is false.
        return formula != null && STRING_CONSTANT.matcher(formula).matches();
    }

    /** True for a decimal number ("12", "-1.5", "2e3") or a hex literal ("0x0001"); false for "" and expressions. */
    public static boolean isNumericConstant(String formula) {
        // The whole text must be one constant, so "1+2" is false even though it holds only
        // numbers.
        return formula != null && NUMERIC_CONSTANT.matcher(formula).matches();
    }

    /** calculateFormula(formula, null). */
    public static String calculateFormula(String formula) throws ScriptException {
        // With null, the two-argument form evaluates in fresh, empty bindings.
        return calculateFormula(formula, null);
    }

    /**
     * Evaluates a JavaScript formula on the "JavaScript" engine with vars (names to values, e.g. the
     * caller's engine.createBindings(); null for none). The result as text: integral numbers without
     * ".0" ("5", not "5.0"), NaN and infinities as "NaN", "Infinity" and "-Infinity", strings and
     * booleans as they are, null/undefined as null. Throws ScriptException on a script error, an
     * unknown name, or when no JavaScript engine is installed.
     */
    public static String calculateFormula(String formula, Bindings vars) throws ScriptException {
        // The engine is looked up once at class load and is null when the class path offers no
        // engine named "JavaScript".
        if (scriptEngine == null) {
            throw new ScriptException("No JavaScript script engine installed");
        }
        // Fresh bindings per call when vars is null keep variables of one evaluation from reaching
        // the next through the engine scope.
        Object result = scriptEngine.eval(formula, vars != null ? vars : scriptEngine.createBindings());
        if (result instanceof Double) {
            double d = (Double) result;
            // An integral double prints without a fraction: 5.0 gives "5", and 1e20 gives
            // "100000000000000000000" instead of "1.0E20". NaN fails the equality test. The
            // infinity test is needed because rint(Infinity) equals Infinity, and
            // BigDecimal.valueOf would throw on it.
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                return BigDecimal.valueOf(d).toBigInteger().toString();
            }
        }
        // Integer results, non-integral doubles (2.5 gives "2.5"), strings and booleans all use
        // toString.
        return result == null ? null : result.toString();
    }

    /**
     * The static twin of CSVHandler.clearFormula and DpTable.clearFormula. Variables are looked up by
     * colName in conf and take the row's Value, else its Default (init is not used: the rows hold
     * both). Left: the result formatted by format and round (see formatValue), or "" when the formula
     * is empty, gives NaN/null, or a variable has no value yet; a string constant comes back as it is
     * written, quotes included. Right: "" or an error text (unknown name, script error).
     */
    public static Pair<String, String> clearFormula(ArrayList<CSVRow> conf, String formula, String format, boolean init, int round) {
        String value = "";
        String err = "";
        // An empty or null formula gives ("", "") without touching the engine.
        if (formula == null || formula.isEmpty()) {
            return Pair.of(value, err);
        }
        try {
            if (isStringConstant(formula)) {
                // Returns before formatting, so a quoted constant keeps its quotes and is never
                // passed to formatValue.
                return Pair.of(formula, err);
            } else if (isNumericConstant(formula)) {
                // A numeric constant skips the engine. "0x1F" stays text and reaches formatValue,
                // which reads it as hex.
                value = formula;
            } else {
                // Only the names the formula uses are bound; every one has to be found in conf for
                // evaluation to happen.
                ArrayList<String> names = getFunctionItems(formula);
                Bindings vars = new SimpleBindings();
                for (String name : names) {
                    // findRow matches the exact Name and takes the first such row.
                    CSVRow row = findRow(conf, name);
                    if (row == null) {
                        // An unknown name stops the loop. vars is then smaller than names, so no
                        // evaluation runs and value stays "".
                        err = "Wrong formula item:\nItem=" + name + "\nFormula=" + formula
                                + ".\n\nCheck if this item exists in csv file and then try again.";
                        break;
                    }
                    // A known row without a value stops the loop without an error: the formula
                    // simply has no result yet and value stays "".
                    if (row.getValueElseDefault().isEmpty()) {
                        break;
                    }
                    vars.put(name, toFormulaValue(row.getValueElseDefault()));
                }
                // A formula without names, such as "1+2", has 0 == 0 and is still evaluated.
                if (vars.size() == names.size()) {
                    value = calculateFormula(formula, vars);
                }
            }
            // "Infinity" is not mapped here. formatValue cannot parse it as a BigDecimal and
            // returns it unchanged.
            if (value == null || value.equals("NaN")) {
                value = "";
            }
            if (!value.trim().isEmpty() && format != null && !format.isEmpty()) {
                value = formatValue(value, format, round);
            }
        } catch (Exception ex) {
            addToLog("[Utils.clearFormula] Error: " + ex + " Formula: " + formula, Level.WARNING);
            err = "Error: " + ex.getClass().getSimpleName() + "<br/>Formula: " + formula;
        }
        return Pair.of(value, err);
    }

    /**
     * Encrypts the text file f in place with com.syvoria.Encryption and its built-in key. The text is
     * read in the platform charset, as FileWriter wrote it, and decryptFile gives it back with its
     * line separators. Errors (e.g. no such file) are logged, not thrown.
     */
    public static void encryptFile(File f) {
        try {
            // The platform charset matches the way FileWriter wrote the file, so non-ASCII
            // characters survive the round trip through decryptFile.
            String encrypted = new Encryption().encrypt(new String(Files.readAllBytes(f.toPath()), Charset.defaultCharset()));
            // A null result from encrypt leaves the file untouched.
            if (encrypted != null) {
                // The encrypted text is written as US-ASCII, which is the charset decryptFile
                // reads it with.
                Files.write(f.toPath(), encrypted.getBytes(StandardCharsets.US_ASCII));
            }
        } catch (IOException ex) {
            addToLog("[Utils.encryptFile] " + ex, Level.WARNING);
        }
    }

    /**
     * The text of a file written by encryptFile, or null when it cannot be read or decrypted (e.g. a
     * plain-text or damaged file). The file is not changed.
     */
    public static String decryptFile(File f) {
        try {
            // trim drops a trailing line break or blanks around the encrypted text. Any runtime
            // failure inside decrypt also gives null.
            return new Encryption().decrypt(new String(Files.readAllBytes(f.toPath()), StandardCharsets.US_ASCII).trim());
        } catch (IOException | RuntimeException ex) {
            return null;
        }
    }

    /** Writes all bytes of in to the file path (replacing it) and returns that file. */
    public static File moveResourcesToFile(InputStream in, String path) throws IOException {
        File file = new File(path);
        // Files.copy does not close in; the caller keeps ownership of the stream. An existing file
        // at path is overwritten.
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /**
     * Trims the path, drops surrounding double quotes and normalises it (no "." or ".."
     * parts, no trailing separator): "/opt/app/./" gives "/opt/app".
     */
    public static String clearPath(String path) {
        // strip removes any number of leading and trailing quotes. A null path throws
        // NullPointerException, and a path the file system rejects throws InvalidPathException.
        return Paths.get(StringUtils.strip(path.trim(), "\"")).normalize().toString();
    }

    /** Removes trailing white space only. */
    public static String rtrim(String s) {
        // StringUtils.stripEnd returns null for null; a null strip set means
        // Character.isWhitespace decides what is removed.
        return StringUtils.stripEnd(s, null);
    }

    /**
     * Sorts AHEX lines "AAAAAA:VVVV" by address and adds "AAAAAA:0000" (6 upper-case digits) for
     * every missing word address between the first and the last. Removes nothing.
     */
    public static ArrayList<String> fillGaps(ArrayList<String> ahexLines) {
        // Sorting a copy leaves the caller's list in its order. List.sort is stable, so lines
        // sharing an address stay in input order and all of them are kept.
        ArrayList<String> sorted = new ArrayList<>(ahexLines);
        sorted.sort(Comparator.comparingInt(Utils::ahexAddress));
        ArrayList<String> filled = new ArrayList<>();
        for (String line : sorted) {
            if (!filled.isEmpty()) {
                // Fills from the last added address plus one up to the current one: 000010:1111
                // followed by 000013:2222 adds 000011:0000 and 000012:0000. An equal address adds
                // nothing.
                for (int a = ahexAddress(filled.get(filled.size() - 1)) + 1; a < ahexAddress(line); a++) {
                    filled.add(String.format("%06X:0000", a));
                }
            }
            filled.add(line);
        }
        return filled;
    }

    /**
     * The AHEX lines in only one of the lists (the symmetric difference), those of newLines
     * first; empty when both hold the same address:value lines.
     */
    public static ArrayList<String> diff(ArrayList<String> chipLines, ArrayList<String> newLines) {
        ArrayList<String> lines = new ArrayList<>();
        for (String line : newLines) {
            // contains uses String.equals, so "00001A:0001" and "00001a:0001" count as different
            // lines. Every duplicate in newLines is kept.
            if (!chipLines.contains(line)) {
                lines.add(line);
            }
        }
        for (String line : chipLines) {
            if (!newLines.contains(line)) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** True when version actual ("1.10.6", no leading V) is at least required; see compareFWVersion. */
    public static boolean checkFWVersion(String required, String actual) {
        // Note the order: actual is passed first, so a result of 0 or more means actual is at
        // least required.
        return compareFWVersion(actual, required) >= 0;
    }

    /**
     * Compares versions such as "1.10.6" part by part as numbers (1.10.6 > 1.9.9; a missing part is
     * 0). Returns -1, 0 or 1. A part that is not a number throws NumberFormatException.
     */
    public static int compareFWVersion(String a, String b) {
        // split on a literal dot. Equal prefixes with a missing part count as 0, so "1.2" equals
        // "1.2.0". "V1.2" throws NumberFormatException.
        String[] partsA = a.trim().split("\\.");
        String[] partsB = b.trim().split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            // Parts compare as ints, so "10" > "9", unlike a text comparison.
            int partA = i < partsA.length ? Integer.parseInt(partsA[i]) : 0;
            int partB = i < partsB.length ? Integer.parseInt(partsB[i]) : 0;
            if (partA != partB) {
                return partA < partB ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Stores the Java home, the working folder and the version as JavaHome, WorkingDir and Version
     * in the user preferences node of this package (the registry on Windows, the user's preferences
     * store elsewhere). A failure is logged, not thrown.
     */
    public static void setDpRegistryKeys(String javaHome, String workingDir, String version) {
        try {
            // userNodeForPackage gives the node named after this package's path.
            Preferences prefs = Preferences.userNodeForPackage(Utils.class);
            // put throws NullPointerException for a null value; the catch below logs it.
            prefs.put("JavaHome", javaHome);
            prefs.put("WorkingDir", workingDir);
            prefs.put("Version", version);
            // flush forces the values into the backing store now instead of at some later time.
            prefs.flush();
        } catch (BackingStoreException | RuntimeException ex) {
            addToLog("[Utils.setDpRegistryKeys] " + ex, Level.WARNING);
        }
    }

    /**
     * Thread.sleep(ms) that swallows InterruptedException. The interrupt flag is not set again, as a
     * caller that sleeps in a loop would then stop sleeping at all.
     */
    public static void SafeSleep(long ms) {
        try {
            // A negative ms makes Thread.sleep throw IllegalArgumentException, which is not
            // caught.
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            // nothing to do: the caller just goes on
        }
    }

    private static boolean hasHexPrefix(String s) {
        // Throws NullPointerException for null. Callers trim first, so a leading blank would hide
        // the prefix otherwise.
        return s.startsWith("0x") || s.startsWith("0X");
    }

    private static String stripHexPrefix(String s) {
        // null passes through, so the following parse decides how null is reported.
        return s != null && hasHexPrefix(s) ? s.substring(2) : s;
    }

    private static int ahexAddress(String ahexLine) {
        // Reads the text before the first ':' as hex; a line without ':' is parsed whole.
        return Integer.parseInt(ahexLine.split(":")[0], 16);
    }

    /** A variable's value for the script, as the callers' cascade does: hex, int, decimal, else text. */
    private static Object toFormulaValue(String value) {
        String lowerCase = value.toLowerCase();
        // Lower-casing first makes "0X1F" and "0x1F" both give 31. The hex test runs before the
        // int test, so a hex value is never read as decimal.
        if (lowerCase.contains("0x") && isParsableToHex(lowerCase.replace("0x", "")).getLeft()) {
            return Integer.parseInt(lowerCase.replace("0x", ""), 16);
        } else if (isParsableToInt(value).getLeft()) {
            return Integer.parseInt(value);
        } else if (isParsableToDec(value).getLeft()) {
            return Double.parseDouble(value);
        }
        return value;
    }

    // ----- CRC, hashtag, CSV checks, verification and saving -----

    private static final List<String> HASHTAG_EXCLUDED = Arrays.asList("HASHTAG", "CFG_HASHTAG", "CFG_CRC", "SIGNED_BY");

    public static int calcCRC(int[] data, boolean flag) {
        // Seed 0, so the CRC register starts at zero.
        return calcCRC(data, flag, 0);
    }

    public static int calcCRC(int[] data, boolean flag, int seed) {
        // An empty input returns the seed, masked to 16 bits, and also keeps bytes[0] and bytes[1]
        // below from indexing an empty array.
        if (data == null || data.length == 0) {
            return seed & 0xFFFF;
        }
        int[] bytes = new int[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            int hi = (data[i] >> 8) & 0xFF;
            int lo = data[i] & 0xFF;
            // Word 0x1234 gives bytes 0x12, 0x34 with flag true and 0x34, 0x12 with flag false.
            bytes[2 * i] = flag ? hi : lo;
            bytes[2 * i + 1] = flag ? lo : hi;
        }
        // With seed 0xABCD and the bytes 0x12, 0x34, the first two become 0x12^0xAB = 0xB9 and
        // 0x34^0xCD = 0xF9.
        bytes[0] ^= (seed >> 8) & 0xFF;
        bytes[1] ^= seed & 0xFF;
        return crcOfBytes(bytes);
    }

    private static int crcOfBytes(int[] bytes) {
        // Each byte goes to DpIfGen2.CalculateCrc as hex text without a leading zero (10 gives
        // "a"), and its hex result is parsed back to an int.
        ArrayList<String> hex = new ArrayList<>(bytes.length);
        for (int b : bytes) {
            hex.add(Integer.toHexString(b & 0xFF));
        }
        return Integer.parseInt(DP_IF_GEN2.CalculateCrc(hex, 0, hex.size()), 16);
    }

    public static String updateConfigurationCRC(ArrayList<CSVRow> rows, ArrayList<String> names, int seed) {
        ArrayList<String> ahex = new ArrayList<>();
        // -1 means no addressed CFG_CRC row. Real addresses are never negative, so then no word is
        // left out.
        int crcAddress = -1;
        if (rows != null) {
            for (CSVRow r : rows) {
                // parseAddress gives -1 for a null row or an empty or non-hex address, so such
                // rows add no word.
                int address = parseAddress(r == null ? null : r.getColAddress());
                if (address < 0) {
                    continue;
                }
                // With several addressed rows named CFG_CRC, the last one's address is the one
                // excluded.
                if ("CFG_CRC".equals(r.getColName())) {
                    crcAddress = address;
                }
                // Fixed-width upper-case text makes the endsWith test and fillGaps parse every
                // line the same way. parseWord already reduces the value to 16 bits.
                ahex.add(String.format("%06X:%04X", address, parseWord(wordValue(r))));
            }
        }
        // Read from the static CSVRequireds; null or empty skips the hashtag word entirely.
        String hashtagReg = CSVRequireds.app_hashtag_reg;
        if (hashtagReg != null && !hashtagReg.isEmpty()) {
            // Same place and rule as the burn: the first address that ends with APP_HASHTAG_REG.
            String otp = getOtpHashTag(findRow(rows, "HASHTAG") != null ? getHashTag(rows, names, "") : null, "");
            for (int i = 0; i < ahex.size(); i++) {
                String address = ahex.get(i).split(":")[0];
                // Compares against the 6-digit upper-case address text, so a register "12" matches
                // "000012" and also "000112". The first match in row order wins.
                if (address.endsWith(hashtagReg.toUpperCase())) {
                    // Only that line's word changes. When no address matches, the rows' own words
                    // are used unchanged.
                    ahex.set(i, address + ":" + otp);
                    break;
                }
            }
        }
        ArrayList<Integer> values = new ArrayList<>();
        // fillGaps sorts by address and adds zero words for holes, so the CRC runs over a
        // contiguous, ordered word range.
        for (String line : ahex.isEmpty() ? ahex : fillGaps(ahex)) {
            String[] parts = line.split(":");
            // Leaves out the CFG_CRC word so the CRC does not depend on its own stored value.
            if (Integer.parseInt(parts[0], 16) != crcAddress) {
                values.add(Integer.parseInt(parts[1], 16));
            }
        }
        int[] words = values.stream().mapToInt(Integer::intValue).toArray();
        // flag true feeds each word high byte first. The result is, for example, "0x1A2B".
        return String.format("0x%04X", calcCRC(words, true, seed));
    }

    /**
     * Applies the same rule as updateConfigurationCRC: without a HASHTAG row the OTP hashtag is
     * "0000".
     */
    public static String updateConfigurationHASHTAG(ArrayList<CSVRow> rows, ArrayList<String> names, String key) {
        // As the burn does it: without a HASHTAG row the OTP hashtag of null is used.
        return getOtpHashTag(findRow(rows, "HASHTAG") != null ? getHashTag(rows, names, key) : null, key);
    }

    public static String getHashTag(ArrayList<CSVRow> rows, ArrayList<String> names, String key) {
        StringBuilder text = new StringBuilder();
        if (rows != null) {
            for (CSVRow r : rows) {
                // noBlanks removes every white-space character, so " A B " becomes "AB" and a
                // blank-only name counts as empty.
                String name = r == null ? "" : noBlanks(r.getColName());
                // Skips unnamed rows, rows with a Group cell (group headers) and the excluded
                // names, so signing data never feeds into its own fingerprint.
                if (name.isEmpty() || !noBlanks(r.getColGroup()).isEmpty() || HASHTAG_EXCLUDED.contains(name)) {
                    continue;
                }
                // One line per row in row order, so reordering rows changes the digest. The
                // address is upper-cased whole, so "0x12" becomes "0X12".
                text.append(name).append('|').append(noBlanks(r.getColType())).append('|')
                        .append(noBlanks(r.getColAddress()).toUpperCase()).append('|').append(normalisedValue(r)).append('\n');
            }
        }
        // sha256Hex gives 64 lower-case hex digits, which are upper-cased before encryption.
        String digest = DigestUtils.sha256Hex(text.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase();
        String encrypted = new Encryption(key).encrypt(digest);
        // When encrypt returns null, the plain 64-digit digest is used as the hashtag.
        return encrypted == null ? digest : encrypted;
    }

    public static String getOtpHashTag(String encHashTag, String key) {
        if (encHashTag == null) {
            return "0000";
        }
        // Works on the UTF-8 bytes of the text, each one taken as a value from 0 to 255 so
        // negative Java bytes do not leak into the CRC.
        byte[] data = encHashTag.getBytes(StandardCharsets.UTF_8);
        int[] bytes = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = data[i] & 0xFF;
        }
        // The CRC starts at 0, and %04X pads it to four upper-case digits.
        return String.format("%04X", crcOfBytes(bytes));
    }

    public static Pair<Boolean, String> checkParameterSyntax(String[] cells, int row) {
        // The file line is reported as row + 1.
        String where = "Parameter row " + row + " (file line " + (row + 1) + ")";
        // Only the two exact cell counts pass, so a ';' inside a cell, which adds a cell, is
        // reported here.
        if (cells == null || (cells.length != CSV.minimum_column_number && cells.length != CSV.assistant_column_number)) {
            return Pair.of(false, where + " has " + (cells == null ? 0 : cells.length) + " cells, but a row needs exactly "
                    + CSV.minimum_column_number + " or " + CSV.assistant_column_number
                    + ". Make sure that no cell contains the delimiter ';'.");
        }
        // Group and Formula are only trimmed, while the other cells lose all white space.
        String group = cells[CSV.getColumnIndex("colGroup")].trim();
        String type = noBlanks(cells[CSV.getColumnIndex("colType")]);
        String name = noBlanks(cells[CSV.getColumnIndex("colName")]);
        String address = noBlanks(cells[CSV.getColumnIndex("colAddress")]);
        String format = noBlanks(cells[CSV.getColumnIndex("colInputFormat")]);
        String formula = cells[CSV.getColumnIndex("colFormula")].trim();
        // A row without Name or Group but with any text is rejected; a row whose cells are all
        // blank passes.
        if (name.isEmpty() && group.isEmpty() && !String.join("", cells).trim().isEmpty()) {
            return Pair.of(false, where + " has no Name.");
        }
        // "2ND" and "A-B" are rejected; "_x1" is accepted.
        if (!name.isEmpty() && !name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            return Pair.of(false, where + ": the Name '" + name + "' may hold only letters, digits and '_' and must not start with a digit.");
        }
        // Needs the prefix and 1 to 6 hex digits: "0x0012" passes, "12" and "0x1234567" fail.
        if (!address.isEmpty() && !address.matches("0[xX][0-9A-Fa-f]{1,6}")) {
            return Pair.of(false, where + " (" + name + "): the Address '" + address + "' must be a hex number with the prefix 0x, e.g. 0x0012.");
        }
        // An odd count of '"' means an unclosed quoted text.
        if (formula.chars().filter(c -> c == '"').count() % 2 != 0) {
            return Pair.of(false, where + " (" + name + "): the Formula has an unbalanced '\"'.");
        }
        // The numeric check applies only to rows that have an Input Format, are not hidden or
        // question rows, and whose formula has no quote.
        boolean formatted = !format.isEmpty() && !type.equalsIgnoreCase("hidden") && !type.equalsIgnoreCase("question") && !formula.contains("\"");
        for (String column : new String[]{"colDefault", "colValue"}) {
            String v = noBlanks(cells[CSV.getColumnIndex(column)]);
            // Accepts "0x1F", "-1.5" and "2e3"; rejects "1,5" and "abc". Default is checked before
            // Value, and only the first failure is reported.
            if (formatted && !v.isEmpty() && !v.matches("0[xX][0-9A-Fa-f]+|[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?")) {
                return Pair.of(false, where + " (" + name + "): the " + column.substring(3) + " '" + v
                        + "' is not a number for the Input Format '" + format + "'.");
            }
        }
        return Pair.of(true, "");
    }

    public static Pair<Boolean, String> checkRequiredFields(List<CSVRow> rows) {
        // A set, so duplicate names count once; rows with a null name are ignored.
        Set<String> present = new HashSet<>();
        if (rows != null) {
            for (CSVRow r : rows) {
                if (r != null && r.getColName() != null) {
                    present.add(r.getColName());
                }
            }
        }
        ArrayList<String> missing = new ArrayList<>();
        // Missing names are listed in the order of CSVRequireds.requiredParametersList.
        for (String required : CSVRequireds.requiredParametersList) {
            if (!present.contains(required)) {
                missing.add(required);
            }
        }
        if (!missing.isEmpty()) {
            // Builds either the singular or the plural sentence, for example "Required parameter A
            // is missing in the configuration file."
            return Pair.of(false, "Required parameter" + (missing.size() > 1 ? "s " : " ") + String.join(", ", missing)
                    + (missing.size() > 1 ? " are" : " is") + " missing in the configuration file.");
        }
        // Nothing else fills CSVRequireds: every configurable row goes through its own setter, with the
        // data from Default (APP_* rows are Hidden) and Value as the fall-back.
        List<String> configurable = Arrays.asList(CSVRequireds.configurableParametersList);
        for (CSVRow r : rows) {
            String name = r.getColName();
            if (name == null || !configurable.contains(name)) {
                continue;
            }
            // Default wins and Value is the fall-back; a null cell counts as empty.
            String value = nz(r.getColDefault()).isEmpty() ? nz(r.getColValue()) : r.getColDefault();
            try {
                // The first failing setter ends the loop. Setters of earlier rows have already
                // changed CSVRequireds by then.
                Pair<Boolean, String> set = CSVRequireds.setConfigurableParametersValue(name, value);
                if (!set.getLeft()) {
                    return set;
                }
            } catch (NumberFormatException ex) {
                return Pair.of(false, "Wrong number format for configurable parameter " + name + ": '" + value + "'.");
            }
        }
        return Pair.of(true, "");
    }

    public static Pair<Boolean, ArrayList<String>> verifyCSV(List<CSVRow> rows, List<String> names, String key) {
        ArrayList<String> messages = new ArrayList<>();
        // Copies into an ArrayList because getHashTag takes one; null becomes an empty list.
        ArrayList<CSVRow> all = rows == null ? new ArrayList<>() : new ArrayList<>(rows);
        CSVRow hashtagRow = findRow(all, "HASHTAG");
        // effectiveValue reads Default first for hidden, design-constant and question rows, which
        // is where saveConfigurationFile writes.
        String stored = hashtagRow == null ? "" : effectiveValue(hashtagRow).trim();
        // Compares the trimmed stored text with a fresh getHashTag over the same rows and key; an
        // empty or missing HASHTAG skips the check.
        if (!stored.isEmpty() && !stored.equals(getHashTag(all, names == null ? new ArrayList<>() : new ArrayList<>(names), key))) {
            CSVRow signedBy = findRow(all, "SIGNED_BY");
            // The signer text comes from SIGNED_BY's Description cell, where saveConfigurationFile
            // stores the signature.
            String signer = signedBy == null ? "" : nz(signedBy.getColDescription()).trim();
            messages.add("The configuration file was changed after it was signed" + (signer.isEmpty() ? "" : " (" + signer + ")")
                    + ": its HASHTAG does not match its parameters.");
            // At most one message is ever added, and the method returns right after it.
            return Pair.of(false, messages);
        }
        return Pair.of(true, messages);
    }

    public static String getSignerVersion(String signedBy) {
        // Needs white space before 'V': "Tool V2.3.1 by x" gives "2.3.1", while text that starts
        // with "V2" gives "".
        Matcher m = Pattern.compile("\\sV(\\d+(?:\\.\\d+)*)").matcher(signedBy == null ? "" : signedBy);
        return m.find() ? m.group(1) : "";
    }

    public static String saveConfigurationFile(ArrayList<CSVRow> rows, ArrayList<String> names,
            ArrayList<CSVConfigurationFiles> files, File file, String signature, int crcSeed, String encKey) {
        if (rows == null || rows.isEmpty()) {
            return "There is no configuration to save.";
        }
        if (file == null) {
            return "No file was given for the configuration.";
        }
        try {
            ArrayList<String> parameterNames = names == null ? new ArrayList<>() : names;
            CSVRow signedBy = findRow(rows, "SIGNED_BY");
            // The signature goes into SIGNED_BY's Description. SIGNED_BY is excluded from
            // getHashTag, so signing does not change the hashtag.
            if (signedBy != null && signature != null) {
                signedBy.setColDescription(signature);
            }
            // Same order as PnlConfiguration.onCalculation: hashtag first, then the CRC over it.
            CSVRow hashtagRow = findRow(rows, "HASHTAG");
            // Computed even without a HASHTAG row. It is then used only through hashtagRow below,
            // so CFG_HASHTAG gets "0x0000".
            String hashtag = getHashTag(rows, parameterNames, encKey);
            if (hashtagRow != null) {
                // setEffectiveValue writes Default for hidden, design-constant and question rows
                // and Value for all others.
                setEffectiveValue(hashtagRow, hashtag);
            }
            CSVRow cfgHashtag = findRow(rows, "CFG_HASHTAG");
            if (cfgHashtag != null) {
                setEffectiveValue(cfgHashtag, "0x" + getOtpHashTag(hashtagRow != null ? hashtag : null, encKey));
            }
            CSVRow cfgCrc = findRow(rows, "CFG_CRC");
            if (cfgCrc != null) {
                // Runs after HASHTAG and CFG_HASHTAG are written, so the CRC covers their new
                // words. Its own row's word is left out.
                setEffectiveValue(cfgCrc, updateConfigurationCRC(rows, parameterNames, crcSeed));
            }
            // A single row with the assistant column count gives the whole file the longer header.
            boolean assistant = rows.stream().anyMatch(r -> r.column_num == CSV.assistant_column_number);
            StringBuilder out = new StringBuilder();
            // Header names are taken from CSV._csvStructure in index order.
            for (int i = 0; i < (assistant ? CSV.assistant_column_number : CSV.minimum_column_number); i++) {
                out.append(i == 0 ? "" : ";").append(CSV._csvStructure.get(i).getColCSVName());
            }
            out.append("\r\n");
            for (CSVRow r : rows) {
                // This list defines the cell order in the written file; rows with the minimum
                // count write only these 17 cells.
                ArrayList<String> cells = new ArrayList<>(Arrays.asList(r.getColGroup(), r.getColType(), r.getColName(),
                        r.getColAddress(), r.getColDefault(), r.getColValue(), r.getColInputFormat(), r.getColDebugRegisterFormat(),
                        r.getColUnit(), r.getColMin(), r.getColMax(), r.getColDescription(), r.getColFormula(),
                        r.getColReverseFormula(), r.getColListRelation(), r.getImageName(), r.getColComments()));
                if (r.column_num == CSV.assistant_column_number) {
                    cells.addAll(Arrays.asList(r.getColDescriptiveName(), r.getColPreviousQuestion(),
                            r.getColNextQuestion(), r.getColBindWith()));
                }
                for (int i = 0; i < cells.size(); i++) {
                    // ';' becomes ',' and each run of CR/LF becomes one blank, so every row stays
                    // one line with the cell count checkParameterSyntax expects. Null cells are
                    // written as "".
                    out.append(i == 0 ? "" : ";").append(nz(cells.get(i)).replace(';', ',').replaceAll("[\r\n]+", " "));
                }
                out.append("\r\n");
            }
            // The platform charset, the same one encryptFile reads with.
            Files.write(file.toPath(), out.toString().getBytes(Charset.defaultCharset()));
            // An empty string means success; any other return is an error text.
            return "";
        } catch (IOException | RuntimeException ex) {
            // The rows already carry the new SIGNED_BY, HASHTAG, CFG_HASHTAG and CFG_CRC values
            // even when writing fails.
            return "The configuration file " + file.getName() + " could not be saved: " + ex;
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String noBlanks(String s) {
        // \s matches any white space, so "0x 12" becomes "0x12" and null becomes "".
        return nz(s).replaceAll("\\s", "");
    }

    private static CSVRow findRow(List<CSVRow> rows, String name) {
        if (rows != null) {
            for (CSVRow r : rows) {
                // An exact, case-sensitive match; the first hit wins and null entries are skipped.
                if (r != null && name.equals(r.getColName())) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Hidden, design-constant and question rows keep their data in Default (DpTable.setValue). */
    private static boolean dataInDefault(CSVRow r) {
        String type = nz(r.getColType());
        // Type names are compared ignoring case, so "hidden" and "HIDDEN" both count.
        return type.equalsIgnoreCase("DesignConstants") || type.equalsIgnoreCase("Hidden") || type.equalsIgnoreCase("Question");
    }

    private static String effectiveValue(CSVRow r) {
        String first = nz(dataInDefault(r) ? r.getColDefault() : r.getColValue());
        // The cell chosen by type comes first, and an empty one falls back to the other cell: a
        // Hidden row with an empty Default yields its Value.
        return first.isEmpty() ? nz(dataInDefault(r) ? r.getColValue() : r.getColDefault()) : first;
    }

    private static void setEffectiveValue(CSVRow r, String value) {
        if (dataInDefault(r)) {
            // Only the chosen cell is written; the other cell keeps its old text.
            r.setColDefault(value);
        } else {
            r.setColValue(value);
        }
    }

    /** The word value as PnlConfiguration.getNewConfigurationValues takes it, the other cell when empty. */
    private static String wordValue(CSVRow r) {
        boolean inDefault = "DesignConstants".equals(r.getColType()) || "Hidden".equals(r.getColType());
        String first = nz(inDefault ? r.getColDefault() : r.getColValue()).trim();
        // Both cells are trimmed, so a blank-only cell counts as empty and the other cell is used.
        return first.isEmpty() ? nz(inDefault ? r.getColValue() : r.getColDefault()).trim() : first;
    }

    private static int parseWord(String v) {
        try {
            if (v.toLowerCase().contains("0x")) {
                // "0x1F" gives 31, and "0x12345" gives 0x2345 after the 16-bit mask. More than 16
                // hex digits overflow the long and end in the catch.
                return (int) (Long.parseLong(v.toLowerCase().replace("0x", ""), 16) & 0xFFFF);
            }
            // Rounds to the nearest whole number: "300.6" gives 301 (0x012D), and "-1" gives
            // 0xFFFF after the mask. "NaN" rounds to 0.
            return (int) (Math.round(Double.parseDouble(v)) & 0xFFFF);
        } catch (NumberFormatException ex) {
            // An empty or non-numeric value contributes word 0.
            return 0;
        }
    }

    private static int parseAddress(String a) {
        // Removes blanks and the prefix in any case: " 0x 1A " gives "1A", that is 26.
        String hex = noBlanks(a).toUpperCase().replace("0X", "");
        try {
            // An empty address gives -1, the marker updateConfigurationCRC uses to skip the row;
            // "zz" reaches the catch and also gives -1.
            return hex.isEmpty() ? -1 : Integer.parseInt(hex, 16);
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /**
     * The value of a row as both readers leave it after reading the saved cell: blanks removed
     * (except in hidden rows and string-constant lists) and formatted with the Input Format (except
     * hidden/question rows and string constants). formatValue is idempotent, so the saved and the
     * re-read row give the same text.
     */
    private static String normalisedValue(CSVRow r) {
        String type = nz(r.getColType());
        String formula = nz(r.getColFormula());
        String v = effectiveValue(r).trim();
        // Spaces stay only in hidden rows and in rows whose formula holds both a quote and the
        // list delimiter. Only ' ' is removed here, not tabs.
        if ((!formula.contains("\"") || !formula.contains(CSV._listDelimiter)) && !type.equalsIgnoreCase("hidden")) {
            v = v.replace(" ", "");
        }
        String format = nz(r.getColInputFormat());
        // Formatting is skipped for empty values, rows without an Input Format, and hidden and
        // question rows.
        if (!v.isEmpty() && !format.isEmpty() && !type.equalsIgnoreCase("hidden") && !type.equalsIgnoreCase("question")) {
            try {
                if (!isStringConstant(formula)) {
                    // Round 4 is HALF_UP: "2.345" with "0.00" gives "2.35", and "42" with "0x####"
                    // gives "0x002A".
                    String f = formatValue(v, format, 4);
                    v = f == null ? v : f;
                }
            } catch (RuntimeException ex) {
                // an unformattable value stays as it is
            }
        }
        return v;
    }
}
