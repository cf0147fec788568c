/*
 * Checks the serial bridge end to end. A port that does not exist must print an error and leave no
 * connection. With the pty path selected, across two Start and Stop cycles, a line from the server
 * must reach the device, and a line from the device must reach the server without its CR and be
 * echoed as debug output. Each Stop must send exit and clear serialConnectedFlag.
 */
package DrareVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class SerialTest {

    @Test
    public void linesCarryBothWaysAcrossStopAndStartAndABadPortConnectsNothing() throws Exception {
        Rig.Device device = new Rig.Device();
        Rig.Server server = new Rig.Server();
        // The configured path has "-missing" appended, so opening it fails.
        Rig.settings("enableSerial=true,enableDebug=true,serverPort=" + server.port() + ",commPort=" + device.path
                + "-missing");
        Master.main(new String[0]);
        MainDialog win = Master.winMain;

        Rig.click();
        assertTrue(win.SystemOutput.getText().contains("** Could not open Comm Port. Check Configuration **"));
        assertNull("no connection", Master.netThread);
        assertEquals("Start", win.Connection.getText());

        // Changing the port in the window is enough, because the next click copies the controls
        // into Master before connecting.
        SwingUtilities.invokeAndWait(() -> win.cboxPorts.setSelectedItem(device.path));
        // Two rounds show that a Start after a Stop connects and carries data again on a fresh
        // server connection.
        for (int start = 1; start <= 2; start++) {
            Rig.click();
            server.accept();
            server.out.println("id=1");
            // The server's id=1 is answered with id=DrareVo, which this test waits for before
            // checking that the window is locked.
            assertEquals("id=DrareVo", server.in.readLine());
            Rig.await("the lock", () -> ("DrareVo | CONNECTED | " + device.path).equals(win.getTitle()));
            assertEquals("FEED ACTIVE", win.SerialFeed.getText());

            // job 4: server to hardware
            server.out.println("Qs5=FROM SERVER " + start);
            assertEquals("Qs5=FROM SERVER " + start, device.readUntil("Qs5="));

            // job 5: hardware to server, the trailing CR dropped
            device.write("FROM DEVICE " + start + "\r");
            assertEquals("FROM DEVICE " + start, server.readUntil("FROM DEVICE"));
            Rig.await("the debug line", () -> win.SystemOutput.getText().contains("SERIAL IN: FROM DEVICE"));

            Rig.click();
            assertEquals("exit", server.readUntil("exit"));
            Rig.await("the unlock", () -> "DrareVo".equals(win.getTitle()) && !Master.serialConnectedFlag);
            Thread.sleep(1000);
        }
    }
}
