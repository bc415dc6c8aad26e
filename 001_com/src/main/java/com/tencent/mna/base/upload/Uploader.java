/*
 * Common contract for uploaders: upload content by sequence number, plus sending, querying state
 * and closing for a given descriptor.
 */
package com.tencent.mna.base.upload;

public interface Uploader {

    int upload(int seq,
               String content,
               boolean immediately);

    int sendWithId(int fd, String content);

    int getState(int fd);

    void closeFd(int fd);
    void close();
}
