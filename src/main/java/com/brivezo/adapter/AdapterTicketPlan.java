/*
 * Shows Plan items as rows inflated from adapter_ticket_plan, recycling rows through a ViewHolder
 * kept in the row tag. bindPlan writes the start date and time, a line with the hall, screen type
 * and language, and the price.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.model.movie.Plan;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;
import com.brivezo.xingheng.R;

/**
 * <pre>Adapter: TicketPlan</pre>
 */
public class AdapterTicketPlan extends AdapterBase<Plan> {

    public AdapterTicketPlan(Context context) {
        super(context);
    }

    private ViewHolder createViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.planTime = (TextView) convertView.findViewById(R.id.tv_plan_time);
        holder.planInfo = (TextView) convertView.findViewById(R.id.tv_plan_info);
        holder.priceInfo = (TextView) convertView.findViewById(R.id.tv_price_info);
        return holder;
    }

    private void bindPlan(ViewHolder holder, Plan plan, int position) {
        long planTime = plan.getStarttimeLong();
        // date
        String date = TimeUtil.getDateRelativeNow(planTime);
        // When TimeUtil.getDateRelativeNow returns nothing, the date falls back to a month-day
        // pattern with literal characters. The first line is then date, two spaces, and HH:mm
        // time.
        if (TextUtils.isEmpty(date)) {
            date = TimeUtil.formatTime(planTime, "M\u6708d\u65e5");
        }
        // time
        String time = TimeUtil.formatTime(planTime, "HH:mm");
        holder.planTime.setText(date + "  " + time);

        String hall = plan.getHallName();

        String screenType = plan.getScreenType();
        String language = plan.getLanguage();

        // Each non-empty part is followed by two spaces, so the text ends with trailing spaces.
        // For example, hall "5", type "3D" and no language give "5  3D  ". If every part is empty,
        // the line is empty.
        StringBuilder sb = new StringBuilder();
        if (!TextUtil.isEmpty(hall)) {
            sb.append(hall).append("  ");
        }
        if (!TextUtil.isEmpty(screenType)) {
            sb.append(screenType).append("  ");
        }
        if (!TextUtil.isEmpty(language)) {
            sb.append(language).append("  ");
        }
        holder.planInfo.setText(sb);

        // The price is joined as returned with a one-character unit suffix, so any formatting of
        // the value appears unchanged.
        holder.priceInfo.setText(plan.getPrice() + "\u5143");
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_ticket_plan);
            holder = this.createViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        Plan item = getItem(position);
        this.bindPlan(holder, item, position);
        return convertView;
    }

    private static class ViewHolder {

        private TextView planTime;

        private TextView planInfo;

        private TextView priceInfo;
    }

}
