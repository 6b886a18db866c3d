// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.entity.operate.result;

public class OperateErrorInfo {
    private String message;

    public OperateErrorInfo() {
    }

    public OperateErrorInfo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
