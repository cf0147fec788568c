package DrareVo;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

// this class calculates the position data and feeds the NMEA sentences to the serial port
public class Position extends Thread {

	static long oldpostime = 0, postime;
	static int pitch, bank;
	static double lat, latrad, oldlat;
	static String ns = "N", ew = "E";
	static double lng, lngrad, oldlng;
	static double alt;
	static int trk;
	static double heading, velocity, vvel;
	static int magvar;
	static double gndspd, oldgndspd;
	static int kias, ktas;
	static String time;
	static long timeOffset;

	// some helpful formats
	static DateFormat timef = new SimpleDateFormat("HHmmss");
	static DateFormat datef = new SimpleDateFormat("ddMMyy");
	static DecimalFormat minf = new DecimalFormat("#00.000");
	static DecimalFormat wholef = new DecimalFormat("#00");
	static DecimalFormat headf = new DecimalFormat("000.00");

	static final float DEG2RADF = (float) (Math.PI / 180);
	static final double DEG2RAD = Math.PI / 180;
	static final double QUARTPI = Math.PI / 4.0;
	static final float PIF = (float) (Math.PI);
	static final double TWOPI = 2 * Math.PI;
	static final float TWOPIF = 2F * PIF;
	static final double HALFPI = Math.PI / 2;
	static final float HALFPIF = PIF / 2F;
	static final double RAD2NM = (180 * 60) / Math.PI;
	static final double FT2NM = 0.00016457883;
	static final double FT2RAD = 4.787404104300033E-8;
	static final float MTR2FT = 3.28084F;
	static final float KGS2LBS = (float) 2.2046225000;

	static final double JULIANSTART = 2440587.5;

	// convenience function to calculate the great-circle distance between
	// two points, in nautical miles
	static double orthodromicDistNm(double lat1, double lon1, double lat2,
			double lon2) {
		double sq1 = Math.sin((lat1 - lat2) / 2);
		double sq2 = Math.sin((lon1 - lon2) / 2);
		double sqrt = Math.sqrt(((sq1 * sq1) + (Math.cos(lat1)
				* Math.cos(lat2) * sq2 * sq2)));
		// The input is in radians; 6875.49 is twice the nautical miles per radian, which applies
		// the factor of two from the haversine formula.
		return 6875.493541569878 * Math.asin(sqrt);
	}

	// convenience function to calculate the great-circle distance between
	// two points, in feet
	static double orthodromicDistFt(double lat1, double lon1, double lat2,
			double lon2) {
		double sq1 = Math.sin((lat1 - lat2) / 2);
		double sq2 = Math.sin((lon1 - lon2) / 2);
		double sqrt = Math.sqrt(((sq1 * sq1) + (Math.cos(lat1)
				* Math.cos(lat2) * sq2 * sq2)));
		// The same haversine as above, with the factor of two folded into a constant in feet
		// (about 6875.49 nm times 6076 ft).
		return 4.17762937163296E07 * Math.asin(sqrt);
	}

	// convenience function to calculate the great-circle distance between
	// two points, in radians
	static double orthodromicDist(double lat1, double lon1, double lat2,
			double lon2) {
		return 2
				* Math.asin(Math.sqrt(((Math.sin((lat1 - lat2) / 2) * Math
						.sin((lat1 - lat2) / 2))
						+ (Math.cos(lat1) * Math.cos(lat2)
								* Math.sin((lon1 - lon2) / 2) * Math
								.sin((lon1 - lon2) / 2)))));
	}

	// calculate the heading between two points
	static double courseTo(double lat1, double lon1, double lat2, double lon2) {
		// atan2 returns -pi to pi, so adding 20 pi and taking the remainder gives 0 to 2 pi, e.g.
		// -pi/2 becomes 3pi/2.
		return ((Math.atan2(
				Math.sin(-lon1 + lon2) * Math.cos(lat2),
				Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
						* Math.cos(lat2) * Math.cos(-lon1 + lon2)) + 62.83185307179586) % TWOPI);
	}

	// this is the big daddy
	// it fills all the relevent variables from the incoming data
	static void updatePosition(String myPos) {
		String delims = "[;=]+";

		// Runs of ';' or '=' split the packet. At least seven numeric fields are needed, or
		// parsing throws, and fields 0, 1 and 4 must be whole numbers.
		String[] fields = myPos.split(delims);

		postime = System.currentTimeMillis();
		pitch = Integer.parseInt(fields[0]);
		bank = Integer.parseInt(fields[1]);
		heading = Double.parseDouble(fields[2]);
		alt = Double.parseDouble(fields[3]);
		ktas = Integer.parseInt(fields[4]);

		oldlat = lat;
		lat = Double.parseDouble(fields[5]);
		// The signed value is kept here before lat and lng are reduced to a magnitude with the
		// hemisphere letter in ns or ew.
		latrad = lat;
		if (lat < 0) {
			lat = -1 * lat;
			ns = "S";
		} else
			ns = "N";

		oldlng = lng;
		lng = Double.parseDouble(fields[6]);
		lngrad = lng;
		if (lng < 0) {
			lng = -1 * lng;
			ew = "W";
		} else
			ew = "E";

		// Speed is skipped on the first packet, since there is no earlier time or position yet.
		if (oldpostime != 0) {
			oldgndspd = gndspd;
			// divide the miles traveled since the previous packet by the
			// hours elapsed in that time, rounded to a whole number
			gndspd = ((Math.round(3600000.0 * orthodromicDistNm(lat, lng, oldlat, oldlng)
					/ (postime - oldpostime)) * 100.0) / 100.0);
			// this next bit smooths the variations in gndspd to give a reading
			// more akin to that which a real GPS would return
			gndspd = (0.4 * gndspd) + (0.6 * oldgndspd);
		}
		oldpostime = postime;
	}

	// convenience function to convert radians to degrees and decimal
	// minutes for the NMEA sentences
	String convertPos(double inRad) {
		// 0.5 rad is 28.6479 degrees, which gives 28, then 38.873 minutes, for "2838.873".
		double tempdeg = inRad * 180 / Math.PI;
		int deg = (int) tempdeg;
		double tempmin = 60 * (tempdeg - deg);
		wholef.setRoundingMode(RoundingMode.DOWN);
		return wholef.format(deg) + minf.format(tempmin);
	}

	// update the internal clock with the currently given time
	static void updateTime(long conTime) {
		Date date = new Date(conTime);
		timef.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		datef.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		time = timef.format(date);
		// This is the local clock minus the given time, so subtracting it from the local clock
		// later reproduces the given clock.
		timeOffset = System.currentTimeMillis() - conTime;
	}

	// convenience function to convert milliseconds to a Julian date
	static double millisToJulian(long theTime) {
		// Integer division drops the part of the day, so the result is the Julian date at midnight
		// UTC. 2440587.5 is the Julian date of the Unix epoch.
		return (theTime / 86400000L) + JULIANSTART;
	}

	// NMEA checksum: XOR of the characters between '$' and '*'
	private static String getSum(String in) {
		int checksum = 0;

		if (in.startsWith("$")) {
			in = in.substring(1, in.length());
		}

		int end = in.indexOf('*');

		if (end == -1) {
			end = in.length();
		}

		for (int i = 0; i < end; i++) {
			checksum = checksum ^ in.charAt(i);
		}

		// The result is always two uppercase hex digits, so a checksum of 10 gives "0A".
		String hex = Integer.toHexString(checksum);
		if (hex.length() == 1) {
			hex = "0" + hex;
		}

		return hex.toUpperCase();
	}

	// this controls the timing and flow of serial data
	public void run() {
		long startTime = System.currentTimeMillis();
		long simTime = startTime, lastTime = simTime;
		double oldMyHead = 0;

		// initialize the magnetic field data
		double magvar = 0;
		double field[] = { 0, 0, 0, 0, 0, 0, };

		while (!isInterrupted()) {
			long internalTime = System.currentTimeMillis() - timeOffset;
			// this controls the time delay so that serial packets aren't
			// flooded to the clients
			if (Math.abs(lastTime - internalTime) >= Master.updateInterval) {
				lastTime = internalTime;
				// This only sends while serial is connected, and, when tied to the aircraft GPS,
				// only while the left or right GPS is available.
				if (Master.serialConnectedFlag
						&& ((!Master.tieGPS)
								|| ((Master.tieGPS) && ((Master.GPSAvailL) || (Master.GPSAvailR))))) {
					double myhead = Math.round(((heading * 180 / Math.PI) * 100.0)) / 100.0;
					double julDate = (TimeUnit.MILLISECONDS
							.toDays(internalTime)) + JULIANSTART;
					long convDate = (long) julDate;
					// Altitude is divided by 3280.8 feet per km, so 32808 ft gives 10 km.
					magvar = Magfield.SGMagVar(latrad, lngrad,
							alt / 3280.8, convDate, 2, field);
					magvar = Math.round((magvar * 180 / Math.PI) * 1000.0) / 1000.0;

					String s = "$GPGGA,"
							+ timef.format(System.currentTimeMillis()
									- timeOffset) + "," + convertPos(lat)
							+ "," + ns + "," + convertPos(lng) + "," + ew
							+ ",1,08,0.0," + (int) (alt / MTR2FT) + ",M,"
							+ "0,M,,*";

					// The checksum goes after the '*' that is already in the sentence.
					s += getSum(s);
					Master.winMain.GPSString2.setText(s);

					Master.communicator.writeData(s);

					s = "$GPRMC," + timef.format(internalTime) + ",A,"
							+ convertPos(lat) + "," + ns + ","
							+ convertPos(lng) + "," + ew + "," + (int) gndspd
							+ "," + headf.format(myhead) + ","
							+ datef.format(System.currentTimeMillis()
									- timeOffset) + "," + magvar + ",,*";
					s += getSum(s);
					Master.winMain.GPSString.setText(s);

					Master.communicator.writeData(s);
					if (myhead != oldMyHead) {
						s = "$GPHDT," + headf.format(myhead) + ",T*";
						s += getSum(s);
						Master.communicator.writeData(s);
						oldMyHead = myhead;
					}
				}
				if (((!Master.GPSAvailL) && (!Master.GPSAvailR))
						&& (Master.tieGPS)) {
					Master.winMain.GPSString.setText("GPS POS U/A");
					Master.winMain.GPSString2
							.setText("(Tied to Aircraft GPS Availability)");
					Master.winMain.GPSString3.setText("");
				}
			}

			try {
				sleep(20);
			} catch (InterruptedException ex) {
				return;
			}
		}
	}

	// stops this feed thread
	void finalJobs() {
		try {
			this.interrupt();
		} catch (Exception e) {
			System.out.println("");
		}
	}
}
