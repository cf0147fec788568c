/*
 * Fills the main window from the settings loaded into Master. setDialogs copies each flag and
 * value into its control, setOSArea writes Java and OS details into a text area, and
 * updateCommDialog selects the serial port that matches commPort. Master.main calls setDialogs and
 * updateCommDialog after Communicator.searchForPorts and OutputPrinter.enumeratePrinters, the
 * latter having already filled printList.
 */
package DrareVo;

import javax.swing.JOptionPane;

/**
 * Extending Master lets these static methods use its static fields without the class prefix.
 */
public class MainDialogSetup extends Master {
    static void setDialogs() {
        
        // set dialog controls from the loaded settings

        errDetect = false;
        
        
        winMain.alwaysOnTop.setSelected(alwaysOnTop);
        winMain.startMinimised.setSelected(startMinimised);
        winMain.connectOnStart.setSelected(connectOnStart);
        winMain.enableGPS.setSelected(enableGPS);
        winMain.TieGPS.setSelected(tieGPS);
        winMain.enableDebug.setSelected(enableDebug);
        winMain.enableSerial.setSelected(enableSerial);
        winMain.enablePrinter.setSelected(enablePrint);
        winMain.appendCodes.setSelected(appendCodes);
        winMain.printList.setSelectedItem(selectedPrinter);

        winMain.ConnectIP.setText(serverIP);
        winMain.ConnectPort.setText(Integer.toString(serverPort));
        winMain.DataBits.setText(Integer.toString(dataBits));
        winMain.StopBit.setText(Integer.toString(stopBit));   
        winMain.updateInterval.setText(Integer.toString(updateInterval));  
        winMain.codestoAppend.setText(appendString);

        winMain.cboxPorts.setSelectedItem(commPort);    
        // bitRate is selected by its string form, so it matches only a combo entry with the same
        // text, such as 115200.
        winMain.bitRate.setSelectedItem(bitRate.toString());

        if (errDetect) {
            JOptionPane.showMessageDialog(null, "Some Audio Devices saved in settings are not on your system.  Check  'Configuration - Audio Hardware Mapping'.",
                    "Import Error", JOptionPane.ERROR_MESSAGE);
        }
        

    }
    
    // show Java, OS info in the dialog
    static void setOSArea() {

        String outputString = "\n OS Name: " + System.getProperty("os.name") + " "
                + System.getProperty("os.arch") + "\n";
        outputString += (" OS Version: " + System.getProperty("os.version") + "\n");
        outputString += (" JVM Spec name: " + System.getProperty("java.vm.specification.name") + "\n");
        outputString += (" JVM Spec version: " + System.getProperty("java.vm.specification.version") + "\n");
        outputString += (" JVM Spec vendor: " + System.getProperty("java.vm.specification.vendor") + "\n");
        outputString += (" JVM Implementation version: " + System.getProperty("java.vm.version") + "\n");

        winMain.OSInfo.setText(outputString);

    }
    
    static  void updateCommDialog() {
        // Scans every entry instead of stopping at the first match, so if a port name appears
        // twice, the last copy ends up selected.
        for (int check = 0; check < winMain.cboxPorts.getItemCount(); check++) {
            String tester = winMain.cboxPorts.getItemAt(check);
                if (tester.equals(commPort)) {
                    winMain.cboxPorts.setSelectedItem(tester);
                }
            }
    }
}
