/*
 * Contract for controlling a pre-download from outside: lifecycle commands plus size, status and
 * file-cleanup queries.
 */
package com.belmeno.mgpa.bgdownload.core;

public interface PreDownloadController {

    long getTotalSize();

    void start();

    void pause();

    void resume();

    void stop();

    void destroy();

    /**
     * 外部清除指定的包
     */
    void deletePreDownloadFiles(String[] urls);

    /**
     * 外部查询任务的状态
     */
    String queryTask(boolean verbose);
}
