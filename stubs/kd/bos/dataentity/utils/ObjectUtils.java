// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.dataentity.utils;

public class ObjectUtils {
    public static String nullSafeToString(Object obj) {
        return String.valueOf(obj);
    }
}
