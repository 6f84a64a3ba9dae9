/*
 * Gives empty bodies to five ScanStateListener callbacks, so subclasses override only the scan
 * events they handle.
 */
package unnamed;

public abstract class EmptyListenerAdapter implements ScanStateListener {
    @Override // ScanStateListener
    public void onScanStart(ScanEvent event) {
    }

    @Override // ScanStateListener
    public void onScanUpdate(ScanEvent event) {
    }

    @Override // ScanStateListener
    public void onScanEnd(ScanEvent event) {
    }

    @Override // ScanStateListener
    public void onScanCancel() {
    }

    @Override // ScanStateListener
    public void onScanComplete() {
    }
}
