// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.entity;

public class EntityMetadataCache {
    public static MainEntityType getDataEntityType(String number) {
        return new MainEntityType(number);
    }
}
