/*
 * Groups the abstract bases of each part of a log. Each extends ActionLogObject, passes its
 * restrictions to the field store, and reports its Part. The self type T lets subclass setters
 * return the subclass itself. Content and Dictionary also carry the marker interfaces that Type
 * checks when such an object is set as a field value: IContent for CONTENTS fields and IDictionary
 * for DICTIONARY fields.
 */
package com.draratro.csx.bda.actionlog.format;

import com.draratro.csx.bda.actionlog.format.internal.ActionLogObject;
import com.draratro.csx.bda.actionlog.format.internal.IContent;
import com.draratro.csx.bda.actionlog.format.internal.IDictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts an action log is made of. An app defines its actions, contents and service info by
 * extending these with its own keys and restrictions.
 */
public class ActionLog {

    /**
     * Private, so the class serves only as a namespace for the nested types.
     */
    private ActionLog() {}

    /**
     * The parts of an action log; the value names the part in error reports.
     */
    public enum Part {
        CONTAINER("container"),
        SERVICE_INFO("serviceInfo"),
        ACTION("action"),
        CONTENT("content"),
        DICTIONARY("dictionary");

        private final String mValue;

        Part(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * What the user did. Its type id and name go to the container of the log.
     */
    @SuppressWarnings("serial")
    public abstract static class Action<T extends Action<T>> extends ActionLogObject<T> {

        protected Action(Restriction[] restrictions) {
            super(restrictions);
        }

        /**
         * Goes into the container's actionTypeId, which is mandatory and must be 0 or more; e.g.
         * Launch returns 43.
         */
        public abstract int getActionTypeId();

        public abstract String getActionTypeName();

        @Override
        public Part getPart() {
            return Part.ACTION;
        }
    }

    /**
     * Something the action was done on.
     */
    @SuppressWarnings("serial")
    public abstract static class Content<T extends Content<T>> extends ActionLogObject<T> implements IContent {

        protected Content(Restriction[] restrictions) {
            super(restrictions);
        }

        public abstract int getTypeId();

        @Override
        public Part getPart() {
            return Part.CONTENT;
        }
    }

    /**
     * Information on the app's service sent with every log of a logger.
     */
    @SuppressWarnings("serial")
    public abstract static class ServiceInfo<T extends ServiceInfo<T>> extends ActionLogObject<T> {

        protected ServiceInfo(Restriction[] restrictions) {
            super(restrictions);
        }

        @Override
        public Part getPart() {
            return Part.SERVICE_INFO;
        }
    }

    /**
     * A set of fields that is the value of a field of another part.
     */
    @SuppressWarnings("serial")
    public abstract static class Dictionary<T extends Dictionary<T>> extends ActionLogObject<T> implements IDictionary {

        protected Dictionary(Restriction[] restrictions) {
            super(restrictions);
        }

        @Override
        public Part getPart() {
            return Part.DICTIONARY;
        }
    }

    /**
     * The contents of one action.
     */
    public static class Contents {
        /**
         * Keeps the order of add. Duplicates and null are stored exactly as given.
         */
        private final List<Content<?>> mContents = new ArrayList<>();

        public Contents add(Content<?> content) {
            mContents.add(content);
            return this;
        }

        public List<Content<?>> getContents() {
            // A new list on each call, so callers cannot change the held list through it. The
            // Content objects themselves are shared.
            return new ArrayList<>(mContents);
        }
    }
}
