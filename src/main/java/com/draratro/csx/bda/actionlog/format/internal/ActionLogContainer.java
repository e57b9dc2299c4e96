/*
 * Builds the top-level record of one log. A subclass creates the container, initContainer stamps
 * its log version, and typed setters store the header fields and the nested service info, action,
 * and contents through setObject under the ContainerKey names. The nested parts stay as objects in
 * the field map until build converts the whole map to JSON. The restriction table makes
 * logVersion, actionTypeId, and appId required and bounds every other header field.
 */
package com.draratro.csx.bda.actionlog.format.internal;

import com.draratro.csx.bda.actionlog.format.ActionLog;
import com.draratro.csx.bda.actionlog.format.CSXActionLogField;

import org.json.JSONException;

import java.util.List;

/**
 * The outer object of an action log: the log version, the action type, when and by which app and
 * device it was logged, and the service info, action and contents. {@link #build()} gives the
 * JSON the log is queued and sent as.
 */
@SuppressWarnings("serial")
public abstract class ActionLogContainer extends ActionLogObject<ActionLogContainer> {

    /**
     * Each keyName is the JSON key of its field, and every constant name equals its key name.
     */
    public enum ContainerKey implements CSXActionLogField.Key {
        logVersion("logVersion"),
        actionTypeId("actionTypeId"),
        appId("appId"),
        serviceId("serviceId"),
        versionOfService("versionOfService"),
        clientId("clientId"),
        location("location"),
        timezone("timezone"),
        os("os"),
        osVersion("osVersion"),
        model("model"),
        serviceInfo("serviceInfo"),
        action("action"),
        contents("contents");

        private final String mKey;

        ContainerKey(String key) {
            mKey = key;
        }

        @Override
        public String keyName() {
            return mKey;
        }
    }

    /**
     * actionTypeId must be 0 to Integer.MAX_VALUE, so a negative id fails. timezone is checked by
     * regex, so its lengths are 0: "+0900" and "-0530" match, while "0900" and "+9" do not.
     */
    private static final CSXActionLogField.Restriction[] RESTRICTIONS = {
            new CSXActionLogField.RestrictionString(ContainerKey.logVersion, true, null, 1, 16),
            new CSXActionLogField.RestrictionInteger(ContainerKey.actionTypeId, true, 0, Integer.MAX_VALUE),
            new CSXActionLogField.RestrictionString(ContainerKey.appId, true, null, 1, 256),
            new CSXActionLogField.RestrictionString(ContainerKey.serviceId, false, null, 0, 256),
            new CSXActionLogField.RestrictionString(ContainerKey.versionOfService, false, null, 0, 256),
            new CSXActionLogField.RestrictionString(ContainerKey.clientId, false, null, 0, 256),
            new CSXActionLogField.RestrictionString(ContainerKey.location, false, null, 0, 256),
            new CSXActionLogField.RestrictionString(ContainerKey.timezone, false, "^[+-][0-9]{4}$", 0, 0),
            new CSXActionLogField.RestrictionString(ContainerKey.os, false, null, 0, 256),
            new CSXActionLogField.RestrictionString(ContainerKey.osVersion, false, null, 0, 256),
            new CSXActionLogField.RestrictionString(ContainerKey.model, false, null, 0, 256),
            new CSXActionLogField.Restriction(ContainerKey.contents, Type.CONTENTS, false, null, 0, 0, null, null,
                    0, Integer.MAX_VALUE)};

    protected ActionLogContainer() {
        super(RESTRICTIONS);
    }

    /**
     * Returns the same container, so a new instance can be stamped and returned in one expression.
     * logVersion is mandatory and must be 1 to 16 characters.
     */
    protected static ActionLogContainer initContainer(ActionLogContainer container, String logVersion) {
        container.setObject(ContainerKey.logVersion.keyName(), logVersion);
        return container;
    }

    public ActionLogContainer setActionTypeId(Integer actionTypeId) {
        return setObject(ContainerKey.actionTypeId.keyName(), actionTypeId);
    }

    public ActionLogContainer setAppId(String appId) {
        return setObject(ContainerKey.appId.keyName(), appId);
    }

    public ActionLogContainer setServiceId(String serviceId) {
        return setObject(ContainerKey.serviceId.keyName(), serviceId);
    }

    public ActionLogContainer setVersionOfService(String versionOfService) {
        return setObject(ContainerKey.versionOfService.keyName(), versionOfService);
    }

    public ActionLogContainer setClientId(String clientId) {
        return setObject(ContainerKey.clientId.keyName(), clientId);
    }

    public ActionLogContainer setLocation(String location) {
        return setObject(ContainerKey.location.keyName(), location);
    }

    public ActionLogContainer setTimezone(String timezone) {
        return setObject(ContainerKey.timezone.keyName(), timezone);
    }

    /**
     * os, osVersion, and model are set in one call. Each is optional and up to 256 characters.
     */
    public ActionLogContainer setOs(String os, String osVersion, String model) {
        setObject(ContainerKey.os.keyName(), os);
        setObject(ContainerKey.osVersion.keyName(), osVersion);
        return setObject(ContainerKey.model.keyName(), model);
    }

    public ActionLogContainer setServiceInfo(ActionLog.ServiceInfo<?> serviceInfo) {
        return setObject(ContainerKey.serviceInfo.keyName(), serviceInfo);
    }

    public ActionLogContainer setAction(ActionLog.Action<?> action) {
        return setObject(ContainerKey.action.keyName(), action);
    }

    /**
     * The list is stored as given and checked as Type.CONTENTS, whose element class is IContent,
     * which ActionLog.Content implements. The restriction allows 0 to Integer.MAX_VALUE elements.
     */
    public ActionLogContainer setContents(List<? extends ActionLog.Content> contents) {
        return setObject(ContainerKey.contents.keyName(), contents);
    }

    /**
     * @return the JSON of the log
     */
    public ActionLogJSONObject build() throws JSONException {
        // Reads the field map as it stands at the time of the call. The validation errors are not
        // consulted here.
        return ActionLogJSONObject.convertActionLogJsonObject(getFieldValue());
    }

    @Override
    public ActionLog.Part getPart() {
        return ActionLog.Part.CONTAINER;
    }
}
