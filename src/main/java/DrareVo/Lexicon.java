package DrareVo;

import java.util.HashMap;

/**
 * Maps each variable name to the index the server assigns it.
 */
public class Lexicon {
    
    
    GolinTeger PiBaHeAlTas;
    GolinTeger TimeEarth;
    GolinTeger FmcRte1;
    GolinTeger FmcRte2;
    GolinTeger FmcProg1;
    GolinTeger FmcRteViAcMo;
    GolinTeger PrinterText;
    GolinTeger Elev;
    GolinTeger GpsInitL;
    GolinTeger GpsInitR;

    // variable name -> holder of its server-assigned index
    HashMap<String, GolinTeger> lexiconMap = new HashMap<String, GolinTeger>();
    
    /**
     * Each field and its map entry are the same object, so an index set through lexiconMap is read
     * through the field. -1 means not yet assigned.
     */
    Lexicon() {
        lexiconMap.put("PiBaHeAlTas",PiBaHeAlTas = new GolinTeger(-1) );
        lexiconMap.put("Elev",Elev = new GolinTeger(-1) );
        lexiconMap.put("TimeEarth",TimeEarth = new GolinTeger(-1) );
        lexiconMap.put("FmcRte1",FmcRte1 = new GolinTeger(-1) );
        lexiconMap.put("FmcRte2",FmcRte2 = new GolinTeger(-1) );
        lexiconMap.put("FmcProg1",FmcProg1 = new GolinTeger(-1)); 
        lexiconMap.put("FmcRteViAcMo",FmcRteViAcMo = new GolinTeger(-1));
        lexiconMap.put("GpsInitL",GpsInitL = new GolinTeger(-1)); 
        lexiconMap.put("GpsInitR",GpsInitR = new GolinTeger(-1));    
        lexiconMap.put("PrinterText",PrinterText = new GolinTeger(-1));
    }
         // mutable integer holder shared between the fields and lexiconMap
    class GolinTeger {
        int theValue;
    
        public GolinTeger(int iStart) {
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
