/*
 * Checks start-up. The saved settings must appear in the controls, connectOnStart must connect
 * with no click, and the saved window position must be restored with an off-screen x reset to 0.
 * The settings must lock while connected and unlock when the server sends exit. A click with no
 * server listening must report the failure and unlock again.
 */
package DrareVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsSavedSettingsConnectsAndUnlocksWhenTheServerLeaves() throws Exception {
        Rig.Server server = new Rig.Server();
        Rig.settings("connectOnStart=true,enableDebug=true,enablePrint=true,tieGPS=true,serverPort=" + server.port()
                + ",dataBits=7,stopBit=2,updateInterval=300,selectedPrinter=Stand-in printer,appendString=\\u001B,"
                + "Winx=-32000,Winy=40");
        Master.main(new String[0]);

        // jobs 1 and 9: the saved settings in the controls, and connected with no click
        MainDialog win = Master.winMain;
        assertTrue(win.connectOnStart.isSelected() && win.TieGPS.isSelected() && win.enablePrinter.isSelected());
        assertFalse(win.enableSerial.isSelected() || win.alwaysOnTop.isSelected());
        assertEquals(Integer.toString(server.port()), win.ConnectPort.getText());
        // 9600 comes from the defaults that Rig.settings writes.
        assertEquals("9600", win.bitRate.getSelectedItem());
        assertEquals("7", win.DataBits.getText());
        assertEquals("2", win.StopBit.getText());
        assertEquals("300", win.updateInterval.getText());
        assertEquals("Stand-in printer", win.printList.getSelectedItem());
        assertEquals("\u001B", win.codestoAppend.getText());
        assertEquals(" none ", win.printList.getItemAt(0));
        // The OS info area must include the running JVM's version.
        assertTrue(win.OSInfo.getText().contains(System.getProperty("java.vm.version")));
        Rig.await("the saved position, x reset off screen", () -> win.getX() == 0 && win.getY() == 40);

        server.accept();
        server.out.println("id=1");
        assertEquals("id=DrareVo", server.in.readLine());

        // job 3: locked while connected; job 8: the output shows in the window
        Rig.await("the lock", () -> "DrareVo | CONNECTED | PRINT".equals(win.getTitle()));
        assertEquals("Stop", win.Connection.getText());
        assertEquals("Running", win.ConnectSummary.getText());
        assertFalse(win.ConnectPort.isEnabled() || win.DataBits.isEnabled() || win.codestoAppend.isEnabled());
        Rig.await("the output", () -> win.SystemOutput.getText().contains("CONNECTED"));

        // An exit from the server ends the connection, and the controls must unlock with no click.
        server.out.println("exit");
        Rig.await("the unlock", () -> "DrareVo".equals(win.getTitle()) && "Start".equals(win.Connection.getText()));
        assertEquals("Stopped", win.ConnectSummary.getText());
        assertTrue(win.ConnectPort.isEnabled() && win.enableSerial.isEnabled() && win.printList.isEnabled());

        // no server: the output says so and the settings unlock again
        server.listener.close();
        Rig.click();
        Rig.await("the error", () -> win.SystemOutput.getText()
                .contains("Can't connect to a server at: 127.0.0.1 on port: " + server.port()));
        Rig.await("the unlock", () -> "Start".equals(win.Connection.getText()) && win.ConnectIP.isEnabled());
    }
}
