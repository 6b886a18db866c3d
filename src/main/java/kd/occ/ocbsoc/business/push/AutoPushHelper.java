/*
 * Drives one source bill through the BOTP conversion service to a target entity, then runs the
 * requested operation on the target bills that were saved. For the sales outbound entity, push and
 * save are separate steps, with each generated bill saved on its own; other entities use the
 * combined push-and-save call. The push link is recorded before the conversion's success is
 * checked. After each outcome, BotpFlowingHelper writes the target bills' error text, and clears
 * it when the operations succeed.
 */
package kd.occ.ocbsoc.business.push;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.botp.runtime.SourceRowReport;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.botp.ConvertServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.occ.ocbase.business.helper.BotpFlowingHelper;

/**
 * Pushes one source bill to the target entity, records the push link, and then runs submit or
 * submit plus audit on the generated bills. It returns null when no target bill was produced or
 * when opNumber is neither "submit" nor "audit", and the failed save's result when no sales outbound
 * bill could be saved.
 */
public class AutoPushHelper {
    /**
     * 自动下推，并按操作编码对目标单执行提交或提交+审核
     */
    public static OperationResult autoPushBill(Object pkValue, String sourceEntityNumber, String targetEntityNumber, String opNumber) {
        // The push request carries a single selected row built from the given primary key, so each
        // call converts exactly one source bill.
        List<ListSelectedRow> list = new ArrayList<>(1);
        ListSelectedRow listSelectedRow = new ListSelectedRow(pkValue);
        list.add(listSelectedRow);

        PushArgs pushArgs = new PushArgs(sourceEntityNumber, targetEntityNumber, list);
        // Skips permission checks on the push; the same ishasright flag is also passed to every
        // save and operation below.
        pushArgs.setHasRight(true);

        ConvertOperationResult convertResult;
        // Collects the ids of the target bills that exist after saving; only these are linked,
        // loaded and operated on later.
        Set<Object> targetBillIds = new HashSet<>();
        // Holds the last save result in the sales outbound path and stays null in the other path,
        // which decides what the empty-target return below yields.
        OperationResult saveOpResult = null;

        //针对适配销售出库单
        if (targetEntityNumber.equals("im_saloutbill")) {
            //第一步：下推
            convertResult = ConvertServiceHelper.push(pushArgs);

            //第二步：逐张保存目标单
            if (convertResult.isSuccess()) {
                MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(pushArgs.getTargetEntityNumber());
                // Builds the converted target bills in memory from the target entity's metadata;
                // nothing is stored until the save in the loop.
                List<DynamicObject> targetDos = convertResult.loadTargetDataObjects(BusinessDataServiceHelper::loadRefence, mainEntityType);
                for (DynamicObject targetDo : targetDos) {

                    OperateOption saveOption = OperateOption.create();
                    saveOption.setVariableValue("ishasright", String.valueOf(true));
                    saveOption.setVariableValue("ignorewarn", String.valueOf(true));
                    saveOption.setVariableValue("ignoreinteraction", String.valueOf(true));

                    // Each bill is saved in its own call, so a failure leaves only that bill out
                    // of targetBillIds; saveOpResult is overwritten on each pass and ends as the
                    // last bill's result.
                    saveOpResult = SaveServiceHelper.saveOperate("im_saloutbill", new DynamicObject[]{targetDo}, saveOption);

                    if (saveOpResult.isSuccess()) {
                        targetBillIds.add(targetDo.getPkValue());
                    }
                }
            }


        } else {
            //下推并保存目标单
            convertResult = ConvertServiceHelper.pushAndSave(pushArgs);
            // In this path the ids of the saved target bills come from the conversion service
            // itself.
            targetBillIds = convertResult.getTargetBillIds();
        }

        //保存下推关系
        BotpFlowingHelper.insertBotpFlowing(convertResult, pkValue, targetBillIds);

        // The link was already written before this check, so a failed conversion still records
        // whatever targetBillIds holds at that point.
        if (!convertResult.isSuccess()) {
            //下推失败 error返回处理
            OperationResult opResult = new OperationResult();
            // The failure result reports one bill, matching the single row that was pushed, with
            // message display turned off.
            opResult.setBillCount(1);
            opResult.setShowMessage(false);

            StringBuilder sbMsg = new StringBuilder();
            List<OperateErrorInfo> lstErrorInfo = new ArrayList<>(0);
            OperateErrorInfo errorInfo = new OperateErrorInfo();
            // The text is the conversion's overall message followed by every failure message of
            // every linked source row, appended with no separator; for example a message "A" with
            // row failures "B" and "C" gives "ABC".
            sbMsg.append(convertResult.getMessage());

            List<SourceBillReport> billReports = convertResult.getBillReports();
            if (!CollectionUtils.isEmpty(billReports)) {
                for (SourceBillReport report : billReports) {
                    List<SourceRowReport> rowReports = report.getLinkEntityRowReports();
                    if (!CollectionUtils.isEmpty(rowReports)) {
                        for (SourceRowReport rowReport : rowReports) {
                            rowReport.getFailMessages().forEach(sbMsg::append);
                        }
                    }
                }
            }

            // A fixed localised text is used when neither source produced any characters, so the
            // error info is never built with an empty message.
            if (sbMsg.length() > 0) {
                errorInfo.setMessage(sbMsg.toString());
            } else {
                errorInfo.setMessage(ResManager.loadKDString("无错误提示", "AutoPushHelper_0", "occ-ocbsoc-business", new Object[0]));
            }

            lstErrorInfo.add(errorInfo);
            opResult.setSuccess(false);
            opResult.setAllErrorInfo(lstErrorInfo);
            return opResult;
        }

        //目标单操作结果
        OperationResult operationResult = null;

        //配置公共操作参数
        OperateOption option = OperateOption.create();
        option.setVariableValue("ishasright", String.valueOf(true));
        option.setVariableValue("ignorewarn", String.valueOf(true));
        option.setVariableValue("ignoreinteraction", String.valueOf(true));

        //错误信息拼接
        StringBuilder errorMessage = new StringBuilder();

        // With no target saved, this returns the last failed sales outbound save, else null. Callers
        // must treat null as "nothing generated"; DeliveryOrderPushHelper does.
        if (targetBillIds == null || targetBillIds.size() == 0) {
            //更新目标单据上的错误信息
            BotpFlowingHelper.updateTargetBillStatus(targetBillIds, targetEntityNumber, "");
            return saveOpResult;
        }

        //加载下推后生成的目标单
        DynamicObject[] targetBills = BusinessDataServiceHelper.load(targetBillIds.toArray(),
                EntityMetadataCache.getDataEntityType(targetEntityNumber));

        // An opNumber matching neither case leaves the saved bills unsubmitted, yet their error
        // text is still cleared below.
        switch (opNumber) {
            case "submit": {
                operationResult = OperationServiceHelper.executeOperate("submit", targetEntityNumber,
                        targetBills, option);

                if (!operationResult.isSuccess()) {
                    // The error text is the validation details, then the interaction prompt's
                    // short message if there is one, and only when both are empty the result's
                    // plain message; the same recipe repeats for each operation below.
                    errorMessage.append(ObjectUtils.nullSafeToString(operationResult.getAllErrorOrValidateInfo()));
                    if (operationResult.getInteractionContext() != null) {
                        errorMessage.append(operationResult.getInteractionContext().getSimpleMessage());
                    }
                    if (errorMessage.length() == 0) {
                        errorMessage.append(operationResult.getMessage());
                    }

                    //更新目标单据上的错误信息
                    BotpFlowingHelper.updateTargetBillStatus(targetBillIds, targetEntityNumber, errorMessage.toString());
                    return operationResult;
                }
                break;
            }

            case "audit": {
                // Audit mode first submits every loaded bill with the same shared option, then
                // audits them.
                operationResult = OperationServiceHelper.executeOperate("submit", targetEntityNumber,
                        targetBills, option);

                if (!operationResult.isSuccess()) {
                    errorMessage.append(ObjectUtils.nullSafeToString(operationResult.getAllErrorOrValidateInfo()));
                    if (operationResult.getInteractionContext() != null) {
                        errorMessage.append(operationResult.getInteractionContext().getSimpleMessage());
                    }
                    if (errorMessage.length() == 0) {
                        errorMessage.append(operationResult.getMessage());
                    }

                    //更新目标单据上的错误信息
                    BotpFlowingHelper.updateTargetBillStatus(targetBillIds, targetEntityNumber, errorMessage.toString());

                    //没有提交成功的单据,跳出审核操作
                    List<Object> successPkIds = operationResult.getSuccessPkIds();
                    // A partly failed submit still goes on to audit; only when no bill submitted
                    // at all does it stop and return the submit result.
                    if (successPkIds == null || successPkIds.size() == 0) {
                        return operationResult;
                    }
                }

                // errorMessage is not reset, so a failing audit after a partly failed submit
                // reports the submit errors followed by the audit errors.
                operationResult = OperationServiceHelper.executeOperate("audit", targetEntityNumber,
                        targetBills, option);

                if (!operationResult.isSuccess()) {
                    errorMessage.append(ObjectUtils.nullSafeToString(operationResult.getAllErrorOrValidateInfo()));
                    if (operationResult.getInteractionContext() != null) {
                        errorMessage.append(operationResult.getInteractionContext().getSimpleMessage());
                    }
                    if (errorMessage.length() == 0) {
                        errorMessage.append(operationResult.getMessage());
                    }

                    //更新目标单据上的错误信息
                    BotpFlowingHelper.updateTargetBillStatus(targetBillIds, targetEntityNumber, errorMessage.toString());
                    return operationResult;
                }
                break;
            }
        }

        //清空目标单据上的错误信息
        BotpFlowingHelper.updateTargetBillStatus(targetBillIds, targetEntityNumber, "");
        // On success this is the last operation run: the audit result in audit mode, the submit
        // result in submit mode.
        return operationResult;
    }
}
