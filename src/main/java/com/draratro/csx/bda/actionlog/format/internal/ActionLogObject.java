package com.draratro.csx.bda.actionlog.format.internal;

import com.draratro.csx.bda.actionlog.format.ActionLog;
import com.draratro.csx.bda.actionlog.format.CSXActionLogField;
import com.draratro.csx.bda.actionlog.internal.logger.ActionLogUtilLogger;
import com.draratro.csx.bda.actionlog.tool.validator.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

/**
 * ActionLogFormatの共通インタフェースクラス.
 */
@SuppressWarnings("serial")
public abstract class ActionLogObject<T extends ActionLogObject> extends CSXActionLogField {

    private static final String TAG = ActionLogObject.class.getSimpleName();

    private Map<ActionLog.Part, ActionLogObject> mActionLogObjectMap = new HashMap<>();

    /**
     * Constructor.
     *
     * @param restrictions validation parameters.
     */
    protected ActionLogObject(Restriction[] restrictions) {
        super(restrictions);
    }

    /**
     * {@link #setObject(String, String)}を呼び出す。
     *
     * @param key {@link Key}の列挙体。{@link Key#keyName() keyName()}を{@link #setObject(String, String)}の引数に流用する。
     * @param value valueの実データ。
     * @return T the class extended ActionLogObject.
     */
    protected final T setObject(Key key, String value) {
        return setObject(key.keyName(), value);
    }

    /**
     * keyName別のsetObject。
     * 項目restrictionの定義（例えば必須項目有無や入力文字数など）と照合した上で値をセットする。
     *
     * @param key key name.
     * @param value valueの実データ。
     * @return T the class extended ActionLogObject.
     */
    protected final T setObject(String key, String value) {

        Restriction res = getRestriction(key);

        // The old value and its errors are cleared before validation so errors from a previous
        // value never outlive it. The new value is stored below even when validation fails or the
        // key is undefined; failures are only recorded as error info.
        removeObjectAndFieldErrorInfo(key);

        if (res != null) {

            // 必須項目自体が存在しない場合の存在チェック。
            validateMandatory(res, value);

            // The type check gates the string check, so a value of the wrong type gets only the
            // type error.
            if (value != null && validateInstanceType(value, res, Type.STRING, key)) {
                // String validate
                validateString(value, res, key);
            }
        } else {
            putFieldErrorInfo(key, ValidateErrorInfo.createNotDefinedKeyErrorInfo(key));
        }

        return putObject(key, value);
    }

    /**
     * {@link #setObject(String, Boolean)}を呼び出す。
     *
     * @param key {@link Key}の列挙体。{@link Key#keyName() keyName()}を{@link #setObject(String, Boolean)}の引数に流用する。
     * @param value valueの実データ。
     * @return T the class extended ActionLogObject.
     */
    protected final T setObject(Key key, Boolean value) {
        return setObject(key.keyName(), value);
    }

    /**
     * keyName別のsetObject。
     * 項目restrictionの定義（例えば必須項目有無など）と照合した上で値をセットする。
     *
     * @param key key name.
     * @param value valueの実データ。
     * @return T the class extended ActionLogObject.
     */
    protected final T setObject(String key, Boolean value) {

        Restriction res = getRestriction(key);

        removeObjectAndFieldErrorInfo(key);

        if (res != null) {

            // 必須項目自体が存在しない場合の存在チェック。
            validateMandatory(res, value);

            if (value != null) {
                // A Boolean has no range or length rules, so the type check is the only check
                // after the mandatory check.
                validateInstanceType(value, res, Type.BOOLEAN, key);
            }
        } else {
            putFieldErrorInfo(key, ValidateErrorInfo.createNotDefinedKeyErrorInfo(key));
        }

        return putObject(key, value);
    }

    /**
     * {@link #setObject(String, Integer)}を呼び出す。
     *
     * @param key {@link Key}の列挙体。{@link Key#keyName() keyName()}を{@link #setObject(String, Integer)}の引数に流用する。
     * @param value valueの実データ。
     * @return T the class extended ActionLogObject.
     */
    protected final T setObject(Key key, Integer value) {
        return setObject(key.keyName(), value);
    }

    /**
     * keyName別のsetObject。
     * 項目restrictionの定義（例えば必須項目有無や最小値・最大値など）と照合した上で値をセットする。
     *
     * @param key key name.
     * @param value valueの実データ。
     * @return T the class extended ActionLogObject.
     */
    protected final T setObject(String key, Integer value) {
        return setNumber(key, Type.INTEGER, value);
    }

    /**
     * {@link #setObject(String, Long)}を呼び出す。
     *
     * @param key {@link Key}の列挙体。{@link Key#keyName() keyName()}を{@link #setObject(String, Long)}の引数に流用する。
     * @param value valueの実データ。
     * @return T the class extended ActionLogObject.
     */
    protected final T setObject(Key key, Long value) {
        return setObject(key.keyName(), value);
    }

    /**
     * keyName別のsetObject。
     * 項目restrictionの定義（例えば必須項目有無や最小値・最大値など）と照合した上で値をセットする。
     *
     * @param key key name.
     * @param value valueの実データ。
     * @return T the class extended ActionLogObject.
     */
    protected final T setObject(String key, Long value) {
        return setNumber(key, Type.LONG, value);
    }

    /**
     * {@link #setObject(String, Double)}を呼び出す。
     *
     * @param key {@link Key}の列挙体。{@link Key#keyName() keyName()}を{@link #setObject(String, Double)}の引数に流用する。
     * @param value valueの実データ。
     * @return T the class extended ActionLogObject.
     */
    protected final T setObject(Key key, Double value) {
        return setObject(key.keyName(), value);
    }

    /**
     * keyName別のsetObject。
     * 項目restrictionの定義（例えば必須項目有無や最小値・最大値など）と照合した上で値をセットする。
     *
     * @param key key name.
     * @param value valueの実データ。
     * @return T the class extended ActionLogObject.
     */
    protected final T setObject(String key, Double value) {
        return setNumber(key, Type.DOUBLE, value);
    }

    /**
     * Shared by the Integer, Long and Double setters; type names the instance type the restriction
     * must accept.
     */
    private <T2 extends Number> T setNumber(String key, Type type, T2 value) {

        Restriction res = getRestriction(key);

        removeObjectAndFieldErrorInfo(key);

        if (res != null) {

            // 必須項目自体が存在しない場合の存在チェック。
            validateMandatory(res, value);

            // As with strings, a value of the wrong type gets only the type error and no range
            // check.
            if (value != null && validateInstanceType(value, res, type, key)) {
                validateNumber(value, res, key);
            }
        } else {
            putFieldErrorInfo(key, ValidateErrorInfo.createNotDefinedKeyErrorInfo(key));
        }

        return putObject(key, value);
    }

    /**
     * {@link #setObject(String, List)}を呼び出す。
     *
     * @param key {@link Key}の列挙体。{@link Key#keyName() keyName()}を{@link #setObject(String, List)}の引数に流用する。
     * @param value valueの実データ。
     * @return T the class extended ActionLogObject.
     */
    protected final T setObject(Key key, List<?> value) {
        return setObject(key.keyName(), value);
    }

    /**
     * keyName別のsetObject。
     * 項目restrictionの定義（例えば必須項目有無や配列サイズなど）と照合した上で値をセットする。
     *
     * @param key key name.
     * @param value valueの実データ。
     * @return T the class extended ActionLogObject.
     */
    protected final T setObject(String key, List<?> value) {

        Restriction res = getRestriction(key);

        removeObjectAndFieldErrorInfo(key);

        if (res != null) {

            // 必須項目自体が存在しない場合の存在チェック。
            validateMandatory(res, value);

            if (value != null) {

                // The restriction's type, not the list contents, picks the check. A list set on a
                // key whose type is not a list type falls to default and is recorded as a type
                // mismatch.
                switch (res.getType()) {
                    case ARRAY_STRING: {
                        validateArrayOfString(res, value);
                        break;
                    }
                    case ARRAY_INTEGER: {
                        validateArrayOfNumber(res, Type.ARRAY_INTEGER, value);
                        break;
                    }
                    case ARRAY_LONG: {
                        validateArrayOfNumber(res, Type.ARRAY_LONG, value);
                        break;
                    }
                    case ARRAY_DOUBLE: {
                        validateArrayOfNumber(res, Type.ARRAY_DOUBLE, value);
                        break;
                    }
                    case CONTENTS: {
                        validateArrayOfActionLogObject(res, Type.CONTENTS, value);
                        break;
                    }
                    case ARRAY_DICTIONARY: {
                        validateArrayOfActionLogObject(res, Type.ARRAY_DICTIONARY, value);
                        break;
                    }
                    // For attributes only the list size is checked; the elements are not
                    // validated.
                    case ATTRIBUTE:
                        validateAttributes(res, value);
                        break;
                    default: {
                        // 項目型定義自体とインスタンス型が異なる場合のチェック。
                        putFieldErrorInfo(res.getKey().keyName(), ValidateErrorInfo.createNoMatchInstanceTypeErrorInfo(key, value.getClass().getSimpleName(), res.getType()
                                .classType().getSimpleName()));
                    }
                }

            }

        } else {
            putFieldErrorInfo(key, ValidateErrorInfo.createNotDefinedKeyErrorInfo(key));
        }

        return putObject(key, value);
    }

    /**
     * {@link #setObject(String, IDictionary)}を呼び出す。
     *
     * @param key {@link Key}の列挙体。{@link Key#keyName() keyName()}を{@link #setObject(String, IDictionary)}の引数に流用する。
     * @param value valueの実データ。
     * @return T the class extended ActionLogObject.
     */
    protected final T setObject(Key key, IDictionary value) {
        return setObject(key.keyName(), value);
    }

    /**
     * keyName別のsetObject。
     * 項目restrictionの定義（例えば必須項目有無など）と照合した上で値をセットする。
     *
     * @param key key name.
     * @param value valueの実データ。
     * @return T the class extended ActionLogObject.
     */
    protected final T setObject(String key, IDictionary value) {

        Restriction res = getRestriction(key);

        removeObjectAndFieldErrorInfo(key);

        if (res != null) {

            // 必須項目自体が存在しない場合の存在チェック。
            validateMandatory(res, value);

            if (value != null) {
                validateDictionary(res, value);
            }

        } else {
            putFieldErrorInfo(key, ValidateErrorInfo.createNotDefinedKeyErrorInfo(key));
        }

        return putObject(key, value);
    }

    /**
     * {@link #setObject(String, IContentInfo)}を呼び出す。
     *
     * @param key {@link Key}の列挙体。{@link Key#keyName() keyName()}を{@link #setObject(String, IContentInfo)}の引数に流用する。
     * @param value valueの実データ。
     * @return T the class extended ActionLogObject.
     */
    protected final T setObject(Key key, IContentInfo value) {
        return setObject(key.keyName(), value);
    }

    /**
     * keyName別のsetObject。
     * 項目restrictionの定義（例えば必須項目有無など）と照合した上で値をセットする。
     *
     * @param key key name.
     * @param value valueの実データ。
     * @return T the class extended ActionLogObject.
     */
    protected final T setObject(String key, IContentInfo value) {

        Restriction res = getRestriction(key);

        removeObjectAndFieldErrorInfo(key);

        if (res != null) {

            // 必須項目自体が存在しない場合の存在チェック。
            validateMandatory(res, value);

            if (value != null) {
                validateContentInfo(res, value);
            }

        } else {
            putFieldErrorInfo(key, ValidateErrorInfo.createNotDefinedKeyErrorInfo(key));
        }

        return putObject(key, value);
    }

    /**
     * This method is for extend by each Part in the same package.
     *
     * @param key key string.
     * @param value {@link ActionLogObject} object.
     * @return {@link ActionLogObject} (this)
     */
    T setObject(String key, ActionLogObject value) {

        Restriction res = getRestriction(key);

        removeObjectAndFieldErrorInfo(key);

        if (res != null) {
            // 必須項目自体が存在しない場合の存在チェック。
            validateMandatory(res, value);
        }

        // A null or empty object is not stored, but the earlier value under this key was already
        // removed above, so passing null clears the key. Unlike the other setters, a key with no
        // restriction gets no not-defined error here.
        if (value != null && !(value.isEmpty())) {
            // This map is keyed by Part, so a second object of the same Part replaces the first
            // even under a different key. It holds the object itself, while the field holds only a
            // copy.
            mActionLogObjectMap.put(value.getPart(), value);
            return putObject(key, value);
        } else {
            return (T) this;
        }
    }

    /**
     * Every setter calls this before validating, so a key that is set again starts with neither
     * the old value nor its errors.
     */
    protected void removeObjectAndFieldErrorInfo(String key){
        removeObject(key);
        removeFieldErrorInfo(key);
    }

    /**
     * clone item. {@inheritDoc}
     *
     * @return {@link CSXActionLogField} object.
     */
    @Override
    public T cloneObject() {
        T obj = (T) super.cloneObject();
        return obj;
    }

    /**
     * Lists are rebuilt as a new ArrayList, and ActionLogObject values, alone or as list elements,
     * are replaced by a HashMap copy of their field values. Later changes to the child or to the
     * caller's list therefore do not change what is stored here. The copy is only one level deep.
     */
    private T putObject(String key, Object value) {
        if (value instanceof List) {
            List newList = new ArrayList<>();
            for (Object o : (List) value) {
                newList.add(newObject(o));
            }
            put(key, newList);
        } else {
            put(key, newObject(value));
        }
        return (T) this;
    }

    private Object newObject(Object o) {

        if (o instanceof ActionLogObject) {
            return new HashMap(((ActionLogObject) o).getFieldValue());
        } else {
            return o;
        }
    }

    /**
     * A required error is stored under the restriction's key name when Validator rejects the value
     * for a field marked mandatory.
     */
    private void validateMandatory(Restriction res, Object value) {
        // 必須項目自体が存在しない場合の存在チェック。
        if (!Validator.validateMandatory(res.isMandatory(), value)) {
            putFieldErrorInfo(res.getKey().keyName(), ValidateErrorInfo.createRequiredErrorInfo(res.getKey().keyName()));
        }
    }

    /**
     * Records a mismatch and returns false so callers skip content checks on a value of the wrong
     * type.
     */
    private boolean validateInstanceType(Object value, Restriction res, Type type, String key) {

        // 項目型定義自体とインスタンス型が異なる場合のチェック。
        if (!res.getType().validateInstanceTypeAndFieldType(value, type)) {
            putFieldErrorInfo(res.getKey().keyName(), ValidateErrorInfo.createNoMatchInstanceTypeErrorInfo(key, value.getClass().getSimpleName(), res.getType().classType()
                    .getSimpleName()));

            return false;
        }

        return true;
    }

    private void validateString(String value, Restriction res, String key) {

        // A defined regex takes the place of the length check, so min and max length are not
        // tested then.
        if (res.getRegex() != null) {
            try {
                if (!Validator.validateRegex(value, res.getRegex())) {
                    putFieldErrorInfo(res.getKey().keyName(), ValidateErrorInfo.createRegexErrorInfo(key, res.getRegex(), value));
                }
            } catch (PatternSyntaxException e) {
                // A pattern in the restriction that does not compile is logged and recorded as an
                // other error rather than thrown to the caller.
                String msg = e.getLocalizedMessage();
                ActionLogUtilLogger.getLogger().e(TAG, msg);
                putFieldErrorInfo(res.getKey().keyName(), ValidateErrorInfo.createOtherErrorInfo(key, msg));
            }
        } else {
            // Only one length error is reported; a string that is too short is not also checked
            // against the maximum.
            if (!Validator.validateStringMin(value, res.getMinLength())) {
                putFieldErrorInfo(res.getKey().keyName(), ValidateErrorInfo.createShortErrorInfo(key, value, value.length(), res.getMinLength()));
            } else if (!Validator.validateStringMax(value, res.getMaxLength())) {
                putFieldErrorInfo(res.getKey().keyName(), ValidateErrorInfo.createLongErrorInfo(key, value, value.length(), res.getMaxLength()));
            }
        }
    }

    private <T2 extends Number> void validateNumber(T2 value, Restriction res, String key) {
        // Bounds are compared as double so Integer, Long and Double share one check. For example,
        // minimum 1 and value 0 give a small error, and the maximum is then not checked.
        if (res.getMinimum().doubleValue() > value.doubleValue()) {
            putFieldErrorInfo(res.getKey().keyName(), ValidateErrorInfo.createSmallErrorInfo(key, res.getMinimum().toString(), value.toString()));
        } else if (res.getMaximum().doubleValue() < value.doubleValue()) {
            putFieldErrorInfo(res.getKey().keyName(), ValidateErrorInfo.createLargeErrorInfo(key, res.getMaximum().toString(), value.toString()));
        }
    }

    private <E> void validateArrayOfString(Restriction res, List<E> value) {

        String key = res.getKey().keyName();

        int i = 0;
        for (E o : value) {

            // Listの中にnullが含まれていることは想定内となるため、Skip処理とする。
            if (o == null) {
                continue;
            }

            // Element errors are stored under the list's key; the indexed key appears only inside
            // the error details.
            if (validateInstanceType(o, res, Type.ARRAY_STRING, key + "[" + i + "]")) {
                validateString((String) o, res, key + "[" + i + "]");
            }

            // The index counts only non-null elements, so in [null, "a"] the element "a" is
            // reported as key[0].
            i++;
        }

        // The size includes null elements, so [null, null] counts as 2 against the array size
        // limits.
        checkArraySize(key, res, value.size());
    }

    private <E> void validateArrayOfNumber(Restriction res, Type type, List<E> value) {

        String key = res.getKey().keyName();

        int i = 0;
        for (E o : value) {

            // Listの中にnullが含まれていることは想定内となるため、Skip処理とする。
            if (o == null) {
                continue;
            }

            if (validateInstanceType(o, res, type, key + "[" + i + "]")) {
                validateNumber((Number) o, res, key + "[" + i + "]");
            }

            i++;
        }

        checkArraySize(key, res, value.size());
    }

    /**
     * The minimum is checked first, so a list that is too small is not also checked against the
     * maximum. For example, with min 1, max 3 and size 0, only the small error is recorded.
     */
    private void checkArraySize(String key, Restriction res, int listSize) {

        if (res.getMinArraySize() > listSize) {
            putFieldErrorInfo(key, ValidateErrorInfo.createArraySmallErrorInfo(key, res.getMinArraySize(), listSize));
        } else if (res.getMaxArraySize() < listSize) {
            putFieldErrorInfo(key, ValidateErrorInfo.createArrayLargeErrorInfo(key, res.getMaxArraySize(), listSize));
        }
    }

    private <E> void validateArrayOfActionLogObject(Restriction res, Type type, List<E> value) {

        String key = res.getKey().keyName();

        int i = 0;
        for (E o : value) {

            // Listの中にnullが含まれていることは想定内となるため、Skip処理とする。
            if (o == null) {
                continue;
            }

            String arrayKey = key + "[" + i + "]";
            validateInstanceType(o, res, type, arrayKey);

            // Errors of a dictionary element are merged into this object's error info under the
            // indexed key. A content element instead keeps its own error info, with the index
            // added to its error keys.
            if (validateInstanceType(o, res, type, arrayKey)) {
                IActionLog actionLog = (IActionLog)o;
                if (actionLog instanceof IDictionary) {
                    mergeFormatErrorInfo(key, arrayKey, actionLog.getValidateErrorInfo());

                } else if (actionLog instanceof IContent) {
                    ((ActionLogObject)actionLog).setValidateErrorInfo(addIndexToErrorDetailErrorKey(key, arrayKey, actionLog.getValidateErrorInfo()));
                }
            }

            i++;
        }

        checkArraySize(key, res, value.size());
    }

    private void validateDictionary(Restriction res, IDictionary value) {

        String key = res.getKey().keyName();

        // The dictionary's own validation errors are merged into this object's errors under this
        // key, but only when its type matches the restriction.
        if (validateInstanceType(value, res, Type.DICTIONARY, key)) {
            mergeFormatErrorInfo(key, key, value.getValidateErrorInfo());
        }
    }

    private void validateContentInfo(Restriction res, IContentInfo value) {

        String key = res.getKey().keyName();

        // As with dictionaries, the content info's errors are merged under this key only after its
        // type matches.
        if (validateInstanceType(value, res, Type.CONTENT_INFO, key)) {
            mergeFormatErrorInfo(key, key, value.getValidateErrorInfo());
        }
    }

    private <E> void validateAttributes(Restriction res, List<E> value) {
        String key = res.getKey().keyName();
        checkArraySize(key, res, value.size());
    }

    /**
     * return {@link ActionLog.Part}.
     * @return {@link ActionLog.Part}
     */
    public abstract ActionLog.Part getPart();
}
