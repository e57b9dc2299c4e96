/*
 * Declares an empty class that holds no state or behavior.
 */
package jp.co.draratro.ips.metadata

class Dummy
