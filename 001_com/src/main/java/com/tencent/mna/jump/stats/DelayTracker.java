/*
 * Records integer delays and reports their count, last value, mean, standard deviation and a
 * joined string. The list keeps each raw value, while the running total counts any value at or
 * above a positive maxDelay as maxDelay. The average and the deviation both use that capped view.
 * State changes under the instance lock, and clear resets the list, total and count but keeps
 * maxDelay.
 */
package com.tencent.mna.jump.stats;

import java.util.ArrayList;
import java.util.Vector;

/**
 * DelayTracker 记录时延序列，统计平均值与标准差
 */
public class DelayTracker {

    private ArrayList<Integer> delays = new ArrayList<>();
    private long totalDelay = 0;
    private int maxDelay = -1; // 时延上限，不大于0表示无上限
    private int cappedCount = 0;

    public DelayTracker(int maxDelay) {
        this.maxDelay = maxDelay;
    }

    private int capToLimit(int value) {
        // With maxDelay 100, 150 becomes 100 and 99 stays 99; when maxDelay is zero or less every
        // value passes through.
        return (maxDelay > 0 && value >= maxDelay) ? maxDelay : value;
    }

    public synchronized void addDelay(int delay) {
        if (Long.MAX_VALUE - totalDelay < delay) {
            throw new ArithmeticException("addDelay Long overflow");
        }
        if (delay < 0) { // 异常值按照上限处理
            delay = maxDelay;
        }
        // The list holds the uncapped value, so getDelays, getLastDelay and join can show numbers
        // above maxDelay while the total does not.
        delays.add(delay);
        if (maxDelay > 0 && delay >= maxDelay) {
            // delay值达到上限，按上限累计并计数
            totalDelay += maxDelay;
            cappedCount++;
        } else {
            totalDelay += delay;
        }
    }

    public synchronized int size() {
        return delays.size();
    }

    public synchronized int getLastDelay() {
        int size = delays.size();
        if (size > 0) {
            return delays.get(size - 1); // 最后一个时延
        } else {
            return -1;
        }
    }

    public synchronized int getCappedCount() {
        return cappedCount;
    }

    /**
     * 标准差
     */
    public double getDelayStdDev() {
        synchronized (this) {
            int n = delays.size();
            // The mean comes from the capped total, as in getAverageDelay: with maxDelay 100, adds
            // of 50, 150 and -1 leave 50, 150, 100 in the list, a total of 250 and a mean of
            // 83.33.
            double mean = n > 0 ? (double) totalDelay / n : 0;
            double sum = 0;
            for (int i = n - 1; i >= 0; i--) {
                // Capping each element keeps deviations on the mean's scale; the example gives
                // squares 1111.1, 277.8 and 277.8, so the result is sqrt(555.6), about 23.57.
                double d = capToLimit(delays.get(i));
                sum += (d - mean) * (d - mean);
            }
            return Math.sqrt(sum / n);
        }
    }

    public synchronized Vector<Integer> getDelays() {
        return new Vector<>(delays);
    }

    public double getAverageDelay() {
        synchronized (this) {
            return delays.size() > 0 ? (double) totalDelay / delays.size() : 0;
        }
    }

    public synchronized void clear() {
        delays.clear();
        totalDelay = 0;
        cappedCount = 0;
    }

    public synchronized String join(String separator) {
        int size = delays.size();
        StringBuilder builder = new StringBuilder(size * 2);
        for (int i = 0; i < size; i++) {
            builder.append(delays.get(i));
            // The separator goes only between elements, so 50 and 150 joined with "," give
            // "50,150".
            if (i < (size - 1))
                builder.append(separator);
        }
        return builder.toString();
    }

}
