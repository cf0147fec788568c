/*
 * Runs a line-based TCP client on its own thread. run connects to the host and port given at
 * construction, then reads lines until the stream ends or fails, or until the server sends exit.
 * While GPS is off, each raw line is also written to the serial port. L lines store a
 * server-assigned index for a known name in a fresh Lexicon, and Q lines whose index matches a
 * slot are passed to Position, OutputPrinter or the GPS availability flags; finalJobs closes the
 * connection and clears Master.netThread.
 */
package DrareVo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

    class NetThread extends Thread {

        private Socket socket = null;
        private BufferedReader in = null;
        private PrintWriter out = null;
        /**
         * Set when the server sends exit, so that finalJobs does not send exit back.
         */
        private boolean remoteExit;
        private String hostName;
        private int portNumber;
        /**
         * Created at the start of run, so it is null until the thread starts.
         */
        public  Lexicon myLexicon;

        NetThread(String hn, int pn) {
            hostName = hn;
            portNumber = pn;

        }

        @Override
        public void run() {
//============================================================================================================
//
//      Connect to host, check connection success
//
//============================================================================================================
            String received;
            myLexicon = new Lexicon();
    
            System.out.println("Connecting...");
            try {
                socket = new Socket(hostName, portNumber);
                // Autoflush is on, so each println in send and finalJobs goes to the socket at
                // once.
                out = new PrintWriter(socket.getOutputStream(), true);
                in = new BufferedReader(new InputStreamReader(socket.getInputStream()));


            } catch (UnknownHostException e) {
                // UnknownHostException is an IOException subtype, so it must be caught first.
                System.out.println(e);
                Master.connectFlag = false;
                return;
            } catch (IOException e) {

                System.out.println(e);
                System.out.println("Can't connect to a server at: " + hostName + " on port: " + portNumber);
                Master.connectFlag = false;
                return;
            }

            Master.connectFlag = true;
            System.out.println("CONNECTED");

//============================================================================================================
//
//      Successful connection; read lines from stream and parse them out into subset categories
//
//============================================================================================================
            try {
                // readLine returns null when the server closes the stream; an IOException also
                // ends the loop, silently. Both paths reach finalJobs below.
                while ((received = in.readLine()) != null) {
                    
                    if (!Master.enableGPS) {
                        // Forwarded before any parsing, so id, L, Q and malformed lines, and even
                        // exit, all reach the serial port.
                        sendSerial(received);
                    }

                    // Catches index errors for each line, so a short or malformed line is logged
                    // and reading continues; a line under three characters, including an empty
                    // one, fails at the id check.
                    try {

                        if (received.substring(0, 3).equals("id=")) {
                            int parseMark = received.indexOf('=');
                            String theclient = "- client " + received.substring(parseMark + 1);
                            System.out.println("CLIENT ID: " + theclient);
                            send("id=DrareVo");
                            continue;
                        }
                        int qIndex;
                        char qCategory;

                        // ================================================================
                        //'Q' STYLE LEXICON DECODE
                        // ================================================================
                        if (received.charAt(0) == 'Q') {
                            // The expected form is Q, a category letter, a decimal index, =, then
                            // the value. For example, Qs12=abc gives category s, index 12 and = at
                            // 4, which the increment below moves to 5 so the value is abc; with no
                            // =, substring(2, -1) throws and the outer catch logs it.
                            int parseMark = received.indexOf('=');
                            try {

                                qIndex = Integer.parseInt(received.substring(2, parseMark));
                                qCategory = received.charAt(1);
                                parseMark++;


                                //=============================================================================
                                //  IF CODE IS "s": time, position or printer text
                                //=============================================================================
                                if (qCategory == 's') {

                                    // Only the first matching slot in this else-if chain acts. The
                                    // time value must be a base-10 long after trimming, or the
                                    // NumberFormatException catch below logs it.
                                    if (qIndex == myLexicon.TimeEarth.getValue()) {
                                        long myValue = Long.parseLong(received.substring(parseMark).trim(), 10);
                                        Position.updateTime(myValue);

                                        
                                        // GPS COORDINATE
                                    } else if (qIndex == myLexicon.PiBaHeAlTas.getValue()) {
                                        String myValue = received.substring(parseMark).trim();
                                        Position.updatePosition(myValue);
                                    }

                                    else if (qIndex == myLexicon.PrinterText.getValue()) {
                                        String myValue = received.substring(parseMark).trim();
                                        // Printing runs on this thread, so the next line is read
                                        // only after printData returns.
                                        OutputPrinter.printData(myValue);
                                        }
                                    
                                }

                                //=============================================================================
                                //  IF CODE IS "i" GPS availability
                                //=============================================================================
                                else if (qCategory == 'i') {

                                    // Exactly 0 after trimming marks that side available; anything
                                    // else, including an empty value, marks it unavailable. These
                                    // are separate ifs, so one line updates both flags when both
                                    // slots hold the same index.
                                    if (qIndex == myLexicon.GpsInitL.getValue()) {
                                        String myValue = received.substring(parseMark).trim();
                                        if ("0".equals(myValue)) {
                                            Master.GPSAvailL = true;
                                            } else {
                                            Master.GPSAvailL = false;
                                        }
                                    }                                    
                                    if (qIndex == myLexicon.GpsInitR.getValue()) {
                                        String myValue = received.substring(parseMark).trim();
                                        if ("0".equals(myValue)) {
                                            Master.GPSAvailR = true;
                                            } else {
                                            Master.GPSAvailR = false;
                                        }
                                    }                                    
                                }

                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                            }

                            // ================================================================
                            //'LVAR NAMES
                            // ================================================================
                        } else if (received.charAt(0) == 'L') {
                            // The expected form is L, one character, a decimal index, then ( and
                            // later = followed by the name. For example, Lx12(a)=Elev gives index
                            // 12 and name Elev; the name is taken after the first = and is not
                            // trimmed.
                            int parseMark = received.indexOf('(');
                            //split index, LVAR; set integer to LEXICON entry
                            try {

                                qCategory = received.charAt(1);
                                qIndex = Integer.parseInt(received.substring(2, parseMark));

                                parseMark = received.indexOf('=') + 1;
                                String var = received.substring(parseMark);

                                // Names not in the map are ignored; a name seen again overwrites
                                // its earlier index.
                                if (myLexicon.lexiconMap.containsKey(var)) {
                                    myLexicon.lexiconMap.get(var).setValue(qIndex);
                                }

                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                            }

                        }
                        else if (received.equals("exit")) {
                            // Matches only when the whole line is exit; breaking out here still
                            // runs finalJobs.
                            remoteExit = true;
                            break;
                        }
                    } catch (StringIndexOutOfBoundsException sioobe) {
                        sioobe.printStackTrace();
                    }
                }
            } catch (IOException ioe) {
            }
            finalJobs();
        }

        /**
         * Called at the end of run, from send after a write error, and from Master. It sends exit
         * only when the server did not, then closes the writer, the reader and the socket in that
         * order.
         */
        void finalJobs() {
            try {
                if (!remoteExit && out != null) {
                    out.println("exit"); // tell the server we are leaving
                    try {
                        sleep(20);
                    } catch (InterruptedException ie) {
                    }
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            // Master.spawnNet checks this reference for null before it calls finalJobs.
            Master.netThread = null;
        }
        // sends string to TCPIP server

        void send(String s) {
            if (out != null) {
                if (Master.enableDebug) {
                    System.out.println("SERIAL IN: " + s);
                }
                out.println(s);
                // checkError flushes and returns true once any write has failed, which triggers
                // finalJobs.
                if (out.checkError()) {
                    finalJobs();
                }
            }
        }

        /**
         * static synchronized locks on the NetThread class, so calls from any thread or instance
         * write to the shared communicator one at a time.
         */
        static synchronized void sendSerial(String s) {
            Master.communicator.writeData(s);
        }
    }
