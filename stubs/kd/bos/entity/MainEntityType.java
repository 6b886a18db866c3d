// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.entity;

public class MainEntityType {
    private final String name;

    public MainEntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
