/*
 * Pairs each custom action with the numeric id and display name under which it is logged.
 */
package jp.co.draratro.imagingedgemobile.transfer.sdplog.customation

/**
 * enum of action type
 */
enum class EnumCustomActionType(val typeId: Int, val typeName: String) {
    LAUNCH(43, "Launch"),
    TERMINATE(1011, "Terminate"),
    VIEW_SCREEN(1005, "View(Screen)"),
    /**
     * ActionImport returns these id and name values as its action type.
     */
    IMPORT(45001, "Import"),
    UPLOAD(45002, "Upload")
}
