/*
 * Mutable pair of an event name and its already serialized JSON report text, as stored in the
 * local REPORT table, read back and joined into upload batches.
 */
package app.report.model;

public final class ReportEntry {
    private String event; // 事件
    private String report; // json

    public ReportEntry(String event, String report) {
        this.event = event;
        this.report = report;
    }

    public ReportEntry() {
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }
}
