/*
 * Builds the main Swing window: three settings panels side by side, a status column below them and
 * three text areas at the bottom. The Start button and the window's close box both first copy
 * every control into Master's static fields through copySettings, then call Master.spawnNet or
 * Master.GracefulClose, so those calls see what is on screen. redirectSystemStreams sends all
 * later console output into the SystemOutput area, appended on the event thread. The controls are
 * package-visible fields, so other classes and the tests read and drive them directly.
 */
package DrareVo;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

// the main window; WatchLoop locks the direct children of General, Serial and Printer while connected
public class MainDialog extends JFrame {

    /**
     * Each panel is a grid with two columns and as many rows as needed, so children fill it in
     * pairs: addRow puts a label and its control on one row, and checkboxes added alone take one
     * cell each, two to a row.
     */
    JPanel General = new JPanel(new GridLayout(0, 2));
    JPanel Serial = new JPanel(new GridLayout(0, 2));
    JPanel Printer = new JPanel(new GridLayout(0, 2));

    JTextField ConnectIP = new JTextField(12);
    JTextField ConnectPort = new JTextField(6);
    JCheckBox alwaysOnTop = new JCheckBox("Always on top");
    JCheckBox startMinimised = new JCheckBox("Start minimised");
    JCheckBox connectOnStart = new JCheckBox("Connect on start");
    JCheckBox enableDebug = new JCheckBox("Debug output");

    JCheckBox enableSerial = new JCheckBox("Serial");
    JCheckBox enableGPS = new JCheckBox("GPS feed");
    JCheckBox TieGPS = new JCheckBox("Tie to aircraft GPS");
    /**
     * Starts empty and is filled by Communicator.searchForPorts; made editable in the constructor
     * so a port path that is not listed can be typed in, as SerialTest does with a pty path.
     */
    JComboBox<String> cboxPorts = new JComboBox<String>();
    /**
     * A list of common rates; being editable, any other rate can be typed, and copySettings parses
     * the editor's text rather than the selection.
     */
    JComboBox<String> bitRate = new JComboBox<String>(
            new String[] {"4800", "9600", "19200", "38400", "57600", "115200"});
    JTextField DataBits = new JTextField(3);
    JTextField StopBit = new JTextField(3);
    JTextField updateInterval = new JTextField(5);

    JCheckBox enablePrinter = new JCheckBox("Printer");
    JCheckBox appendCodes = new JCheckBox("Append codes");
    JComboBox<String> printList = new JComboBox<String>(new String[] {" none "});
    JTextField codestoAppend = new JTextField(10);

    JButton Connection = new JButton("Start");
    JLabel ConnectSummary = new JLabel("Stopped");
    JLabel SerialFeed = new JLabel(" ");
    JLabel GPSString = new JLabel(" ");
    JLabel GPSString2 = new JLabel(" ");
    JLabel GPSString3 = new JLabel(" ");
    JTextArea lastPrint = new JTextArea(4, 30);
    JTextArea SystemOutput = new JTextArea(10, 60);
    JTextArea OSInfo = new JTextArea(8, 30);

    MainDialog() {
        super("DrareVo");
        cboxPorts.setEditable(true);
        bitRate.setEditable(true);

        addRow(General, "Server IP", ConnectIP);
        addRow(General, "Server port", ConnectPort);
        General.add(alwaysOnTop);
        General.add(startMinimised);
        General.add(connectOnStart);
        General.add(enableDebug);

        addRow(Serial, "Comm Port", cboxPorts);
        addRow(Serial, "Bit rate", bitRate);
        addRow(Serial, "Data bits", DataBits);
        addRow(Serial, "Stop bit", StopBit);
        addRow(Serial, "GPS update (ms)", updateInterval);
        Serial.add(enableSerial);
        Serial.add(enableGPS);
        Serial.add(TieGPS);

        addRow(Printer, "Printer", printList);
        addRow(Printer, "Codes", codestoAppend);
        Printer.add(enablePrinter);
        Printer.add(appendCodes);

        General.setBorder(BorderFactory.createTitledBorder("General"));
        Serial.setBorder(BorderFactory.createTitledBorder("Serial"));
        Printer.setBorder(BorderFactory.createTitledBorder("Printer"));
        // One row and as many columns as children, so the three panels sit side by side at equal
        // widths.
        JPanel settings = new JPanel(new GridLayout(1, 0));
        for (JPanel panel : new JPanel[] {General, Serial, Printer}) {
            settings.add(panel);
        }
        JPanel status = new JPanel(new GridLayout(0, 1));
        for (JComponent c : new JComponent[] {Connection, ConnectSummary, SerialFeed, GPSString, GPSString2,
                GPSString3}) {
            status.add(c);
        }
        OSInfo.setEditable(false);
        SystemOutput.setEditable(false);
        JPanel texts = new JPanel(new BorderLayout());
        texts.add(lastPrint, BorderLayout.NORTH);
        texts.add(new JScrollPane(SystemOutput), BorderLayout.CENTER);
        texts.add(OSInfo, BorderLayout.EAST);

        add(settings, BorderLayout.NORTH);
        add(status, BorderLayout.CENTER);
        add(texts, BorderLayout.SOUTH);
        // Sizes the frame to the preferred size of its laid-out contents, taken after every
        // component has been added.
        setSize(getPreferredSize());

        // copySettings runs before spawnNet, so Master holds the values now on screen, not the
        // ones loaded at start.
        Connection.addActionListener(e -> {
            copySettings();
            Master.spawnNet();
        });
        // The close box does nothing by itself; windowClosing copies the settings and leaves
        // shutting down to Master.GracefulClose. SettingsTest repeats this path, calling
        // copySettings and then IniLoad.SaveSettings, without the exit.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                copySettings();
                Master.GracefulClose();
            }
        });
    }

    private static void addRow(JPanel panel, String label, JComponent control) {
        panel.add(new JLabel(label));
        panel.add(control);
    }

    // copies the controls into the Master fields that IniLoad.SaveSettings stores
    void copySettings() {
        Master.alwaysOnTop = alwaysOnTop.isSelected();
        Master.startMinimised = startMinimised.isSelected();
        Master.connectOnStart = connectOnStart.isSelected();
        Master.enableGPS = enableGPS.isSelected();
        Master.tieGPS = TieGPS.isSelected();
        Master.enableDebug = enableDebug.isSelected();
        Master.enableSerial = enableSerial.isSelected();
        Master.enablePrint = enablePrinter.isSelected();
        Master.appendCodes = appendCodes.isSelected();

        Master.serverIP = ConnectIP.getText().trim();
        // the editors of the editable boxes hold what was typed, even before it is committed
        Master.commPort = cboxPorts.getEditor().getItem().toString();
        Master.selectedPrinter = (String) printList.getSelectedItem();
        Master.appendString = codestoAppend.getText();
        // All five numbers are parsed in one try, in this order, and the first that fails stops
        // the rest, so it and every field after it keep their old values. For example, "abc" in
        // the GPS update box leaves only updateInterval unchanged, because it is parsed last; a
        // bad server port would leave all five unchanged.
        try {
            Master.serverPort = Integer.parseInt(ConnectPort.getText().trim());
            Master.bitRate = Integer.parseInt(bitRate.getEditor().getItem().toString().trim());
            Master.dataBits = Integer.parseInt(DataBits.getText().trim());
            Master.stopBit = Integer.parseInt(StopBit.getText().trim());
            Master.updateInterval = Integer.parseInt(updateInterval.getText().trim());
        } catch (NumberFormatException e) {
            System.out.println("Error Reading settings from the window " + e);
        }
    }

    // from now on System.out and System.err append to SystemOutput
    void redirectSystemStreams() {
        // The stream is created with autoflush on, so each println reaches the window at once
        // instead of waiting in a buffer.
        PrintStream stream = new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                // Single bytes go through the array write, so every path ends in the same append.
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                String text = new String(b, off, len);
                // Writes may come from any thread, for example the serial listener, and Swing
                // components must be changed on the event thread. invokeLater queues each append
                // there in the order the writes were made.
                SwingUtilities.invokeLater(() -> SystemOutput.append(text));
            }
        }, true);
        // Both streams share one target, so errors and normal output interleave in SystemOutput.
        // StartTest and SerialTest check for messages there.
        System.setOut(stream);
        System.setErr(stream);
    }
}
