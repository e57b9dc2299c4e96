/*
 * Base for action loggers that keeps a non-empty app id and a required context, and funnels both
 * send overloads into the subclass's sendActionLog.
 */
package com.draratro.csx.bda.actionlog.internal;

import com.draratro.csx.bda.actionlog.CSXActionLogger;
import com.draratro.csx.bda.actionlog.CSXActionLoggerConfig;
import com.draratro.csx.bda.actionlog.format.ActionLog;
import com.draratro.csx.bda.actionlog.internal.util.CheckUtils;

/**
 * Base Logger implementation class for Action log.
 * The class is used as internal.
 */
public abstract class ActionLoggerBase implements CSXActionLogger {

    private final String mAppId;
    protected final ActionLogUtilContext mActionLogUtilContext;

    protected ActionLoggerBase(String appId, ActionLogUtilContext actionLogUtilContext) {

        CheckUtils.checkNotEmptyArgument(appId, "appId");
        CheckUtils.checkNotNullArgument(actionLogUtilContext, "ActionLogClient");

        mAppId = appId;
        mActionLogUtilContext = actionLogUtilContext;
    }

    @Override
    public void send(ActionLog.Action<?> action) {

        // Forwards with null contents, so sendActionLog must accept a null second argument.
        sendActionLog(action, null);
    }

    @Override
    @Deprecated
    public void send(ActionLog.Action<?> action, ActionLog.Contents contents) {

        sendActionLog(action, contents);
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    /**
     * Receives every send call; contents is null for the one-argument send and whatever the caller
     * passed, possibly null, for the deprecated two-argument form.
     */
    protected abstract void sendActionLog(ActionLog.Action<?> action, ActionLog.Contents contents);

    protected abstract void init(CSXActionLoggerConfig config);
}
