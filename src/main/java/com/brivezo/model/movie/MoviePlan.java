/*
 * Serializable pairing of a movie list with its screening plans.
 */
package com.brivezo.model.movie;

import java.io.Serializable;
import java.util.List;

public class MoviePlan implements Serializable {

	private static final long serialVersionUID = -3788860550127859152L;

	private List<Movie> movieInfo;
	private List<Plan> planInfo;

	/**
	 * Returns the first entry of movieInfo, or null when that list is null or empty; any further
	 * entries are ignored.
	 */
	public Movie getMovie() {
		return movieInfo != null && movieInfo.size() > 0 ? movieInfo.get(0) : null;
	}

	public List<Movie> getMovieInfo() {
		return movieInfo;
	}

	public List<Plan> getPlanInfo() {
		return planInfo;
	}

	public void setMovieInfo(List<Movie> movieInfo) {
		this.movieInfo = movieInfo;
	}

	public void setPlanInfo(List<Plan> planInfo) {
		this.planInfo = planInfo;
	}

}
