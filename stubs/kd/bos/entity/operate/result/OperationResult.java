// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {
    private boolean success = true;
    private int billCount;
    private boolean showMessage = true;
    private String message;
    private List<OperateErrorInfo> allErrorInfo = new ArrayList<>();
    private final List<Object> successPkIds = new ArrayList<>();
    private InteractionContext interactionContext;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setBillCount(int billCount) {
        this.billCount = billCount;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    /**
     * Nothing sets message in this stub, so this always returns null, while the platform's result
     * carries the operation's message.
     */
    public String getMessage() {
        return message;
    }

    public List<OperateErrorInfo> getAllErrorOrValidateInfo() {
        return allErrorInfo;
    }

    public void setAllErrorInfo(List<OperateErrorInfo> allErrorInfo) {
        this.allErrorInfo = allErrorInfo;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public InteractionContext getInteractionContext() {
        return interactionContext;
    }
}
