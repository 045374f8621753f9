/*
 * Stores the int flags given at construction and has no behavior.
 */
package importer;

public class NetscapeBookmarkImporter {
    final int flags;

    public NetscapeBookmarkImporter(int flags) {
        this.flags = flags;
    }
}
