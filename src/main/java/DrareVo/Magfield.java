package DrareVo;

/**
 * Magnetic variation from the World Magnetic Model 2025 (epoch 2025.0, degree 12), with the
 * secular variation applied from the epoch. Only this one model is held.
 */
public class Magfield {

    // WGS84 ellipsoid and the model's reference radius, in km
    static final double A = 6378.137;
    static final double E2 = (1 / 298.257223563) * (2 - 1 / 298.257223563);
    static final double RE = 6371.2;
    // Julian date of 2025-01-01 00:00 UTC, the model's epoch
    static final double EPOCH_JD = 2460676.5;

    // Gauss coefficients in nT, and their yearly change in nT/yr, indexed [n][m]
    static final double[][] G = { {},
        {-29351.8, -1410.8},
        {-2556.6, 2951.1, 1649.3},
        {1361.0, -2404.1, 1243.8, 453.6},
        {895.0, 799.5, 55.7, -281.1, 12.1},
        {-233.2, 368.9, 187.2, -138.7, -142.0, 20.9},
        {64.4, 63.8, 76.9, -115.7, -40.9, 14.9, -60.7},
        {79.5, -77.0, -8.8, 59.3, 15.8, 2.5, -11.1, 14.2},
        {23.2, 10.8, -17.5, 2.0, -21.7, 16.9, 15.0, -16.8, 0.9},
        {4.6, 7.8, 3.0, -0.2, -2.5, -13.1, 2.4, 8.6, -8.7, -12.9},
        {-1.3, -6.4, 0.2, 2.0, -1.0, -0.6, -0.9, 1.5, 0.9, -2.7, -3.9},
        {2.9, -1.5, -2.5, 2.4, -0.6, -0.1, -0.6, -0.1, 1.1, -1.0, -0.2, 2.6},
        {-2.0, -0.2, 0.3, 1.2, -1.3, 0.6, 0.6, 0.5, -0.1, -0.4, -0.2, -1.3, -0.7} };
    static final double[][] H = { {},
        {0, 4545.4},
        {0, -3133.6, -815.1},
        {0, -56.6, 237.5, -549.5},
        {0, 278.6, -133.9, 212.0, -375.6},
        {0, 45.4, 220.2, -122.9, 43.0, 106.1},
        {0, -18.4, 16.8, 48.8, -59.8, 10.9, 72.7},
        {0, -48.9, -14.4, -1.0, 23.4, -7.4, -25.1, -2.3},
        {0, 7.1, -12.6, 11.4, -9.7, 12.7, 0.7, -5.2, 3.9},
        {0, -24.8, 12.2, 8.3, -3.3, -5.2, 7.2, -0.6, 0.8, 10.0},
        {0, 3.3, 0, 2.4, 5.3, -9.1, 0.4, -4.2, -3.8, 0.9, -9.1},
        {0, 0, 2.9, -0.6, 0.2, 0.5, -0.3, -1.2, -1.7, -2.9, -1.8, -2.3},
        {0, -1.3, 0.7, 1.0, -1.4, 0, 0.6, -0.1, 0.8, 0.1, -1.0, 0.1, 0.2} };
    static final double[][] GT = { {},
        {12.0, 9.7},
        {-11.6, -5.2, -8.0},
        {-1.3, -4.2, 0.4, -15.6},
        {-1.6, -2.4, -6.0, 5.6, -7.0},
        {0.6, 1.4, 0, 0.6, 2.2, 0.9},
        {-0.2, -0.4, 0.9, 1.2, -0.9, 0.3, 0.9},
        {0, -0.1, -0.1, 0.5, -0.1, -0.8, -0.8, 0.8},
        {-0.1, 0.2, 0, 0.5, -0.1, 0.3, 0.2, 0, 0.2},
        {0, -0.1, 0.1, 0.3, -0.3, 0, 0.3, -0.1, 0.1, -0.1},
        {0.1, 0, 0.1, 0.1, 0, -0.3, 0, -0.1, -0.1, 0, 0},
        {0, 0, 0, 0, 0, -0.1, 0, 0, -0.1, -0.1, -0.1, -0.1},
        {0, 0, 0, 0, 0, 0, 0.1, 0, 0, 0, -0.1, 0, -0.1} };
    static final double[][] HT = { {},
        {0, -21.5},
        {0, -27.7, -12.1},
        {0, 4.0, -0.3, -4.1},
        {0, -1.1, 4.1, 1.6, -4.4},
        {0, -0.5, 2.2, 0.4, 1.7, 1.9},
        {0, 0.3, -1.6, -0.4, 0.9, 0.7, 0.9},
        {0, 0.6, 0.5, -0.8, 0, -1.0, 0.6, -0.2},
        {0, -0.2, 0.5, -0.4, 0.4, -0.5, -0.6, 0.3, 0.2},
        {0, -0.3, 0.3, -0.3, 0.3, 0.2, -0.1, -0.2, 0.4, 0.1},
        {0, 0, 0, -0.2, 0.1, -0.1, 0.1, 0, -0.1, 0.2, 0},
        {0, 0, 0.1, 0, 0.1, 0, 0, 0.1, 0, 0, 0, 0},
        {0, 0, 0, -0.1, 0.1, 0, 0, 0, 0, 0, 0, 0, -0.1} };

    /**
     * lat and lon: geodetic, in radians, south and west negative; h: height in km; dat: Julian
     * day number; model: unused, as one model is held. field receives the components in nT:
     * north, east and down in geocentric spherical axes in 0 to 2, in geodetic axes in 3 to 5.
     * Returns the declination in radians, east positive.
     */
    static double SGMagVar(double lat, double lon, double h, long dat, int model, double[] field) {
        double yrs = (dat - EPOCH_JD) / 365.25;

        // geodetic to geocentric spherical: radius r and latitude phi
        double sinlat = Math.sin(lat), coslat = Math.cos(lat);
        double rc = A / Math.sqrt(1 - E2 * sinlat * sinlat);
        double p = (rc + h) * coslat;
        double z = (rc * (1 - E2) + h) * sinlat;
        double r = Math.sqrt(p * p + z * z);
        double phi = Math.asin(z / r);
        double x = Math.sin(phi), s = Math.cos(phi);

        // Schmidt semi-normalised associated Legendre functions, and dP their derivative by phi
        double[][] P = new double[13][13];
        P[0][0] = 1;
        double bn = 0, be = 0, bd = 0;
        for (int n = 1; n <= 12; n++) {
            double ratio = Math.pow(RE / r, n + 2);
            for (int m = 0; m <= n; m++) {
                if (m == n) {
                    P[n][n] = (n == 1 ? 1 : Math.sqrt((2.0 * n - 1) / (2.0 * n))) * s * P[n - 1][n - 1];
                } else {
                    P[n][m] = ((2 * n - 1) * x * P[n - 1][m]
                            - (n > m + 1 ? Math.sqrt((n - 1) * (n - 1) - m * m) * P[n - 2][m] : 0))
                            / Math.sqrt(n * n - m * m);
                }
                double dP = -(n * x * P[n][m] - Math.sqrt(n * n - m * m) * P[n - 1][m]) / s;

                double g = G[n][m] + GT[n][m] * yrs;
                double k = H[n][m] + HT[n][m] * yrs;
                double cos = Math.cos(m * lon), sin = Math.sin(m * lon);
                bn -= ratio * (g * cos + k * sin) * dP;
                be += ratio * m * (g * sin - k * cos) * P[n][m] / s;
                bd -= ratio * (n + 1) * (g * cos + k * sin) * P[n][m];
            }
        }

        // turn north and down from geocentric to geodetic axes
        double psi = phi - lat;
        field[0] = bn;
        field[1] = be;
        field[2] = bd;
        field[3] = bn * Math.cos(psi) - bd * Math.sin(psi);
        field[4] = be;
        field[5] = bn * Math.sin(psi) + bd * Math.cos(psi);
        return Math.atan2(field[4], field[3]);
    }
}
