/*
 * Sends report events to a TDM SDK through reflection, so the SDK class need not be present at
 * compile time. A lazily created singleton first obtains the SDK object from its getInstance
 * method, trying two package names in turn. It then looks up and caches a reportEvent(int, String,
 * Map) method on that object's class. Both values are held in static fields that are filled inside
 * a synchronized null check. Each report passes a fixed numeric first argument along with the
 * event code and field map. A missing class, a missing method or a failed invocation yields false
 * rather than an exception.
 */
package com.tencent.mna.base.report;

import com.tencent.mna.base.utils.Logger;

import java.lang.reflect.Method;
import java.util.Map;

public class TdmReportChannel implements ReportChannel {
    /**
     * Records the name of whichever candidate SDK class actually loaded.
     */
    private static String className = "com.tdatamaster.tdm.TDataMaster";
    private static Object instance;
    private static Method reportMethod;

    /**
     * The holder class defers creating the singleton until getInstance is first called and relies
     * on class initialization to make that creation thread safe.
     */
    private static class InstanceHolder {
        private static TdmReportChannel instance = new TdmReportChannel();
    }

    public static TdmReportChannel getInstance() {
        return InstanceHolder.instance;
    }

    private Object loadInstance() {
        // A failed load leaves instance null, so every later call retries the class lookup.
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {

                    Class clazz;
                    try {
                        clazz = Class.forName("com.tencent.tdm.TDataMaster");
                        className = "com.tencent.tdm.TDataMaster";
                    } catch (ClassNotFoundException e) {
                        Logger.info("TdmReportChannel:::reportEvent ClassNotFoundException, will try ano, msg:"
                                + e.getMessage());

                        try {
                            clazz = Class.forName("com.tdatamaster.tdm.TDataMaster");
                            className = "com.tdatamaster.tdm.TDataMaster";
                        } catch (ClassNotFoundException e1) {
                            Logger.info("TdmReportChannel:::reportEvent ANO ClassNotFoundException, msg:"
                                    + e1.getMessage());
                            return null;
                        }
                    }

                    try {
                        Method method = clazz.getMethod("getInstance");
                        try {
                            Object object = method.invoke(clazz);
                            instance = object;
                        } catch (Exception e) {
                            // If getInstance throws or cannot be called, the exception is logged
                            // and instance stays null.
                            Logger.info("TdmReportChannel:::reportEvent 1 call method exception:" + e.getMessage());
                        }
                    } catch (NoSuchMethodException e) {
                        Logger.info("TdmReportChannel:::reportEvent 1 no such method exception");
                    }
                }
            }
        }

        return instance;
    }

    @Override
    public boolean isValid() {
        boolean valid = loadInstance() != null;
        Logger.info("TdmReportChannel:::checkValid:" + valid);
        return valid;
    }

    private TdmReportChannel() {
    }


    @Override
    public boolean report(String eventCode, Map<String, String> params, boolean isRealTime) {
        // A null field map fails early without touching the SDK.
        if (params == null) {
            return false;
        }

        Object instance = loadInstance();
        // When the SDK object is missing, getReportMethod returns null and invokeReport then
        // returns false.
        return invokeReport(instance, getReportMethod(instance), eventCode, params);
    }

    private boolean invokeReport(Object instance, Method method, String eventCode, Map<String, String> params) {
        if (null != method) {
            try {
                method.invoke(instance, 15014, eventCode, params);
                return true;
            } catch (Exception e) {
                Logger.info("TdmReportChannel:::reportEvent call method exception:" + e.getMessage());
            }
        }

        return false;
    }

    private Method getReportMethod(Object instance) {
        if (instance == null) {
            return null;
        }

        if (reportMethod == null) {
            synchronized (this) {
                if (reportMethod == null) {
                    Class clazz = null;
                    try {
                        clazz = Class.forName(instance.getClass().getName());
                    } catch (ClassNotFoundException e) {
                        Logger.info("TdmReportChannel:::reportEvent ClassNotFoundException, msg:"
                                + e.getMessage());
                        return null;
                    }

                    // A missing reportEvent method leaves reportMethod null, so later calls look
                    // it up again.
                    try {
                        reportMethod = clazz.getMethod("reportEvent", int.class, String.class, Map.class);
                    } catch (NoSuchMethodException e) {
                        Logger.info("TdmReportChannel:::reportEvent no such method exception");
                    }
                }
            }
        }

        return reportMethod;
    }
}
