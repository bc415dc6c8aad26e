/*
 * Result type returned by StatReportRequest, adding nothing to BaseResult2.
 */
package com.tencent.igame.priority.sdk.report;

import com.tencent.igame.priority.sdk.net.result.BaseResult2;

public class ReportResult extends BaseResult2 {
}
