/* Stand-in for the MSDK core's caller trace (com.syrotro.gcloud.msdk.tools.Trace): the frame that called the method that made it. */
package com.syrotro.gcloud.msdk.tools;

public class Trace {
    public String clazzName = "";
    public String methodName = "";
    public int lineNum;

    public Trace() {
        StackTraceElement[] st = new Throwable().getStackTrace();
        // [0] this constructor, [1] the method that made the trace, [2] its caller
        if (st.length > 2) {
            clazzName = st[2].getClassName();
            methodName = st[2].getMethodName();
            lineNum = st[2].getLineNumber();
        }
    }
}
