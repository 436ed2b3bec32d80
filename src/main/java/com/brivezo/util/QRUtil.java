/*
 * Shows a ticket order's QR code in an ImageView. Online, it loads the image from
 * MovieApp.sServerQrCode plus the order id and saves each usable result to a per-order JPEG under
 * the app data directory. Offline, it decodes that saved file instead. Saving and reading both
 * need mounted external storage. The String overload wraps the id in a new TicketOrder and takes
 * the same path.
 */
package com.brivezo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.brivezo.app.MovieApp;
import com.brivezo.core.Configurators;
import com.brivezo.model.TicketOrder;
import com.brivezo.net.core.NetworkManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;

public class QRUtil {
	
	/**
	 * Order id "42" gives the app data directory, a separator, then "qrcode_42.jpg". Returns ""
	 * when storage is unmounted, so saveQrcodeBitmap skips the write.
	 */
	private static String getQrcodeFilePath(String orderId){
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return "";
		
		String parentFile = Configurators.getAppDataDirectory();
		String filename = "qrcode_" + orderId + ".jpg";
		
		return parentFile + File.separator + filename;
	}
	
	/**
	 * Base B and order id 42 give B?order_id=42.
	 */
	private static String buildQrcodeUrl(String baseUrl, TicketOrder order){
		return baseUrl + "?order_id=" + order.getOrderId();
	}
	
	/**
	 * Leaves the view unchanged and returns false if storage is unmounted, the file is absent or
	 * the decoded bitmap fails BitmapUtil.isEnable.
	 */
	private static boolean loadCachedQrcode(ImageView imageView, TicketOrder order){
		boolean isLoaded = false;
		// check external file
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			String imagePath = getQrcodeFilePath(order.getOrderId());
			File file = new File(imagePath);
			if(file.exists()){
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
				if(BitmapUtil.isEnable(bitmap)){
					imageView.setImageBitmap(bitmap);
					isLoaded = true;
				}
			}
		}
		return isLoaded;
	}
	
	static void saveQrcodeBitmap(Bitmap bitmap, TicketOrder order){
		if(bitmap == null)
			return;
		String imagePath = getQrcodeFilePath(order.getOrderId());
		if(imagePath == null || imagePath.length() == 0)
			return;
		BitmapUtil.convertBitmap2File(bitmap, imagePath);
	}
	
	/**
	 * The result comes only from the app-wide flag; the order is not consulted.
	 */
	public static boolean hasQrcode(TicketOrder order){
		return MovieApp.sSupportQrCode;
	}

	public static void loadQrcodeImage(final ImageView imageView, final TicketOrder order){
		boolean isNetworkAvailable = NetworkManager.isNetworkAvailable(imageView.getContext());
		
		String qrcodeUrl = buildQrcodeUrl(MovieApp.sServerQrCode, order);

		if(isNetworkAvailable){
			// load from network
			// (into the view itself: UIL 1.8.6 keeps a loadImage target only weakly and drops the load once it is collected)
			ImageLoader.getInstance().displayImage(qrcodeUrl, imageView, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					// Only bitmaps passing BitmapUtil.isEnable are shown and saved, so a failed
					// load does not replace the cached file.
					if(BitmapUtil.isEnable(loadedImage)){
						imageView.setImageBitmap(loadedImage);
						saveQrcodeBitmap(loadedImage, order);
					}
				}	
			});
		}else{
			// load cached bitmap
			loadCachedQrcode(imageView, order);
		}
	}
	
	/**
	 * 使用绑定构建url，显示二维码
	 * @param imageView
	 * @param orderId
	 */
	public static void loadQrcodeImage(ImageView imageView, String orderId){
		TicketOrder order = new TicketOrder();
		order.setOrderId(orderId);
		loadQrcodeImage(imageView, order);
	}
	

}
