/*
 * Round-trips the settings. Edits made in the window are copied and saved as the close path does.
 * Master's fields are then reset to their start-up values, loaded again through
 * IniLoad.LoadSettings, and shown through MainDialogSetup.setDialogs, and the controls must hold
 * the edited values.
 */
package DrareVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void changedSettingsAreSavedOnCloseAndShownAtTheNextStart() throws Exception {
        // An empty bitRate value tests what the box shows when no rate has been saved.
        Rig.settings("enableSerial=true,serverPort=10747,bitRate=");
        Master.main(new String[0]);
        MainDialog win = Master.winMain;
        assertEquals("no saved bit rate keeps the default, in the list", "115200",
                win.bitRate.getItemAt(win.bitRate.getSelectedIndex()));

        SwingUtilities.invokeAndWait(() -> {
            win.ConnectIP.setText("localhost");
            win.ConnectPort.setText("10748");
            win.enableSerial.setSelected(false);
            win.enableGPS.setSelected(true);
            win.appendCodes.setSelected(true);
            win.cboxPorts.setSelectedItem("/dev/ttyUSB0");
            win.bitRate.setSelectedItem("4800");
            win.printList.setSelectedItem("Stand-in printer");
            // A control character must survive both the save and the load unchanged.
            win.codestoAppend.setText("\f");
            // Not a number: copySettings parses updateInterval last, so the port and bit rate
            // before it are still copied, and the saved interval stays at the 500 written by
            // Rig.settings.
            win.updateInterval.setText("abc");
            // the close path, less its exit
            win.copySettings();
            IniLoad.SaveSettings();
        });

        Properties saved = new Properties();
        saved.load(new FileInputStream("Adapt.properties"));
        assertEquals("localhost", saved.getProperty("serverIP"));
        assertEquals("4800", saved.getProperty("bitRate"));
        assertEquals("a number that doesn't parse keeps the old value", "500", saved.getProperty("updateInterval"));

        // as a new start has them before the load
        Master.serverPort = 0;
        Master.enableSerial = true;
        Master.enableGPS = Master.appendCodes = false;
        Master.commPort = "-";
        Master.selectedPrinter = " none ";
        Master.appendString = "";
        IniLoad.LoadSettings();
        // setDialogs changes Swing components, so it runs on the event thread.
        SwingUtilities.invokeAndWait(MainDialogSetup::setDialogs);
        assertEquals("10748", win.ConnectPort.getText());
        assertFalse(win.enableSerial.isSelected());
        assertTrue(win.enableGPS.isSelected() && win.appendCodes.isSelected());
        assertEquals("/dev/ttyUSB0", win.cboxPorts.getSelectedItem());
        assertEquals("Stand-in printer", win.printList.getSelectedItem());
        assertEquals("\f", win.codestoAppend.getText());
    }
}
