/*
 * Tests Utils' CRC and field checks, then saves a configuration through the customer GUI and reads
 * it back through both loaders. CSVHandler.CSVConfiguration, the CSVRequireds fields and
 * Main.pnlMain are static and replaced by each load, so every test loads what it needs itself.
 */
package com.syvoria;

import static org.junit.jupiter.api.Assertions.*;

import com.syvoria.csv.CSVRequireds;
import com.syvoria.csv.CSVRow;
import com.syvoria.customergui.Main;
import com.syvoria.customergui.csv.CSVHandler;
import com.syvoria.customergui.csv.CSVParameter;
import com.syvoria.customergui.panel.PnlMain;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CRC, CSV checks and the save / read round trip through both CSV readers. */
class UtilsCsvTest {

    /**
     * Relative to the working directory, so the tests expect to run from the project root.
     */
    static final File SAMPLE = new File("src/test/resources/sample/sample.csv");

    @TempDir
    Path dir;

    static void openInBuilder(byte[] csv) throws Exception {
        // Results land in the static CSVHandler.CSVConfiguration and CSVRequireds fields, not in a
        // return value.
        CSVHandler.openCSVConfigurationFileInternal(new ByteArrayInputStream(csv), "");
    }

    @Test
    void crc() {
        int[] be = {0x3132, 0x3334, 0x3536, 0x3738}; // "12345678", high byte first
        int[] le = {0x3231, 0x3433, 0x3635, 0x3837}; // the same bytes, low byte first
        assertEquals(0x9015, Utils.calcCRC(be, true)); // CRC-16/XMODEM("12345678")
        assertEquals(0x9015, Utils.calcCRC(le, false));
        // The flag picks the byte order of each word; read in the wrong order, the same words give
        // another CRC.
        assertNotEquals(0x9015, Utils.calcCRC(be, false));
        int head = Utils.calcCRC(new int[]{0x3132, 0x3334}, true);
        assertEquals(0x9015, Utils.calcCRC(new int[]{0x3536, 0x3738}, true, head)); // the seed continues a CRC
        // An empty input returns the seed unchanged.
        assertEquals(0x1D0F, Utils.calcCRC(new int[0], true, 0x1D0F));
        assertEquals("31C3", Utils.getOtpHashTag("123456789", ""));
        // A null hashtag yields the all-zero tag instead of an exception.
        assertEquals("0000", Utils.getOtpHashTag(null, ""));
    }

    @Test
    void syntaxAndRequiredFields() throws Exception {
        // The -1 limit keeps trailing empty fields, so the row has 17 fields, the last a single
        // space.
        String[] good = ";Inputs;CFG_X;0x0013;10;;0;;dB;0;100;;;;;; ".split(";", -1);
        assertTrue(Utils.checkParameterSyntax(good, 3).getLeft());
        String[] shortRow = Arrays.copyOf(good, 16);
        // With the last field dropped the row is too short, and the message names the row number
        // passed in.
        assertTrue(Utils.checkParameterSyntax(shortRow, 3).getRight().contains("row 3"));
        for (String[] bad : new String[][]{
                ";Inputs;CFG_X;0013;10;;0;;dB;0;100;;;;;; ".split(";", -1), // address without 0x
                ";Inputs;CFG_X;0x0013;ten;;0;;dB;0;100;;;;;; ".split(";", -1), // not a number
                ";Inputs;CFG-X;0x0013;10;;0;;dB;0;100;;;;;; ".split(";", -1)}) { // not a formula name
            assertFalse(Utils.checkParameterSyntax(bad, 3).getLeft());
        }

        openInBuilder(Files.readAllBytes(SAMPLE.toPath()));
        // A copy of the rows: removeIf below leaves the map alone, but setColDefault changes the
        // row object the map shares.
        ArrayList<CSVRow> rows = new ArrayList<>(CSVHandler.CSVConfiguration.values());
        assertTrue(Utils.checkRequiredFields(rows).getLeft());
        assertEquals("0011", CSVRequireds.app_hashtag_reg);
        assertEquals(0x1D0F, CSVRequireds.app_ref_crc_over_app);
        CSVRow aparam = rows.stream().filter(r -> r.getColName().equals("APP_APARAM_START")).findFirst().get();
        aparam.setColDefault("zz");
        assertTrue(Utils.checkRequiredFields(rows).getRight().contains("APP_APARAM_START"));
        rows.removeIf(r -> r.getColName().equals("APP_CHIP_ID"));
        assertTrue(Utils.checkRequiredFields(rows).getRight().contains("APP_CHIP_ID"));
    }

    @Test
    void saveAndReadBackThroughBothReaders() throws Exception {
        // the customer GUI as Main builds it, without its threads
        Main.pnlMain = new PnlMain(false);
        Main.pnlMain.createGUI();
        Main.pnlMain.pnlConfiguration.openConfigurationFile(SAMPLE.getPath(), "", true); // hand-written: empty HASHTAG
        assertNotNull(Main.pnlMain.CSVConfiguration);
        PnlMain.getCSVRow("CFG_GAIN").setColValue("12");
        PnlMain.getCSVRow("CFG_GAIN_X2").setColValue("24");

        File saved = dir.resolve("saved.csv").toFile();
        String signature = "Signed with .dp Customer GUI V1.2.3 on Monday, January 01, 2024 at 12:00:00";
        // An empty returned string means the save reported no error.
        assertEquals("", Utils.saveConfigurationFile(Main.pnlMain.CSVConfiguration, Main.pnlMain.CSVParameters,
                Main.pnlMain.configurationFileList, saved, signature, CSVRequireds.app_ref_crc_over_app, ""));
        assertEquals("1.2.3", Utils.getSignerVersion(signature));
        for (String line : Files.readAllLines(saved.toPath())) {
            // Every saved line keeps the 17-field shape of the input rows.
            assertEquals(17, line.split(";", -1).length);
        }

        openInBuilder(Files.readAllBytes(saved.toPath()));
        assertEquals("12", CSVHandler.CSVConfiguration.get("CFG_GAIN").getColValue());
        assertEquals("24", CSVHandler.CSVConfiguration.get("CFG_GAIN_X2").getColValue());
        // Saving fills in the hashtag that was empty in the hand-written sample.
        assertFalse(CSVRequireds.hashtag.isEmpty());
        // CFG_CRC: words 0x0011..0x0017 (the OTP hashtag at 0x0011, 0 in the gap), CFG_CRC left out
        int otp = Integer.parseInt(Utils.getOtpHashTag(CSVRequireds.hashtag, ""), 16);
        // The seed 0x1D0F is the app_ref_crc_over_app value the syntax test expects after loading
        // the sample, so this recomputes the CRC the save wrote.
        String crc = String.format("0x%04X", Utils.calcCRC(new int[]{otp, 0, 12, 24, 0, 1, 40}, true, 0x1D0F));
        assertEquals(crc, CSVHandler.CSVConfiguration.get("CFG_CRC").getColValue());
        assertEquals(String.format("0x%04X", otp), CSVHandler.CSVConfiguration.get("CFG_HASHTAG").getColValue());

        // Reading the file back through the customer GUI keeps the values and puts the signature
        // into the SIGNED_BY row's description.
        Main.pnlMain.pnlConfiguration.openConfigurationFile(saved.getPath(), "", true);
        assertNotNull(Main.pnlMain.CSVConfiguration);
        assertEquals("12", PnlMain.getCSVRow("CFG_GAIN").getColValue());
        assertEquals(signature, PnlMain.getCSVRow("SIGNED_BY").getColDescription());
        assertEquals(crc, PnlMain.getCSVRow("CFG_CRC").getColValue());

        // a signed file whose value was changed by hand no longer verifies
        String signed = Files.readString(saved.toPath());
        String tampered = signed.replace(";CFG_GAIN;0x0013;10;12;", ";CFG_GAIN;0x0013;10;13;");
        // Guards the replace: had it not matched, the throw check below would run on the unchanged
        // file.
        assertNotEquals(signed, tampered);
        assertThrows(CSVHandler.CSVVerificationException.class, () -> openInBuilder(tampered.getBytes()));
    }

    @Test
    void optionalSettingFallsBackToItsDefaultOnTheNextLoad() throws Exception {
        String csv = Files.readString(SAMPLE.toPath());
        openInBuilder(csv.replace(";Hidden;APP_NAME;", ";Hidden;SKIP_AUTOSTART_DISABLING;;1;;;;;;;;;;;;\n;Hidden;APP_NAME;").getBytes());
        assertEquals("1", CSVRequireds.app_skip_autostart_disabling);
        openInBuilder(csv.getBytes());
        // A load without the row must reset the static field to 0 rather than keep the 1 from the
        // load before.
        assertEquals("0", CSVRequireds.app_skip_autostart_disabling);
    }

    @Test
    void equalRowsHashAlike() {
        CSVRow a = new CSVParameter(";Inputs;CFG_X;0x0013;10;;0;;dB;0;100;;;;;; ".split(";", -1));
        CSVRow b = new CSVParameter(";InputsAdvanced;CFG_X;0x0013;10;;0;;dB;0;100;;;;;; ".split(";", -1));
        // The rows differ only in the group field, so both equality and the hash must ignore it.
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
    }

    @Test
    void eachEncryptionKeepsItsOwnKey() {
        Encryption first = new Encryption("first key");
        String encrypted = first.encrypt("text");
        new Encryption("second key");
        // The second instance must not change the first one's key, and one instance encrypts the
        // same text to the same result.
        assertEquals(encrypted, first.encrypt("text"));
        assertEquals("text", first.decrypt(encrypted));
        // A key that is too short is rejected when the instance is built.
        assertThrows(IllegalArgumentException.class, () -> new Encryption("short"));
    }
}
