/*
 * Base class for a queued network command task, holding its id, input map, report map, status and
 * error code. Its own notes give the run order: checkExecuteNum, checkPramaResult, checkState,
 * then the subclass's executeTask, then reportResult. Each check returns false and records a
 * status and an error code when the task must not run.
 */
package com.belmeno.tgpatask.transceivertool.command;

import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.constant.TaskStatus;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import java.util.HashMap;
import java.util.Locale;

/*
运行逻辑：
检查任务执行次数是否超过3次
检查参数初始化结果
检查任务状态
执行任务
汇报数据
 */
public  abstract  class  TNetCommandTask{
    public final String tag = ConfigConsts.LOG_TAG+"_Task";
    public int status = TaskStatus.TODO.getKey();
    public long taskID = 0;
    public  String name = "";
    public String type="";
    public HashMap<String,String> data = null;
    public HashMap<String,String> result= null;
    public int executeCount=0;
    public int errorCode = ErrorCode.SUCCESS.getKey();
    public String taskScene = "";
    /**
     * The count is raised before the test, so calls one to three pass and the fourth marks the
     * task DISCARD.
     */
    public boolean checkExecuteNum()
    {
        executeCount++;
        boolean bret= true;
        if(executeCount > 3) {
            bret= false;
            LogUtil.e(tag,String.format(Locale.ENGLISH,"TaskId=%d Discard: it has run 3 times",taskID));
            status = TaskStatus.DISCARD.getKey(); //ERROR_TASK_OVER_MAXIMUM
            errorCode = ErrorCode.ERROR_TASK_OVER_MAXIMUM.getKey();
        }
        return bret;
    }
    public boolean checkState()
    {
        boolean bret= true;
        if(status == TaskStatus.TODO.getKey()){
            status = TaskStatus.DOING.getKey();
        }else if(status == TaskStatus.DOING.getKey()){
            status = TaskStatus.REDO.getKey();
        }else{
            bret= false;
            LogUtil.e(tag,String.format(Locale.ENGLISH,"TaskId=%d current status %d can not execute here,so this task is discarded!",taskID,status));
            status = TaskStatus.FAILED.getKey();
            errorCode = ErrorCode.ERROR_STATUS_UNSUPPORT.getKey();
        }
        return bret;
    }
    public boolean checkPramaResult()
    {
        boolean bret= true;
        if( !checkParamValid() ) {
            bret= false;
            LogUtil.e(tag,String.format(Locale.ENGLISH,"TaskId=%d Failed: checkParamValid false",taskID));
            status = TaskStatus.FAILED.getKey(); //ERROR_PARAM_TASK_INVALID
            errorCode = ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }
        return  bret;
    }
    public void reportResult()
    {
        LogUtil.i(tag,"report status="+ status);
        if(  status != TaskStatus.UPLOAD.getKey() &&  status != TaskStatus.REDO.getKey()  && status != TaskStatus.DOING.getKey() && status != TaskStatus.TODO.getKey())
        {
            //如果该任务不需要重做、当前不是执行中、不是未开始执行, 则认为该任务执行结束，需要打点汇报
            ReportBase.report(type,result);
            // Setting UPLOAD afterwards makes a second call report nothing.
            status = TaskStatus.UPLOAD.getKey();
        }
    }
    public abstract  boolean checkParamValid();
    public abstract  void executeTask();//实际任务执行体




}
