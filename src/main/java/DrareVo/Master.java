package DrareVo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

/**
 * Application-wide state in static fields, shared across the classes and threads of the program.
 */
public class Master {
    // connection data

    static String serverIP;
    static int serverPort;

    static String mcduServerIP;
    static int mcduServerPort;

    static NetThread netThread;

    static String clientID;

    static String commPort;
    static Integer bitRate;
    static Integer dataBits;
    static Integer stopBit;        
    // TCP/IP direction flags
    static final boolean TO_PSX = true;
    static final boolean FROM_PSX = false;
    
    static Boolean errDetect;
    
    static boolean alwaysOnTop = false;
    static boolean startMinimised = false;


    static boolean connectOnStart = false;

    static boolean reconnectOnError = false;
	
    static boolean enableDebug = true;
    static boolean enableMCDU = true;


    static boolean enableGPS = false;
    static boolean tieGPS = true;
    static boolean GPSAvailL = true;
    static boolean GPSAvailR = true;

    static Integer updateInterval = 500;
	
    static boolean enableSerial = true;
    static boolean enablePrint = false;


    static boolean appendCodes = false;
    
    static String selectedPrinter = " none ";
    static String appendString = "";


    public static boolean connectFlag = false;
    public static boolean sleeping = false;
    public static boolean serialConnectedFlag = false;
	
    static Integer Winx = 0;
    static Integer Winy = 0;
    // communicator object (handles the serial port)
    public static Communicator communicator = null;

    static MainDialog winMain;
    static Position GPSfeed;

    static WatchLoop watchLoop;

    public static void main(String[] args) {

        // Defaults are set before LoadSettings, so stored values override them and a missing file
        // keeps them.
        serverIP = "127.0.0.1";
        serverPort = 10747;

        commPort = "-";
        bitRate = 115200;
        dataBits = 8;
        stopBit = 1;

        // read .properties file, set global toggles from stored values
        IniLoad.LoadSettings();

        // The window must exist before setDialogs, enumeratePrinters and spawnNet, which all write
        // into winMain.
        startWindow();
        winMain.setVisible(true);
        
        communicator = new Communicator();
        communicator.searchForPorts();

        OutputPrinter.enumeratePrinters();
        MainDialogSetup.setDialogs();
        MainDialogSetup.updateCommDialog();

        // connect on start is selected
        if (connectFlag) {
            // Set by LoadSettings when connectOnStart is stored as true.
            spawnNet();
        }
	                
    }

    
 // start TCP/IP socket, WatchLoop(), GPS feed; or stop them if already running
    static void spawnNet() {
        
    // open serial port
        if (communicator != null && !serialConnectedFlag && enableSerial) {
            // Serial opens first. If initIOStream throws, spawnNet returns before any network
            // start; a false result carries on without serial.
            communicator.connect();
            try {
                if (communicator.initIOStream()) {
                    serialConnectedFlag = true;
                    communicator.initListener();
                }
            }
            catch (Exception e) {
                winMain.SystemOutput.append("** Could not open Comm Port. Check Configuration ** ");
                winMain.SystemOutput.append("\n");
                return;
            }
        }

        // The first call, with no WatchLoop yet, always takes the start path; later calls depend
        // on the Connection button text.
        if (watchLoop == null || winMain.Connection.getText() == "Start") {
        // start TCP/IP connection
        if (enableDebug) {
            // Redirected before NetThread starts, so its output is covered.
            winMain.redirectSystemStreams();
        }

        netThread = new NetThread(serverIP, serverPort);
        netThread.start();
        netThread.setName("netThread");

        spawnWatch();
        spawnGPSFeed();
        winMain.ConnectSummary.setText("Running");
        winMain.ConnectSummary.setForeground(new Color(50, 205, 50));
	} else {
            // Stop path. NetThread.finalJobs also sets Master.netThread to null.
            connectFlag = false;
            if (netThread != null) {
                netThread.finalJobs();
            }
            if (communicator != null) {
            communicator.finalJobs();
            }
            WatchLoop.setDialogs(false);
            }
    }

    static void spawnGPSFeed() {
        // Uses the checkbox state, not the enableGPS field.
        if (winMain.enableGPS.isSelected()) {
            GPSfeed = new Position();
            GPSfeed.start();
            GPSfeed.setName("GPSfeed");
        }
    }


    static void spawnWatch() {
        watchLoop = new WatchLoop();
        watchLoop.start();
        watchLoop.setName("WatchLoop");    	
    }
    
    static void startWindow() {
        winMain = new MainDialog();

        // set window always on top toggle, read from Adapt.properties
        winMain.setAlwaysOnTop(alwaysOnTop);

        // get Desktop monitor resolution; if shrunk, then restore to TOP LEFT; avoids off screen incident
        Toolkit kit = Toolkit.getDefaultToolkit();
        Dimension dim = kit.getScreenSize();
        // Reset to 0 when negative or within 100 pixels of the right or bottom edge. On a
        // 1920-wide screen, any Winx below 0 or from 1820 up becomes 0.
        if (Winx < 0 || Winx >= dim.width - 100) {
            Winx = 0;
        }

        if (Winy < 0 || Winy >= dim.height - 100) {
            Winy = 0;
        }
        winMain.setLocation(Winx, Winy);

        // read OS System settings from user system, set info text
        MainDialogSetup.setOSArea();

        // minimize JFrame window if toggle is TRUE (read in Adapt.properties file)
        // otherwise set to NORMAL
        if (startMinimised) {
            winMain.setState(Frame.ICONIFIED);
        } 
        else {
            winMain.setState(Frame.NORMAL);
        }
        
        // ADD APPLICATION ICON LOGO TO TITLEBAR
        List<Image> icons = new ArrayList<Image>();
        // Icon files load by relative path from the working directory.
        icons.add(kit.getImage("app16x16.png"));
        icons.add(kit.getImage("app24x24.png"));
        icons.add(kit.getImage("app32x32.png"));
        icons.add(kit.getImage("app48x48.png"));
        winMain.setIconImages(icons);
    }
    
/**
 * The position is read before SaveSettings so it gets stored. Each step has its own try, so a null
 * netThread or a failure still reaches the save and the exit.
 */
public static void GracefulClose() {

        // save final dialog location for next startup
        Point winloc = winMain.getLocationOnScreen();
        Winx = (int) winloc.getX();
        Winy = (int) winloc.getY();

        try {netThread.finalJobs();} catch (Exception e) {}
        try {communicator.finalJobs();} catch (Exception e) {}

        try {IniLoad.SaveSettings();} catch (Exception e) {}
        System.exit(0);

    }

}
