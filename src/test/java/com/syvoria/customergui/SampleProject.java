/*
 * Builds the sample project file that the customer GUI tests open: a zip whose whole byte stream
 * is DES-encrypted. It holds the layout XML, the CSV copied from the same folder, one blank image
 * and the window icon. Entry names and the XML's references to them must agree, as with
 * imageName="image_1".
 */
package com.syvoria.customergui;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test fixture, not a test: writes src/test/resources/sample/sample.dpcgprj from sample.csv in the
 * project format CGUtils.openDpcgprjConfigurationFile reads (a zip, DES-encrypted with the
 * program's key, of config.xml, config.csv, image_N and image_icon). Rerun after changing sample.csv:
 * {@code java -cp <test classpath> com.syvoria.customergui.SampleProject}
 */
public class SampleProject {

    /**
     * The Image element points at entry image_1 and has the same 60 by 60 size as the blank
     * picture main writes for it.
     */
    static final String XML = """
        <?xml version="1.0" encoding="UTF-8"?>
        <customer_gui_config>
          <Settings globalFont="Dialog-PLAIN-12" TechnicalDisclaimerHtml="&lt;html&gt;Sample project for the interface board stand-in.&lt;/html&gt;"
              customerGUITitle="Sample" versionNumber="1.0" windowWidth="700" windowHeight="600" lineColor="255,0,0,0"
              backgroundColor="255,238,238,238" componentBackgroundColor="255,255,255,255" buttonColor="255,200,200,200">
            <GridSettings gridMajorStep="50" gridMinorStep="10" majSize="3" minSize="1" snapToGrid="true"/>
          </Settings>
          <MacroComponent xloc="10" yloc="10" width="320" height="60" manualFontSizeFactor="1.0" weightx="0.65"
              alias="Gain" dpParameter="CFG_GAIN" limitLow="0.0" limitHigh="100.0" increment="1.0"/>
          <Slider xloc="10" yloc="80" width="320" height="50" manualFontSizeFactor="1.0" weightx="0.35"
              alias="Level" dpParameter="CFG_LEVEL" limitLow="0.0" limitHigh="200.0" increment="20.0"/>
          <ComboBox xloc="10" yloc="140" width="320" height="30" manualFontSizeFactor="1.0" weightx="0.65"
              alias="Mode" dpParameter="CFG_MODE"/>
          <Image xloc="350" yloc="10" width="60" height="60" manualFontSizeFactor="1.0" imageName="image_1"/>
          <Frame xloc="340" yloc="80" width="220" height="60" manualFontSizeFactor="1.0" title="Sample settings" text="Gain x2 = ${CFG_GAIN_X2}.value"/>
          <TextBox xloc="10" yloc="180" width="550" height="30" manualFontSizeFactor="1.0" title="" text="Burn or test the sample configuration."/>
          <Button xloc="10" yloc="220" width="120" height="30" manualFontSizeFactor="1.0" caption="BURN" function="Burn configuration"/>
          <Button xloc="140" yloc="220" width="120" height="30" manualFontSizeFactor="1.0" caption="TEST" function="Test configuration"/>
        </customer_gui_config>
        """;

    public static void main(String[] args) throws Exception {
        // An optional first argument replaces the resource folder; whichever folder is used must
        // already contain sample.csv.
        Path dir = Path.of(args.length > 0 ? args[0] : "src/test/resources/sample");
        Cipher des = Cipher.getInstance("DES");
        // The key is built from a fixed string's UTF-8 bytes, and the reader must be given the
        // same string to decrypt, as GuiBuilderTest does.
        des.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("ENCRYPTION_KEY_PLACEHOLDER".getBytes("UTF8"))));
        // Zip bytes pass through the cipher, so the file is encrypted as a whole rather than per
        // entry; closing the zip at the end of the try closes the cipher stream, which writes the
        // final padded block.
        try (ZipOutputStream z = new ZipOutputStream(new CipherOutputStream(new FileOutputStream(dir.resolve("sample.dpcgprj").toFile()), des))) {
            z.putNextEntry(new ZipEntry("config.xml"));
            z.write(XML.getBytes("UTF-8"));
            z.putNextEntry(new ZipEntry("config.csv"));
            z.write(Files.readAllBytes(dir.resolve("sample.csv")));
            z.putNextEntry(new ZipEntry("image_1"));
            // A 60 by 60 ARGB image left fully transparent, turned into bytes by the program's own
            // CGUtils helper.
            z.write(CGUtils.imageToByteArray(new BufferedImage(60, 60, BufferedImage.TYPE_INT_ARGB)));
            z.putNextEntry(new ZipEntry("image_icon"));   // the window icon, as the GUI builder saves it
            // The icon is read from the class path, so that resource must be on it when this runs.
            z.write(SampleProject.class.getResourceAsStream("/resources/images/16/cog_16x16.png").readAllBytes());
        }
    }
}
