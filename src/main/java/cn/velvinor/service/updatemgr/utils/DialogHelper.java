/*
 * Builds and shows Android AlertDialogs. The int overloads resolve string resources with
 * context.getText and pass the text to the CharSequence overloads, which get a builder from
 * createAlertDialog or createCorfirmDialog, add buttons, then create, show and return the dialog.
 * Confirm, confirm, alert and both builder helpers return null for a null context, for a context
 * that is not an Activity and for an Activity that is finishing, so callers must accept a null
 * dialog. Both static builder fields are shared by all callers and are overwritten on each build,
 * so they hold only the latest builder.
 */
package cn.velvinor.service.updatemgr.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.lang.reflect.Field;

public class DialogHelper {
	
	private static AlertDialog.Builder corfirmBuilder;
	private static AlertDialog.Builder alertBuilder;
	
	/**
	 * <p>
	 * 对话框创建
	 * </p>
	 * 
	 * @param context
	 * @param titleId		标题
	 * @param messageId		提示信息
	 * @param positiveId	肯定按钮
	 * @param negativeId	否认按钮
	 * @return
	 */
	public static AlertDialog Confirm(Context context, int titleId, int messageId, 
			int positiveId, AlertDialog.OnClickListener positive, int negativeId, AlertDialog.OnClickListener negative){
		if (context == null){
			return null;
		}
		// The cast throws for a context that is not an Activity, such as an application context,
		// and the catch turns that into a null result. A finishing Activity also gives null, so no
		// dialog is built for a window that is closing.
		try {
			boolean isFinish	= ((Activity)context).isFinishing();
			if (isFinish){
				return null;
			}
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Resources.getText throws if an id does not name a string resource, so all four ids must
		// be valid; confirm then repeats the same guard on the same context.
		return confirm(context, context.getText(titleId), context.getText(messageId),
				context.getText(positiveId), positive, context.getText(negativeId), negative);
		
		
	}

	
	public static void ViewDialog(Context context, int title, View cell, int positiveId, 
			AlertDialog.OnClickListener positive, int negativeId, AlertDialog.OnClickListener negative){
		ViewDialog(context, context.getText(title), cell, context.getText(positiveId),
				positive, context.getText(negativeId), negative);
	}

	public static void ViewDialog(Context context, CharSequence title, View cell, 
			CharSequence positiveId , AlertDialog.OnClickListener positive, 
			CharSequence negativeId, AlertDialog.OnClickListener negative){
		
		
	}
	
	public static AlertDialog alert(Context context, int titleId, int messageId, 
			int positiveId, AlertDialog.OnClickListener positive){
		if (context == null){
			return null;
		}
		try {
			boolean isFinish	= ((Activity)context).isFinishing();
			if (isFinish){
				return null;
			}
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return alert(context, context.getText(titleId), context.getText(messageId),
				context.getText(positiveId), positive);
	}
	
	public static AlertDialog alert(Context context, CharSequence title, CharSequence message,
			CharSequence positiveId, AlertDialog.OnClickListener positive){
		if (context == null){
			return null;
		}
		try {
			boolean isFinish	= ((Activity)context).isFinishing();
			if (isFinish){
				return null;
			}
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// The builder already carries the message and, when non-null, the title; createAlertDialog
		// repeats the guard that just passed.
		alertBuilder = createAlertDialog(context, title, message);
		alertBuilder.setPositiveButton(positiveId, positive);
		AlertDialog dialog = alertBuilder.create();
		// show() runs before returning, so the caller gets a dialog that is already visible and
		// can keep it to dismiss later.
		dialog.show();
		return dialog;
	}
	
	public static AlertDialog confirm(Context context, CharSequence title, CharSequence message,
			CharSequence positiveId, AlertDialog.OnClickListener positive, 
			CharSequence negativeId, AlertDialog.OnClickListener negative){
		if (context == null){
			return null;
		}
		try {
			boolean isFinish	= ((Activity)context).isFinishing();
			if (isFinish){
				return null;
			}
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		corfirmBuilder = createCorfirmDialog(context, title, message);
		// Pressing either button closes the dialog after its listener runs; a null listener just
		// closes it.
		corfirmBuilder.setPositiveButton(positiveId, positive);
		corfirmBuilder.setNegativeButton(negativeId, negative);
		AlertDialog dialog = corfirmBuilder.create();
		dialog.show();
		return dialog;
	}
	
	
	private static AlertDialog.Builder createAlertDialog(Context context,CharSequence title, CharSequence message){
		if (context == null){
			return null;
		}
		try {
			boolean isFinish	= ((Activity)context).isFinishing();
			if (isFinish){
				return null;
			}
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setMessage(message);
		// With a null title no title is set, so the dialog shows only the message.
		if (title != null) {
			alertBuilder.setTitle(title);
		}
		return alertBuilder;
	}
	
	private static AlertDialog.Builder createCorfirmDialog(Context context,CharSequence title, CharSequence message){
		if (context == null){
			return null;
		}
		try {
			boolean isFinish	= ((Activity)context).isFinishing();
			if (isFinish){
				return null;
			}
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		corfirmBuilder = new AlertDialog.Builder(context);
		corfirmBuilder.setMessage(message);
		if (title != null) {
			corfirmBuilder.setTitle(title);
		}
		
		return corfirmBuilder;
	}
	
	private static AlertDialog.Builder createDialog(Context context,int title, int message){
		if (context == null){
			return null;
		}
		try {
			boolean isFinish	= ((Activity)context).isFinishing();
			if (isFinish){
				return null;
			}
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		corfirmBuilder = new AlertDialog.Builder(context);
		corfirmBuilder.setMessage(message);
		corfirmBuilder.setTitle(title);
		
		return corfirmBuilder;
	}
	
	/**
	 * Unlike the other members this is an instance method, so it needs a DialogHelper object. The
	 * field is looked up only on the dialog's direct superclass, so this works only when that
	 * class declares mShowing; any lookup or access failure is printed and swallowed, leaving the
	 * dialog unchanged.
	 */
	public void SetDialogShowing(DialogInterface dialog,boolean isShowing){
		Field field;
		try {
			// 通过反射修改对话框父类的 mShowing 状态
			field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, isShowing);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
