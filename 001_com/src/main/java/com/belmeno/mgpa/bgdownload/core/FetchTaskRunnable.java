/*
 * Runs the first step of a pre-download: marks the owner's job as fetching, resets its end reason
 * to NONE, and asks the fetcher for the package list at url. TaskFetchCallback then runs the
 * follow-up task on success.
 */
package com.belmeno.mgpa.bgdownload.core;

import com.belmeno.mgpa.bgdownload.EndReason;
import com.belmeno.mgpa.bgdownload.PreDownloadJobStatus;
import com.belmeno.mgpa.toolkit.util.LogUtil;

class FetchTaskRunnable extends RunnableTask.UrlTask {

    // 持有主要功能类
    final CommonDownloadFunction owner;

    FetchTaskRunnable(CommonDownloadFunction owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LogUtil.d("MGPA-CommonDownloadFunction", "[fetchPreDownloadTask]: execute fetchDownloadTask Hotfix");

        owner.setJobStatus(PreDownloadJobStatus.INFO_FETCH_START);
        owner.job.setEndReason(EndReason.NONE); //默认的退出原因

        owner.fetcher.fetch(url, owner.taskExecutor, new TaskFetchCallback(this));
    }
}
