/*
 * Keeps one static AlertDialog shared by custom-content dialogs and a non-cancelable progress
 * dialog built from R.layout.dialog_progress. A show call reuses the current dialog if there is
 * one, so the context only matters when a new one is created. Each dismiss call clears the field
 * so the next show builds a fresh dialog. The progress view is inflated once and cached until
 * DismissProgessDialog clears it.
 */
package com.welvoza.malt.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.welvoza.malt.R;

public class MyDialog {
	private static AlertDialog dialog = null;
	private static View view;
	/**
	 * The view parameter hides the static field, which this method leaves untouched.
	 */
	public static void ShowCustomDialog(View view, Context mContext) {
		if (dialog == null) {
			dialog = new AlertDialog.Builder(mContext).create();
		}
		dialog.setView(view);
		// Dismissing by any route, such as the back key, also clears the shared field through
		// DismissCustomDialog.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				DismissCustomDialog();
			}
		});
		dialog.show();
	}
	public static void DismissCustomDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	public static void ShowProgessDialog(Context mContext) {
		if (dialog == null) {
			dialog = new AlertDialog.Builder(mContext).create();
		}
		if(view == null){
			view = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_progress, null);
		}
		dialog.setView(view);
		// The back key does not close it; only DismissProgessDialog or a dismiss on the shared
		// dialog does.
		dialog.setCancelable(false);
		dialog.show();
	}
	public static void DismissProgessDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if(view != null){
			view = null;
		}
	}
	/**
	 * 返回当前的对话框实例。
	 * 
	 * @return AlertDialog类型
	 */
	public static AlertDialog getDialog() {
		return dialog;
	}
	/**
	 * 设置值dialog变量值。
	 * 
	 * @param dialog
	 */
	public static void setDialog(AlertDialog dialog) {
		MyDialog.dialog = dialog;
	}
}
