// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.logging;

public interface Log {
    void info(String message);
}
