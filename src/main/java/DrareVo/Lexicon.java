/*
 * Holds a fixed set of named index slots, each starting at -1. NetThread fills the slots with
 * server-assigned indices taken from L lines and compares them against the indices in Q lines.
 */
package DrareVo;

import java.util.HashMap;

/**
 * NetThread creates one instance at the start of each run, so every new connection begins with all
 * slots back at -1.
 */
public class Lexicon {
    
    
    MutableInteger PiBaHeAlTas;
    MutableInteger TimeEarth;
    MutableInteger FmcRte1;
    MutableInteger FmcRte2;
    MutableInteger FmcProg1;
    MutableInteger FmcRteViAcMo;
    MutableInteger PrinterText;
    MutableInteger Elev;
    MutableInteger GpsInitL;
    MutableInteger GpsInitR;

    // variable name -> holder of its server-assigned index
    HashMap<String, MutableInteger> lexiconMap = new HashMap<String, MutableInteger>();
    
    /**
     * Each field and its map entry receive the same holder object, so a setValue made through
     * lexiconMap is seen through the field.
     */
    Lexicon() {
        lexiconMap.put("PiBaHeAlTas",PiBaHeAlTas = new MutableInteger(-1) );
        lexiconMap.put("Elev",Elev = new MutableInteger(-1) );
        lexiconMap.put("TimeEarth",TimeEarth = new MutableInteger(-1) );
        lexiconMap.put("FmcRte1",FmcRte1 = new MutableInteger(-1) );
        lexiconMap.put("FmcRte2",FmcRte2 = new MutableInteger(-1) );
        lexiconMap.put("FmcProg1",FmcProg1 = new MutableInteger(-1)); 
        lexiconMap.put("FmcRteViAcMo",FmcRteViAcMo = new MutableInteger(-1));
        lexiconMap.put("GpsInitL",GpsInitL = new MutableInteger(-1)); 
        lexiconMap.put("GpsInitR",GpsInitR = new MutableInteger(-1));    
        lexiconMap.put("PrinterText",PrinterText = new MutableInteger(-1));
    }
         // mutable integer holder shared between the fields and lexiconMap
    class MutableInteger {
        /**
         * Starts at -1; setValue replaces it without any check.
         */
        int theValue;
    
        public MutableInteger(int iStart) {
            theValue = iStart;
        }
        
        public void setValue(int i) {
            theValue = i;
        }
        
        public int getValue() {
            return theValue;
        }        
    }
}
