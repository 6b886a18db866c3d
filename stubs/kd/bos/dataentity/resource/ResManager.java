// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.dataentity.resource;

public class ResManager {
    /** Returns the text it is given: the stand-in has no other languages. */
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
