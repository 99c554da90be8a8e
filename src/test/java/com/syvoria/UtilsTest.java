/*
 * Checks the static helpers of Utils: formula evaluation against parameter rows and its error
 * texts, the variable names found in a formula, formatting by mask and rounding mode, filling of
 * address gaps and firmware-version comparison. The tests share no state.
 */
package com.syvoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvoria.csv.CSV;
import com.syvoria.csv.CSVRow;
import com.syvoria.customergui.csv.CSVParameter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import javax.script.Bindings;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

class UtilsTest {

    /** A 17-cell parameter row with only Name, Default and Value set. */
    private static CSVRow row(String name, String def, String value) {
        // Cells 2, 4 and 5 take Name, Default and Value, and eleven empty cells follow up to index
        // 16; the limit -1 keeps those trailing empty strings, which a plain split would drop.
        return new CSVParameter((";Single;" + name + ";;" + def + ";" + value + ";;;;;;;;;;;").split(";", -1));
    }

    @Test
    void formulaEvaluation() throws Exception {
        ArrayList<CSVRow> rows = new ArrayList<>(List.of(row("A", "0x1A", ""), row("B", "1", "2.5"), row("C", "", "")));
        // Variables take Value, else Default; hex values and hex literals are numbers.
        assertEquals(Pair.of("0x0039", ""), Utils.clearFormula(rows, "A*2+B+0x02", "0x####", false, 4));
        // 26/2 = 13, and with an empty mask the result stays 13 rather than 13.0.
        assertEquals(Pair.of("13", ""), Utils.clearFormula(rows, "A/2", "", false, 4));
        // A variable without a value: not computable yet; an unknown one: an error text.
        assertEquals(Pair.of("", ""), Utils.clearFormula(rows, "A+C", "", false, 4));
        // Errors come back as text in the right part of the pair rather than as exceptions.
        assertTrue(Utils.clearFormula(rows, "A+Z", "", false, 4).getRight().startsWith("Wrong formula item:\nItem=Z"));
        // A broken formula.
        assertEquals("Error: ScriptException<br/>Formula: A+", Utils.clearFormula(rows, "A+", "", false, 4).getRight());
        // calculateFormula, unlike clearFormula, lets the ScriptException through.
        assertThrows(ScriptException.class, () -> Utils.calculateFormula("1+"));
        // List formulas: blanks go, each item is evaluated on its own.
        String listFormula = Utils.trimFormula("A $ A*2 $ 0x10");
        // After trimFormula the items are split on the list delimiter; 26, 52 and 16 then give
        // 0x001A, 0x0034 and 0x0010.
        assertEquals(List.of("0x001A", "0x0034", "0x0010"), Arrays.stream(listFormula.split(CSV._listDelimiterRegex))
                .map(f -> Utils.clearFormula(rows, f, "0x####", false, 4).getLeft()).collect(Collectors.toList()));
        assertTrue(Utils.isNumericConstant("0x0001") && Utils.isNumericConstant("-1.5") && !Utils.isNumericConstant("1+1"));
        // String constants keep their quotes and inner blanks.
        assertEquals("\"a b\"$\"c\"", Utils.trimFormula(" \"a b\" $ \"c\" "));
        assertTrue(Utils.isStringConstant("\"a b\"$\"c\""));
        assertFalse(Utils.isStringConstant("A==1 ? \"on\" : \"off\"") || Utils.isStringConstant(""));
        // A string constant passes through with its quotes, untouched by the numeric mask.
        assertEquals(Pair.of("\"a b\"", ""), Utils.clearFormula(rows, "\"a b\"", "0.0", false, 4));
        // Bindings of the caller's own engine, as DpTable's boundary check passes them.
        Bindings vars = new ScriptEngineManager().getEngineByName("JavaScript").createBindings();
        vars.put("boundaryValue", 5);
        vars.put("boundaryMax", 4);
        assertEquals("NOTOK", Utils.calculateFormula("(boundaryValue>boundaryMax) ? 'NOTOK' : 'OK'", vars));
        // Division by zero yields Infinity under script number rules instead of throwing.
        assertEquals("Infinity", Utils.calculateFormula("1/0"));
    }

    @Test
    void functionItemsExcludeMathNumbersAndQuotedText() {
        // Only variable names remain: Math members, the hex and exponent numbers, both kinds of
        // quoted text, the toFixed call after a dot and the literal true are dropped, A is listed
        // once, and the item after the $ delimiter counts too.
        assertEquals(List.of("A", "B_2", "C"),
                Utils.getFunctionItems("Math.max(A,0x1F)+B_2*1e3+A+\"Q text\"+'R'+Math.PI$C.toFixed(1)+true"));
        // A name after Math. that is no Math member stays in the list.
        assertEquals(List.of("Math.foo"), Utils.getFunctionItems("Math.foo(1)"));
        assertTrue(Utils.getFunctionItems("").isEmpty());
    }

    @Test
    void formatValueHexDecimalAndRoundingModes() {
        // 42 is hex 2A, padded to the mask's four digits; an upper-case 0X mask still yields a
        // lower-case prefix, and hex input comes back upper-cased.
        assertEquals("0x002A", Utils.formatValue("42", "0x####", 4));
        assertEquals("0x012C", Utils.formatValue("300.0", "0X####", 4));
        assertEquals("0x001B", Utils.formatValue("0x1b", "0x####", 4));
        assertEquals("26.0", Utils.formatValue("0x1A", "0.0", 4));
        // The last argument picks the rounding: 4 takes 2.345 up to 2.35, 0 takes 2.31 up to 2.4,
        // and 1 cuts 7.89 down to 7.8.
        assertEquals("2.35", Utils.formatValue("2.345", "0.00", 4));
        assertEquals("2.4", Utils.formatValue("2.31", "0.0", 0));
        assertEquals("7.8", Utils.formatValue("7.89", "0.0", 1));
        // Text that is no number, and any value under an empty mask, comes back unchanged, leading
        // blank included.
        assertEquals("abc", Utils.formatValue("abc", "0.0", 4));
        assertEquals(" 1.5", Utils.formatValue(" 1.5", "", 4));
    }

    /**
     * The lines come back sorted by address, and the missing 000015 between 000014 and 000016 is
     * added with value 0000.
     */
    @Test
    void fillGapsSortsByAddress() {
        // The program passes lines in the file's row order; a file need not list them by address.
        assertEquals(List.of("000013:0001", "000014:0002", "000015:0000", "000016:0003"),
                Utils.fillGaps(new ArrayList<>(List.of("000016:0003", "000013:0001", "000014:0002"))));
    }

    @Test
    void firmwareVersionCompare() {
        // Parts compare as numbers, so 9 < 10 makes 1.9.9 the older; true means the first version
        // is not newer than the second, and 1.10 does not count as newer than 1.10.0.
        assertTrue(Utils.checkFWVersion("1.9.9", "1.10.6"));
        assertTrue(Utils.checkFWVersion("1.10", "1.10.0"));
        assertFalse(Utils.checkFWVersion("1.10.6", "1.10.5"));
        assertEquals(-1, Utils.compareFWVersion("1.2.3", "1.10.0"));
        assertEquals(1, Utils.compareFWVersion("2.0.0", "1.99.99"));
    }
}
