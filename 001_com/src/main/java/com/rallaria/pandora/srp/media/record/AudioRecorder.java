/*
 * Declares an audio capture source that is initialised, read into byte buffers or arrays, then
 * stopped and released, and reports its format.
 */
package com.rallaria.pandora.srp.media.record;

import java.nio.ByteBuffer;

public interface AudioRecorder {

    boolean init();

    int getSamplesPerFrame();

    void stop();

    void release();

    int read(ByteBuffer buffer, int len);

    int read(byte[] buffer, int offset, int len);

    int getBitRate();

    int getSampleRate();

    int getChannelCount();

    int getChannelMask();

    int getBitsPerSample();
}
