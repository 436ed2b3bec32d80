/*
 * Builds and sends the app's server requests for cinemas, cities, movies, seats, verification
 * codes, app version, activities, banners, users, member cards, coupons, products and orders, with
 * one nested static class per area. There are two request kinds. CiasRequest goes to
 * MovieApp.sServerCias (or sServerProduct) and carries action, method and uid. MovieRequest goes
 * to sServerBuyMember, sServerBanner or sServerKota and mostly carries only action. Most methods
 * hand the request, a response key and a result class to RequestWrapper, which reports back
 * through an IRespondListener. A few wrap the caller's listener to sort, unwrap or record login
 * state, and a few pass a raw AsyncHttpResponseHandler straight to HttpRequestClient.
 */
package com.brivezo.net.query;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payment;
import com.brivezo.model.AppVersion;
import com.brivezo.model.Banner;
import com.brivezo.model.Cinema;
import com.brivezo.model.CinemaActivityX;
import com.brivezo.model.City;
import com.brivezo.model.Coupon;
import com.brivezo.model.CouponValue;
import com.brivezo.model.MemberCard;
import com.brivezo.model.MemberDiscount;
import com.brivezo.model.MovieTrailer;
import com.brivezo.model.Product;
import com.brivezo.model.ProductOrder;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.User;
import com.brivezo.model.data.UserInfo;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieGallery;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.HttpRequestClient;
import com.brivezo.net.RequestParams;
import com.brivezo.net.RequestWrapper;
import com.brivezo.net.request.CiasRequest;
import com.brivezo.net.request.MovieRequest;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.result.HttpResultFactory;
import com.brivezo.net.wrapper.IRespondListener;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.widget.seat.Seat;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 请求封装类的统一入口
 */
public final class Query
{
    // <editor-fold defaultstate="collapsed" desc="影院相关请求">
    public static class CinemaQuery
    {
        // <editor-fold defaultstate="collapsed" desc="查询制定城市下的影院">
        public static void queryCinemas(Context context, String cityId,
                                        IRespondListener<List<Cinema>> listener)
        {
            // Delegates to the generic overload with Cinema.class, so each entry of the response's
            // data array is parsed into a Cinema before the listener sees the list.
            queryCinemas(context, cityId, listener, Cinema.class);
        }

        /**
         * Generic form shared by the plain overload: clazz alone decides what each element of the
         * data array is parsed into, so a caller can ask for a subclass or another model without a
         * new request method. Nothing is returned here; the list, a failure or a cancel arrive
         * only through the listener.
         */
        public static <T> void queryCinemas(Context context, String cityId,
                                            IRespondListener<List<T>> listener,
                                            Class<T> clazz)
        {
            // Each Cias query in this file passes its own name to RequestParams, cinema_in_city
            // here and cinema_in_city_by_movie below, while the seat and buy-member requests use
            // the no-argument constructor.
            RequestParams params = new RequestParams("cinema_in_city");
            // The operation name goes under both action and method, as in every CiasRequest built
            // in this file.
            params.add("action", "getcinemasbycityid");
            params.add("method", "getcinemasbycityid");
            // cityId is added unconditionally; unlike the optional fields further down, there is
            // no emptiness check before it.
            params.add("cityId", cityId);
            // uid is read from the static MovieApp.sServerUid at call time, so a value assigned
            // later takes effect on the next query and not on ones already built.
            params.add("uid", MovieApp.sServerUid);

            // The server address is also read from MovieApp on each call, the same way as uid.
            CiasRequest request = new CiasRequest(context,
                    MovieApp.sServerCias, params);
            // data names the part of the response holding the array; queryArray parses it into a
            // List of clazz for the listener.
            RequestWrapper.queryArray(context, request, "data", clazz, listener);
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="查询指定城市下包含指定影片的影院">
        public static void queryCinemas(Context context, String cityId,
                                        String movieId,
                                        IRespondListener<List<Cinema>> listener)
        {
            // Same pattern as the city-only query, but the request also filters by movie, and it
            // still defaults to Cinema.class.
            queryCinemas(context, cityId, movieId, listener, Cinema.class);
        }

        /**
         * Differs from the city-only overload only in its parameter name, in the operation name
         * and in the extra movieId field; the response is still read from data as an array.
         */
        public static <T> void queryCinemas(Context context, String cityId,
                                            String movieId,
                                            IRespondListener<List<T>> listener,
                                            Class<T> clazz)
        {
            RequestParams params = new RequestParams("cinema_in_city_by_movie");
            params.add("action", "getcinemasbycityidandmovieid");
            params.add("method", "getcinemasbycityidandmovieid");
            params.add("cityId", cityId);
            // Both ids are added without checks, so the caller must supply them; neither is
            // optional here.
            params.add("movieId", movieId);
            params.add("uid", MovieApp.sServerUid);

            CiasRequest request = new CiasRequest(context,
                    MovieApp.sServerCias, params);
            RequestWrapper.queryArray(context, request, "data", clazz, listener);
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="查询指定影院的图片">
        public static void queryPictures(Context context, String cinemaId,
                                         IRespondListener<List<String>> listener)
        {
            // String.class makes each picture entry arrive as a plain String in the list.
            queryPictures(context, cinemaId, listener, String.class);
        }

        /**
         * Generic form: the same request and data key, with the element type chosen by clazz.
         */
        public static <T> void queryPictures(Context context, String cinemaId,
                                             IRespondListener<List<T>> listener,
                                             Class<T> clazz)
        {
            RequestParams params = new RequestParams("cinema_pictures");
            params.add("action", "getcinemapics");
            params.add("method", "getcinemapics");
            params.add("cinemaId", cinemaId);
            // picType is the fixed int 3 on every call; no overload lets a caller choose another
            // value.
            params.add("picType", 3);
            params.add("uid", MovieApp.sServerUid);

            CiasRequest request = new CiasRequest(context,
                    MovieApp.sServerCias, params);
            RequestWrapper.queryArray(context, request, "data", clazz, listener);
        }
        // </editor-fold>
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="城市相关请求">
    public static class CityQuery
    {
        // <editor-fold defaultstate="collapsed" desc="查询所有的城市">
        public static void queryCitys(Context context,
                                      IRespondListener<List<City>> listener)
        {
            // Default overload parsing each city entry into City.
            queryCitys(context, listener, City.class);
        }

        public static <T> void queryCitys(Context context,
                                          IRespondListener<List<T>> listener,
                                          Class<T> clazz)
        {
            // The only query in this group with no filter field; besides action and method it
            // sends just the uid.
            RequestParams params = new RequestParams("city_list");
            params.add("action", "getcitysofcinemas");
            params.add("method", "getcitysofcinemas");
            params.add("uid", MovieApp.sServerUid);

            CiasRequest request = new CiasRequest(context,
                    MovieApp.sServerCias, params);
            RequestWrapper.queryArray(context, request, "data", clazz, listener);
        }
        // </editor-fold>
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="影片相关请求">
    public static class MovieQuery
    {
        // <editor-fold defaultstate="collapsed" desc="查询指定城市中的推荐影片">
        public static void queryRecommends(Context context, String cityId,
                                           IRespondListener<List<Movie>> listener)
        {
            // Default overload parsing into Movie, the element type the other movie list queries
            // also default to.
            queryRecommends(context, cityId, listener, Movie.class);
        }

        public static <T> void queryRecommends(Context context, String cityId,
                                               IRespondListener<List<T>> listener,
                                               Class<T> clazz)
        {
            // Only cityId and uid narrow the request; there is no paging field, so the whole list
            // comes back in one response.
            RequestParams params = new RequestParams("movie_recommends");
            params.add("action", "getrecommendmovies");
            params.add("method", "getrecommendmovies");
            params.add("cityId", cityId);
            params.add("uid", MovieApp.sServerUid);

            CiasRequest request = new CiasRequest(context,
                    MovieApp.sServerCias, params);
            RequestWrapper.queryArray(context, request, "data", clazz, listener);
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="查询指定城市中即将上映的影片">
        public static void queryComming(Context context, String cityId,
                                        final IRespondListener<List<Movie>> listener)
        {
            // queryComming has no generic overload and always parses into Movie.class, because its
            // sort below calls Movie.getPlanDate on each element.
            RequestParams params = new RequestParams("movie_coming");
            params.add("action", "getfuturemovies");
            params.add("method", "getfuturemovies");
            params.add("cityId", cityId);
            params.add("uid", MovieApp.sServerUid);

            CiasRequest request = new CiasRequest(context,
                    MovieApp.sServerCias, params);
            // The anonymous listener forwards every callback to the caller, with a null check each
            // time so a null listener is allowed. Only onSuccess changes the data before passing
            // it on.
            RequestWrapper.queryArray(context, request, "data", Movie.class, new IRespondListener<List<Movie>>()
            {
                @Override
                public void onCancel(int requestId)
                {
                    if(listener != null)
                    {
                        listener.onCancel(requestId);
                    }
                }

                @Override
                public void onFailure(int status, String message, HttpResult result)
                {
                    if(listener != null)
                    {
                        listener.onFailure(status, message, result);
                    }
                }

                @Override
                public void onFetchCache(List<Movie> data)
                {
                    if(listener != null)
                    {
                        listener.onFetchCache(data);
                    }
                }

                @Override
                public void onStart()
                {
                    if(listener != null)
                    {
                        listener.onStart();
                    }
                }

                @Override
                public void onSuccess(List<Movie> data)
                {
                    // 根据排片日期排序
                    CollectionUtil.sort(data, new Comparator<Movie>()
                    {
                        @Override
                        public int compare(Movie movie1, Movie movie2)
                        {
                            // A null movie sorts after a non-null one and two nulls compare equal,
                            // so nulls collect at the end of the list.
                            if(null == movie1 && null != movie2)
                            {
                                return 1;
                            }
                            else if(null != movie1 && null == movie2)
                            {
                                return -1;
                            }
                            else if(null == movie1 && null == movie2)
                            {
                                return 0;
                            }
                            else
                            {
                                // Both movies are non-null from here, so getPlanDate can be called
                                // on each.
                                String planDate1 = movie1.getPlanDate();
                                String planDate2 = movie2.getPlanDate();
                                // TextUtils.isEmpty is true for both null and "", so a movie with
                                // no plan date sorts after any movie that has one.
                                if(TextUtils.isEmpty(planDate1) && !TextUtils.isEmpty(planDate2))
                                {
                                    return 1;
                                }
                                else if(!TextUtils.isEmpty(planDate1) && TextUtils.isEmpty(planDate2))
                                {
                                    return -1;
                                }
                                else if(TextUtils.isEmpty(planDate1) && TextUtils.isEmpty(planDate2))
                                {
                                    return 0;
                                }
                                // Each date is looked up in MovieApp.DATE_FILTERS, wrapped as a
                                // list by Arrays.asList. A negative index means the date is not in
                                // the list, which is how the branches below read it.
                                int index1 = TextUtil.indexOf(Arrays.asList(MovieApp.DATE_FILTERS), planDate1);
                                int index2 = TextUtil.indexOf(Arrays.asList(MovieApp.DATE_FILTERS), planDate2);
                                // A date found in DATE_FILTERS always sorts before one that is not
                                // found, whatever the text of either date.
                                if(index1 >= 0 && index2 < 0)
                                {
                                    return -1;
                                }
                                else if(index1 < 0 && index2 >= 0)
                                {
                                    return 1;
                                }
                                else if(index1 >= 0 && index2 >= 0)
                                {
                                    // When both dates are listed, their positions decide the
                                    // order. For example, indexes 0 and 2 give 0 - 2 = -2, so the
                                    // first movie comes first.
                                    return index1 - index2;
                                }
                                else
                                {
                                    // When neither date is listed, plain String.compareTo orders
                                    // them character by character. Dates of equal width sort
                                    // chronologically, but "10" sorts before "9" if the widths
                                    // differ.
                                    return planDate1.compareTo(planDate2);
                                }
                            }
                        }
                    });
                    // The caller receives the same data reference that was just sorted.
                    if(listener != null)
                    {
                        listener.onSuccess(data);
                    }
                }
            });
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="查询指定城市的热门影片">
        public static void queryMovieInCity(Context context, String cityId,
                                            IRespondListener<List<Movie>> listener)
        {
            // Default overload parsing each hot movie into Movie.
            queryMovieInCity(context, cityId, listener, Movie.class);
        }

        public static <T> void queryMovieInCity(Context context, String cityId,
                                                IRespondListener<List<T>> listener,
                                                Class<T> clazz)
        {
            // Same shape as the recommend and coming queries; only the operation name differs, so
            // each endpoint decides which movies come back.
            RequestParams params = new RequestParams("movie_in_city");
            params.add("action", "gethotmoviesbycityid");
            params.add("method", "gethotmoviesbycityid");
            params.add("cityId", cityId);
            params.add("uid", MovieApp.sServerUid);

            CiasRequest request = new CiasRequest(context,
                    MovieApp.sServerCias, params);
            RequestWrapper.queryArray(context, request, "data", clazz, listener);
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="查询指定影院的热门影片">
        public static void queryMovieInCinema(Context context, String cinemaId,
                                              IRespondListener<List<Movie>> listener)
        {
            // Default overload for the cinema-scoped hot list, again parsing into Movie.
            queryMovieInCinema(context, cinemaId, listener, Movie.class);
        }

        public static <T> void queryMovieInCinema(Context context, String cinemaId,
                                                  IRespondListener<List<T>> listener,
                                                  Class<T> clazz)
        {
            RequestParams params = new RequestParams("movie_in_cinema");
            params.add("action", "gethotmoviesbycinemaid");
            params.add("method", "gethotmoviesbycinemaid");
            // Filters by cinemaId instead of cityId; this is the only field besides uid that
            // narrows the result.
            params.add("cinemaId", cinemaId);
            params.add("uid", MovieApp.sServerUid);

            CiasRequest request = new CiasRequest(context,
                    MovieApp.sServerCias, params);
            RequestWrapper.queryArray(context, request, "data", clazz, listener);
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="查询指定影片的详细信息">
        public static void queryDetail(Context context, String movieId,
                                       IRespondListener<Movie> listener)
        {
            // Default overload parsing into a single Movie, not a list.
            queryDetail(context, movieId, listener, Movie.class);
        }

        /**
         * Uses queryObject rather than queryArray, so the data part of the response is parsed as
         * one clazz instance for the listener.
         */
        public static <T> void queryDetail(Context context, String movieId,
                                           IRespondListener<T> listener,
                                           Class<T> clazz)
        {
            RequestParams params = new RequestParams("movie_detail");
            params.add("action", "getmoviedetail");
            params.add("method", "getmoviedetail");
            params.add("movieId", movieId);
            params.add("uid", MovieApp.sServerUid);

            CiasRequest request = new CiasRequest(context,
                    MovieApp.sServerCias, params);
            RequestWrapper.queryObject(context, request, "data", clazz, listener);
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="查询指定影片的剧照">
        public static void queryGalleries(Context context, String movieId,
                                          IRespondListener<List<MovieGallery>> listener)
        {
            // Default overload parsing each gallery entry into MovieGallery.
            queryGalleries(context, movieId, listener, MovieGallery.class);
        }

        /**
         * The listener parameter is final, but it is passed straight to queryArray with no
         * wrapping, so the caller sees RequestWrapper's callbacks directly.
         */
        public static <T> void queryGalleries(Context context, String movieId,
                                              final IRespondListener<List<T>> listener,
                                              Class<T> clazz)
        {
            RequestParams params = new RequestParams("movie_galleries");
            params.add("action", "getgallerys");
            params.add("method", "getgallerys");
            params.add("movieId", movieId);
            params.add("uid", MovieApp.sServerUid);

            CiasRequest request = new CiasRequest(context,
                    MovieApp.sServerCias, params);
            RequestWrapper.queryArray(context, request, "data", clazz, listener);
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="查询指定影片的预告片">
        public static void queryTrailer(Context context, String movieId,
                                        IRespondListener<MovieTrailer> listener)
        {
            // Default overload parsing into MovieTrailer.
            queryTrailer(context, movieId, listener, MovieTrailer.class);
        }

        public static <T> void queryTrailer(Context context, String movieId,
                                            IRespondListener<T> listener,
                                            Class<T> clazz)
        {
            RequestParams params = new RequestParams("movie_trailer");
            params.add("action", "getmovietrailer");
            params.add("method", "getmovietrailer");
            // The id is sent under the lower-case key movieid, whereas the other movie queries use
            // movieId.
            params.add("movieid", movieId);
            params.add("uid", MovieApp.sServerUid);

            CiasRequest request = new CiasRequest(context,
                    MovieApp.sServerCias, params);
            // The response key is an empty string here, where the neighbouring object queries pass
            // data.
            RequestWrapper.queryObject(context, request, "", clazz, listener);
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="查询指定影院指定影片的排片日期">
        public static void queryPlanDate(Context context, String cinemaId,
                                         String movieId,
                                         IRespondListener<List<String>> listener)
        {
            // Default overload; each plan date comes back as a String.
            queryPlanDate(context, cinemaId, movieId, listener, String.class);
        }

        /**
         * Takes cinemaId before movieId, the reverse of queryPlans below, so the argument order
         * matters when switching between the two.
         */
        public static <T> void queryPlanDate(Context context, String cinemaId,
                                             String movieId,
                                             IRespondListener<List<T>> listener,
                                             Class<T> clazz)
        {
            RequestParams params = new RequestParams("plan_date");
            params.add("action", "getplandatesbycinemaidandmovieid");
            params.add("method", "getplandatesbycinemaidandmovieid");
            params.add("cinemaId", cinemaId);
            // Both ids are required and sent without checks; the resulting dates are what a caller
            // would then pass as date to queryPlans.
            params.add("movieId", movieId);
            params.add("uid", MovieApp.sServerUid);

            CiasRequest request = new CiasRequest(context,
                    MovieApp.sServerCias, params);
            RequestWrapper.queryArray(context, request, "data", clazz, listener);
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="查询指定影院/影片/日期的排片">
        public static void queryPlans(Context context, String movieId,
                                      String cinemaId, String date,
                                      IRespondListener<MoviePlan> listener)
        {
            // Default overload parsing into one MoviePlan object.
            queryPlans(context, movieId, cinemaId, date, listener, MoviePlan.class);
        }

        /**
         * Parameter order is movieId, cinemaId, date, unlike queryPlanDate, which takes cinemaId
         * first; swapping them sends each id under the wrong key.
         */
        public static <T> void queryPlans(Context context, String movieId,
                                          String cinemaId, String date,
                                          IRespondListener<T> listener,
                                          Class<T> clazz)
        {
            RequestParams params = new RequestParams("plan_list");
            params.add("action", "getplansbycinemaandmovieandplandate");
            params.add("method", "getplansbycinemaandmovieandplandate");
            params.add("movieId", movieId);
            params.add("cinemaId", cinemaId);
            // The date is forwarded as given, with no format check or conversion here.
            params.add("planDate", date);
            params.add("uid", MovieApp.sServerUid);

            CiasRequest request = new CiasRequest(context,
                    MovieApp.sServerCias, params);
            // Parsed as a single object from data, so MoviePlan holds the whole plan response for
            // that cinema, movie and date, not one list element.
            RequestWrapper.queryObject(context, request, "data", clazz, listener);
        }
        // </editor-fold>
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="座位相关请求">
    public static class SeatQuery
    {
        public static void seats(Context context, String planId,
                                 IRespondListener<List<Seat>> listener)
        {
            // Default overload parsing each seat into Seat.
            seats(context, planId, listener, Seat.class);
        }

        public static <T> void seats(Context context, String planId,
                                     IRespondListener<List<T>> listener,
                                     Class<T> clazz)
        {
            // Unlike the other Cias queries, this one builds its params with the no-argument
            // constructor and no request name.
            RequestParams params = new RequestParams();
            params.add("action", "getseatbyplanid");
            params.add("method", "getseatbyplanid");
            // The plan id goes under the lower-case key planid.
            params.add("planid", planId);
            params.add("uid", MovieApp.sServerUid);

            CiasRequest request = new CiasRequest(context,
                    MovieApp.sServerCias, params);
            RequestWrapper.queryArray(context, request, "data", clazz, listener);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="验证码相关请求">
    public static class ValidcodeQuery
    {
        public static void registerValidcode(Context context, String userName,
                                             IRespondListener<Void> listener)
        {
            // Registration uses the validation type "1" by default.
            registerValidcode(context, userName, "1", listener);
        }

        public static void registerValidcode(Context context, String userName,
                                             String validcodeType,
                                             IRespondListener<Void> listener)
        {
            // A null or empty validcodeType falls back to "1", so passing null is the same as
            // calling the two-argument overload.
            if (TextUtils.isEmpty(validcodeType))
                validcodeType = "1";

            // This and the other buy-member requests send only action plus their own fields; they
            // carry neither method nor uid.
            RequestParams params = new RequestParams();
            params.add("action", "validcode_Query");
            params.add("mobile", userName);
            params.add("valid_type", validcodeType);

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            // The listener is typed Void, so query parses no payload and the caller learns only
            // whether the request succeeded, failed or was cancelled.
            RequestWrapper.query(context, request, listener);
        }

        // 修改密码时获取验证码
        public static void resetValidcode(Context context, String userName,
                                          IRespondListener<Void> listener)
        {
            // The password-reset code request uses validation type "2" by default.
            resetValidcode(context, userName, "2", listener);
        }

        public static void resetValidcode(Context context, String userName,
                                          String validcodeType,
                                          IRespondListener<Void> listener)
        {
            // Null or empty falls back to "2". Apart from this default, the request is identical
            // to registerValidcode, so registerValidcode(context, user, "2", l) builds the same
            // request as this method.
            if (TextUtils.isEmpty(validcodeType))
            {
                validcodeType = "2";
            }

            RequestParams params = new RequestParams();
            // The same validcode_Query action serves registration, password reset and the member
            // card bind and unbind codes; only valid_type and the extra fields differ.
            params.add("action", "validcode_Query");
            params.add("mobile", userName);
            params.add("valid_type", validcodeType);

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            RequestWrapper.query(context, request, listener);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="APP相关请求">
    public static class AppQuery
    {
        public static void queryVersion(Context context,
                                        IRespondListener<AppVersion> listener)
        {
            // Default overload parsing into AppVersion.
            queryVersion(context, listener, AppVersion.class);
        }

        public static <T> void queryVersion(Context context,
                                            IRespondListener<T> listener,
                                            Class<T> clazz)
        {
            RequestParams params = new RequestParams();
            params.add("action", "version_Query");
            // type is always "android"; no caller can ask about another platform through this
            // method.
            params.add("type", "android");

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            // The version part of the response is parsed as one clazz object.
            RequestWrapper.queryObject(context, request, "version", clazz, listener);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="活动相关请求">
    public static class ActivityQuery
    {
        public static void activity(Context context, IRespondListener<List<CinemaActivityX>> listener)
        {
            // Default overload parsing each activity into CinemaActivityX.
            activity(context, listener, CinemaActivityX.class);
        }

        /**
         * 获取活动列表
         */
        public static <T> void activity(Context context, IRespondListener<List<T>> listener, Class<T> clazz)
        {
            RequestParams params = new RequestParams();
            params.add("action", "activity_Search");
            // channel_id is read from MovieApp.sChannelId on every call and is always sent.
            params.add("channel_id", MovieApp.sChannelId);
            // plat_id is sent only when MovieApp.sPlatID is non-empty, so a null or "" platform id
            // leaves the key out rather than sending it blank.
            if(!TextUtils.isEmpty(MovieApp.sPlatID))
                params.add("plat_id", MovieApp.sPlatID);

            MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
            // Activities come back under the result key, unlike the data key of the Cias queries.
            RequestWrapper.queryArray(context, request, "result", clazz, listener);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="广告条">
    public static class BannerQuery
    {
        public static void banners(Context context,
                                   IRespondListener<List<Banner>> listener)
        {
            // Default overload parsing each banner into Banner.
            banners(context, listener, Banner.class);
        }

        public static <T> void banners(Context context,
                                       IRespondListener<List<T>> listener, Class<T> clazz)
        {
            // This request carries no action at all, only channel_id; the endpoint
            // MovieApp.sServerBanner alone selects the operation.
            RequestParams params = new RequestParams();
            params.add("channel_id", MovieApp.sChannelId);

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBanner, params);
            // The array is read from the banners key.
            RequestWrapper.queryArray(context, request, "banners", clazz, listener);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="用户相关请求">
    public static class UserQuery
    {
        public static void login(Context context, String userName,
                                 String password,
                                 final UserManager.IOnLoginListener loginListener)
        {
            // Logs in with the default site id "1".
            login(context, userName, password, "1", loginListener);
        }

        public static void login(Context context, String userName,
                                 String password, String siteId,
                                 UserManager.IOnLoginListener loginListener)
        {
            // Defaults the parse class to User, the only class whose result is stored by the
            // success handler below.
            login(context, userName, password, siteId, loginListener, User.class);
        }

        /**
         * The caller never sees the parsed object: IOnLoginListener gets only a boolean, and
         * UserManager is updated as a side effect. With any clazz other than User, a successful
         * response reports true without calling UserManager.setLoginSuccess.
         */
        public static <T> void login(final Context context, String userName,
                                     String password, String siteId,
                                     final UserManager.IOnLoginListener loginListener,
                                     Class<T> clazz)
        {
            RequestParams params = new RequestParams();
            params.add("action", "user_Login");
            params.add("user_name", userName);
            // The password is passed to RequestParams as given; nothing in this method transforms
            // it.
            params.add("password", password);
            params.add("site", siteId);

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            // A SimpleRespondListener is enough here because only onFailure and onSuccess need
            // handling. Cancel and start are not forwarded, so a cancelled login never calls
            // onLoginFinished.
            RequestWrapper.queryObject(context, request, "user", clazz, new SimpleRespondListener()
            {
                @Override
                public void onFailure(int status, String message, HttpResult result)
                {
                    // On failure the steps run in a fixed order: mark the login failed, toast the
                    // server message through the final context, then report false. The listener
                    // sees the failure only after UserManager already has.
                    UserManager.setLoginFailure();
                    ToastUtil.showShort(context, message);
                    if (loginListener != null)
                    {
                        loginListener.onLoginFinished(false);
                    }
                }

                @Override
                public void onSuccess(Object data)
                {
                    // instanceof is false for null data too, so a success response with no user
                    // object stores nothing.
                    if (data instanceof User)
                    {
                        Log.d("UserQuery", "onSuccess: data instanceof User");
                        User user = (User) data;
                        UserManager.setLoginSuccess(user);
                    }
                    // true is reported whenever onSuccess runs, including when data was not a User
                    // and nothing was stored.
                    if (loginListener != null)
                    {
                        loginListener.onLoginFinished(true);
                    }
                }
            });
        }

        public static void register(Context context, String userName, String password,
                                    String validcode, IRespondListener<Void> listener)
        {
            // Registration sends user_name, password and valid_code together; all three are added
            // without checks.
            RequestParams params = new RequestParams();
            params.add("action", "user_Register");
            params.add("user_name", userName);
            params.add("password", password);
            params.add("valid_code", validcode);

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            RequestWrapper.query(context, request, listener);
        }

        public static void resetPassword(Context context, String userName,
                                         String password, String validcode,
                                         IRespondListener<Void> listener)
        {
            // The account goes under mobile here, while login and register send it as user_name.
            RequestParams params = new RequestParams();
            params.add("action", "user_Reset");
            params.add("mobile", userName);
            params.add("new_password", password);
            params.add("valid_code", validcode);

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            RequestWrapper.query(context, request, listener);
        }

        public static void changePassword(Context context, String password,
                                          String newPassword,
                                          IRespondListener<Void> listener)
        {
            // Only the old and new passwords are sent, with no account field, so the server has to
            // identify the user some other way for this call.
            RequestParams params = new RequestParams();
            params.add("action", "user_Edit");
            params.add("old_password", password);
            params.add("new_password", newPassword);

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            RequestWrapper.query(context, request, listener);
        }

        public static void edit(Context context, UserInfo userInfo,
                                IRespondListener<Void> listener)
        {
            // userInfo must be non-null, because its email field is read directly. Only email is
            // sent, and only when non-empty, so a UserInfo with no email produces a request with
            // no fields.
            RequestParams params = new RequestParams();
            if (!TextUtils.isEmpty(userInfo.email))
                params.add("email", userInfo.email);

            // The only request in this file whose address is built by appending a path,
            // /UploadImage, to MovieApp.sServerKota.
            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerKota + "/UploadImage", params);
            RequestWrapper.query(context, request, listener);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="会员相关相关请求">
    public static class MemberQuery
    {
        public static void unbindValidcode(Context context, String mobile,
                                           String memberCardNo, String memberCardPassword,
                                           IRespondListener<Void> listener)
        {
            // Requests the code for unbinding a card, passing valid_type as the int 13 rather than
            // a string, together with the card number and password.
            RequestParams params = new RequestParams();
            params.add("action", "validcode_Query");
            params.add("mobile", mobile);
            params.add("valid_type", 13);
            params.add("membercard_no", memberCardNo);
            params.add("membercard_password", memberCardPassword);

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            RequestWrapper.query(context, request, listener);
        }

        public static void bindValidcode(Context context, String mobile,
                                         String cinemaId,
                                         String memberCardNo,
                                         String memberCardPassword,
                                         IRespondListener<Void> listener)
        {
            RequestParams params = new RequestParams();
            // Requests the code for binding a card with valid_type 12. Unlike the unbind code
            // request, it can also carry cinema_id.
            params.add("action", "validcode_Query");
            params.add("mobile", mobile);
            params.add("valid_type", 12);
            params.add("membercard_no", memberCardNo);
            params.add("membercard_password", memberCardPassword);
            // cinema_id is optional here and left out when null or empty, whereas bind below
            // always sends it.
            if (!TextUtils.isEmpty(cinemaId))
            {
                params.add("cinema_id", cinemaId);
            }

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            RequestWrapper.query(context, request, listener);
        }

        public static void unbind(Context context, String memberCardNo,
                                  String memberCardPassword,
                                  String mobile,
                                  String validCode,
                                  IRespondListener<Void> listener)
        {
            RequestParams params = new RequestParams();
            // member_Delete sends the card credentials, mobile and the code from unbindValidcode
            // as a single request; no cinema id is involved.
            params.add("action", "member_Delete");
            params.add("membercard_no", memberCardNo);
            params.add("membercard_password", memberCardPassword);
            params.add("mobile", mobile);
            params.add("valid_code", validCode);

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            RequestWrapper.query(context, request, listener);
        }

        public static void bind(Context context, String cinemaId,
                                String memberCardNo,
                                String memberCardPassword,
                                String mobile,
                                String validcode,
                                IRespondListener<Void> listener)
        {
            RequestParams params = new RequestParams();
            // member_Add always sends cinema_id, even when it is null or empty, unlike
            // bindValidcode, which skips an empty one.
            params.add("action", "member_Add");
            params.add("cinema_id", cinemaId);
            params.add("membercard_no", memberCardNo);
            params.add("membercard_password", memberCardPassword);
            params.add("mobile", mobile);
            params.add("valid_code", validcode);

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            RequestWrapper.query(context, request, listener);
        }

        public static void queryBindedCards(Context context,
                                            IRespondListener<List<MemberCard>> listener)
        {
            // Default overload parsing each bound card into MemberCard.
            queryBindedCards(context, listener, MemberCard.class);
        }

        public static <T> void queryBindedCards(Context context,
                                                IRespondListener<List<T>> listener,
                                                Class<T> clazz)
        {
            RequestParams params = new RequestParams();
            // member_Query with no card number lists the user's cards under members. queryDetail
            // uses the same action with membercard_no added.
            params.add("action", "member_Query");

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            RequestWrapper.queryArray(context, request, "members", clazz, listener);
        }

        // 查询指定会员卡的详细信息
        public static void queryDetail(Context context, String memberCardNo,
                                       IRespondListener<MemberCard> listener)
        {
            // Default overload parsing one MemberCard.
            queryDetail(context, memberCardNo, listener, MemberCard.class);
        }

        public static <T> void queryDetail(Context context, String memberCardNo,
                                           IRespondListener<T> listener,
                                           Class<T> clazz)
        {
            RequestParams params = new RequestParams();
            params.add("action", "member_Query");
            // Adding membercard_no is the only request difference from queryBindedCards, and the
            // reply is read as a single object from member instead of an array from members.
            params.add("membercard_no", memberCardNo);

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            RequestWrapper.queryObject(context, request, "member", clazz, listener);
        }

        public static void imprest(Context context, String mobile,
                                   String memberCardNo,
                                   String memberCardPassword,
                                   String money, int payMethod,
                                   IRespondListener<PayResult> listener)
        {
            // Default overload parsing the top-up result into PayResult.
            imprest(context, mobile, memberCardNo, memberCardPassword,
                    money, payMethod, listener, PayResult.class);
        }

        public static <T> void imprest(Context context, String mobile,
                                       String memberCardNo,
                                       String memberCardPassword,
                                       String money, int payMethod,
                                       IRespondListener<T> listener, Class<T> clazz)
        {
            RequestParams params = new RequestParams();
            params.add("action", "member_Imprest");
            params.add("membercard_no", memberCardNo);
            params.add("membercard_password", memberCardPassword);
            // money is a String and is sent as given, so the caller controls its format;
            // pay_method is the int payMethod.
            params.add("money", money);
            params.add("pay_method", payMethod);
            // mobile is sent only when non-empty.
            if (!TextUtil.isEmpty(mobile))
            {
                params.add("mobile", mobile);
            }

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            // Parsed with an empty response key, as in the other payment-style results in this
            // file.
            RequestWrapper.queryObject(context, request, "", clazz, listener);
        }

        //会员卡折扣查询，只按排片查询
        public static void queryMemberDiscount(Context context, String memberCardNo, String cinemaId, String planId,
                                               IRespondListener<MemberDiscount> listener)
        {
            // Only memberCardNo and planId are forwarded; cinemaId is accepted but replaced by
            // null along with orderId, so neither key is sent.
            queryMemberDiscount(context, memberCardNo, null, null, planId, listener);
        }

        public static void queryMemberDiscount(Context context, String memberCardNo,
                                               String cinemaId, String orderId, String planId,
                                               IRespondListener<MemberDiscount> listener)
        {
            // Forwards to the generic form with MemberDiscount.class.
            queryMemberDiscount(context, memberCardNo, cinemaId, orderId, planId, listener, MemberDiscount.class);
        }

        public static <T> void queryMemberDiscount(Context context, String memberCardNo,
                                                   String cinemaId, String orderId, String planId,
                                                   IRespondListener<T> listener, Class<T> clazz)
        {
            // Inserts a null password, so this route never sends membercard_password.
            queryMemberDiscount(context, memberCardNo, null, cinemaId, orderId,
                    planId, listener, clazz);
        }

        //会员卡折扣查询，可附带会员卡密码
        public static <T> void queryMemberDiscount(Context context, String memberCardNo, String password,
                                                   String cinemaId, String orderId, String planId,
                                                   IRespondListener<T> listener, Class<T> clazz)
        {
            // Only action and membercard_no are always present; cinema, order, plan and password
            // are each added only when non-empty. With all of them null, the request carries just
            // the card number.
            RequestParams params = new RequestParams();
            params.add("action", "member_Discount");
            params.add("membercard_no", memberCardNo);
            if (!TextUtil.isEmpty(cinemaId))
            {
                params.add("cinema_id", cinemaId);
            }
            if (!TextUtil.isEmpty(orderId))
            {
                params.add("order_id", orderId);
            }
            if (!TextUtil.isEmpty(planId))
            {
                params.add("plan_id", planId);
            }
            // The password is included only when a caller uses this four-id overload and passes a
            // non-empty value.
            if (!TextUtils.isEmpty(password))
            {
                params.add("membercard_password", password);
            }
            MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
            RequestWrapper.queryObject(context, request, "", clazz, listener);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="卡券相关请求">
    public static class CouponQuery
    {
        public static void byOrder(Context context, String orderId,
                                   IRespondListener<Void> listener)
        {
            // Binds the coupons of an order by order_id, using the same coupon_Binding action as
            // bind but with a Void listener, so nothing is parsed.
            RequestParams params = new RequestParams();
            params.add("action", "coupon_Binding");
            params.add("order_id", orderId);

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            RequestWrapper.query(context, request, listener);
        }

        public static void bind(Context context, String couponNo,
                                IRespondListener<Coupon> listener)
        {
            // Default overload parsing the bound coupon into Coupon.
            bind(context, couponNo, listener, Coupon.class);
        }

        public static <T> void bind(Context context, String couponNo,
                                    IRespondListener<T> listener, Class<T> clazz)
        {
            RequestParams params = new RequestParams();
            params.add("action", "coupon_Binding");
            // A single coupon number goes under coupon_id, and the bound coupon comes back as one
            // object under coupon.
            params.add("coupon_id", couponNo);

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            RequestWrapper.queryObject(context, request, "coupon", clazz, listener);
        }

        /**
         * 查询用户已绑定的卡券
         *
         * @param context
         * @param page     页码
         * @param count    每页数量
         * @param listener 回调事件
         */
        public static void binded(Context context, int page, int count,
                                  IRespondListener<List<Coupon>> listener)
        {
            // orderId is null here, so order_id is left out and the query is not limited to one
            // order.
            binded(context, null, page, count, listener);
        }

        public static void binded(Context context, String orderId, int page,
                                  int count, IRespondListener<List<Coupon>> listener)
        {
            // Default overload parsing each coupon into Coupon.
            binded(context, orderId, page, count, listener, Coupon.class);
        }

        public static <T> void binded(Context context, String orderId,
                                      int page, int count, IRespondListener<List<T>> listener,
                                      Class<T> clazz)
        {
            RequestParams params = new RequestParams();
            params.add("action", "coupon_Query");
            // page and count are sent as given, with no range check, so the caller decides the
            // paging.
            params.add("page", page);
            params.add("count", count);
            // order_id is added only when non-empty, which is how the order-free overload drops
            // it.
            if (!TextUtils.isEmpty(orderId))
            {
                params.add("order_id", orderId);
            }

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            // The array is read from coupons.
            RequestWrapper.queryArray(context, request, "coupons", clazz, listener);
        }

        public static void checkValue(Context context, String couponId, String couponType,
                                      AsyncHttpResponseHandler handler)
        {
            // checkValue sends the coupon under coupon_no, while checkCharge uses coupon_id and
            // check uses coupon_ids, all with the same coupon_Check action.
            RequestParams params = new RequestParams();
            params.add("action", "coupon_Check");
            params.add("coupon_no", couponId);
            // order_type is sent only when couponType is non-empty.
            if (!TextUtil.isEmpty(couponType))
            {
                params.add("order_type", couponType);
            }

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            // This call goes straight to HttpRequestClient with the caller's handler, so no
            // response key or result class is applied; the handler gets whatever the client
            // delivers.
            HttpRequestClient.getInstance().startRequest(context, request, handler);
        }

        public static void checkCharge(Context context, String couponId,
                                       AsyncHttpResponseHandler handler)
        {
            RequestParams params = new RequestParams();
            params.add("action", "coupon_Check");
            params.add("coupon_id", couponId);
            // order_type is always the fixed "c" here, unlike checkValue, where the caller chooses
            // it.
            params.add("order_type", "c");

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            HttpRequestClient.getInstance().startRequest(context, request, handler);
        }

        /**
         * 验证用户已经绑定过的卡券值
         *
         * @param context
         * @param planId
         * @param couponIds
         * @param handler
         */
        public static void check(Context context, String planId, String couponIds,
                                 AsyncHttpResponseHandler handler)
        {
            // plan_id is optional, while coupon_ids is always sent as the caller's string, so the
            // caller decides how several ids are joined.
            RequestParams params = new RequestParams();
            params.add("action", "coupon_Check");
            if (!TextUtil.isEmpty(planId))
            {
                params.add("plan_id", planId);
            }
            // couponIds is added even when null or empty; there is no check before it.
            params.add("coupon_ids", couponIds);

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            HttpRequestClient.getInstance().startRequest(context, request, handler);
        }

        public static void checkCoupon(Context context, String couponNo, String orderId,
                                       String planId, IRespondListener<CouponValue> listener)
        {
            // Default overload parsing the check result into CouponValue.
            checkCoupon(context, couponNo, orderId, planId, listener, CouponValue.class);
        }

        public static <T> void checkCoupon(Context context, String couponNo, String orderId,
                                           String planId, IRespondListener<T> listener, Class<T> clazz)
        {
            RequestParams params = new RequestParams();
            params.add("action", "coupon_Check");
            // A single coupon number is sent under the plural key coupon_ids, the same key check
            // uses for its list.
            params.add("coupon_ids", couponNo);
            // plan_id and order_id are each optional and skipped when empty.
            if (!TextUtil.isEmpty(planId))
            {
                params.add("plan_id", planId);
            }
            if (!TextUtil.isEmpty(orderId))
            {
                params.add("order_id", orderId);
            }

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            // Same coupon_Check action as check, but parsed through RequestWrapper with an empty
            // key instead of a raw handler.
            RequestWrapper.queryObject(context, request, "", clazz, listener);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="商品相关请求">
    public static class ProductQuery
    {
        public static void addProductOrder(Context context, String products, String cinemaId,
                                           String bindMobile, IRespondListener<ProductOrder> listener)
        {
            // Default overload parsing the created order into ProductOrder.
            addProductOrder(context, products, cinemaId, bindMobile, listener, ProductOrder.class);
        }

        public static <T> void addProductOrder(Context context, String products, String cinemaId,
                                               String bindMobile, IRespondListener<T> listener, Class<T> clazz)
        {
            RequestParams params = new RequestParams();
            params.add("action", "order_Add");
            // products is an opaque string built by the caller; cinema_id and mobile are always
            // sent, even when empty.
            params.add("products", products);
            params.add("cinema_id", cinemaId);
            params.add("mobile", bindMobile);

            MovieRequest request = new MovieRequest(context, MovieApp.sServerBuyMember, params);
            // The created order is read as one object from order.
            RequestWrapper.queryObject(context, request, "order", clazz, listener);
        }

        // 查询商品订单详情
        public static void detail(Context context, String orderId,
                                  IRespondListener<ProductOrder> listener)
        {
            // Default overload parsing into ProductOrder.
            detail(context, orderId, listener, ProductOrder.class);
        }

        /**
         * The server replies with an orders array, so this method queries it as an array and hands
         * the caller a single T taken from it.
         */
        public static <T> void detail(Context context, String orderId,
                                      final IRespondListener<T> listener,
                                      Class<T> clazz)
        {
            RequestParams params = new RequestParams();
            params.add("action", "order_Query");
            params.add("order_id", orderId);

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            // The wrapper forwards cancel, failure and start and converts success. It does not
            // override onFetchCache, so the caller's cache callback is never reached through this
            // request.
            RequestWrapper.queryArray(context, request, "orders", clazz, new SimpleRespondListener()
            {
                @Override
                public void onCancel(int requestId)
                {
                    if (listener != null)
                    {
                        listener.onCancel(requestId);
                    }
                }

                @Override
                public void onFailure(int status, String message, HttpResult result)
                {
                    if (listener != null)
                    {
                        listener.onFailure(status, message, result);
                    }
                }

                @Override
                public void onStart()
                {
                    if (listener != null)
                    {
                        listener.onStart();
                    }
                }

                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(Object data)
                {
                    // The cast assumes data is the List of clazz that queryArray built; nothing
                    // here checks the element type.
                    List<T> list = (List<T>) data;
                    if (listener != null)
                    {
                        // A null or empty list becomes onFailure with status 0 and an empty
                        // result. Otherwise only element 0 reaches the listener.
                        if (!CollectionUtil.isEmpty(list))
                        {
                            listener.onSuccess(list.get(0));
                        } else
                        {
                            // 返回数组为空，认为请求失败，回调onFailure
                            listener.onFailure(0, "查询订单失败", HttpResultFactory.makeEmptyResult());
                        }
                    }
                }
            });
        }

        public static void queryProductOrders(Context context, int page, int count,
                                              IRespondListener<List<ProductOrder>> listener)
        {
            // Default overload parsing each product order into ProductOrder.
            queryProductOrders(context, page, count, listener, ProductOrder.class);
        }

        public static <T> void queryProductOrders(Context context, int page, int count,
                                                  IRespondListener<List<T>> listener, Class<T> clazz)
        {
            RequestParams params = new RequestParams();
            params.add("action", "order_Query");
            // order_type is the fixed int 6, while tickets below sends 0 for the same order_Query
            // action.
            params.add("order_type", 6);
            params.add("page", page);
            params.add("count", count);

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            RequestWrapper.queryArray(context, request, "orders", clazz, listener);
        }

        public static void queryProducts(Context context, String cinemaId,
                                         IRespondListener<List<Product>> listener)
        {
            // Default overload parsing each product into Product.
            queryProducts(context, cinemaId, listener, Product.class);
        }

        public static <T> void queryProducts(Context context, String cinemaId,
                                             IRespondListener<List<T>> listener, Class<T> clazz)
        {
            RequestParams params = new RequestParams();
            // Unlike the other product requests, this is a Cias query with action, method and uid,
            // sent to MovieApp.sServerProduct instead of sServerCias.
            params.add("action", "getgoods");
            params.add("method", "getgoods");
            // The cinema id is sent under the lower-case key cinemaid.
            params.add("cinemaid", cinemaId);
            params.add("uid", MovieApp.sServerUid);

            CiasRequest request = new CiasRequest(context,
                    MovieApp.sServerProduct, params);
            RequestWrapper.queryArray(context, request, "data", clazz, listener);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="订单相关请求">
    public static class OrderQuery
    {
        public static void addTicketOrder(Context context, String mobile, String seatCount,
                                          String amount, String planId,
                                          AsyncHttpResponseHandler handler)
        {
            // Each argument is added under the key shown, without checks: seatCount goes to
            // seat_no and amount to seat_info.
            RequestParams params = new RequestParams();
            params.add("action", "order_Add");
            params.add("mobile", mobile);
            params.add("seat_no", seatCount);
            params.add("seat_info", amount);
            params.add("plan_id", planId);

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            // The caller's raw handler receives the response directly from HttpRequestClient, with
            // no RequestWrapper parsing.
            HttpRequestClient.getInstance().startRequest(context, request, handler);
        }

        public static void resendOrderSMS(Context context, String mobile, String orderId,
                                          IRespondListener<Void> listener)
        {
            RequestParams params = new RequestParams();
            // Both mobile and order_id are always sent; the listener is Void, so only the outcome
            // is reported.
            params.add("action", "order_Resend");
            params.add("mobile", mobile);
            params.add("order_id", orderId);

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            RequestWrapper.query(context, request, listener);
        }

        public static void tickets(Context context, int page, int count,
                                   IRespondListener<List<TicketOrder>> listener)
        {
            // A null status leaves order_status out.
            tickets(context, page, count, null, listener);
        }

        public static void tickets(Context context, int page, int count,
                                   String orderStatus, IRespondListener<List<TicketOrder>> listener)
        {
            // Default overload parsing each ticket order into TicketOrder.
            tickets(context, page, count, orderStatus, listener, TicketOrder.class);
        }

        /**
         * 查询订单
         *
         * @param context     上下文
         * @param page        页码
         * @param count       每页数量
         * @param orderStatus 订单状态,为空查询所有订单
         * @param listener    状态回调
         */
        public static <T> void tickets(Context context, int page, int count,
                                       String orderStatus, IRespondListener<List<T>> listener,
                                       Class<T> clazz)
        {
            RequestParams params = new RequestParams();
            params.add("action", "order_Query");
            // order_type is the fixed int 0 here, separating these queries from the product order
            // list, which sends 6.
            params.add("order_type", 0);
            params.add("page", page);
            params.add("count", count);
            // order_status is sent only when non-empty.
            if (!TextUtil.isEmpty(orderStatus))
            {
                params.add("order_status", orderStatus);
            }

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            RequestWrapper.queryArray(context, request, "orders", clazz, listener);
        }

        /**
         * 查询订单详情
         *
         * @param context
         * @param orderId  订单号
         * @param listener
         */
        public static void detail(Context context, String orderId,
                                  IRespondListener<TicketOrder> listener)
        {
            // Default overload parsing into TicketOrder.
            detail(context, orderId, listener, TicketOrder.class);
        }

        /**
         * Same unwrap-first-element pattern as ProductQuery.detail, with the same request fields;
         * only the default class differs.
         */
        public static <T> void detail(Context context, String orderId,
                                      final IRespondListener<T> listener,
                                      Class<T> clazz)
        {
            RequestParams params = new RequestParams();
            params.add("action", "order_Query");
            params.add("order_id", orderId);

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            // cancel, failure and start pass through unchanged; onFetchCache is not overridden, so
            // cached results do not reach the caller here.
            RequestWrapper.queryArray(context, request, "orders", clazz, new SimpleRespondListener()
            {
                @Override
                public void onCancel(int requestId)
                {
                    if (listener != null)
                    {
                        listener.onCancel(requestId);
                    }
                }

                @Override
                public void onFailure(int status, String message, HttpResult result)
                {
                    if (listener != null)
                    {
                        listener.onFailure(status, message, result);
                    }
                }

                @Override
                public void onStart()
                {
                    if (listener != null)
                    {
                        listener.onStart();
                    }
                }

                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(Object data)
                {
                    // Unchecked cast of the parsed array to List<T>; queryArray was given clazz,
                    // so the elements are expected to be of that type.
                    List<T> list = (List<T>) data;
                    if (listener != null)
                    {
                        // Only the first element is delivered and any further ones are ignored. A
                        // null or empty list is reported as a failure with status 0 and an empty
                        // result, not as a success with no data.
                        if (!CollectionUtil.isEmpty(list))
                        {
                            listener.onSuccess(list.get(0));
                        } else
                        {
                            // 返回数组为空，认为请求失败，回调onFailure
                            listener.onFailure(0, "查询订单失败", HttpResultFactory.makeEmptyResult());
                        }
                    }
                }
            });
        }

        public static void confirm(Context context, String orderId, String couponIds,
                                   Payment payment, IRespondListener<PayResult> listener)
        {
            // Default overload parsing the payment info into PayResult.
            confirm(context, orderId, couponIds, payment, listener, PayResult.class);
        }

        public static <T> void confirm(Context context, String orderId, String couponIds,
                                       Payment payment, IRespondListener<T> listener, Class<T> clazz)
        {
            RequestParams params = new RequestParams();
            params.add("action", "order_Confirm");
            params.add("order_id", orderId);

            // With a null payment, pay_method becomes the string "0"; otherwise it is whatever
            // payment.method() returns.
            if (payment != null)
            {
                params.add("pay_method", payment.method());
            } else
            {
                params.add("pay_method", "0");
            }
            // coupon_ids is included only when non-empty.
            if (!TextUtils.isEmpty(couponIds))
            {
                params.add("coupon_ids", couponIds);
            }

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            // The payment info is read as one object from payInfo.
            RequestWrapper.queryObject(context, request, "payInfo", clazz, listener);
        }

        public static void delete(Context context, String orderId,
                                  IRespondListener<Void> listener)
        {
            RequestParams params = new RequestParams();
            // Deletion sends only the order id and reports success or failure through a Void
            // listener.
            params.add("action", "order_Delete");
            params.add("order_id", orderId);

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            RequestWrapper.query(context, request, listener);
        }

        /**
         * 使用会员卡进行支付
         */
        public static void payByMemberCard(Context context, String orderId,
                                           String cardNo, String cardPassword,
                                           IRespondListener<Void> listener)
        {
            // Uses the same order_Confirm action as confirm but sends the card number and password
            // with Payment.VIP_CARD's method. It sends no coupon_ids and uses a Void listener, so
            // no payInfo is parsed.
            RequestParams params = new RequestParams();
            params.add("action", "order_Confirm");
            params.add("order_id", orderId);
            params.add("membercard_no", cardNo);
            params.add("membercard_password", cardPassword);
            params.add("pay_method", Payment.VIP_CARD.method());

            MovieRequest request = new MovieRequest(context,
                    MovieApp.sServerBuyMember, params);
            RequestWrapper.query(context, request, listener);
        }
    }
    // </editor-fold>
}
