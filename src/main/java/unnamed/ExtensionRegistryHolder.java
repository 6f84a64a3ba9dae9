/*
 * Loading the class sets up the shared ExtensionRegistryBase.registry once, using double-checked
 * locking on ExtensionRegistryBase so that concurrent first uses assign it only once.
 */
package unnamed;

public final class ExtensionRegistryHolder {
    // Loads the full extension registry reflectively, falling back to the empty one.
    static {
        if (ExtensionRegistryBase.registry == null) {
            synchronized (ExtensionRegistryBase.class) {
                if (ExtensionRegistryBase.registry == null) {
                    Class cls = ExtensionRegistryLoader.extensionRegistryClass;
                    ExtensionRegistryBase extensionRegistryBase = null;
                    if (cls != null) {
                        try {
                            // Calls the static no-argument getEmptyRegistry on the loader's class;
                            // any reflective failure is swallowed, which leaves null so the
                            // EMPTY_REGISTRY fallback applies.
                            extensionRegistryBase = (ExtensionRegistryBase) cls.getDeclaredMethod("getEmptyRegistry", new Class[0]).invoke(null, new Object[0]);
                        } catch (Exception unused) {
                        }
                    }
                    ExtensionRegistryBase.registry = extensionRegistryBase == null ? ExtensionRegistryBase.EMPTY_REGISTRY : extensionRegistryBase;
                }
            }
        }
    }
}
