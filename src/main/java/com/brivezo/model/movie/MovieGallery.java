/*
 * Plain holder for one gallery image of a film: its id, the film's movieId and the imgBig and
 * imgSmall strings. Unlike Movie and Plan, it does not implement Serializable.
 */
package com.brivezo.model.movie;

public class MovieGallery {
	private String id;
	private String movieId;
	private String imgBig;
	private String imgSmall;
	public String getId() {
		return id;
	}
	
	public String getImgBig() {
		return imgBig;
	}

	public String getImgSmall() {
		return imgSmall;
	}

	public String getMovieId() {
		return movieId;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setImgBig(String imgBig) {
		this.imgBig = imgBig;
	}

	public void setImgSmall(String imgSmall) {
		this.imgSmall = imgSmall;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	@Override
	public String toString() {
		return "MovieGallery [id=" + id + ", movieId=" + movieId
				+ ", imgBig=" + imgBig + ", imgSmall=" + imgSmall + "]";
	}
	
}
