/* Stand-in for the payment SDK's query request (not on any public registry). */
package com.tencent.midas.api.request;

public class APMidasNetRequest extends APMidasBaseRequest {
}
