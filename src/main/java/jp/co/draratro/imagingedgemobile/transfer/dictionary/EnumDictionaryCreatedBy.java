/*
 * Creator markers for dictionaries, and DictionaryDTO stores the constant's name as createdBy.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary;

public enum EnumDictionaryCreatedBy {
    DICTIONARY_CREATED_BY_USER;
}
