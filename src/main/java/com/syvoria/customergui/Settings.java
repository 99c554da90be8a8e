/*
 * Keeps one shared set of GUI display settings (grid, font, texts, icon, window size and colors)
 * and copies them to and from attributes of a DOM element. String and image settings push each
 * value set through set or setBytes to their bound listeners, so bound components follow changes.
 * fromDOMElement writes the string fields directly, so listeners are not called for loaded values.
 * Colors are kept as "alpha,red,green,blue" text.
 */
package com.syvoria.customergui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Element;

public class Settings
{

    private static Settings instance=null;

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static Settings getInstance()
    {
        if( instance==null )
            instance=new Settings();

        return instance;
    }

    /**
     * Mutable int holder, so a setting kept in a final field can still have its value replaced.
     */
    public static class IntSetting
    {
        public int i;
    }

    public interface StringSettingListener
    {
        void setText( String s );
    }

    /**
     * Holds a string and passes each new value to every bound listener, in the order they were
     * bound.
     */
    public static class StringSetting
    {
        ArrayList<StringSettingListener> listeners = new ArrayList<>();

        /**
         * There is no unbinding, and a listener bound twice is called twice.
         */
        public void bind( StringSettingListener sl )
        {
            listeners.add( sl );
        }


        private String s;

        public String get() {
            return s;
        }

        public void set(String str) {
            // The value is stored before listeners run, so a listener that calls get sees the new
            // value.
            s=str;
            for( StringSettingListener sl:listeners )
                sl.setText( s );
        }
    }

    public static class ColorSetting
    {
        public Color c;
    }

    public interface ImageSettingListener
    {
        void setIcon( java.awt.Image i );
    }

    /**
     * Keeps both the raw bytes, which can be read back with getBytes, and the decoded Image handed
     * to listeners.
     */
    public static class ImageSetting
    {
        ArrayList<ImageSettingListener> listeners = new ArrayList<>();

        public void bind( ImageSettingListener sl )
        {
            listeners.add( sl );
        }


        private java.awt.Image i;
        private byte[] rawBytes;

        public java.awt.Image get()
        {
            return i;
        }

        /**
         * Reads the whole stream into memory and passes it to setBytes; the stream is not closed
         * here.
         */
        public void set( InputStream is ) throws FileNotFoundException, IOException
        {
            setBytes( IOUtils.toByteArray( is ) );
        }

        public javax.swing.ImageIcon getImageIcon()
        {
            return new javax.swing.ImageIcon( i );
        }

        public byte[] getBytes()
        {
            return rawBytes;
        }

        public void setBytes(byte[] bytes)
        {
            rawBytes=bytes;
            // ImageIcon decodes the bytes, e.g. PNG, GIF or JPEG, and listeners then get the
            // decoded Image.
            i=new ImageIcon( bytes ).getImage();
            for( ImageSettingListener il:listeners )
                il.setIcon( i );
        }
    }

    /**
     * Inner non-static class, so each instance belongs to a Settings object; one is created in the
     * constructor.
     */
    public class GridSettings
{
        public final IntSetting gridMajorStep=new IntSetting();
        public final IntSetting gridMinorStep=new IntSetting();
        public final IntSetting majSize=new IntSetting();
        public final IntSetting minSize=new IntSetting();
        public boolean snapToGrid;
    }

    public GridSettings gridSettings;
    public Font globalFont;
    public final StringSetting technicalDisclaimerHtml = new StringSetting();
    public ImageSetting customerGUIIcon = new ImageSetting();
    public final StringSetting customerGUITitle = new StringSetting();
    public final StringSetting versionNumber = new StringSetting();
    public IntSetting windowWidth = new IntSetting();
    public IntSetting windowHeight = new IntSetting();
    public ColorSetting lineColor = new ColorSetting();
    public ColorSetting backgroundColor = new ColorSetting();
    public ColorSetting componentBackgroundColor = new ColorSetting();
    public ColorSetting buttonColor = new ColorSetting();

    private Settings()
    {
      gridSettings=new GridSettings();
    }

    /**
     * Writes alpha first, e.g. opaque red gives 255,255,0,0.
     */
    private String colorToString( Color c )
    {
        return c.getAlpha()+","+c.getRed()+","+c.getGreen()+","+c.getBlue();
    }

    /**
     * Reverses colorToString: the first field is alpha and goes last to the Color constructor, so
     * 255,255,0,0 gives opaque red. Fewer than four fields throw ArrayIndexOutOfBoundsException.
     */
    private Color colorFromString( String s )
    {
        String[] c=s.split(",");
        return new Color( Integer.parseInt(c[1]), Integer.parseInt(c[2]), Integer.parseInt(c[3]), Integer.parseInt(c[0]) );
    }

    public Element fromDOMElement(Element e)
    {
        // Settings
        Element gse=(Element)e.getElementsByTagName( "GridSettings" ).item( 0 );
        gridSettings.gridMajorStep.i=Integer.parseInt( gse.getAttribute( "gridMajorStep" ) );
        gridSettings.gridMinorStep.i=Integer.parseInt( gse.getAttribute( "gridMinorStep" ) );
        gridSettings.majSize.i=Integer.parseInt( gse.getAttribute( "majSize" ) );
        gridSettings.minSize.i=Integer.parseInt( gse.getAttribute( "minSize" ) );
        gridSettings.snapToGrid=Boolean.parseBoolean( gse.getAttribute( "snapToGrid" ) );
        globalFont=Font.decode( e.getAttribute( "globalFont" ) );

        // Assigns the private field directly, which the nested class allows, so bound listeners
        // are not told about loaded text.
        technicalDisclaimerHtml.s=e.getAttribute( "TechnicalDisclaimerHtml" );
        customerGUITitle.s=e.getAttribute( "customerGUITitle" );
        versionNumber.s=e.getAttribute( "versionNumber" );
        windowWidth.i=Integer.parseInt( e.getAttribute( "windowWidth" ) );
        windowHeight.i=Integer.parseInt( e.getAttribute( "windowHeight" ) );

        lineColor.c=colorFromString( e.getAttribute( "lineColor" ) );
        backgroundColor.c=colorFromString( e.getAttribute( "backgroundColor" ) );
        componentBackgroundColor.c=colorFromString( e.getAttribute( "componentBackgroundColor" ) );
        buttonColor.c=colorFromString( e.getAttribute( "buttonColor" ) );

        return e;
    }

    /**
     * Appends a new GridSettings child on each call, so calling it twice on one element leaves
     * two, and fromDOMElement reads only the first.
     */
    public Element toDOMElement(Element e)
    {
        Element gse=e.getOwnerDocument().createElement( "GridSettings" );
        gse.setAttribute( "gridMajorStep", ""+ gridSettings.gridMajorStep.i );
        gse.setAttribute( "gridMinorStep", ""+gridSettings.gridMinorStep.i );
        gse.setAttribute( "majSize", ""+gridSettings.majSize.i );
        gse.setAttribute( "minSize", ""+gridSettings.minSize.i );
        gse.setAttribute( "snapToGrid", ""+Boolean.toString( gridSettings.snapToGrid ) );
        e.appendChild( gse );
        // The text written here is read back with Font.decode in fromDOMElement.
        e.setAttribute( "globalFont", CGUtils.fontEncode( globalFont ) );
        e.setAttribute( "TechnicalDisclaimerHtml", technicalDisclaimerHtml.s );
        e.setAttribute( "customerGUITitle", customerGUITitle.s );
        e.setAttribute( "versionNumber", versionNumber.s );
        e.setAttribute( "windowWidth", ""+this.windowWidth.i );
        e.setAttribute( "windowHeight", ""+this.windowHeight.i );
        e.setAttribute( "lineColor", colorToString( lineColor.c ) );
        e.setAttribute( "backgroundColor", colorToString( backgroundColor.c ) );
        e.setAttribute( "componentBackgroundColor", colorToString( componentBackgroundColor.c ) );
        e.setAttribute( "buttonColor", colorToString( buttonColor.c ) );

        return e;
    }
}
