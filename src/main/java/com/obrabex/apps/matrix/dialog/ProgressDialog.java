/*
 * Shows a centered, wrap-content dialog with a 0–100 progress bar and a text label. Both
 * constructors set the cancel flag before init() builds the view, and it starts out not
 * cancelable. Every updateProgress overload caps values above 100 and then rewrites both the bar
 * and the label.
 */
package com.obrabex.apps.matrix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrabex.apps.periodhelper.R;

public class ProgressDialog extends Dialog {
	
	private Context _context = null;
	private ProgressBar _progressBar = null;
	private TextView _progressTextView = null;
	/**
	 * Read by init() in setCancelable, so it must be assigned before init() runs, as the second
	 * constructor does; the one-argument constructor leaves it false.
	 */
	private boolean isCancelDialog = false;
	
	public ProgressDialog(Context context){
		super(context, R.style.custom_dialog);
		_context = context;
		init();
	}
	
	public ProgressDialog(Context context,boolean isCancelDialog){
		super(context, R.style.custom_dialog);
		_context = context;
		this.isCancelDialog  = isCancelDialog;
		init();
	}
	
	public void init(){
		View view = LayoutInflater.from(_context).inflate(R.layout.dialog_progress, null);
		_progressBar = (ProgressBar)view.findViewById(R.id.dialog_progress_bar);
		_progressBar.setMax(100);
		_progressTextView = (TextView)view.findViewById(R.id.dialog_progress_text);
		this.setContentView(view);
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        win.setGravity(Gravity.CENTER);
        lp.width =WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
        
        this.setCancelable(isCancelDialog);
        this.setCanceledOnTouchOutside(false);
        
        // The head and tail fields are initialized before the constructor body runs, so the label
        // starts as just "0".
        updateProgress(0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Values above 100 become 100, and negative values reach the bar unchanged. Example:
	 * updateProgress(130) with head "Loading " and tail "%" fills the bar and shows "Loading
	 * 100%".
	 */
	public void updateProgress(int current){
		if(current > 100){
			current = 100;
		}
		_progressBar.setProgress(current);
		String text = head + current + tail;
		_progressTextView.setText(text);
	}
	
	/**
	 * The prefix and suffix persist between calls, so after the three-argument string overload,
	 * the plain updateProgress(int) keeps reusing them.
	 */
	private String head = "";
	private String tail = "";
	public void updateProgress(int current,String head,String tail){
		this.head = head;
		this.tail = tail;
		updateProgress(current);
	}
	
	/**
	 * Ignores head and tail and shows the index one-based: current 45, index 2 and size 5 give
	 * "45% (3/5)".
	 */
	public void updateProgress(int current, int index, int size) {
		if (current > 100) {
			current = 100;
		}
		_progressBar.setProgress(current);
		String text = current + "% (" + (index + 1) + "/" + size + ")";
		_progressTextView.setText(text);
	}
	
}
