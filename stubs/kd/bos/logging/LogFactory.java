// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.logging;

import java.util.logging.Logger;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        return Logger.getLogger(type.getName())::info;
    }
}
