/*
 * Runs the start-up task that fetches probe tasks and queues them with TransceiverManager.
 * executeTask first may resolve a random name under the configured local-DNS domain. It then
 * either replays tasks cached by TaskCacheManager or posts a request to the configured host and
 * parses the reply into tasks, which it queues and caches. Timings, the task count, the queued ids
 * and the outcome go into result for reportResult. State is shared with TransceiverManager through
 * its randomUrl, localIp4 and lastQueryTaskCloudTime fields.
 */
package com.belmeno.tgpatask.transceivertool.command.autotask;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.transceivertool.command.TNetCommandTask;
import com.belmeno.tgpatask.transceivertool.command.detectnet.BoceTask;
import com.belmeno.tgpatask.transceivertool.command.detectnet.HttpBoceTask;
import com.belmeno.tgpatask.transceivertool.command.detectnet.PingTask;
import com.belmeno.tgpatask.transceivertool.command.detectnet.TracertTask;
import com.belmeno.tgpatask.transceivertool.command.pipeline.SignalPipeTask;
import com.belmeno.tgpatask.transceivertool.command.syslog.SysLogTask;
import com.belmeno.tgpatask.transceivertool.command.transferfile.TransferFileTask;
import com.belmeno.tgpatask.transceivertool.command.transferfile.TransferFileV2Task;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.constant.TaskStatus;
import com.belmeno.tgpatask.transceivertool.json.TaskConfig;
import com.belmeno.tgpatask.transceivertool.json.TaskConfigSub;
import com.belmeno.tgpatask.transceivertool.json.TaskReq;
import com.belmeno.tgpatask.transceivertool.util.CosSigUtil;
import com.belmeno.tgpatask.transceivertool.util.HttpUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;
import com.belmeno.tgpatask.transceivertool.util.TaskCacheManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AutoInitTask extends TNetCommandTask {
    /**
     * httpCode and taskIdList are reset at the start of each run and copied into result at the
     * end.
     */
    private String httpCode = "-1";
    private String taskIdList = "";

    public AutoInitTask(String name, long taskId, String type, HashMap<String, String> msg, String taskScene)
    {
        this.name = name;
        this.taskScene = taskScene;
        this.taskID  = taskId;
        this.type = type;
        data = new HashMap<>();
        // msg is copied, so later changes to the caller's map do not reach this task; a null msg
        // makes putAll throw.
        data.putAll(msg);
        result = new HashMap<>();
        result.put("response_code","");
        result.put("taskScene",taskScene);
    }
    @Override
    public boolean checkParamValid() {
        return true;
    }
    private void addTaskList(List<TaskConfigSub> list)
    {
        // At most the first ten entries are queued: with twelve entries, the last two are dropped
        // here.
        List<TaskConfigSub> subList = list.subList(0, Math.min(list.size(),10));
        for(TaskConfigSub task: subList){
            // Each id is appended with a leading comma before its name is checked, so ids 5 and 7
            // give ",5,7" even if one of the names is unsupported.
            taskIdList = String.format(Locale.ENGLISH,"%s,%d",taskIdList,task.taskID);
            // Names are matched ignoring case; "log_v2" builds the V2 transfer task but still tags
            // it with type "log".
            if (task.name.compareToIgnoreCase("ping") == 0){
                TransceiverManager.getInstance().addTaskList(-1,new PingTask(task.name,task.taskID,"ping",task.msg, taskScene));
            }else if(task.name.compareToIgnoreCase("boce") == 0){
                TransceiverManager.getInstance().addTaskList(-1,new BoceTask(task.name,task.taskID,"boce",task.msg, taskScene));
            }else if(task.name.compareToIgnoreCase("httpboce") == 0){
                TransceiverManager.getInstance().addTaskList(-1,new HttpBoceTask(task.name,task.taskID,"httpboce",task.msg, taskScene));
            } else if(task.name.compareToIgnoreCase("tracert") == 0){
                TransceiverManager.getInstance().addTaskList(-1,new TracertTask(task.name,task.taskID,"tracert",task.msg, taskScene));
            }else if(task.name.compareToIgnoreCase("syslog") == 0){
                TransceiverManager.getInstance().addTaskList(-1,new SysLogTask(task.name,task.taskID,"syslog",task.msg, taskScene));
            }else if(task.name.compareToIgnoreCase("log") == 0){
                TransceiverManager.getInstance().addTaskList(-1,new TransferFileTask(task.name,task.taskID,"log",task.msg, taskScene));
            }else if(task.name.compareToIgnoreCase("log_v2") == 0){
                TransceiverManager.getInstance().addTaskList(-1,new TransferFileV2Task(task.name,task.taskID,"log",task.msg, taskScene));
            }else if(task.name.compareToIgnoreCase("signal") == 0){
                TransceiverManager.getInstance().addTaskList(-1,new SignalPipeTask(task.name,task.taskID,"signal",task.msg, taskScene));
            }else {
                LogUtil.i(tag,  String.format("unsupport task type %s",task.name));
            }
        }
    }
    private long prepareAutoDns(){
        if(!TransceiverManager.getInstance().getBaseConfig().getLdnsSwitch()){
            LogUtil.i(tag,"ldns has been close by baseConfig");
            return  0;
        }
        // randomUrl is built once per process from a fresh UUID. The lookup below happens only in
        // the call that builds it, and only while localDns4 is null or at most one character long,
        // so later calls return 0.
        if(TransceiverManager.getInstance().randomUrl == null){
            TransceiverManager.getInstance().randomUrl = String.format("%s.%s",CosSigUtil.getUUID(),TransceiverManager.getInstance().getBaseConfig().getLdnsDomain());
            if(TransceiverManager.getInstance().localDns4 == null ||TransceiverManager.getInstance().localDns4.length() <= 1){
                //dns为空，则解析一个随机域名,去触发dns重定向
                LogUtil.i(tag,String.format("randomUrl = %s",TransceiverManager.getInstance().randomUrl));

                long startTime = System.currentTimeMillis();
                try{
                    // A never-seen name cannot be answered from a cache, so the lookup has to
                    // reach a resolver; on success an AutoDnsTask with id 1 is queued, and a
                    // failure is only logged.
                    InetAddress addr = InetAddress.getByName(TransceiverManager.getInstance().randomUrl);
                    LogUtil.i(tag,addr.toString());
                    TransceiverManager.getInstance().addTaskList(-1,new AutoDnsTask("dns",1,"dns",new HashMap<String, String>(), taskScene));
                }catch (Exception e){
                    LogUtil.i(tag,"InetAddress.getByName timeout");
                }
                // The elapsed time is returned whether the lookup succeeded or threw, so ldns_time
                // includes time spent on a lookup that timed out.
                long dnsTime = System.currentTimeMillis() -startTime;
                LogUtil.i(tag,String.format(Locale.ENGLISH,"getByName cost time is %d",dnsTime));
                return  dnsTime;
            }
        }
        return 0;
    }

    private int queryTaskFromCloud(final String url,final String param) {
        TaskConfig cloudInfo = new TaskConfig();

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setmConnectTimeout(3000);
        httpUtil.setmReadTimeout(3000);
        try {

            HashMap<String, String> respMsg = httpUtil.postWithCode(url, param);
            String respData = respMsg.get("respData");
            // httpCode is kept before the null check, so the report shows the status even when the
            // body is missing.
            httpCode = respMsg.get("httpCode");
            LogUtil.i(tag,String.format("cloudconfig response:%s",respData));
            // A missing body returns -1 with ERROR_HTTP_RESP_NULL, which executeTask turns into
            // REDO. Any exception, including one from postWithCode, returns -1 with
            // ERROR_DATA_INIT_PARSE, which becomes FAILED.
            if(respData == null){
                errorCode = ErrorCode.ERROR_HTTP_RESP_NULL.getKey();
                return -1;
            }
            JSONObject jsonObject = new JSONObject(respData);
            cloudInfo.parseJson(jsonObject);
            result.put("response_code",String.valueOf(cloudInfo.code));
            TransceiverManager.getInstance().localIp4 = cloudInfo.ip;
            addTaskList(cloudInfo.task);
            // Every returned task is cached under its id, even though addTaskList queued at most
            // ten, so the cache branch of executeTask can replay all of them.
            for(TaskConfigSub config :cloudInfo.task){
                TaskCacheManager.getInstance().addTaskCache(String.valueOf(config.taskID),config);
            }
        }catch (Exception e) {
            LogUtil.e(tag,"Parse Remote response Fail!");
            e.printStackTrace();
            errorCode = ErrorCode.ERROR_DATA_INIT_PARSE.getKey();
            return -1;
        }
        // The count covers all returned tasks, not just the queued ones: twelve tasks give 12
        // although only ten were queued.
        return cloudInfo.task.size();
    }
    @Override
    public void executeTask() {
        int task_num = 0;
        // Resetting these keeps a rerun from carrying over ids or a status code from an earlier
        // run.
        httpCode = "-1";
        taskIdList = "";
        long startTimeStamp = System.currentTimeMillis();
        LogUtil.i(tag,String.format(Locale.ENGLISH,"TaskId=%d Begin: msg=%s,startTimeStamp=%d",taskID,data.toString(),startTimeStamp));
        long ldnsTime = prepareAutoDns() ;//dns Time;
        LogUtil.v(tag,String.valueOf(ldnsTime));

        ArrayList<TaskConfigSub> subTasks = TaskCacheManager.getInstance().getAllTask();
        // Cached tasks are replayed only before this process has queried the cloud; once
        // lastQueryTaskCloudTime is set at the end of any run, later runs always post a request.
        if(subTasks != null && subTasks.size() > 0 && TransceiverManager.getInstance().lastQueryTaskCloudTime == 0) //如果本地存有上次的任务，而且本进程还未向云端查询过任务
        {//存在已有任务
            task_num = subTasks.size();
            addTaskList(subTasks);
            status = TaskStatus.DONE.getKey();
            errorCode = ErrorCode.SUCCESS.getKey();
        }else {
            TaskReq taskReq = new TaskReq(this.taskScene);
            String httpUrl = String.format("https://%s/%s",TransceiverManager.getInstance().getBaseConfig().getHost(),"enq/probe_server");
            String reqInfo = taskReq.generatePostParam();
            if(reqInfo == null){
                //组装req信息失败
                LogUtil.e(tag,String.format(Locale.ENGLISH,"Taskid=%d Failed,generate request info failed ",taskID));
                status = TaskStatus.FAILED.getKey();
                errorCode = ErrorCode.ERROR_PARAM_REQ_INVALID.getKey();
            }else {
                LogUtil.i(tag,String.format(Locale.ENGLISH,"Taskid=%d  request_info:%s ",taskID,reqInfo));
                task_num = queryTaskFromCloud(httpUrl,reqInfo);
                if(task_num != -1){
                    status = TaskStatus.DONE.getKey();
                    errorCode = ErrorCode.SUCCESS.getKey();
                }else {
                    // Only a missing body sets REDO, which reportResult skips; any other failure
                    // sets FAILED, which reportResult reports.
                    if(errorCode == ErrorCode.ERROR_HTTP_RESP_NULL.getKey()){
                        status = TaskStatus.REDO.getKey();//重做
                        LogUtil.e(tag,String.format(Locale.ENGLISH,"Taskid=%d Failed,response info is null ",taskID));
                    }else{
                        status = TaskStatus.FAILED.getKey(); //失败不重做
                        LogUtil.e(tag,String.format(Locale.ENGLISH,"Taskid=%d Failed,parse response info failed ",taskID));
                    }
                }
            }
        }
        long finishTimeStamp = System.currentTimeMillis() - startTimeStamp; //总耗时
        LogUtil.i(tag,String.format(Locale.ENGLISH,"process done,cost %dms,errorCode=%d",finishTimeStamp,errorCode));
        result.put("task_num", String.valueOf(task_num));
        result.put("ldns_time", String.valueOf(ldnsTime));
        // http_time is the total minus the DNS time: 850 ms in total with 200 ms of lookup gives
        // 650 ms. On the cache branch it measures no request at all.
        result.put("http_time", String.valueOf(finishTimeStamp - ldnsTime));
        result.put("event_code", String.valueOf(errorCode));
        result.put("event_total_time", String.valueOf(finishTimeStamp));
        result.put("http_code", httpCode);
        result.put("task_list", taskIdList);
        // This is set on every run, whatever the branch or outcome, and that is what closes the
        // cache branch above for the rest of the process.
        TransceiverManager.getInstance().lastQueryTaskCloudTime = System.currentTimeMillis();
    }
}
