package unnamed;

/**
 * Diagnostic dumps of the processing stages. traceEnabled gates them; the PCDIAG broadcasts
 * switch it (DiagBroadcastReceiver).
 */
public final class DebugDump {
    public static volatile boolean traceEnabled;

    private DebugDump() {}
}
