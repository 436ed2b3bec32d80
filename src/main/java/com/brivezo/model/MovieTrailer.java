package com.brivezo.model;

/**
 * Result of Query.MovieQuery.queryTrailer, parsed by fastjson from the whole response body. Only
 * the member that is read is mapped.
 */
public class MovieTrailer {

    /** The trailer video, played by VideoPalyerActivity (extra_video_uri) */
    public String trailerUrl;
}
