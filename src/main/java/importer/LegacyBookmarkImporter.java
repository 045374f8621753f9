/*
 * Stores the int flags given at construction and has no behavior.
 */
package importer;

public class LegacyBookmarkImporter {
    final int flags;

    public LegacyBookmarkImporter(int flags) {
        this.flags = flags;
    }
}
