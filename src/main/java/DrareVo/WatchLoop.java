/*
 * Runs as a background thread that disables the General, Serial and Printer panels while
 * Master.netThread is alive, checking every half second, then re-enables them and clears
 * Master.connectFlag. setDialogs(true) disables the panels and builds a connected title from the
 * serial, GPS and print flags. setDialogs(false) re-enables them, interrupts the GPS feed if
 * enabled, calls the communicator's finalJobs when one exists, and resets the labels.
 */
package DrareVo;

import java.awt.Color;
import java.awt.Component;

// this class locks the settings while the network thread runs and restores them when it ends
class WatchLoop extends Thread {
	public void run() {
		setDialogs(true);
		try {
			// If netThread is null, the NullPointerException is caught, so the panels are
			// re-enabled at once.
			while (Master.netThread.isAlive()) {
				try {
					sleep(500);
				} catch (Exception E) {
				}
			}
		} catch (NullPointerException N) {
		}
		setDialogs(false);
		// The flag is cleared only after the panels and labels are restored.
		Master.connectFlag = false;
	}

	// this enables and disables dialog boxes
	public static void setDialogs(boolean stop) {
		Boolean en;
		Component[] com;

		en = !stop;
		com = Master.winMain.General.getComponents();
		changeState(com, en);
		com = Master.winMain.Serial.getComponents();
		changeState(com, en);
		com = Master.winMain.Printer.getComponents();
		changeState(com, en);

		if (!en) {
			String titleString = "DrareVo | CONNECTED";
			if (Master.enableSerial) {
				titleString += " | " + Master.commPort;
				// With GPS enabled as well, the GPS branch below labels the serial feed as
				// unavailable instead.
				if (!Master.enableGPS) {
					Master.winMain.SerialFeed.setText("FEED ACTIVE");
					Master.winMain.GPSString
							.setText(" (n/a Serial feed in use)");
				}
			}
			if ((Master.enableGPS) && (Master.enableSerial)) {
				titleString += " - GPS";
				Master.winMain.SerialFeed.setText(" (n/a GPS feed in use)");
			}
			if (Master.enablePrint)
				titleString += " | PRINT";
			Master.winMain.setTitle(titleString);
			Master.winMain.Connection.setText("Stop");
		} else {
			if (Master.enableGPS) {
				Master.GPSfeed.interrupt();
				Master.winMain.GPSString.setText(" ");
				Master.winMain.GPSString2.setText(" ");
				Master.winMain.GPSString3.setText(" ");
			}
			if (Master.communicator != null) {
				Master.communicator.finalJobs();
			}
			Master.winMain.Connection.setText("Start");
			Master.winMain.ConnectSummary.setText("Stopped");
			Master.winMain.setTitle("DrareVo");
			Master.winMain.SerialFeed.setText(" ");
			Master.winMain.ConnectSummary.setForeground(Color.red);
		}
	}

	// this enables or disables the given components
	static void changeState(Component[] com, boolean en) {
		for (int index = 0; index < com.length; index++)
			com[index].setEnabled(en);
	}
}
