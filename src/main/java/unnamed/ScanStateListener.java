/*
 * Listener for scan begin, update, end and cancel events; onScanStart forwards its event to
 * onScanBegin by default.
 */
package unnamed;

public interface ScanStateListener {
    void onScanBegin(ScanEvent event);
    void onScanCancel();
    void onScanComplete();
    void onScanEnd(ScanEvent event);
    
    default void onScanStart(ScanEvent event) {
        onScanBegin(event);
    }
    
    void onScanUpdate(ScanEvent event);
}
