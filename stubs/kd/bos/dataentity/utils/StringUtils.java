// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.dataentity.utils;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
