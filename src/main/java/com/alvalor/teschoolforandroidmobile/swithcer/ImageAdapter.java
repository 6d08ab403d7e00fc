/*
 * Feeds a Gallery an endless carousel of banner images by reporting a huge item count and wrapping
 * each position onto a shared list of URLs with a modulo. getView reuses item views through a
 * ViewHolder and shows either bundled placeholder drawables or a remote image loaded by
 * ImageLoader. It then passes the wrapped index to MainActivity.changePointView. A Handler message
 * with code 0 triggers notifyDataSetChanged.
 */
package com.alvalor.teschoolforandroidmobile.swithcer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.MainActivity;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageAdapter extends BaseAdapter {  
	    
	    private Context context ;
		/**
		 * Static, so each new adapter replaces the list that every instance sees. The list must be
		 * non-empty: every position is reduced modulo its size, and an empty list throws
		 * ArithmeticException.
		 */
		public  static List<String>   imageUrls ; //可以定义一个你自己做好的List  
	    private ImageAdapter self ;
	    Intent intent;
	    /**
	     * When true, URLs are ignored and only the bundled banner drawables are shown.
	     */
	    private boolean isEmpty = false;
	    Uri uri;
	    public ImageAdapter(List<String> imageUrls, Context context,boolean isEmpty) {  //可以在构造函数里面传递List  
	        super();  
	        ImageAdapter.imageUrls = imageUrls ;  
	        this.context = context;  
	        this.self = this ;  
	        this.isEmpty = isEmpty;
	        imageLoader = ImageLoader.getInstance();
	    }  
	  
	    private ImageLoader imageLoader;
	    
	    /**
	     * A message with what 0 refreshes the adapter through self; other codes do nothing, and
	     * any exception is caught and dropped.
	     */
	    private Handler mHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				try{
	            switch (msg.what) {
	           
				case 0:
					self.notifyDataSetChanged();
					break;
					
				default:
					break;
				}
				super.handleMessage(msg);
				}catch(Exception e){
					
				}
			}
	    	
	    };
	    @Override  
	    public int getCount() {  
	        // Reporting Integer.MAX_VALUE lets the gallery scroll without end while real items
	        // repeat, e.g. with 3 URLs, positions 0, 3 and 6 all show URL 0.
	        return Integer.MAX_VALUE ; //建议返回个int最大值  
	    }  
	  
	    @Override  
	    public Object getItem(int index) {  
	        return imageUrls.get(index%imageUrls.size());  
	    }  
	  
	    @Override  
	    public long getItemId(int position) {  
	        return position ; //直接返回position  
	    }  
  
	    @Override  
	    public View getView(int position, View convertView, ViewGroup parent) {  
	        

	        ViewHolder holder ;
	        if(convertView == null){
	           holder = new ViewHolder();
               // Inflated without a parent, so Gallery layout params are set explicitly on the
               // next lines.
               convertView = LayoutInflater.from(context).inflate(R.layout.item,null);
	           Gallery.LayoutParams layoutParams=new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,Gallery.LayoutParams.WRAP_CONTENT);
	           convertView.setLayoutParams(layoutParams);
		       holder.imageView = (ImageView)convertView.findViewById(R.id.gallery_image);
			   convertView.setTag(holder);
 
	    }else{  
	     holder = (ViewHolder)convertView.getTag();  
	    }  
           
           if(isEmpty){
        	   // In placeholder mode the first list slot gets banner and every other slot gets
        	   // banner2.
        	   if(position%imageUrls.size()==0){
               	   holder.imageView.setBackgroundResource(R.drawable.banner);    
                 }else{
               	   holder.imageView.setBackgroundResource(R.drawable.banner2);    
                 }
           }else{
        	   // A blank or whitespace-only URL falls back to banner1 instead of a network load.
        	   if("".equals(imageUrls.get(position%imageUrls.size()).trim())){
              	   holder.imageView.setBackgroundResource(R.drawable.banner1);    
           }else{
              imageLoader.displayImage(imageUrls.get(position%imageUrls.size()), holder.imageView , ImageLoaderOption.getOption());
           }
        		   
           }
           // FIT_XY stretches the image to fill the item. The wrapped index is then reported to
           // the host, which must be a MainActivity or the cast fails.
           holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
           ((MainActivity) context).changePointView(position%imageUrls.size());
           return convertView ; 
	  }  
	  
	    /**
	     * Stored in the view's tag so recycled views skip findViewById.
	     */
	    static class ViewHolder{  
	        ImageView imageView ;  
	    } 
}
