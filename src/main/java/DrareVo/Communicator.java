package DrareVo;

import java.io.IOException;
import java.io.OutputStream;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortEvent;
import com.fazecast.jSerialComm.SerialPortMessageListener;

// this class handles the serial port: finds, opens, reads, writes and closes it
public class Communicator {

    private SerialPort port = null;
    private OutputStream output = null;

    // lists the serial ports of the system in the Comm Port box
    void searchForPorts() {
        for (SerialPort p : SerialPort.getCommPorts()) {
            Master.winMain.cboxPorts.addItem(p.getSystemPortName());
        }
    }

    /**
     * Opens the port named in Master.commPort. It never throws; a port that did not open makes
     * initIOStream throw.
     */
    void connect() {
        try {
            port = SerialPort.getCommPort(Master.commPort);
            port.setComPortParameters(Master.bitRate, Master.dataBits,
                    Master.stopBit == 2 ? SerialPort.TWO_STOP_BITS : SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
            port.openPort();
        } catch (Exception e) {
            port = null;
            System.out.println(e);
        }
    }

    boolean initIOStream() throws IOException {
        if (port == null || !port.isOpen()) {
            throw new IOException("Could not open " + Master.commPort);
        }
        output = port.getOutputStream();
        return true;
    }

    // every line the device sends goes to the server
    void initListener() {
        port.addDataListener(new SerialPortMessageListener() {
            public int getListeningEvents() {
                return SerialPort.LISTENING_EVENT_DATA_RECEIVED;
            }

            public byte[] getMessageDelimiter() {
                return new byte[] {'\n'};
            }

            public boolean delimiterIndicatesEndOfMessage() {
                return true;
            }

            public void serialEvent(SerialPortEvent event) {
                String line = new String(event.getReceivedData()).replaceAll("\r?\n$", "");
                NetThread net = Master.netThread;
                if (net != null) {
                    net.send(line);
                }
            }
        });
    }

    // writes one line to the port; nothing while no port is open
    synchronized void writeData(String s) {
        if (output != null) {
            try {
                output.write((s + "\r\n").getBytes());
                output.flush();
            } catch (IOException e) {
                System.out.println(e);
            }
        }
    }

    synchronized void finalJobs() {
        if (port != null) {
            port.removeDataListener();
            port.closePort();
        }
        output = null;
        Master.serialConnectedFlag = false;
    }
}
