// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;

public class ConvertOperationResult {
    private final String sourceEntityNumber;
    private final String targetEntityNumber;
    private final List<DynamicObject> targets;
    /**
     * In this stub the reports and target ids start empty and stay empty until a caller adds to
     * them, and success stays true until setSuccess is called; in the platform, the push fills
     * these in.
     */
    private final List<SourceBillReport> billReports = new ArrayList<>();
    private final Set<Object> targetBillIds = new HashSet<>();
    private boolean success = true;
    private String message;

    public ConvertOperationResult(PushArgs args, List<DynamicObject> targets) {
        this.sourceEntityNumber = args.getSourceEntityNumber();
        this.targetEntityNumber = args.getTargetEntityNumber();
        this.targets = targets;
    }

    public String getSourceEntityNumber() {
        return sourceEntityNumber;
    }

    public String getTargetEntityNumber() {
        return targetEntityNumber;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<SourceBillReport> getBillReports() {
        return billReports;
    }

    public Set<Object> getTargetBillIds() {
        return targetBillIds;
    }

    /** The bills the push built, their reference properties filled by the filler. */
    public List<DynamicObject> loadTargetDataObjects(BiConsumer<Object[], MainEntityType> filler, MainEntityType type) {
        filler.accept(targets.toArray(), type);
        return targets;
    }
}
