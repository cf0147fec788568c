/*
 * Checks the print path: the server names slot 9 PrinterText and sends text for it, the program
 * prints it to the selected printer, and the test reads the result from printout.txt in the
 * working directory. A '^' in the text becomes CRLF, the codes to append follow only while their
 * box is ticked, and lastPrint shows the latest text.
 */
package DrareVo;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class PrinterTest {

    /**
     * The IOException is wrapped unchecked, so this can be called inside an await condition, which
     * cannot throw checked exceptions.
     */
    static String printout() {
        try {
            return new String(Files.readAllBytes(Paths.get("printout.txt")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void printerTextPrintsWithTheCodesAppendedOnlyWhenTicked() throws Exception {
        // Deleting the file first means the wait on its length sees only this run's output.
        new File("printout.txt").delete();
        Rig.Server server = new Rig.Server();
        Rig.settings("enablePrint=true,appendCodes=true,serverPort=" + server.port()
                + ",selectedPrinter=Stand-in printer,appendString=~CUT~");
        Master.main(new String[0]);
        MainDialog win = Master.winMain;
        Rig.click();
        server.accept();

        server.out.println("Ls9(x)=PrinterText");
        server.out.println("Qs9=HELLO^WORLD");
        Rig.await("the print", () -> new File("printout.txt").length() > 0);
        assertEquals("HELLO\r\nWORLD~CUT~", printout());
        assertEquals("HELLO\r\nWORLD~CUT~", win.lastPrint.getText());

        // The box is unticked while connected, with no new click, and the next print must already
        // leave the codes off.
        SwingUtilities.invokeAndWait(() -> win.appendCodes.setSelected(false));
        server.out.println("Qs9=PLAIN");
        Rig.await("the second print", () -> printout().endsWith("PLAIN"));
        // The second print follows the first in the same file with no separator.
        assertEquals("HELLO\r\nWORLD~CUT~PLAIN", printout());
        assertEquals("PLAIN", win.lastPrint.getText());
    }
}
