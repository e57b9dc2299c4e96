package jp.co.draratro.imagingedgemobile.transfer.caption.template.cloudsync

/**
 * parse json data
 */
internal class ParseJson {
    /**
     * parsed caption template
     */
    class CaptionTemplate {
        /**
         * Absent keys keep these "" defaults, since Gson calls the no-arg constructor.
         */
        var name: String = ""
        var caption: String = ""
    }
}
