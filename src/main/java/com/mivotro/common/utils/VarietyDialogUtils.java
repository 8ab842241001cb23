/*
 * Shows a confirm/cancel dialog about creating a desktop shortcut. Confirm calls
 * AndroidUtils.addShortCut and then the listener's positive callback; cancel dismisses and calls
 * negative. The listener is optional, since both buttons check it for null.
 */
package com.mivotro.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 各种dialog
 */
public class VarietyDialogUtils 
{
	/**
	 * Callbacks let the caller react after the user chooses; exactly one fires per button press.
	 */
	public static interface ShowShortCutListener
	{
		public void positive();
		public void negative();
	}
	
	/**
	 * 创建快捷方式的提示窗口
	 * @param _context
	 * @param _showShortCutListener
	 */
	public static void showShortCutDialog(final Context _context,final ShowShortCutListener _showShortCutListener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("提示");
        builder.setMessage("是否创建桌面快捷方式?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which){

                // The shortcut is created before positive() runs, so the listener sees it already
                // requested.
                AndroidUtils.addShortCut(_context);
                if(_showShortCutListener != null)
                {
                	_showShortCutListener.positive();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // AlertDialog buttons dismiss the dialog on their own, so this explicit dismiss is
                // extra but harmless.
                dialog.dismiss();
                if(_showShortCutListener != null)
                {
                	_showShortCutListener.negative();
                }
            }
        });
	        
	        // The Context must be able to host a window, such as an Activity, or show() fails.
	        AlertDialog dialog = builder.create();
	        dialog.show();    
	}
}
