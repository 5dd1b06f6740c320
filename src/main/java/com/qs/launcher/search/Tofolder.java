/*
 * A compound LinearLayout that inflates search_to_folder into itself. It exposes setters for the
 * download image, the two text labels and the size of the inner container. Both constructors do
 * the same inflation and view lookups, so the setters work no matter how the view was created.
 */
package com.qs.launcher.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qs.launcher.R;

public class Tofolder extends LinearLayout{
    ImageView iv_tofloder_folder;
    ImageView iv_tofolder_downpic;
    TextView iv_tofolder_downtext;
    TextView iv_tofolder_foldertext;
    private LinearLayout ll_to_folder_all;
    
	public Tofolder(Context context) {
		super(context);
		// Attaching to this as root makes the layout's children direct children of this view, so
		// the findViewById lookups below can find them.
		LayoutInflater.from(context).inflate(R.layout.search_to_folder, this, true);
		ll_to_folder_all=(LinearLayout) findViewById(R.id.ll_to_folder_all);
		iv_tofolder_downpic=(ImageView)findViewById(R.id.iv_tofolder_downpic);
		iv_tofolder_downtext=(TextView)findViewById(R.id.iv_tofolder_downtext);
		iv_tofolder_foldertext=(TextView)findViewById(R.id.iv_tofolder_foldertext);
	}
	
	public Tofolder(Context context, AttributeSet attrs){
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.search_to_folder, this, true);	
		ll_to_folder_all=(LinearLayout) findViewById(R.id.ll_to_folder_all);
		iv_tofolder_downpic=(ImageView)findViewById(R.id.iv_tofolder_downpic);
		iv_tofolder_downtext=(TextView)findViewById(R.id.iv_tofolder_downtext);
		iv_tofolder_foldertext=(TextView)findViewById(R.id.iv_tofolder_foldertext);
	}
	
	public void setDownPic(Bitmap DownPic){
		iv_tofolder_downpic.setImageBitmap(DownPic);
	}
	
	public void setDownText(String DownText){
		iv_tofolder_downtext.setText(DownText);
	}
	
	public void setFolderText(String FolderText){
		iv_tofolder_foldertext.setText(FolderText);
	}
	
	public  void setToFolderWidthAndHeight(int width, int height){
		// Replaces the inner layout's params with new ones, which drops any margins, gravity or
		// weight it had from the XML.
		LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(width, height);  
		ll_to_folder_all.setLayoutParams(LLParams); 
	}
	
}
