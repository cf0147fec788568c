/*
 * Copies user settings between the static fields of Master and Adapt.properties, a path resolved
 * against the working directory. LoadSettings assigns the fields in file order until a number
 * fails to parse, and sets Master.connectFlag when connectOnStart is on. Master.main calls
 * LoadSettings before building the window, so the window position and flags come from the file.
 * SaveSettings builds a fresh Properties from the fields and replaces the file, and GracefulClose
 * calls it just before exit. Errors are printed to the console or ignored.
 */
package DrareVo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

// reads and writes the Adapt.properties file which keeps track of
// user preferences and operation settings between sessions

public class IniLoad {

    /**
     * A missing file leaves every field at its prior value. A numeric key that is missing or not a
     * number makes Integer.parseInt throw NumberFormatException, which skips every assignment
     * after it. For example, with no Winx key the flags are set, but Winy, the strings, the serial
     * and server values and connectFlag keep their prior values.
     */
    static void LoadSettings() {
        Properties prop = new Properties();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream("Adapt.properties");
            prop.load(fis);

            try {

                // check each property; return true for matching string
                Master.alwaysOnTop             = "true".equals(prop.getProperty("alwaysOnTop"));
                // A missing key gives null, so the flag becomes false; only the exact lowercase
                // text true turns a flag on.
                Master.startMinimised          = "true".equals(prop.getProperty("startMinimised"));
                Master.connectOnStart          = "true".equals(prop.getProperty("connectOnStart"));
                Master.enableGPS               = "true".equals(prop.getProperty("enableGPS"));
                Master.tieGPS                  = "true".equals(prop.getProperty("tieGPS"));
                Master.enablePrint             = "true".equals(prop.getProperty("enablePrint"));
                Master.enableSerial            = "true".equals(prop.getProperty("enableSerial"));
                Master.enableDebug             = "true".equals(prop.getProperty("enableDebug"));

                Master.appendCodes             = "true".equals(prop.getProperty("appendCodes"));

                // int conversions
                Master.Winx                    = Integer.parseInt(prop.getProperty("Winx"));
                Master.Winy                    = Integer.parseInt(prop.getProperty("Winy"));

                // strings
                Master.selectedPrinter         = prop.getProperty("selectedPrinter");
                // A missing string key stores null here instead of keeping the default set in
                // Master.
                Master.appendString            = prop.getProperty("appendString");


                Master.commPort                = prop.getProperty("commPort");
                Master.bitRate                 = Integer.parseInt(prop.getProperty("bitRate"));
                Master.stopBit                 = Integer.parseInt(prop.getProperty("stopBit"));
                Master.dataBits                = Integer.parseInt(prop.getProperty("dataBits"));
                Master.serverIP                = prop.getProperty("serverIP");
                Master.serverPort              = Integer.parseInt(prop.getProperty("serverPort"));
                Master.updateInterval          = Integer.parseInt(prop.getProperty("updateInterval"));

                // if connect on start selected, set connect flag
                if(Master.connectOnStart) {
                    // Never cleared here, so a false connectOnStart leaves connectFlag as it was
                    // when Master.main checks it.
                    Master.connectFlag = true;
                }
            }

            catch(NumberFormatException e){
                System.out.println("Error Reading GUI properties in  .properties " + e);
            }
        }

        catch (FileNotFoundException e) {
            System.err.println("FileNotFoundException: " + e.getMessage());
        }

        catch (IOException ex) {
        }

        // Reached after success or any caught failure; fis is null only if the file could not be
        // opened.
        try {
            if (fis != null) {
                fis.close();
            }
        }

        catch (IOException ex) {
        }

    }

    /**
     * Keys are set in two independent try blocks. A null value makes setProperty or toString throw
     * NullPointerException, which skips only the rest of that block. For example, a null
     * selectedPrinter drops appendString and every serial and server key except commPort, while
     * the flags and window position are still written; the next LoadSettings then stops at
     * bitRate.
     */
    static void SaveSettings() {
        // Starts empty, so a key not set below is absent from the new file rather than carried
        // over from the old one.
        Properties propo = new Properties();
        FileOutputStream fos = null;

        try {
            // store each flag as "true"/"false"
            propo.setProperty("alwaysOnTop", Boolean.toString(Master.alwaysOnTop));
            propo.setProperty("startMinimised", Boolean.toString(Master.startMinimised));
            propo.setProperty("connectOnStart", Boolean.toString(Master.connectOnStart));
            propo.setProperty("enableGPS", Boolean.toString(Master.enableGPS));
            propo.setProperty("tieGPS", Boolean.toString(Master.tieGPS));
            propo.setProperty("enableDebug", Boolean.toString(Master.enableDebug));
            propo.setProperty("enableSerial", Boolean.toString(Master.enableSerial));
            propo.setProperty("enablePrint", Boolean.toString(Master.enablePrint));
            
            propo.setProperty("appendCodes", Boolean.toString(Master.appendCodes));


            // int conversions
            propo.setProperty("Winx", Master.Winx.toString());
            propo.setProperty("Winy", Master.Winy.toString());
        }

        catch(NullPointerException e){
            System.out.println("Error Writing GUI details to .properties file:" + e);
        }


        try {
            propo.setProperty("commPort",Master.commPort);
            propo.setProperty("selectedPrinter",Master.selectedPrinter);
            propo.setProperty("appendString",Master.appendString);

            propo.setProperty("bitRate",Master.bitRate.toString());
            propo.setProperty("dataBits",Master.dataBits.toString());
            propo.setProperty("stopBit",Master.stopBit.toString());
            propo.setProperty("serverIP", Master.serverIP);
            propo.setProperty("serverPort", Integer.toString(Master.serverPort));
            propo.setProperty("updateInterval", Integer.toString(Master.updateInterval));

        }

        catch(NullPointerException e){
            System.out.println("Error Writing Audio settings to .properties file:" + e);
        }
        // save properties to project root folder
        try {
            // Replaces the whole file; store also writes the "DrareVo" header and a timestamp
            // comment.
            fos = new FileOutputStream("Adapt.properties");
            // save properties settings file
            propo.store(fos, "DrareVo");
        }

        catch (IOException ex) {
            // FileOutputStream empties the file when it opens, so a failure during store leaves
            // the file holding only what was written.
            System.out.println(ex);
        }

        // close file stream
        try{
            if (fos != null) {
                fos.close();
            }
        }
        catch (IOException ex) {
            System.out.println(ex);
        }
    }
}
