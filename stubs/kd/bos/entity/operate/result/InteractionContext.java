// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.entity.operate.result;

/** The prompt an operation raises for a user; the stand-in never raises one. */
public class InteractionContext {
    public String getSimpleMessage() {
        return "";
    }
}
