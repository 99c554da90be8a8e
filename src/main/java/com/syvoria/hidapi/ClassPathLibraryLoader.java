/*
 * Copies the native HID JNI library from the class path into the folder named by the TEMP
 * environment variable and loads it with Runtime.load. The outcome is returned as a Pair of a
 * success flag and a user-facing message. The copied file is kept in the static fileOut, which
 * getLibPath, deleteDriverDll and a shutdown hook use to find or delete it. Resource paths are
 * tried in order until one is found.
 */
package com.syvoria.hidapi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystems;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.tuple.Pair;

public class ClassPathLibraryLoader
{

    /**
     * Assigned before the copy starts, so it can be non-null even when writing failed; shared by
     * all instances and the static methods.
     */
    static File fileOut = null;

    private static final String[] HID_LIB_NAMES = {
        "/resources/native/win/hidapi-jni.dll", // Windows
    };

    /**
     * Path of the native library copied to the user's temp folder.
     * @return - dll absolute path, or null if nothing was copied.
     */
    public static String getLibPath()
    {
        return fileOut != null ? fileOut.getAbsolutePath() : null;
    }

    /**
     * finalize already calls deleteDriverDll, so the file is deleted by whichever call succeeds
     * first; File.delete on a missing file just returns false.
     */
    public void unloadNativeHIDLibrary()
    {
        try {
            finalize();
        } catch (Throwable ex) {
            Logger.getLogger(ClassPathLibraryLoader.class.getName()).log(Level.SEVERE, null, ex);
        }
        deleteDriverDll();
    }

    public static Pair<Boolean, String> loadNativeHIDLibrary()
    {
        boolean isHIDLibLoaded = false;
        boolean no_err = true;
        String msg = "";
        for (String path : HID_LIB_NAMES) {
            try {
                InputStream in = ClassPathLibraryLoader.class.getResourceAsStream(path);
                if (in != null) {
                    try {
                        // The copy always uses this fixed name, so every run overwrites the same
                        // file.
                        String tempName = "dpvision.dll";
                        // If TEMP is unset, getenv returns null and the path begins with the text
                        // "null".
                        String tempFolder = System.getenv("TEMP");

                        fileOut = new File(tempFolder + FileSystems.getDefault().getSeparator() + tempName);

                        try (OutputStream out = new FileOutputStream(fileOut)) {
                            byte[] buf = new byte[1024];
                            int len;
                            // read returns -1 at end of stream; the loop also stops on a
                            // zero-length read.
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                        }

                        try {
                            Runtime.getRuntime().load(fileOut.toString());
                        } catch (UnsatisfiedLinkError e) {
                            System.out.println("[ClassPathLibraryLoader.Exception] Error: " + e);
                            // A message containing a colon selects the runtime-package hint;
                            // otherwise the error's own message is returned.
                            if (e.toString().contains(":")) {
                                msg = "\nPlease install Microsoft Visual C++ 2008 Redistributable Package (x86), \n"
                                        + "http://www.microsoft.com/en-us/download/confirmation.aspx?id=29";
                                msg += "\n\nApplication will be closed.";
                            } else {
                                msg = e.getMessage();
                            }
                            no_err = false;
                        }

                        // register the dll to delete after close application
                        Runtime.getRuntime().addShutdownHook(new Thread("on_exit")
                        {

                            @Override
                            public void run()
                            {
                                // The hook reads the static fileOut at exit and is registered
                                // whether or not the load succeeded.
                                fileOut.delete();
                            }
                        });

                        // Set even after an UnsatisfiedLinkError, so the loop ends once any
                        // resource was copied; success is reported separately through no_err.
                        isHIDLibLoaded = true;
                    } finally {
                        in.close();
                    }
                }
            } catch (Exception e) {
                // Any exception, including a failed write or a failing close in the finally block,
                // makes the result false and carries the exception's message.
                System.out.println("[ClassPathLibraryLoader.Exception] Error: " + e);
                msg = e.getMessage();
                no_err = false;
            }

            if (isHIDLibLoaded) {
                break;
            }
        }
        // If no path yields a resource, the result is true with an empty message.
        return Pair.of(no_err, msg);
    }

    public void deleteDriverDll()
    {
        if (fileOut != null) {
            fileOut.delete();
        }
    }

    /**
     * Deletes the copied file when the garbage collector finalizes an instance, or when
     * unloadNativeHIDLibrary calls this directly.
     */
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        deleteDriverDll();
    }
}
