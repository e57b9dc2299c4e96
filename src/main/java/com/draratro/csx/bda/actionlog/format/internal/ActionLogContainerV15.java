/*
 * Defines the v1.5 action log container, whose constructor registers two string restrictions on
 * top of those set up by the parent. The factory pairs a new instance with the version "1.5"
 * through initContainer. Each setter stores its value under the enum's key name and returns the
 * container, so calls can be chained.
 */
package com.draratro.csx.bda.actionlog.format.internal;

import com.draratro.csx.bda.actionlog.format.CSXActionLogField;

/**
 * Represents a json format of actionlog-v1.5.
 */
public class ActionLogContainerV15 extends ActionLogContainer {
    private static final String LOG_VERSION = "1.5";
    /**
     * localTime must match four digits, two, two, then space, hh:mm:ss and a three-digit fraction;
     * actionTypeName has no pattern and is given the bounds 1 and 256.
     */
    private static final CSXActionLogField.Restriction[] RESTRICTIONS = {new CSXActionLogField.RestrictionString(
                                                            ContainerKey.localTime, false,
                                                            "^[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}\\.[0-9]{3}$",
                                                            0, 0), new CSXActionLogField.RestrictionString(
            ContainerKey.actionTypeName, false, null, 1, 256)};

    /**
     * Represents the keys which should be set directly to a JSON-object.
     */
    public enum ContainerKey implements CSXActionLogField.Key {
        localTime("localTime"), actionTypeName("actionTypeName");

        private final String mKey;

        private ContainerKey(String key) {
            mKey = key;
        }

        @Override
        public String keyName() {
            return mKey;
        }

    }

    protected ActionLogContainerV15() {
        super();
        addRestrictions(RESTRICTIONS);
    }

    public static ActionLogContainerV15 createDefaultContainer() {
        // The cast succeeds only if initContainer hands back an ActionLogContainerV15, such as the
        // instance passed to it.
        return (ActionLogContainerV15) initContainer(new ActionLogContainerV15(), LOG_VERSION);
    }

    /**
     * sets "localTime".
     */
    public ActionLogContainerV15 setLocalTime(String localTime) {
        setObject(ContainerKey.localTime.keyName(), localTime);
        return this;
    }

    /**
     * sets "actionTypeName".
     */
    public ActionLogContainerV15 setActionTypeName(String actionTypeName) {
        setObject(ContainerKey.actionTypeName.keyName(), actionTypeName);
        return this;
    }
}
