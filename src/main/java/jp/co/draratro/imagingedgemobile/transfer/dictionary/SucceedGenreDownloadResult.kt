package jp.co.draratro.imagingedgemobile.transfer.dictionary

/**
 * When successful in downloading genre list
 */
internal class SucceedGenreDownloadResult(val genreList: GenreListDTO) : GenreListDownloadResult()
