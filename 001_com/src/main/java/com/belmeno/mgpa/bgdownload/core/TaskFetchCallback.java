/*
 * Receives the fetcher's result for a FetchTaskRunnable. A failure ends the owner's job with
 * FETCH_TASKS_FAIL, then stores and reports the error code. A success installs the fetched job as
 * the owner's current job, marks it INFO_FETCH_END, reports it, and queues the runnable's
 * follow-up task on the owner's executor.
 */
package com.belmeno.mgpa.bgdownload.core;

import com.belmeno.mgpa.bgdownload.EndReason;
import com.belmeno.mgpa.bgdownload.PreDownloadJobStatus;
import com.belmeno.mgpa.toolkit.util.LogUtil;

class TaskFetchCallback implements TaskFetcher.FetchCallback<PreDownloadJob> {

    final FetchTaskRunnable runnable;

    TaskFetchCallback(FetchTaskRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onFail(int errorCode) {
        runnable.owner.job.setEndReason(EndReason.FETCH_TASKS_FAIL);
        runnable.owner.setJobStatus(PreDownloadJobStatus.FOLLOW_END);
        runnable.owner.job.setFetchError(String.valueOf(errorCode));

        DownloadReporter.reportFetchResult("0", String.valueOf(errorCode));
    }

    @Override
    public void onSuccess(PreDownloadJob job) {
        LogUtil.d("MGPA-CommonDownloadFunction", "[onSuccess]: fetch download task: " + job);
        // A null job is ignored: the old job stays in place with its INFO_FETCH_START status, and
        // no download is queued.
        if (job == null) {
            return;
        }

        runnable.owner.job = job;
        runnable.owner.job.setEndReason(EndReason.NONE);
        runnable.owner.setJobStatus(PreDownloadJobStatus.INFO_FETCH_END);

        DownloadReporter.reportFetchResult("1", "");

        if (runnable.task != null) {
            runnable.owner.taskExecutor.execute(runnable.task);
        }
    }

}
