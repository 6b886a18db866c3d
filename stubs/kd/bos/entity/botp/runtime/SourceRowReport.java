// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;

public class SourceRowReport {
    private final List<String> failMessages = new ArrayList<>();

    public List<String> getFailMessages() {
        return failMessages;
    }
}
