/*
 * Shows TicketOrder items as rows inflated from adapter_ticket_order, recycling rows through a
 * ViewHolder kept in the row tag. bindOrder fills the title, cinema name and show time from the
 * order's Plan, then hands off to bindOrderStatus for the status label. A missing plan, movie or
 * cinema clears the matching text, so a reused row does not keep old values.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.model.Cinema;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.Plan;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;
import com.brivezo.xingheng.R;

/**
 * <pre>Adapter: TicketOrder</pre>
 */
public class AdapterTicketOrder extends AdapterBase<TicketOrder> {

    public AdapterTicketOrder(Context context) {
        super(context);
    }

    private ViewHolder createViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.movieName = (TextView) convertView.findViewById(R.id.tv_movie_name);
        holder.cinemaName = (TextView) convertView.findViewById(R.id.tv_cinema_name);
        holder.planInfo = (TextView) convertView.findViewById(R.id.tv_plan_info);
        holder.orderStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
        return holder;
    }

    /**
     * The nested null checks let an order with no plan, or a plan with no movie or cinema, still
     * render. Only the missing parts are blanked.
     */
    private void bindOrder(ViewHolder holder, TicketOrder order) {
        Plan plan = order.getPlan();
        if (null != plan) {
            Movie movie = plan.getMovie();
            if (null != movie) {
                String screenType = plan.getScreenType();
                String language = plan.getLanguage();

                // Builds the title from the movie name, then the screen type after two spaces and
                // the language after one space, each added only when non-empty. For example, name
                // "X", type "3D" and an empty language give "X  3D".
                StringBuilder sbuilder = new StringBuilder();
                sbuilder.append(movie.getMovieName());

                if (!TextUtils.isEmpty(screenType)) {
                    sbuilder.append("  ");
                    sbuilder.append(screenType);
                }

                if (!TextUtils.isEmpty(language)) {
                    sbuilder.append(" ");
                    sbuilder.append(language);
                }

                holder.movieName.setText(sbuilder);
            } 
            else {
                holder.movieName.setText("");
            }

            Cinema cinema = plan.getCinema();
            if (null != cinema) {
                holder.cinemaName.setText(cinema.getCinemaName());
            } 
            else {
                holder.cinemaName.setText("");
            }

            // The feature time is formatted as year, month and day separated by literal
            // characters, followed by the time on a 24-hour clock.
            long featureTime = plan.getFeatureTimeLong();
            holder.planInfo.setText(TimeUtil.formatTime(featureTime, "yyyy\u5e74M\u6708d\u65e5 HH:mm"));
        }
        else {
            holder.movieName.setText("");
            holder.cinemaName.setText("");
            holder.planInfo.setText("");
        }

        // Called after both branches, so the status reflects the order even when its plan is
        // missing.
        bindOrderStatus(holder, order);
    }

    /**
     * Compares the status against fixed codes by calling equals on each literal, so a null status
     * reaches the final branch instead of throwing. Codes 5 and 6 produce the same text and color,
     * and codes 3 and 4 share the success color.
     */
    private void bindOrderStatus(ViewHolder holder, TicketOrder order) {
        String status = order.getOrderStatus();
        if ("1".equals(status)) {
            // Each matched branch sets VISIBLE again because a recycled row may have been hidden
            // by an unmatched status.
            holder.orderStatus.setVisibility(View.VISIBLE);
            holder.orderStatus.setText("\u672a\u652f\u4ed8");
            holder.orderStatus.setTextColor(getColor(R.color.tcolor_order_status_normal));
        } 
        else if ("2".equals(status)) {
            holder.orderStatus.setVisibility(View.VISIBLE);
            holder.orderStatus.setText("\u5df2\u53d6\u6d88");
            holder.orderStatus.setTextColor(getColor(R.color.tcolor_order_status_canceled));
        } 
        else if ("3".equals(status)) {
            holder.orderStatus.setVisibility(View.VISIBLE);
            holder.orderStatus.setText("\u51fa\u7968\u4e2d");
            holder.orderStatus.setTextColor(getColor(R.color.tcolor_order_status_success));
        } 
        else if ("4".equals(status)) {
            holder.orderStatus.setVisibility(View.VISIBLE);
            holder.orderStatus.setText("\u8d2d\u7968\u6210\u529f");
            holder.orderStatus.setTextColor(getColor(R.color.tcolor_order_status_success));
        } 
        else if ("5".equals(status)) {
            holder.orderStatus.setVisibility(View.VISIBLE);
            holder.orderStatus.setText("\u8d2d\u7968\u5931\u8d25");
            holder.orderStatus.setTextColor(getColor(R.color.tcolor_order_status_failure));
        } 
        else if ("6".equals(status)) {
            holder.orderStatus.setVisibility(View.VISIBLE);
            holder.orderStatus.setText("\u8d2d\u7968\u5931\u8d25");
            holder.orderStatus.setTextColor(getColor(R.color.tcolor_order_status_failure));
        } 
        else if ("9".equals(status)) {
            holder.orderStatus.setVisibility(View.VISIBLE);
            holder.orderStatus.setText("\u5df2\u9000\u6b3e");
            holder.orderStatus.setTextColor(getColor(R.color.tcolor_order_status_failure));
        } 
        else {
            // Any unmatched code, including null, hides the label with INVISIBLE. Unlike GONE,
            // this keeps the label's space in the row. The old text stays set but is not drawn.
            holder.orderStatus.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_ticket_order);
            holder = this.createViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        TicketOrder item = getItem(position);
        this.bindOrder(holder, item);
        return convertView;
    }

    /**
     * Holds the four text views, looked up once for each inflated row.
     */
    private static class ViewHolder {
        private TextView movieName;

        private TextView cinemaName;

        private TextView planInfo;

        private TextView orderStatus;
    }

}
