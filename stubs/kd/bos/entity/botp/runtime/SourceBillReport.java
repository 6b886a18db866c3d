// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;

public class SourceBillReport {
    private final List<SourceRowReport> linkEntityRowReports = new ArrayList<>();

    public List<SourceRowReport> getLinkEntityRowReports() {
        return linkEntityRowReports;
    }
}
