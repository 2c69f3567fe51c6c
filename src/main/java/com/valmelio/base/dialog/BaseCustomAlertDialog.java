/*
 * Builds a custom-layout dialog in two stages. Builder setters record title, message,
 * cancelability, display type and up to three buttons into an AlertParams, and create() turns them
 * into a dialog. create() first drops the title bar and makes the window background transparent.
 * Then AlertParams.apply sets the layout and fills views it finds by name through
 * BaseResources.getResId. apply touches a view only when its value was set, so anything left null
 * keeps the layout's own text and visibility.
 */
package com.valmelio.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelio.base.app.BaseResources;

/**
 * <p>
 * 自定义对话框 
 * </p>
 * 
 */
public class BaseCustomAlertDialog extends Dialog{

	public BaseCustomAlertDialog(Context context) {
		super(context);
	}
	
	//单行文本样式
	public static final int DIALOGTYPE_TXT_SINGLE = 0;
	//多行文本样式
	public static final int DIALOGTYPE_TXT_MULTI = 1;
	//指定多选样式
	public static final int DialogType_CHECK = 2;
	//指定单选样式
	public static final int DialogType_RADIO = 3;


	/**
	 * Every setter writes straight into the shared AlertParams and returns the same Builder, so
	 * calls chain in any order before create(). A value set twice keeps the last one.
	 */
	public static class Builder {
		private AlertParams P;

		/**
		 * <p>
		 * Builder构造方法
		 * </p>
		 * 
		 * @param pContext  上下文对象
		 * @param pLayoutId 弹出层资源ID
		 */
		public Builder(Context pContext, int pLayoutId) {
			// apply later passes this layout id to setContentView, so the layout must contain the
			// named views that apply looks up.
			P = new AlertParams(pContext, pLayoutId);
		}
		
		/**
		 * <p>
		 * 设置弹出层标题
		 * </p>
		 * @param pTitle 弹出层标题
		 * @return
		 */
		public Builder setTitle(String pTitle){
			 this.P.mTitle=pTitle;
			 return this;
		}
		/**
		 * <p>
		 * 设置点击外部是否可取消弹出层
		 * </p>
		 * @param pCancelable 是否可取消
		 * @return
		 */
		public Builder setCancelable(boolean pCancelable){
			 // This flag reaches setCanceledOnTouchOutside in apply, so it governs touches outside
			 // the dialog, not the back key.
			 this.P.mCancelable=pCancelable;
			 return this;
		}

		/**
		 * <p>
		 * 设置弹出层提示信息
		 * </p>
		 * @param pMessage 弹出层提示信息
		 * @return
		 */
		public Builder setMessage(String pMessage){
			 this.P.mMessage=pMessage;
			 return this;
		}
		
		/**
		 * <p>
		 * 设置弹出层标题图标Id
		 * </p>
		 * @param pResourceId 弹出层标题图标Id
		 * @return
		 */
		public Builder setIcon(int pResourceId){
			 this.P.mIconId=pResourceId;
			 return this;
		}
		
		/**
		 * <p>
		 * 正向回调
		 * </p>
		 * @param pText     按钮文本 
		 * @param pOnClickListener   事件监听
		 * @return
		 */
		public Builder setPositiveButton(String pText, int pBg_SelectorId,View.OnClickListener pOnClickListener){
			// Delegates with a text-colour id of 0, which apply's greater-than-zero check skips,
			// so the button keeps its layout text colour.
			return setPositiveButton(pText, pBg_SelectorId,0,pOnClickListener);
		}
		
		/**
		 * <p>
		 * 正向回调
		 * </p>
		 * @param pText     按钮文本 
		 * @param pOnClickListener   事件监听
		 * @return
		 */
		public Builder setPositiveButton(String pText, int pBg_SelectorId,int pTxtCol_SelectorId,View.OnClickListener pOnClickListener){
			 this.P.mPositiveButtonText=pText;
			 this.P.mPositiveButton_Bg_SelectorId=pBg_SelectorId;
			 this.P.mPositiveButton_TxtCol_SelectorId=pTxtCol_SelectorId;
			 this.P.mPositiveButtonListener=pOnClickListener;
			 return this;
		}
		
		/**
		 * <p>
		 * 负向回调
		 * </p>
		 * @param pText     按钮文本 
		 * @param pOnClickListener   事件监听
		 * @return
		 */
		public Builder setNegativeButton(String pText,int pBg_SelectorId,View.OnClickListener pOnClickListener){
			return setNegativeButton(pText, pBg_SelectorId,0,pOnClickListener);
		}
		
		/**
		 * <p>
		 * 负向回调
		 * </p>
		 * @param pText     按钮文本 
		 * @param pOnClickListener   事件监听
		 * @return
		 */
		public Builder setNegativeButton(String pText,  int pBg_SelectorId,int pTxtCol_SelectorId,View.OnClickListener pOnClickListener){
			 this.P.mNegativeButtonText=pText;
			 this.P.mNegativeButton_Bg_SelectorId=pBg_SelectorId;
			 this.P.mNegativeButton_TxtCol_SelectorId=pTxtCol_SelectorId;
			 this.P.mNegativeButtonListener=pOnClickListener;
			 return this;
		}
		
		/**
		 * <p>
		 * 无回调
		 * </p>
		 * @param pText     按钮文本 
		 * @param pOnClickListener   事件监听
		 * @return
		 */
		public Builder setNeutralButton(String pText,  int pBg_SelectorId,View.OnClickListener pOnClickListener){
			return setNeutralButton(pText, pBg_SelectorId,0,pOnClickListener);
		}
		
		/**
		 * <p>
		 * 无回调
		 * </p>
		 * @param pText     按钮文本 
		 * @param pOnClickListener   事件监听
		 * @return
		 */
	     public Builder setNeutralButton(String pText, int pBg_SelectorId,int pTxtCol_SelectorId,View.OnClickListener pOnClickListener){
			 this.P.mNeutralButtonText=pText;
			 this.P.mNeutralButton_Bg_SelectorId=pBg_SelectorId;
			 this.P.mNeutralButton_TxtCol_SelectorId=pTxtCol_SelectorId;
			 this.P.mNeutralButtonListener=pOnClickListener;
			 return this;
		}
	     
	     /**
	      * 设置显示类型
	      * @param pDialogType
	      * @return
	      */
	     public Builder setDialogType(int pDialogType){
	    	 this.P.mDialogType=pDialogType;
	    	 return this;
	     }
		/**
		 * <p>
		 * 创建弹出层
		 * </p>
		 * @return 弹出层对象
		 */
		public BaseCustomAlertDialog create() {
			final BaseCustomAlertDialog dialog = new BaseCustomAlertDialog(P.mContext);
			// requestWindowFeature must run before any content is set, so it has to stay ahead of
			// P.apply, which calls setContentView. Reversing the order makes Android throw.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The transparent window background lets the layout's own shape show without a default
			// frame behind it.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Each create() call builds a new dialog from the same params, so one Builder can
			// produce several dialogs.
			P.apply(dialog);
			return dialog;
		}

	}

	/**
	 * A public holder that apply reads when create() runs. Changing it afterwards does not alter a
	 * dialog already built.
	 */
	public static class AlertParams {
		public final Context mContext;
		public int mlayout = 0;
		//点击对话框外部是否能取消显示
		public boolean mCancelable = true;
		//对话框type
		public int mDialogType=DIALOGTYPE_TXT_SINGLE;
		//对话框标题
		public String mTitle;
		//对话框提示信息
		public String mMessage;
		//对话框标题图标
		public int mIconId = 0;
		//正的回调
		public String mPositiveButtonText;
		public View.OnClickListener mPositiveButtonListener;
		public int mPositiveButton_Bg_SelectorId;
		public int mPositiveButton_TxtCol_SelectorId;
		//负的回调
		public String mNegativeButtonText;
		public View.OnClickListener mNegativeButtonListener;
		public int mNegativeButton_Bg_SelectorId;
		public int mNegativeButton_TxtCol_SelectorId;
		//无的回调
		public String mNeutralButtonText;
		public View.OnClickListener mNeutralButtonListener;
		public int mNeutralButton_Bg_SelectorId;
		public int mNeutralButton_TxtCol_SelectorId;

		/**
		 * <p>
		 * AlertParams构造方法
		 * </p>
		 * 
		 * @param pContext  上下文对象
		 * @param pLayoutId 弹出层资源ID
		 */
		public AlertParams(Context pContext, int pLayoutId) {
			mContext = pContext;
			mCancelable = true;
			mlayout = pLayoutId;
		}

		/**
		 * <p>
		 * 弹出框展示方法
		 * </p>
		 * 
		 * @param pDialog 弹出框对象
		 */
		public void apply(final Dialog pDialog) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			inflater.inflate(mlayout, null);
			// setContentView inflates mlayout into the dialog, and every findViewById below
			// searches that content.
			pDialog.setContentView(mlayout);
			// mCancelable defaults to true, so touching outside dismisses the dialog unless
			// setCancelable(false) was called.
			pDialog.setCanceledOnTouchOutside(mCancelable);
			
			//弹出框标题
			if (mTitle != null) {
				// The layout must contain a TextView under the name dialog_title. If findViewById
				// finds none, setText fails with a NullPointerException.
				TextView dialog_title = (TextView) pDialog.findViewById(BaseResources.getResId(mContext, "dialog_title"));
				dialog_title.setText(mTitle);
			}
			
			//弹出框提示信息
			if (mMessage != null) {
			
				LinearLayout dialog_desc_scrolview_txt = (LinearLayout) pDialog.findViewById(BaseResources.getResId(mContext, "dialog_desc_scrolview_txt"));
				LinearLayout dialog_desc_scrolview_muti = (LinearLayout) pDialog.findViewById(BaseResources.getResId(mContext, "dialog_desc_scrolview_muti"));
				TextView dialog_desc_txt = (TextView) pDialog.findViewById(BaseResources.getResId(mContext, "dialog_desc_txt"));
				TextView dialog_desc_muti = (TextView) pDialog.findViewById(BaseResources.getResId(mContext, "dialog_desc_muti"));
				
				// Only one of these two branches can run. For example, type 1 hides the
				// single-line container, shows the multi-line one and writes the message there.
				// Any other type leaves both containers and texts as the layout defines them.
				if (mDialogType == DIALOGTYPE_TXT_SINGLE) {
					dialog_desc_scrolview_txt.setVisibility(View.VISIBLE);
					dialog_desc_scrolview_muti.setVisibility(View.GONE);
					dialog_desc_txt.setText(mMessage);
				}
				if (mDialogType == DIALOGTYPE_TXT_MULTI) {
					dialog_desc_scrolview_txt.setVisibility(View.GONE);
					dialog_desc_scrolview_muti.setVisibility(View.VISIBLE);
					dialog_desc_muti.setText(mMessage);
				}
				
			}
			
			//弹出框正向回调
			if (mPositiveButtonText != null) {
				// This button's visibility is not changed, unlike the negative and neutral
				// buttons, so it shows as the layout declares it.
				Button dialog_contorl = (Button) pDialog.findViewById(BaseResources.getResId(mContext, "dialog_contorl_positive"));
				dialog_contorl.setText(mPositiveButtonText);
				dialog_contorl.setBackgroundResource(mPositiveButton_Bg_SelectorId); 

				//设置正向回调按钮文本字体颜色
				if(mPositiveButton_TxtCol_SelectorId >0){
					ColorStateList csl=mContext.getResources().getColorStateList(mPositiveButton_TxtCol_SelectorId);
					dialog_contorl.setTextColor(csl);
				}
				//回调函数监听
				dialog_contorl.setOnClickListener(mPositiveButtonListener);
			}
			
			//弹出框负向回调
			if (mNegativeButtonText != null) {
				
				Button dialog_contorl = (Button) pDialog.findViewById(BaseResources.getResId(mContext, "dialog_contorl_negative"));
				// This button is made visible explicitly, so the layout may declare it hidden and
				// it shows only when negative text was set.
				dialog_contorl.setVisibility(View.VISIBLE); 
				dialog_contorl.setText(mNegativeButtonText); 
				dialog_contorl.setBackgroundResource(mNegativeButton_Bg_SelectorId); 
				//设置负向回调按钮文本字体颜色
				if(mNegativeButton_TxtCol_SelectorId >0){
					ColorStateList csl=mContext.getResources().getColorStateList(mNegativeButton_TxtCol_SelectorId);
					dialog_contorl.setTextColor(csl);
				}
				//回调函数监听
				dialog_contorl.setOnClickListener(mNegativeButtonListener);
				
			}
			
			//弹出框无回调
			if (mNeutralButtonText != null) {

				// The same steps as for the negative button, using the view named
				// dialog_contorl_neutral.
				Button dialog_contorl = (Button) pDialog.findViewById(BaseResources.getResId(mContext, "dialog_contorl_neutral"));
				dialog_contorl.setVisibility(View.VISIBLE); 
				dialog_contorl.setText(mNeutralButtonText); 
				dialog_contorl.setBackgroundResource(mNeutralButton_Bg_SelectorId);
				
				//设置无回调按钮文本字体颜色
				if(mNeutralButton_TxtCol_SelectorId >0){
					ColorStateList csl=mContext.getResources().getColorStateList(mNeutralButton_TxtCol_SelectorId);
					dialog_contorl.setTextColor(csl);
					
				}
				
				//回调函数监听
				dialog_contorl.setOnClickListener(mNeutralButtonListener);
			}
		}
	}
}
