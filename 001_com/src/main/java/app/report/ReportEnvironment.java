package app.report;

/**
 * Where reports go; the report sender supplies it.
 */
public interface ReportEnvironment {
}
