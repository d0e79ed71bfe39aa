/*
 * Draws a three-step delivery progress timeline, one row per entry in msg, from the single order
 * record passed to the constructor. The order's ddzhuangtai value is parsed as an integer on each
 * use and decides how every row looks. A row at position p counts as reached when that value is at
 * least p + 2. A reached row gets its timestamp, the user's thumbnail, the selected icon and
 * deep-colored connector lines. The row where the value equals exactly p + 2 is the latest reached
 * step and gets deep-colored text. The top connector is hidden on the first row, and the bottom
 * connector is removed on the last.
 */
package com.welvoza.malt.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welvoza.malt.R;
import com.welvoza.malt.activity.ShowUserInfoActivity;
import com.welvoza.malt.domain.Fm2ListResult;
import com.welvoza.malt.widget.RoundImageView;

public class WuliuStateAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must be non-null, since the constructor already calls toString on it and every getView call
     * reads it.
     */
    private Fm2ListResult.Fm2ListData data = null;
    /**
     * msg, icon_selected and icon_unselected are parallel arrays indexed by row position, so they
     * must keep the same length; getCount uses msg.length.
     */
    private int[] msg = { R.string.wuliu_state_1_text,
            R.string.wuliu_state_2_text, R.string.wuliu_state_3_text };
    private int[] icon_selected = { R.mipmap.icon_wuliu_state_1_selected,
            R.mipmap.icon_wuliu_state_2_selected,
            R.mipmap.icon_wuliu_state_3_selected };
    private int[] icon_unselected = { R.mipmap.icon_wuliu_state_1_unselected,
            R.mipmap.icon_wuliu_state_2_unselected,
            R.mipmap.icon_wuliu_state_3_unselected };
    private PopupWindow popCode;

    public WuliuStateAdapter(Context context, Fm2ListResult.Fm2ListData data) {
        super();
        this.context = context;
        this.data = data;
        Log.e("TAG", "-------" + data.toString());
    }

    @Override
    public int getCount() {
        return msg.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_wuliu_state, null);
        }
        TextView tv_wuliu_state_msg = (TextView) view
                .findViewById(R.id.tv_wuliu_state_msg);
        TextView tv_wuliu_state_date = (TextView) view
                .findViewById(R.id.tv_wuliu_state_date);
        ImageView iv_wuliu_state_icon = (ImageView) view
                .findViewById(R.id.iv_wuliu_state_icon);
        RoundImageView iv_wuliu_state_head = (RoundImageView) view
                .findViewById(R.id.iv_wuliu_state_head);
        View view_head_line = view.findViewById(R.id.view_head_line);
        View view_wuliu_state_line_1 = view
                .findViewById(R.id.view_wuliu_state_line_1);

        // Example: with ddzhuangtai "3", rows 0 and 1 pass (3 >= 2, 3 >= 3) and get a timestamp
        // and avatar here, while row 2 fails (3 >= 4) and is not given them. The value must be a
        // decimal integer string, or parseInt throws NumberFormatException.
        if (Integer.parseInt(data.getDdzhuangtai()) >= position + 2) {

            switch (position) {
            case 0:
                // Rows 0, 1 and 2 read getQiangtime, getPaitime and getSongtime respectively, and
                // all three load the same thumbnail.
                tv_wuliu_state_date.setText(data.getQiangtime());
                Picasso.with(context).load(data.getThumb())
                        .into(iv_wuliu_state_head);
                // Tapping the avatar opens ShowUserInfoActivity with the order's user id under the
                // extra key "id".
                iv_wuliu_state_head.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                ShowUserInfoActivity.class);
                        intent.putExtra("id", data.getUserid());
                        context.startActivity(intent);
                    }
                });
                break;

            case 1:
                tv_wuliu_state_date.setText(data.getPaitime());
                Picasso.with(context).load(data.getThumb())
                        .into(iv_wuliu_state_head);
                iv_wuliu_state_head.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                ShowUserInfoActivity.class);
                        intent.putExtra("id", data.getUserid());
                        context.startActivity(intent);
                    }
                });
                break;

            case 2:
                tv_wuliu_state_date.setText(data.getSongtime());
                Picasso.with(context).load(data.getThumb())
                        .into(iv_wuliu_state_head);
                iv_wuliu_state_head.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                ShowUserInfoActivity.class);
                        intent.putExtra("id", data.getUserid());
                        context.startActivity(intent);
                    }
                });
                break;

            default:
                iv_wuliu_state_head
                        .setImageResource(R.mipmap.ic_launcher);
                iv_wuliu_state_head.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                ShowUserInfoActivity.class);
                        intent.putExtra("id", "malt");
                        context.startActivity(intent);
                    }
                });
                break;
            }
        }
        // This is the same threshold as above, written as > p + 1. Reached rows get the selected
        // icon, and both connector lines use main_deep.
        if (Integer.parseInt(data.getDdzhuangtai()) > position + 1) {

            tv_wuliu_state_msg.setText(msg[position]);
            iv_wuliu_state_icon.setImageResource(icon_selected[position]);
            view_wuliu_state_line_1.setBackgroundColor(context.getResources()
                    .getColor(R.color.main_deep));
            view_head_line.setBackgroundColor(context.getResources().getColor(
                    R.color.main_deep));
        } else {
            tv_wuliu_state_msg.setText(msg[position]);
            iv_wuliu_state_icon.setImageResource(icon_unselected[position]);
            view_wuliu_state_line_1.setBackgroundColor(context.getResources()
                    .getColor(R.color.gray));
            // The first unreached row, where the value equals p + 1, keeps a deep top connector so
            // the line runs on from the last reached step; rows further down are entirely gray.
            // With value 3, row 2 gets a deep top line and a gray bottom line.
            if (position + 1 == Integer.parseInt(data.getDdzhuangtai())) {
                view_head_line.setBackgroundColor(context.getResources()
                        .getColor(R.color.main_deep));

            } else {
                view_head_line.setBackgroundColor(context.getResources()
                        .getColor(R.color.gray));
            }

        }
        // Only the latest reached step is highlighted. With value 3 that is row 1 (3 == 1 + 2),
        // while rows 0 and 2 use text_black_title_2. A value below 2 reaches no row, and a value
        // of 5 or more marks all three as reached but highlights none.
        if (Integer.parseInt(data.getDdzhuangtai()) == position + 2) {
            tv_wuliu_state_msg.setTextColor(context.getResources().getColor(
                    R.color.main_deep));
            tv_wuliu_state_date.setTextColor(context.getResources().getColor(
                    R.color.main_deep));
        } else {
            tv_wuliu_state_msg.setTextColor(context.getResources().getColor(
                    R.color.text_black_title_2));
            tv_wuliu_state_date.setTextColor(context.getResources().getColor(
                    R.color.text_black_title_2));
        }

        // The first row has no predecessor, so its top connector is hidden but keeps its space
        // (INVISIBLE). The last row removes its trailing connector entirely (GONE).
        if (position == 0) {
            view_head_line.setVisibility(View.INVISIBLE);
        } else {
            view_head_line.setVisibility(View.VISIBLE);
        }
        if (position == (getCount() - 1)) {
            view.findViewById(R.id.view_head_line_end).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.view_head_line_end)
                    .setVisibility(View.VISIBLE);
        }

        return view;
    }
}
