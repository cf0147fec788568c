/*
 * Runs the whole program against a pty device and a local server to check the GPS feed. The server
 * declares and sets values, and the device must receive GGA and RMC sentences with the expected
 * position, heading, UTC time, checksum and magnetic variation. The feed must stop while the
 * aircraft GPS is reported unavailable, and after Stop and Start it must run once per interval
 * with no second feed left over. A second test checks Magfield.SGMagVar against two reference
 * declinations.
 */
package DrareVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class GpsFeedTest {

    /**
     * XORs every character after the leading '$' up to the '*', then compares the sum as two
     * upper-case hex digits with the text after the '*'. For example, a sum of 10 must read "0A".
     */
    static void assertChecksum(String sentence) {
        int star = sentence.indexOf('*');
        int sum = 0;
        for (char c : sentence.substring(1, star).toCharArray()) {
            sum ^= c;
        }
        assertEquals(sentence, String.format("%02X", sum), sentence.substring(star + 1));
    }

    /**
     * Counts lines that start with the given text until the time runs out. Each poll waits only
     * for the time left, so the loop ends near the deadline even when nothing arrives, and lines
     * that do not match are used up and dropped.
     */
    static int count(Rig.Device device, String start, long millis) throws InterruptedException {
        int found = 0;
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
            String line = device.lines.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (line != null && line.startsWith(start)) {
                found++;
            }
        }
        return found;
    }

    @Test
    public void sentencesCarryThePositionOncePerIntervalOnlyWhileTheAircraftGpsIsAvailable() throws Exception {
        // A local time or date used in place of UTC would then differ from the hour and date the
        // regexes below expect.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati")); // a machine 14 hours east of UTC
        Rig.Device device = new Rig.Device();
        Rig.Server server = new Rig.Server();
        Rig.settings("enableSerial=true,enableGPS=true,tieGPS=true,serverPort=" + server.port() + ",commPort="
                + device.path + ",updateInterval=250");
        Master.main(new String[0]);
        MainDialog win = Master.winMain;
        Rig.click();
        server.accept();
        // The definitions are sent before the values for the same slots. Qi3 starts at 0 and is
        // later set to 1 to mark the aircraft GPS unavailable.
        for (String line : new String[] {"Ls12(x)=TimeEarth", "Ls7(x)=PiBaHeAlTas", "Li3(x)=GpsInitL",
                "Li4(x)=GpsInitR", "Qi3=0", "Qi4=1", "Qs7=0;0;1.5707963;35000;450;0.5;-1.0", "Qs12=1780317296000"}) {
            server.out.println(line);
        }

        // 2026-06-01 12:34:56 UTC, 28°38.873' N 57°17.747' W, 10667 m up, heading 090
        String gga = device.readUntil("$GPGGA,1234");
        // The seconds are matched loosely and every other field exactly; the last two characters
        // are the checksum, which is checked on the next line.
        assertTrue(gga, gga.matches("\\$GPGGA,1234\\d\\d,2838.873,N,5717.747,W,1,08,0.0,10667,M,0,M,,\\*.."));
        assertChecksum(gga);
        String rmc = device.readUntil("$GPRMC");
        assertTrue(rmc, rmc.matches("\\$GPRMC,1234\\d\\d,A,2838.873,N,5717.747,W,\\d+,090.00,010626,[-.0-9]+,,\\*.."));
        assertChecksum(rmc);
        // WMM2025 gives -15.04 degrees there, west
        assertEquals(-15.04, Double.parseDouble(rmc.split(",")[10]), 0.1);
        Rig.await("the window", () -> win.GPSString.getText().startsWith("$GPRMC"));

        server.out.println("Qi3=1");
        Rig.await("U/A", () -> "GPS POS U/A".equals(win.GPSString.getText()));
        // Clearing the queue first means only sentences sent after the switch can fail the
        // one-second wait for silence.
        device.lines.clear();
        assertNull("nothing while neither GPS is available", device.lines.poll(1, TimeUnit.SECONDS));

        // after Stop and Start the old feed has ended: one sentence per 250 ms
        server.out.println("Qi3=0");
        Rig.click();
        Rig.await("the unlock", () -> "Start".equals(win.Connection.getText()));
        Thread.sleep(1000);
        Rig.click();
        server.accept();
        Rig.await("the lock", () -> "Stop".equals(win.Connection.getText()));
        // Waiting for the first RMC sentence makes the count start once the new feed is running.
        device.readUntil("$GPRMC");
        int sentences = count(device, "$GPRMC", 2000);
        // At one sentence per 250 ms, two seconds give about 8; the range from 6 to 10 allows for
        // timing, and a feed left over from before the stop would push the count above it.
        assertTrue(sentences + " in 2 s", sentences >= 6 && sentences <= 10);
    }

    @Test
    public void magneticVariationMatchesWmm2025() {
        // Filled with the six field components; only the returned declination is checked. The
        // model argument 2 is passed but not read.
        double[] field = new double[6];
        // 2027-07-01, Julian day 2461589: Reykjavik at sea level, Sydney 10 km up
        assertEquals(-10.80, Math.toDegrees(Magfield.SGMagVar(Math.toRadians(64.1), Math.toRadians(-21.9), 0,
                2461589, 2, field)), 0.1);
        assertEquals(12.84, Math.toDegrees(Magfield.SGMagVar(Math.toRadians(-33.9), Math.toRadians(151.2), 10,
                2461589, 2, field)), 0.1);
    }
}
