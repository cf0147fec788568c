package DrareVo;

import java.util.HashMap;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;

public class OutputPrinter {


    // printer name -> index in lookup order (0 = first found)
    public static HashMap<String, Integer> printMap = new HashMap<String, Integer>();
        

    /**
     * Each call appends every service to printList again; main calls it once, after the window
     * exists.
     */
    static void enumeratePrinters() {
        PrintService pservice[] = PrintServiceLookup.lookupPrintServices(null, null);
            for (int i = 0; i < pservice.length; i++) {
                Master.winMain.printList.addItem(pservice[i].getName());
                printMap.put(pservice[i].getName(),i);
                }
            // A saved printer missing from the list leaves the selection unchanged.
            Master.winMain.printList.setSelectedItem(Master.selectedPrinter);
            
    }
    static void printData(String stringToPrint) {
        
    // check for valid string before sending
        if (!"".equals(stringToPrint))
            {
            // print RAW binary based text, AUTOselection of data stream type
            // this allows native control code sequence passthrough
	 
            DocFlavor myFormat = DocFlavor.BYTE_ARRAY.AUTOSENSE;
 
            // replace chevrons (^) with line breaks
            // Every ^ becomes CR LF, so "A^B" prints as "A\r\nB".
            stringToPrint = stringToPrint.replace("^","\r\n");
            if (Master.winMain.appendCodes.isSelected()) 
                {
                stringToPrint = stringToPrint + (Master.winMain.codestoAppend.getText());
                }	            
            
            if(Master.enableDebug) {
                 System.out.println(stringToPrint);}// echo print job for debug          
             // raw bytes, left to the print service to interpret
             Doc myDoc = new SimpleDoc(stringToPrint.getBytes(), myFormat, null);


                // The printer is looked up by name on each call. The first matching service that
                // accepts the job prints it; no match prints nothing.
                PrintService service[] = PrintServiceLookup.lookupPrintServices(null, null);
	        		for (int i = 0; i < service.length; i++) {
                            if (service[i].getName().equals(Master.selectedPrinter)) {
                                DocPrintJob job = service[i].createPrintJob();
	        			try {
			            job.print(myDoc, null); 
                                    // Set after printing, so it shows only text that printed.
                                    Master.winMain.lastPrint.setText(stringToPrint);
			            return;
		        	} catch (PrintException pe) {
                                            if(Master.enableDebug) {
                                                System.out.println(pe);
                                            }
		        	}
                            }
			}
                } 
    }
}
