/*
 * Binds a list of Movie items into rows inflated from adapter_movie, in one of two modes fixed at
 * construction. getView takes the ViewHolder from a recycled row's tag or builds a new one, and
 * bindMovie then fills the row's views. Widths computed once in the constructor are applied to
 * each holder as it is created. Clicks on the row or on its button both go to onClick, which reads
 * the movie back from the R.id.first tag and forwards it to the listener, if one is set.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.core.Configurators;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;
import com.brivezo.widget.flat.FlatButton;
import com.brivezo.xingheng.R;

import java.util.Locale;

/**
 * <pre>Adapter: Movie</pre>
 */
public class AdapterMovie extends AdapterBase<Movie> implements View.OnClickListener {

    public interface IAdapterMovieListener {
        void onClickMovie(Movie movie);
    }

    /**
     * Fixed for the adapter's lifetime. It decides whether the score column shows the score or the
     * show date, whether the new mark can appear, and which button label is used.
     */
    private final boolean buyMode;

    private final ImageSize posterSize;
    private final int nameMaxWidth;
    private final int scoreWidth;

    public IAdapterMovieListener mAdapterMovieListener;

    public AdapterMovie(Context context, boolean buyMode) {
        super(context);

        this.buyMode = buyMode;

        // Target size handed to loadImage for the poster: 85 by 119 dp converted to pixels.
        posterSize = new ImageSize(dp2px(85), dp2px(119));

        // The name gets whatever width the screen leaves after a fixed reserve. The buy-mode
        // reserve is 25 dp smaller because its score column is 25 dp narrower. For example, on a
        // 1080 px screen where dp2px gives 3 px per dp, buy mode leaves 1080 - 750 = 330 px for
        // the name and 150 px for the score.
        int screenWidth = Configurators.getScreenWidth(context);
        if (buyMode) {
            nameMaxWidth = screenWidth - dp2px(250);
            scoreWidth = dp2px(50);
        }
        else {
            nameMaxWidth = screenWidth - dp2px(275);
            scoreWidth = dp2px(75);
        }
    }

    /**
     * Runs only when a new row is inflated. The width settings made here stay on that row through
     * later reuse, so bindMovie does not repeat them.
     */
    private ViewHolder createViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.layRoot = (RelativeLayout) convertView.findViewById(R.id.lay_root);
        holder.poster = (ImageView) convertView.findViewById(R.id.iv_poster);
        holder.movieName = (TextView) convertView.findViewById(R.id.tv_movie_name);
        holder.movieScore = (TextView) convertView.findViewById(R.id.tv_movie_score);
        holder.director = (TextView) convertView.findViewById(R.id.tv_director);
        holder.actor = (TextView) convertView.findViewById(R.id.tv_actor);
        holder.markNew = (TextView) convertView.findViewById(R.id.tv_mark_new);
        holder.mark3d = (TextView) convertView.findViewById(R.id.tv_mark_3d);
        holder.markImax = (TextView) convertView.findViewById(R.id.tv_mark_imax);
        holder.buyButton = (FlatButton) convertView.findViewById(R.id.btn_buy);

        holder.movieName.setMaxWidth(nameMaxWidth);

        // Reuses the existing layout params, so only the width changes and everything else set by
        // the layout file is kept.
        ViewGroup.LayoutParams layoutParams = holder.movieScore.getLayoutParams();
        layoutParams.width = scoreWidth;
        holder.movieScore.setLayoutParams(layoutParams);

        return holder;
    }

    /**
     * Every branch writes a value, including empty text and GONE, because a recycled row still
     * shows the previous movie until each view is overwritten.
     */
    private void bindMovie(ViewHolder holder, Movie movie) {
        loadImage(holder.poster, movie.getMoviePoster(), posterSize);

        holder.movieName.setText(movie.getMovieName());

        // director
        String director = movie.getDirector();
        // When TextUtil reports the director empty, the text is cleared instead of showing the
        // label prefix alone.
        if (!TextUtil.isEmpty(director)) {
            holder.director.setText("\u5bfc\u6f14\uff1a" + director);
        } 
        else {
            holder.director.setText("");
        }

        // actors
        String actors = movie.getActors();
        if (!TextUtil.isEmpty(actors)) {
            holder.actor.setText("\u4e3b\u6f14\uff1a" + actors);
        } 
        else {
            holder.actor.setText("");
        }

        if (buyMode) {
            // score
            String score = movie.getPoint();
            if (!TextUtils.isEmpty(score)) {
                // Shrinks the one-character suffix after the score to 70% size. The span runs from
                // score.length() to one past it, so for the score "8.5" it covers index 3 only.
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(score);
                ssb.append("\u5206");
                int start = score.length();
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
                ssb.setSpan(sizeSpan, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.movieScore.setText(ssb);
            }
            else {
                holder.movieScore.setText("");
            }
        } 
        else {
            // show date
            String showDate = TimeUtil.formatTime(movie.getShowdateLong(), "M.d");
            // The date is formatted month.day without padding, for example "5.1". The span from
            // showDate.length() to that index plus 2 shrinks exactly the two appended characters
            // to 70%.
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(showDate);
            ssb.append("\u4e0a\u6620");
            int start = showDate.length();
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
            ssb.setSpan(sizeSpan, start, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.movieScore.setText(ssb);
        }

        // ModelHelper decides from the show date whether the movie is new, but the mark is shown
        // only in buy mode.
        boolean newMovie = ModelHelper.isNewMovie(movie.getShowdateLong());
        String screenTypes = movie.getScreenTypes();
        // Screen types are matched by substring after upper-casing, so a value like "imax 3d"
        // shows both the IMAX mark and the 3D mark.
        boolean imax = !TextUtils.isEmpty(screenTypes) && screenTypes.toUpperCase(Locale.getDefault()).contains("IMAX");
        boolean threeD = !TextUtils.isEmpty(screenTypes) && screenTypes.toUpperCase(Locale.getDefault()).contains("3D");

        if (newMovie && buyMode) {
            holder.markNew.setVisibility(View.VISIBLE);
        } 
        else {
            holder.markNew.setVisibility(View.GONE);
        }
        if (threeD) {
            holder.mark3d.setVisibility(View.VISIBLE);
        } 
        else {
            holder.mark3d.setVisibility(View.GONE);
        }
        if (imax) {
            holder.markImax.setVisibility(View.VISIBLE);
        } 
        else {
            holder.markImax.setVisibility(View.GONE);
        }

        if (buyMode) {
            holder.buyButton.setText("\u7acb\u5373\u8d2d\u7968");
        } 
        else {
            holder.buyButton.setText("\u67e5\u770b\u4ecb\u7ecd");
        }
        // Stores the movie on both clickable views under R.id.first so onClick can recover it
        // without a position. The tag is reset on every bind, so a reused row reports its current
        // movie.
        holder.buyButton.setTag(R.id.first, movie);
        holder.buyButton.setOnClickListener(this);

        holder.layRoot.setTag(R.id.first, movie);
        holder.layRoot.setOnClickListener(this);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_movie);
            holder = this.createViewHolder(convertView);
            // The holder goes in the plain tag, which is separate from the keyed R.id.first tags
            // that carry click data.
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        Movie item = getItem(position);
        this.bindMovie(holder, item);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Movie movie = (Movie) v.getTag(R.id.first);
        // With no listener set, clicks are dropped.
        if (null != this.mAdapterMovieListener) {
            this.mAdapterMovieListener.onClickMovie(movie);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off click delivery.
     */
    public void setIAdapterMovieListener(IAdapterMovieListener iAdapterMovieListener) {
        this.mAdapterMovieListener = iAdapterMovieListener;
    }

    /**
     * Caches the row's views so each bind avoids repeating the findViewById lookups.
     */
    private static class ViewHolder {
        private RelativeLayout layRoot;

        private ImageView poster;

        private TextView movieName;

        private TextView movieScore;

        private TextView director;
        private TextView actor;

        private TextView markNew;
        private TextView mark3d;
        private TextView markImax;

        private Button buyButton;
    }

}
