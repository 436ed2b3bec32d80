package com.brivezo.model;

/**
 * Result of Query.MovieQuery.queryTrailer, parsed by fastjson from the whole response body. No
 * member is read yet, so no field is mapped.
 */
public class MovieTrailer {
}
