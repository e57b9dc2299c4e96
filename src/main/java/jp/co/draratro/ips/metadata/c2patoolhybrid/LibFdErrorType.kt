package jp.co.draratro.ips.metadata.c2patoolhybrid

enum class LibFdErrorType {
    SUCCESS,                    // Success
    PARAMETER,                  // Invalid or missing parameters
    NO_EXIST_JUMBF_FORMAT,      // C2PA information does not exist
    JUMBF_FORMAT,               // C2PA information format is invalid
    NO_EXIST_LABEL,             // Specified label does not exist
    NO_EXIST_HASH,              // Hash does not exist
    ERROR_HASH,                 // Hash value mismatch
    ERROR_HASH_COVERAGE,        // Hash coverage mismatch
    NO_EXIST_SIGN,              // Signature does not exist
    NO_EXIST_MAIN_IMAGE_HASH,   // Main image hash does not exist
    FORMAT_OLD_VERSION,         // Old version format
    NOT_C2PA_HYBRID_IMAGE,      // Not a C2PA hybrid image
    UNSUPPORTED,                  // Unsupported format
    FAILED;

    companion object {
        fun fromInt(index: Int) = entries.getOrNull(index) ?: FAILED
    }
}
