/*
 * Empty public class with no fields, methods or state.
 */
package jp.co.draratro.imagingedgemobile.transfer;

public class DataBindingTriggerClass {
}
