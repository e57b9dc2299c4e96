/*
 * Plain nested holder for a genre catalogue. GenreListDAO.addOrUpdateGenreList reads it by
 * iterating genre_groups and each group's genres, and toString prints the nested lists as well.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary;

import java.util.ArrayList;

/**
 * GenreListのDTO.
 */
public class GenreListDTO {
    /**
     * GenreListDAO does not read this, because stored rows come only from genre_groups.
     */
    public int total_genre_count;
    public ArrayList<GenreGroup> genre_groups;

    /**
     * GenreGroup DTO.
     */
    public static class GenreGroup {
        public String genre_group_id;
        public String genre_group_name;
        /**
         * Each entry becomes a GenreRealmObject with this group's genre_group_id copied onto it.
         */
        public ArrayList<Genre> genres;

        /**
         * Genre DTO.
         */
        public static class Genre {
            public String genre_id;
            public String genre_name;

            @Override
            public String toString() {
                return "Genre{" +
                        "genre_id=" + genre_id +
                        ", genre_name='" + genre_name + '\'' +
                        '}';
            }
        }

        @Override
        public String toString() {
            return "GenreGroup{" +
                    "genre_group_id=" + genre_group_id +
                    ", genre_group_name='" + genre_group_name + '\'' +
                    ", genres=" + genres +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "GenreListDTO{" +
                "total_genre_count=" + total_genre_count +
                ", genre_groups=" + genre_groups +
                '}';
    }
}
