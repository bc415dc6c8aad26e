/*
 * A Runnable that carries a follow-up task for its runner to start next; UrlTask adds a URL to act
 * on.
 */
package com.belmeno.mgpa.bgdownload.core;

/**
 * @Desc: 可执行的任务
 */
public abstract class RunnableTask implements Runnable {

    protected Runnable task;

    public void setTask(Runnable task) {
        this.task = task;
    }

    public static abstract class UrlTask extends RunnableTask {
        /** url */
        public String url;
    }

}
