/*
 * Builds a dialog that sits at the bottom of the screen, with an optional title, a column of
 * tappable text rows and a cancel button. Calls must come in order. The constructor only stores
 * the context. builder() inflates the layout and creates the Dialog, which setTitle, setCancelable
 * and setCanceledOnTouchOutside all need. addSheetItem only queues row data, and show() turns the
 * queued rows into views and shows the dialog. Tapping a row or cancel dismisses the dialog; a row
 * tap then calls that row's listener with the row's 1-based position.
 */
package com.welvoza.malt.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvoza.malt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的选择框
 * 用法：new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(..).show();
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private LinearLayout lLayout_content;
    /**
     * Row data queued by addSheetItem in call order; show reads it to build the views.
     */
    private List<SheetItem> sheetItems = new ArrayList<SheetItem>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Must be called before any setter or show, since they use the views and the dialog created
     * here.
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view_actionsheet, null);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog; no row listener is called.
                dialog.dismiss();
            }
        });

        // Window look and animation come from the ActionSheetDialogStyle resource.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        // 占满屏幕宽度，停在底部
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    /**
     * 设置标题，不设置时不显示标题
     */
    public ActionSheetDialog setTitle(String title) {
        // Makes the title visible. show checks that visibility to decide whether the first row
        // needs a separator above it.
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 添加一行选项
     * @param text 选项文字
     * @param color 文字颜色
     * @param listener 点击时调用，which为这一行的序号(从1开始)
     */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItems.add(new SheetItem(text, color, listener));
        return this;
    }

    public void show() {
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < sheetItems.size(); i++) {
            // which is i + 1, so the first row reports 1, not 0.
            final int which = i + 1;
            final SheetItem item = sheetItems.get(i);
            // 标题或上一行之下加一条分割线
            if (i > 0 || txt_title.getVisibility() == View.VISIBLE) {
                View line = new View(context);
                line.setBackgroundColor(context.getResources().getColor(R.color.actionsheet_gray));
                // The line is 1 px tall at every screen density.
                lLayout_content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView textView = new TextView(context);
            textView.setText(item.text);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(context.getResources().getColor(item.color.getColorId()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The dialog is already dismissed when the listener runs.
                    item.listener.onClick(which);
                }
            });
            // Row height is 45 dp converted to pixels and truncated by the int cast; at density
            // 1.5 a row is 67 px.
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (45 * density)));
        }
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * 选项文字的颜色
     */
    public enum SheetItemColor {
        Blue(R.color.actionsheet_blue);

        private int colorId;

        SheetItemColor(int colorId) {
            this.colorId = colorId;
        }

        public int getColorId() {
            return colorId;
        }
    }

    /**
     * Holds one queued row until show turns it into a TextView.
     */
    private static class SheetItem {
        String text;
        SheetItemColor color;
        OnSheetItemClickListener listener;

        SheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }
}
