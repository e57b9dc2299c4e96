package jp.co.draratro.ips.datashare

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The one logger of this package; warnings about providers and partner checks go through it.
 */
internal val logger: Logger = LoggerFactory.getLogger("jp.co.draratro.ips.datashare")
