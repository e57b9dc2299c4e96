package jp.co.draratro.imagingedgemobile.transfer.dictionary

/**
 * Model for result of genre list download process
 */
internal sealed class GenreListDownloadResult
