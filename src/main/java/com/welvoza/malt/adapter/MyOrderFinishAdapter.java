/*
 * Groups order records into an expandable list, with one group for each distinct year–month pair
 * and that month's orders as its children. The constructor runs initGroupData once, which fills
 * the parallel year and month lists that group positions index into. getChildrenCount and
 * getChildView rebuild a group's children on every call by scanning the whole data list. Tapping
 * the head area of a child row opens Fm1DetailActivity for that order.
 */
package com.welvoza.malt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvoza.malt.R;
import com.welvoza.malt.activity.Fm1DetailActivity;
import com.welvoza.malt.domain.MyOrderResult;
import com.welvoza.malt.utils.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyOrderFinishAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<MyOrderResult.MyOrderList> data;
    /**
     * Keyed by the year and month joined with "-", only to detect pairs already seen. Its size is
     * the group count and always equals the lengths of month and year.
     */
    private Map<String, String> date;
    private ArrayList<String> month;
    private ArrayList<String> year;
    private ArrayList<MyOrderResult.MyOrderList> childData;


    /**
     * The lists must be created before initGroupData runs, because it writes into them.
     */
    public MyOrderFinishAdapter(Context context, ArrayList<MyOrderResult.MyOrderList> data) {
        this.context = context;
        this.data = data;
        date = new HashMap<String, String>();
        this.month = new ArrayList<String>();
        this.year = new ArrayList<String>();
        this.childData = new ArrayList<MyOrderResult.MyOrderList>();
        initGroupData();
    }


    @Override
    public int getGroupCount() {
        // Returns 0 when data was null, because initGroupData then adds no groups.
        return (date != null && date.size() > 0) ? date.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Recomputed on every call, so each call makes a full pass over data.
        return getChildData(year.get(groupPosition), month.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_finish_order_parent, null);
        }
        TextView textView = (TextView) view.findViewById(R.id.tv_finish_order_order_right);
        TextView tvMonth = (TextView) view.findViewById(R.id.tv_mine_month);
        TextView tvYear = (TextView) view.findViewById(R.id.tv_mine_year);
        tvMonth.setText(month.get(groupPosition));
        tvYear.setText(year.get(groupPosition));

        // The header's right-hand text switches between two characters to mark expanded or
        // collapsed. It is set on every call because header views are recycled.
        if (isExpanded)
            textView.setText("\u25b2");
        else
            textView.setText("\u25bc");
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Uses the same filter as getChildrenCount, so childPosition indexes the orders in the
        // order they appear in data.
        final MyOrderResult.MyOrderList child = getChildData(year.get(groupPosition), month.get(groupPosition)).get(childPosition);
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_finish_order_child, null);
        }

        RelativeLayout rlHead = (RelativeLayout) view.findViewById(R.id.rl_finish_order_head);
        TextView tvYongjin = (TextView) view.findViewById(R.id.tv_mine_order_yongjin);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_finish_order_time);
        TextView tvNumber = (TextView) view.findViewById(R.id.tv_finish_order_order_num);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_mine_order_zongjia);
        TextView tvName = (TextView) view.findViewById(R.id.tv_mine_order_xiadanren);
        TextView tvPhone = (TextView) view.findViewById(R.id.tv_mine_order_phone);
        TextView tvAdd = (TextView) view.findViewById(R.id.tv_mine_order_shouhuo);

        tvNumber.setText("订单号：" + child.getDingdanhao());
        tvTime.setText(child.getInputtime());
        tvPhone.setText(child.getPhone());
        tvAdd.setText(child.getShouhuo());
        tvName.setText(child.getName());
        // Commission and total are parsed with Float.parseFloat, so a null or non-numeric string
        // throws while the row is being drawn.
        tvYongjin.setText(NumberUtils.get2DoubleNumber(Float.parseFloat(child.getYongjin())));
        tvPrice.setText(NumberUtils.get2DoubleNumber(Float.parseFloat(child.getZongjia())) + "元");

        // Because isChildSelectable returns false, the list reports no child clicks itself. This
        // listener on the head layout opens the detail screen and passes the order id under the
        // "id" extra.
        rlHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Fm1DetailActivity.class);
                intent.putExtra("id", child.getId());
                context.startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    private void initGroupData() {
        // i stays 0, so each new pair is inserted at index 0. Groups therefore end up in reverse
        // order of first appearance: pairs seen as A and then B are stored as [B, A] in both
        // lists.
        int i = 0;
        if (data != null) {
            for (MyOrderResult.MyOrderList list : data) {
                // Skips any order whose year–month pair already has a group, so each pair gets
                // exactly one group.
                if (date.containsKey(list.getNian() + "-" + list.getYue())) {
                    continue;
                }
                date.put(list.getNian() + "-" + list.getYue(), list.getYue());
                // month and year are inserted at the same index, so a group position always points
                // to a matching pair in both lists.
                month.add(i, list.getYue());
                year.add(i, list.getNian());
                childData = getChildData(list.getNian(), list.getYue());
            }
        }
    }


    /**
     * Collects the orders whose getYue and getNian equal the given month and year. They keep their
     * order from data because i increases with each match. This assumes data is non-null and that
     * every order has non-null year and month values.
     */
    private ArrayList<MyOrderResult.MyOrderList> getChildData(String year, String month) {
        ArrayList<MyOrderResult.MyOrderList> child = new ArrayList<>();
        int i = 0;
        for (MyOrderResult.MyOrderList list : data) {
            if (list.getYue().equals(month) && list.getNian().equals(year)) {
                child.add(i, list);
                i++;
            }
        }
        return child;
    }
}
