/*
 * Shared settings for an album component: a storage folder name, upload and file-location
 * endpoints, a theme color and a placeholder image, plus Album's mode, result and request-code
 * constants. initImageLoader configures the Universal Image Loader singleton, and that has to
 * happen before any image is displayed. getOptions builds display options around the placeholder.
 * The button helpers build pressed-state backgrounds from MAIN_COLOR and the press color, padded
 * by dipToPx(10).
 */
package com.garlezo.myalbumlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class AlbumConstant {
	//存放的地址
	public static String PATH = "Cameralx";
	//上传连接
	public static String UPDATA_URL = "http://203.0.113.12:8081/news/file/uptoload.do?name=sampleapp&token=YOUR_UPLOAD_TOKEN&bucket=0000";
	//文件存放地
	public static String PICURL_PATH = "http://203.0.113.12:8081/news/filespace/sampleapp/";
	//图片最终存放地
	public static String LAST_PPATH = "";
	//主要颜色，修改
	public static int MAIN_COLOR = R.color.maincolor_ma;
	//默认图片
	public static int DEFAULT_PHOTO = R.drawable.default_photo;
	
	/**
	 * SINGLE and ERROR both equal 1, so a mode value and a result value can only be told apart by
	 * where they are read.
	 */
	public interface Album {
		public static final int SINGLE = 1;// 单选
		public static final int COMPLEX = 2;// 多选
		public static final int ERROR = 1;
		public static final int SUCCESS = 0;
		
		public static final String MODE = "mode";
		public static final String BUNDLE = "bundle";
		public static final String SELECTED = "selected";
		public static final String PICNO = "picno";
		
		/**
		 * Request codes, XJ for the camera and XC for the album; the values must not clash with
		 * other request codes on the same activity.
		 */
		public static final int XJ = 22;
		public static final int XC = 23;
		
	}
	
    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // NORM_PRIORITY - 2 is 3, below the default of 5, so the three loader threads yield to the
        // UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.threadPoolSize(3);
        config.memoryCache(new WeakMemoryCache());
        config.memoryCacheSize(5 * 1024 * 1024);

        // MD5 of the image URI gives fixed-length cache file names with no characters a path
        // forbids. With LIFO order set below, the most recent requests load first, which suits
        // scrolling lists.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // default为使用HASHCODE对UIL进行加密命名， 还可以用MD5(new Md5FileNameGenerator())加密
        
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }
    
    /**
     * Returns a fresh options object on each call. DEFAULT_PHOTO shows while loading, for an empty
     * URI and on failure. Bitmaps are cached in memory only, rotated per EXIF and scaled exactly
     * to the target. They are decoded as RGB_565, which takes 2 bytes per pixel instead of 4 and
     * drops alpha.
     */
    public static DisplayImageOptions getOptions(){
    	return new DisplayImageOptions.Builder()//创建图片显示配置参数。
				.showImageOnLoading(DEFAULT_PHOTO)
				.showImageForEmptyUri(DEFAULT_PHOTO)//配置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(DEFAULT_PHOTO)
				.cacheInMemory(true)//配置下载的图片是否缓存在内存中
				.cacheOnDisk(false)//配置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.resetViewBeforeLoading(false)//设置图片在下载前是否重置，复位
				.imageScaleType(ImageScaleType.EXACTLY)//设置图片缩放方式
				.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
				.build();
    }
    
    /**
     * Square-cornered background of MAIN_COLOR; while pressed, the press color is drawn over it as
     * a second layer.
     */
    public static void setBtDrawable(Context context ,View view){


		GradientDrawable gd = new GradientDrawable();
		gd.setColor(context.getResources().getColor(MAIN_COLOR));

		
		GradientDrawable gdp = new GradientDrawable();
		gdp.setColor(context.getResources().getColor(R.color.tran_press_ma));
		
		Drawable[] ds = {gd,gdp};
		LayerDrawable ld = new LayerDrawable(ds);
		
		StateListDrawable  sld = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, and the empty set matches every
		// state, so the pressed entry has to be added first.
		sld.addState(new int[]{android.R.attr.state_pressed}, ld);
		sld.addState(new int[]{}, gd);
		int pd = dipToPx(context, 10);
		// Padding is set after the background because setting a background can replace the view's
		// padding; 10 dp overwrites any padding from layout.
		view.setBackgroundDrawable(sld);
		view.setPadding(pd, pd, pd, pd);
    	
    }
    
    public static void setBtDrawableC(Context context ,View view){

    	int pd = dipToPx(context, 10);
    	
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(context.getResources().getColor(MAIN_COLOR));
		// Rounded variant: both layers get a corner radius equal to the 10 dp padding, e.g. 30 px
		// at density 3.0.
		gd.setCornerRadius(pd);
		
		GradientDrawable gdp = new GradientDrawable();
		gdp.setColor(context.getResources().getColor(R.color.tran_press_ma));
		gdp.setCornerRadius(pd);
		
		Drawable[] ds = {gd,gdp};
		LayerDrawable ld = new LayerDrawable(ds);
		
		StateListDrawable  sld = new StateListDrawable();
		sld.addState(new int[]{android.R.attr.state_pressed}, ld);
		sld.addState(new int[]{}, gd);
		view.setBackgroundDrawable(sld);
		view.setPadding(pd, pd, pd, pd);
    	
    }
    
    /**
     * Oval variant: the shapes stretch to the view's bounds, so the background is a circle only on
     * a square view.
     */
    public static void setBtDrawableCir(Context context ,View view){
    	int pd = dipToPx(context, 10);
    	
		ShapeDrawable sd = new ShapeDrawable(new OvalShape()); 
		sd.getPaint().setColor(context.getResources().getColor(MAIN_COLOR));  	
 
		ShapeDrawable sdp = new ShapeDrawable(new OvalShape()); 
		sdp.getPaint().setColor(context.getResources().getColor(R.color.tran_press_ma));  	

		
		Drawable[] ds = {sd,sdp};
		LayerDrawable ld = new LayerDrawable(ds);
		
		StateListDrawable  sld = new StateListDrawable();
		sld.addState(new int[]{android.R.attr.state_pressed}, ld);
		sld.addState(new int[]{}, sd);
		

		view.setBackgroundDrawable(sld);
		view.setPadding(pd, pd, pd, pd);
    	
    }
    
	public static int dipToPx(Context context , int dip) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wmg = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wmg.getDefaultDisplay().getMetrics(dm);
		// Rounds half up for positive input: at density 1.5, 5 dip gives 7.5 + 0.5 = 8.0, so 8 px.
		// The metrics are read from the default display on every call.
		return (int) (dip * dm.density + 0.5f);
	}
}
