// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.entity.botp.runtime;

import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRow;

public class PushArgs {
    private final String sourceEntityNumber;
    private final String targetEntityNumber;
    private final List<ListSelectedRow> selectedRows;
    private boolean hasRight;

    public PushArgs(String sourceEntityNumber, String targetEntityNumber, List<ListSelectedRow> selectedRows) {
        this.sourceEntityNumber = sourceEntityNumber;
        this.targetEntityNumber = targetEntityNumber;
        this.selectedRows = selectedRows;
    }

    public String getSourceEntityNumber() {
        return sourceEntityNumber;
    }

    public String getTargetEntityNumber() {
        return targetEntityNumber;
    }

    public List<ListSelectedRow> getSelectedRows() {
        return selectedRows;
    }

    /**
     * The stub stores this flag but never reads it, unlike the platform, where it decides whether
     * the push checks the user's rights.
     */
    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }
}
