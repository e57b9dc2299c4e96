/*
 * Declares the per-app handle that CSXActionLogClient creates and hands out, carrying the app id,
 * the location and service info added to each log, and a dry-run switch.
 */
package com.draratro.csx.bda.actionlog;

import com.draratro.csx.bda.actionlog.format.ActionLog;

/**
 * Sends the action logs of one app: each action is put in a log container with the app's service
 * info, validated against its restrictions, and queued for upload.
 */
public interface CSXActionLogger {

    void send(ActionLog.Action<?> action);

    @Deprecated
    void send(ActionLog.Action<?> action, ActionLog.Contents contents);

    String getAppId();

    /**
     * In dry run the logs are built and validated but not queued.
     */
    void setDryRun(boolean dryRun);

    /**
     * The location (region) written to every log.
     */
    void setLocation(String location);

    /**
     * The service info written to every log.
     */
    void setServiceInfo(ActionLog.ServiceInfo<?> serviceInfo);
}
