package com.tencent.igame.priority.sdk.report;

import com.tencent.igame.priority.sdk.http.response.BaseResult;

public class ReportResult extends BaseResult {
}
