/*
 * Shared test helpers. settings writes the Adapt.properties file the program loads, await polls a
 * condition, and click presses the Connection button on the event thread. Server plays the
 * program's server over one TCP connection at a time. Device uses socat to make a linked pty pair:
 * the program opens one end as its serial port, and the test reads and writes the other.
 */
package DrareVo;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

// What the tests share: the server's end of the TCP link, the device's end of a pty pair, waiting
class Rig {

    // Adapt.properties: a whole set of settings, then the test's own, which win
    static void settings(String changes) throws IOException {
        try (FileOutputStream out = new FileOutputStream("Adapt.properties")) {
            out.write(("serverIP=127.0.0.1,commPort=-,bitRate=9600,dataBits=8,stopBit=1,updateInterval=500,"
                    + "selectedPrinter=\\u0020none\\u0020,appendString=,Winx=0,Winy=0," + changes)
                    .replace(',', '\n').getBytes());
        }
    }

    /**
     * The condition is checked first, so one that already holds returns at once; otherwise it is
     * polled every 50 ms from the test thread and the test fails after 10 s.
     */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    // a click on the Connection button, as the user makes it
    static void click() throws Exception {
        // invokeAndWait returns only after the click's listener, copySettings and Master.spawnNet,
        // has run on the event thread.
        SwingUtilities.invokeAndWait(() -> Master.winMain.Connection.doClick());
    }

    static class Server {
        ServerSocket listener;
        BufferedReader in;
        PrintWriter out;

        Server() throws IOException {
            // Port 0 lets the system pick a free port, and the tests pass it to the program
            // through serverPort.
            listener = new ServerSocket(0);
        }

        int port() {
            return listener.getLocalPort();
        }

        /**
         * Both the accept and later reads time out after 10 s, so a missing connection or line
         * fails the test instead of hanging it. Each accept replaces in and out with the new
         * connection's streams.
         */
        void accept() throws IOException {
            listener.setSoTimeout(10000);
            Socket socket = listener.accept();
            socket.setSoTimeout(10000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            out = new PrintWriter(socket.getOutputStream(), true);
        }

        // skips the lines before the one wanted
        String readUntil(String start) throws IOException {
            String line;
            while (!(line = in.readLine()).startsWith(start)) {
            }
            return line;
        }
    }

    // a pty pair: the program opens path(), the device's end is read into lines and written by write()
    static class Device {
        /**
         * An absolute path, so the program opens the link wherever the working directory is.
         */
        final String path = new File("ttyDRV0").getAbsolutePath();
        final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        FileOutputStream toProgram;

        Device() throws Exception {
            File device = new File("ttyDRV1");
            device.delete();
            // raw and echo=0 make bytes pass through unchanged, and nothing written to one end
            // comes back out of it.
            Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + path,
                    "pty,raw,echo=0,link=" + device.getAbsolutePath()).start();
            // The shutdown hook ends socat when the JVM exits, so the pair does not outlive the
            // tests.
            Runtime.getRuntime().addShutdownHook(new Thread(socat::destroy));
            await("the pty pair", device::exists);
            Thread.sleep(200);
            toProgram = new FileOutputStream(device);
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(device)));
            // A daemon thread queues every line read from the device's end and stops quietly at
            // end of stream or on an IOException; as a daemon it does not keep the JVM running.
            Thread thread = new Thread(() -> {
                try {
                    for (String line; (line = reader.readLine()) != null;) {
                        lines.add(line);
                    }
                } catch (IOException e) {
                }
            });
            thread.setDaemon(true);
            thread.start();
        }

        /**
         * Drops lines until one starts with the given text. Each poll waits up to 10 s, and the
         * result is null once nothing arrives within that time.
         */
        String readUntil(String start) throws InterruptedException {
            String line;
            do {
                line = lines.poll(10, TimeUnit.SECONDS);
            } while (line != null && !line.startsWith(start));
            return line;
        }

        void write(String line) throws IOException {
            // Only '\n' is added here; the program's listener splits messages on '\n' and strips a
            // trailing '\r', which SerialTest sends to check.
            toProgram.write((line + "\n").getBytes());
            toProgram.flush();
        }
    }
}
