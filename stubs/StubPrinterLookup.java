// Stand-in for a printer, which is a device and not rebuilt: one print service whose jobs append
// the document's bytes to printout.txt in the working directory. On the test classpath only.

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * Every lookup hands out the one shared PRINTER, whose jobs write to a file, and no multi-document
 * services.
 */
public class StubPrinterLookup extends PrintServiceLookup {

    static final PrintService PRINTER = new FilePrinter();

    /**
     * Both arguments are ignored, so the printer comes back for any flavor or attributes, whereas
     * the lookup contract returns only services able to support them.
     */
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        return getPrintServices();
    }

    public PrintService[] getPrintServices() {
        return new PrintService[] {PRINTER};
    }

    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    public PrintService getDefaultPrintService() {
        return PRINTER;
    }

    static class FilePrinter implements PrintService {
        public String getName() { return "Stand-in printer"; }
        public DocPrintJob createPrintJob() { return new FileJob(); }
        public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {}
        public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {}
        public PrintServiceAttributeSet getAttributes() { return null; }
        public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) { return null; }
        public DocFlavor[] getSupportedDocFlavors() { return new DocFlavor[] {DocFlavor.BYTE_ARRAY.AUTOSENSE}; }
        public boolean isDocFlavorSupported(DocFlavor flavor) { return DocFlavor.BYTE_ARRAY.AUTOSENSE.equals(flavor); }
        public Class<?>[] getSupportedAttributeCategories() { return new Class<?>[0]; }
        public boolean isAttributeCategorySupported(Class<? extends Attribute> category) { return false; }
        public Object getDefaultAttributeValue(Class<? extends Attribute> category) { return null; }
        public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor,
                AttributeSet attributes) { return null; }
        public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) { return false; }
        public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) { return null; }
        public ServiceUIFactory getServiceUIFactory() { return null; }
    }

    static class FileJob implements DocPrintJob {
        public PrintService getPrintService() { return PRINTER; }
        public PrintJobAttributeSet getAttributes() { return null; }
        public void addPrintJobListener(PrintJobListener listener) {}
        public void removePrintJobListener(PrintJobListener listener) {}
        public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {}
        public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {}

        public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
            try {
                // Flavor and attributes go unchecked and non-byte-array data throws
                // ClassCastException, where a real job reports an unsupported flavor as
                // PrintException.
                Files.write(Paths.get("printout.txt"), (byte[]) doc.getPrintData(),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                throw new PrintException(e);
            }
        }
    }
}
