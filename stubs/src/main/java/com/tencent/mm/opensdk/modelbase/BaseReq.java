/* Stand-in for the messenger SDK's request base (com.tencent.mm.opensdk.modelbase.BaseReq). */
package com.tencent.mm.opensdk.modelbase;

/**
 * The real base also declares getType and checkArgs; this one is empty.
 */
public abstract class BaseReq {
}
